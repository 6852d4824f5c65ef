/*
 * Runs a group's practice quiz one choice at a time, showing each in a single-choice fragment and
 * skipping words already mastered. onCreate reads the choices, group index and target count from
 * the intent. After the views are bound, initAdapter builds the answer listener and shows the
 * first choice. A right answer marks the word mastered and advances after 500 ms. A wrong answer
 * opens the word's detail page, and a RESULT_OK return advances without marking. When choices run
 * out or enough words are mastered, the group's schedule entry is marked done and the activity
 * finishes.
 */
package com.spark.word.controller.practice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.controller.NeedChoiceActivity;
import com.spark.word.controller.SingleChoiceQuizFragment;
import com.spark.word.controller.SingleChoiceQuizFragment_;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.dao.QuizFragmentAdapter;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.PointHistory;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_practice)
public class PracticeActivity extends NeedChoiceActivity {

    /**
     * Static reference to the current activity, set in onCreate and used as the Context inside
     * delayed runnables and callbacks.
     */
    private static PracticeActivity instance;

    private QuizFragmentAdapter mAdapter;

    private List<Choice> choices;

    @ViewById(R.id.quiz_pager)
    ViewGroup mQuizPager;
    private Choice selectedChoice;
    private int choiceIndex;
    /**
     * Number of distinct mastered words that ends the practice early, read from the count extra.
     */
    private int wordCount;

    //保存熟记的单词ID
    private List<Integer> mMasterWords;
    private int mGroupIndex;
    SingleChoiceQuizFragment.MasterOrNotListener mMasterOrNotListener;

    @AfterViews
    public void initAdapter() {

        mMasterOrNotListener=new SingleChoiceQuizFragment.MasterOrNotListener() {
            // Plays the right-answer sound at once and advances 500 ms later, so the answer
            // feedback shows before the fragment is replaced.
            public void masterChoice() {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setMasterStateAndshowNextPractice(true);
                    }
                }, 500);
                getMediaManager().playSystemAudio("answer_right");

            }

            public void unfamiliarChoice() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The word is looked up by the choice's word id and sent alone as a
                        // one-element JSON list, so its index in that group is 0.
                        Word word = getWordDao().getWordWithId(selectedChoice.getWordId());
                        //单词图文信息页面
                        Intent intent = new Intent();
                        intent.setClass(instance, WordDetailsActivity_.class);
                        intent.putExtra("wordIndexInGroup", 0);
                        intent.putExtra("title", WordDetailsActivity.WordDetailTitle.练习.toString());
                        intent.putExtra("ifQuizPhrase", true);
                        List<Word> words = new ArrayList<>();
                        words.add(word);
                        intent.putExtra("words", JSONArray.toJSONString(words));
                        // onActivityResult does not check request code 4002; any RESULT_OK return
                        // advances the quiz.
                        startActivityForResult(intent, 4002);
                    }
                }, 500);

                getMediaManager().playSystemAudio("answer_wrong");
            }
        };

        // choiceIndex is still 0, so the first choice is shown. choices was filled by initData in
        // onCreate, which runs before this.
        selectedChoice = choices.get(choiceIndex);
        reloadQuizFragment();

    }


    private void reloadQuizFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Each choice gets a new fragment that replaces the previous one in quiz_pager.
        // commitAllowingStateLoss lets the commit go through from a delayed callback or
        // onActivityResult even after state was saved.
        SingleChoiceQuizFragment_ qf = new SingleChoiceQuizFragment_();

        qf.setChoice(selectedChoice);
        qf.setMasterOrNotListener(mMasterOrNotListener);
        ft.replace(R.id.quiz_pager, qf);
        ft.commitAllowingStateLoss();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setMasterStateAndshowNextPractice(false);
        }
    }

    private void setMasterStateAndshowNextPractice(boolean isFamiliar) {
        // A word id is added at most once, so mMasterWords.size() counts distinct mastered words.
        if (isFamiliar && !mMasterWords.contains(selectedChoice.getWordId())) {
            mMasterWords.add(selectedChoice.getWordId());
        }
        choiceIndex++;
        // Skips later choices whose word is already mastered. For choices for words A, B, A: with
        // A mastered at index 0, the index moves to 1 (B). After B is mastered, index 2 (A) is
        // skipped as well.
        while (choiceIndex < choices.size() && mMasterWords.contains(choices.get(choiceIndex).getWordId())) {
            choiceIndex++;
        }
        // Stops when no choice is left or the mastered count has reached wordCount. For example,
        // with wordCount 5 the run ends right after the fifth distinct word is mastered, even with
        // choices left.
        if (choiceIndex < choices.size() && mMasterWords.size() < wordCount) {
            selectedChoice = choices.get(choiceIndex);
            reloadQuizFragment();
        } else {
            updateSchedule();
        }
    }

    private void updateSchedule() {
        //更新学习进度
        long planid = Long.parseLong(PreferenceUtils.getStringValue(instance, "planID", "0"));
        Plan plan = getPlanDao().getPlanById(planid);
        Schedule schedule = new Schedule();
        schedule.setPlanId(plan.getPlanId());
        schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
        schedule.setGroupIndex(mGroupIndex);
        schedule.setStudyState(StudyState.完成);
        schedule.setDateTime("");
        getPlanDao().updateSchedule(schedule);

        // Only when every schedule entry of the day is done does it fire the finishPlan score
        // event (if online) and open the weekly grades page with score 0. Otherwise the word
        // service moves the plan on and this activity just closes.
        if (getPlanDao().isScheduleDone(plan, schedule.getDayIndex())) {

            if (NetWorkUtils.isConnectWithTip(instance, "亲，您未联网哦")) {
                ScoreEvent event = new ScoreEvent(ScoreEvent.ScoreEventName.finishPlan, instance, new ScoreEventHttpHandler(instance) {
                    @Override
                    public void afterEvent(PointHistory history) {
                        PromptUtils.show(instance, history.getMessage());
                    }
                });
                ScoreEventManager.fireScoreEvent(event);
            }

            Intent intent = new Intent();
            intent.setClass(instance, GradesWeeklyActivity_.class);
            intent.putExtra("score", 0);
            startActivity(intent);
            finish();
        } else {
            getWordService().goOnSchedule(plan);
            finish();
        }
    }


    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        initData();
        setTitle(R.string.title_practice);
    }


    private void initData() {
        String choicesJson = getIntent().getExtras().getString("choices");
        choices = JSONArray.parseArray(choicesJson, Choice.class);
        mGroupIndex = getIntent().getExtras().getInt("groupIndex");
        wordCount = getIntent().getExtras().getInt("count");
        mMasterWords=new ArrayList<>();
    }
}
