/*
 * Runs a timed word quiz against a named rival. The questions arrive as a JSON "choices" extra,
 * and each one is shown with three options A–C and a ten-second countdown; the final score goes to
 * PkResultActivity_. initData parses the extra and builds the options for the question at index.
 * bindUI shows the stem, attaches the adapter and restarts the timer. answer scores a tap or a
 * timeout, advances index and, after 500 ms, posts either the next question or the result. A
 * background Timer drives the countdown by sending messages to a main-thread Handler that
 * decrements mSecondsDown, and onPause cancels the timer and pending callbacks while onResume
 * reposts one.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.QuizOptionAdapter;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.PointHistory;
import com.spark.word.model.QuizOption;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.spark.word.controller.testword.pk.PkResultActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pking)
public class PkingActivity extends BaseActivity {
    public int i = 0;
    @ViewById(R.id.me_head_portrait)
    CircleImageView myPhotoView;
    @ViewById(R.id.pk_result_rival_portrait)
    CircleImageView rivalPhotoView;
    @ViewById(R.id.pk_result_name)
    TextView rivalNameLabel;
    @ViewById(R.id.pk_progress_bar)
    ProgressBar pkProgressBar;
    @ViewById(R.id.pk_progress_time)
    TextView leftSecondLabel;

    @ViewById(R.id.right_count)
    TextView rightCountLabel;
    @ViewById(R.id.wrong_count)
    TextView wrongCountLabel;
    private List<Choice> choices;
    private String mRivalName;
    private WordLevel mWordLevel;
    private int rightCount;
    private int wrongCount;
    /**
     * Total countdown ticks used over all answered questions, each tick 10 ms; it becomes whole
     * seconds only in showPKResult.
     */
    private int mUserSecond;
    /**
     * Countdown ticks left for the current question; initTimer sets it to 1000, and each handler
     * message removes one.
     */
    private int mSecondsDown;
    private String myIconUrl;
    String opa;
    String opb;
    String opc;
    String keyWord;
    @ViewById(R.id.exercise_speaker)
    ImageButton audioButton;
    @ViewById(R.id.exercise_show_translate)
    TextView sceneView;
    @ViewById(R.id.exercise_show_enWord)
    TextView enWordView;
    // 选项A-C布局
    @ViewById(R.id.exercise_quiz_option_list)
    ListViewForScrollView quizOptionView;
    QuizOptionAdapter quizOptionAdapter;
    @ViewById(R.id.exercise_show_cnWord)
    TextView cnWordView;
    private Timer mSecondDownTimer = new Timer();
    Handler mHandler;
    List<QuizOption> mQuizOptions;
    MediaPlayer mediaPlayer_audio;
    Uri uri;
    Runnable showPKResultCallback;
    Runnable nextQuizCallback;
    Handler mTimeFireProgress;
    TimerTask mTimeFireTask;
    /**
     * Position of the current question in choices; answer increments it, so after the last answer
     * it equals choices.size().
     */
    private int index;// 下标
    /**
     * Set only in onPause, so onResume reposts a callback after a real pause and not on the first
     * resume after onCreate.
     */
    private boolean mPaused;
    String resourceUrl = "http://res.example/";
    int playbackPosition = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int mDuration = mediaPlayer_audio.getDuration();
            if (PkingActivity.this.playbackPosition < mDuration) {
                mHandler.postDelayed(runnable, 1000);
            } else {
                mHandler.post(runnable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("PK");
        mHandler = new Handler();
        User user = UserInfoManager.getUser(this);
        myIconUrl = user.getAvatar();


        mTimeFireTask = new TimeFireTask();
        // Created on the main thread, so TimeFireTask's messages, sent from the Timer thread, are
        // handled here where views may be touched.
        mTimeFireProgress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mSecondsDown--;
                // Converts ticks to a percent: with 550 ticks left the bar shows 550 * 100 / 1000
                // = 55, and the label shows 550 / 100 = 5 as "00:00:05".
                pkProgressBar.setProgress(mSecondsDown * 100 / 1000);
                String timeFormat = String.format("00:00:%s", mSecondsDown / 100 < 10 ? String.format("0%d", mSecondsDown / 100) : String.format("%d", mSecondsDown / 100));
                leftSecondLabel.setText(timeFormat);
                // Reaching zero counts as a timeout: answer(null) scores it wrong and reveals the
                // right option.
                if (mSecondsDown == 0) {
                    answer(null);
                }
            }
        };
        mSecondDownTimer.schedule(mTimeFireTask, 0, 1000);

        initData();
    }

    @AfterViews
    void initView() {
        // Without choices the activity is already finishing: there is no question to show.
        if (isFinishing()) {
            return;
        }
        getImageLoaderService().displayImage(myIconUrl, myPhotoView, R.drawable.acquiescent_portrait, null);//显示头像
        rivalNameLabel.setText(mRivalName);
        // The rival's picture is a drawable resource named after the rival, lower-cased with
        // spaces turned into underscores, so "Big Bear" looks up big_bear.
        rivalPhotoView.setImageDrawable(ResourceUtils.getResourcesDrawable(this, mRivalName.toLowerCase().replace(' ', '_')));//显示头像

        showPKResultCallback = new Runnable() {
            @Override
            public void run() {
                showPKResult();
            }
        };

        // initData runs before bindUI because the options for the new index must exist before the
        // adapter is built from mQuizOptions.
        nextQuizCallback = new Runnable() {
            @Override
            public void run() {
                initData();
                bindUI();
            }
        };

        bindUI();
    }

    /**
     * Throws IndexOutOfBoundsException once index has passed the last question, so it is only
     * called while a question is current.
     */
    private Choice selectedChoice() {
        return choices.get(index);
    }

    private void resetView() {
        audioButton.setVisibility(View.INVISIBLE);
        enWordView.setVisibility(View.INVISIBLE);
        cnWordView.setVisibility(View.INVISIBLE);
        sceneView.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // The list is parsed again from the intent for every question; only index decides which
        // question is used.
        choices = JSONArray.parseArray(getIntent().getExtras().getString("choices"), Choice.class);

        if (choices == null || choices.isEmpty()) {
            PromptUtils.show(this, "异常退出PK，请重新开始");
            this.finish();
            return;
        }

        // The level travels as an enum ordinal and is passed on as an ordinal again in
        // showPKResult.
        mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
        mRivalName = getIntent().getExtras().getString("rivalName");

        Choice choice = selectedChoice();
        opa = choice.getOpa();
        opb = choice.getOpb();
        opc = choice.getOpc();
        keyWord = choice.getKeyWord();

        mQuizOptions = new ArrayList<QuizOption>();
        // The options are added in the order A, B, C; showAnswer and setAllButtonState reach their
        // rows as list children 0 to 2.
        QuizOption optA = new QuizOption(getResources().getDrawable(R.drawable.a), opa, "A");
        mQuizOptions.add(optA);
        QuizOption optB = new QuizOption(getResources().getDrawable(R.drawable.b), opb, "B");
        mQuizOptions.add(optB);
        QuizOption optC = new QuizOption(getResources().getDrawable(R.drawable.c), opc, "C");
        mQuizOptions.add(optC);
    }

    /**
     * A cancelled Timer cannot take new tasks, and a TimerTask cannot be scheduled twice, so each
     * question gets a new Timer and task; 1000 ticks at a 10 ms period make ten seconds.
     */
    private void initTimer() {
        mSecondsDown = 1000;
        mSecondDownTimer.cancel();
        mTimeFireTask = new TimeFireTask();
        mSecondDownTimer = new Timer();
        mSecondDownTimer.schedule(mTimeFireTask, 0, 10);
        pkProgressBar.setProgress(100);
    }

    private void bindUI() {

        getMediaManager().playSystemAudio("the_timer");
        // 清空view数据
        resetView();

        rightCountLabel.setText(String.valueOf(rightCount)); // consider use strings.xml-plurals
        wrongCountLabel.setText(String.valueOf(wrongCount));

        // 再次获取本地存储的单元choice数据
        Choice choice = selectedChoice();

        // Every option tap goes to answer with the tapped row as the view, which answer uses to
        // find the option image and set the row background.
        quizOptionAdapter = new QuizOptionAdapter(this, mQuizOptions, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(view);
            }
        });
        quizOptionView.setAdapter(quizOptionAdapter);
        // Only these two tips show a stem; any other tip leaves all four views hidden by
        // resetView.
        if (choice.getTip() == ChoiceTip.单词汉译英) {
            cnWordView.setVisibility(View.VISIBLE);
            cnWordView.setText(choice.getStem());
        } else if (choice.getTip() == ChoiceTip.单词英译汉) {
            enWordView.setVisibility(View.VISIBLE);
            enWordView.setText(choice.getStem());
        }

        initTimer();
    }

    /**
     * Finds the first match by lower-casing only the sentence, so the keyword must already be
     * lower case: "run" in "Run fast" gives start 0 and end 3, and those three characters get the
     * keyword background and white text. With no match, a zero-width span at 0 is added and the
     * sentence is returned unstyled.
     */
    private SpannableStringBuilder emphasize(String keyword, String sentence) {
        int kStart = sentence.toLowerCase().indexOf(keyword);
        SpannableStringBuilder key = new SpannableStringBuilder(sentence);
        if (kStart != -1) {
            int kEnd = kStart + keyword.length();
            key.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.keyWord)), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            key.setSpan(new ForegroundColorSpan(Color.WHITE), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            key.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return key;
    }

    private void answer(View answerButton) {
        Choice choice = selectedChoice();

        // Adds the ticks used: answering with 700 ticks left adds 300, which is three seconds.
        mUserSecond += 1000 - mSecondsDown;

        // Options are disabled and the timer cancelled before scoring, so a second tap or a late
        // tick cannot score the same question twice.
        disableOptionButton();

        mSecondDownTimer.cancel();
        if (answerButton != null) {
            ImageView answerOption = (ImageView) answerButton.findViewById(R.id.exercise_item_blank);
            // The tapped row's image tag is compared with the answer; a wrong pick also highlights
            // the correct row through showAnswer.
            if (answerOption.getTag().equals(choice.getAnswer())) {
                getMediaManager().playSystemAudio("answer_right");
                answerButton.setBackgroundResource(R.drawable.exercise_item_option_right);
                rightCount++;
            } else {
                getMediaManager().playSystemAudio("answer_wrong");

                answerButton.setBackgroundResource(R.drawable.exercise_item_option_wrong);
                wrongCount++;
                showAnswer();
            }
        } else { //超时无选择
            wrongCount++;
            showAnswer();
        }

        // The 500 ms delay keeps the right or wrong highlight visible before the next question or
        // the result replaces it.
        if (++index >= choices.size()) {
            mHandler.postDelayed(showPKResultCallback, 500);
        } else {
            mHandler.postDelayed(nextQuizCallback, 500);
        }
    }

    private void showAnswer() {
        // getChildAt counts only rows currently laid out, so all three options must be on screen
        // for this to reach them.
        View optionA = quizOptionView.getChildAt(0);
        showAnswerEachOption(optionA);

        View optionB = quizOptionView.getChildAt(1);
        showAnswerEachOption(optionB);

        View optionC = quizOptionView.getChildAt(2);
        showAnswerEachOption(optionC);

        // The counters are refreshed here only after wrong answers and timeouts; a right answer
        // shows its count when bindUI runs for the next question.
        rightCountLabel.setText(String.valueOf(rightCount)); // consider use strings.xml-plurals
        wrongCountLabel.setText(String.valueOf(wrongCount));
    }

    private void showAnswerEachOption(View optionWrapper) {
        Choice choice = selectedChoice();
        ImageView option = (ImageView) optionWrapper.findViewById(R.id.exercise_item_blank);
        if (option.getTag().equals(choice.getAnswer())) {
            optionWrapper.setBackgroundResource(R.drawable.exercise_item_option_right);
        }
    }

    private void showPKResult() {
        // The finishPk score event is sent only when a network connection is present; the result
        // screen opens either way.
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.finishPk, this, new ScoreEventHttpHandler(PkingActivity.this) {
                @Override
                public void afterEvent(PointHistory history) {
                    PromptUtils.show(PkingActivity.this, history.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }
        mSecondDownTimer.cancel();
        Intent intent = new Intent();
        intent.setClass(this, PkResultActivity_.class);
        intent.putExtra("rivalName", mRivalName);
        intent.putExtra("wordLevel", mWordLevel.ordinal());
        intent.putExtra("rightCount", rightCount);
        // Ticks of 10 ms become whole seconds by integer division: 1234 ticks are sent as 12.
        intent.putExtra("userSecond", mUserSecond / 100);

        startActivity(intent);
        this.finish();
    }

    private void disableOptionButton() {
        setAllButtonState(false);
    }

    private void setAllButtonState(boolean isEnabled) {
        View optionA = quizOptionView.getChildAt(0);
        setQuizOptionState(optionA, isEnabled);

        View optionB = quizOptionView.getChildAt(1);
        setQuizOptionState(optionB, isEnabled);

        View optionC = quizOptionView.getChildAt(2);
        setQuizOptionState(optionC, isEnabled);
    }

    private void setQuizOptionState(View option, boolean isEnabled) {
        option.setEnabled(isEnabled);
    }

    /**
     * Finishes first, then reports quitPk when online; unlike showPKResult, no result screen is
     * opened.
     */
    public void onBackClicked(View view) {
        this.finish();
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.quitPk, this, new ScoreEventHttpHandler(PkingActivity.this) {
                @Override
                public void afterEvent(PointHistory history) {
                    PromptUtils.show(PkingActivity.this, history.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling the timer and the queued callbacks stops a timeout, the next question or the
        // result screen from firing after the activity leaves the front; onResume starts them again.
        mSecondDownTimer.cancel();
        // 清空未执行的任务
        mHandler.removeCallbacks(showPKResultCallback);
        mHandler.removeCallbacks(nextQuizCallback);
        getMediaManager().stopSystemAudio();
        mPaused = true;
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the current question starts again with a full countdown, or the next
        // question or the result that the pause cancelled comes now.
        if (mPaused) {
            mPaused = false;
            mHandler.post(index >= choices.size() ? showPKResultCallback : nextQuizCallback);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked(null);
    }

    /**
     * Runs on the Timer thread, so it only sends a message and leaves the views to the handler; a
     * negative count makes it cancel its own timer.
     */
    class TimeFireTask extends TimerTask {
        @Override
        public void run() {
            if (mSecondsDown < 0) {
                mSecondDownTimer.cancel();
            } else {
                mTimeFireProgress.sendEmptyMessage(0x10);//每个定时周期发送一个0x10消息
            }
        }
    }
}
