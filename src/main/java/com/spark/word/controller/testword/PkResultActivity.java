/*
 * Shows the outcome of one match against the computer. The player's correct count, seconds, rival
 * name and level come from the launching intent, and the rival's count and time are drawn at
 * random. onCreate picks the rival figures and loads the intent data; the injected init then fills
 * the labels, decides win or loss, updates and saves the user's record, and uploads the totals
 * when online. Because the decision runs first, the upload already includes this match. The
 * buttons either go to the waiting screen for a new rival or replay the same rival at the same
 * level, and both close this screen; two more share or close it.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.spark.word.R;
import com.spark.word.controller.ShareActivity;
import com.spark.word.controller.testword.pk.WaitingToJoinActivity_;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PointHistory;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.view.CircleImageView;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pk_result)
public class PkResultActivity extends ShareActivity {

    @ViewById(R.id.pk_result_right_count)
    TextView rightCountLabel;// 答对题数TextView
    @ViewById(R.id.pk_result_rival_right_count)
    TextView rivalRightCountLabel;// 对手答对题数TextView

    @ViewById(R.id.pk_result_rival_use_seconds)
    TextView rivalUseSecondsLabel;
    @ViewById(R.id.pk_result_use_seconds)
    TextView useSecondsLabel;

    /**
     * Rival's correct answers, 1 to 6, drawn in onCreate.
     */
    public int pcNumber;
    @ViewById(R.id.pk_result_image)
    ImageView resultImageView;
    @ViewById(R.id.pk_result_change)
    ImageView resultChangeImageView;
    @ViewById(R.id.pk_result_retry)
    ImageView resultRetryImageView;
    @ViewById(R.id.pk_result_share)
    ImageView resultShareImageView;
    @ViewById(R.id.pk_result_background_image)
    RelativeLayout resultBackgroundLayout;
    @ViewById(R.id.pk_result_name)
    TextView rivalNameLabel;
    @ViewById(R.id.pk_result_rival_portrait)
    CircleImageView rivalPhotoView;

    @ViewById(R.id.pk_result_user)
    TextView userNameLabel;
    @ViewById(R.id.pk_result_user_portrait)
    CircleImageView myPhotoView;

    private User mUser;
    private String mIconUrl;
    private String mRivalName;
    private int mUsedSeconds;
    private int mRightCount;
    private WordLevel mWordLevel;

    View dialogView;
    /**
     * Rival's seconds, 1 to 60, drawn in onCreate.
     */
    public int pcTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Random numberRandom = new Random();
        // nextInt(6) gives 0 to 5, so adding 1 gives 1 to 6; likewise 1 to 60 for the time.
        pcNumber = numberRandom.nextInt(6) + 1;

        Random timeRandom = new Random();
        pcTime = timeRandom.nextInt(60) + 1;

        // userWin and userLose change this user object and save it.
        mUser = UserInfoManager.getUser(this);
        mIconUrl = mUser.getAvatar();

        // Requires extras on the intent; missing int keys read as 0.
        initData();

    }

    @AfterViews
    void init() {
        rivalRightCountLabel.setText(String.valueOf(pcNumber));
        rivalUseSecondsLabel.setText(String.valueOf(pcTime));

        rightCountLabel.setText(String.valueOf(mRightCount));
        useSecondsLabel.setText(String.valueOf(mUsedSeconds));
        // 我的头像
        getImageLoaderService().displayImage(mIconUrl, myPhotoView, R.drawable.acquiescent_portrait, null);
        userNameLabel.setText(mUser.getNickname());
        // pk对手的头像
        rivalNameLabel.setText(mRivalName);
        // The rival portrait is found by drawable name: the rival name lowercased with spaces
        // turned to underscores, e.g. "Tom Lee" becomes "tom_lee".
        rivalPhotoView.setImageDrawable(ResourceUtils.getResourcesDrawable(this, mRivalName.toLowerCase().replace(' ', '_')));

        // Runs before the upload so the sent win and lose counts include this match.
        iswin(mRightCount, pcNumber, mUsedSeconds, pcTime);

        if (NetWorkUtils.isConnect(this)) {
            RequestParams params = new RequestParams();
            params.put("win", mUser.getWin());
            params.put("lose", mUser.getLose());
            // Both callbacks are empty, so the upload result changes nothing on screen.
            SparkClient.tryUploadPKResult(new HttpResponseHandler() {
                @Override
                public void success(Object data) {

                }

                @Override
                public void failure(Object error) {

                }
            }, params, this);
        }
    }

    /**
     * More correct answers wins. On equal counts, fewer seconds wins, so equal counts at 5 with 30
     * s against 42 s is a win. Equal counts and equal times are a loss. The time compared is the
     * rival's pcTime.
     */
    private void iswin(int userNumber, int pcNumber, int userTime, int pcTime) {
        if (userNumber > pcNumber) {
            userWin();
        } else if (userNumber == pcNumber) {
            if (userTime < pcTime) {
                userWin();
            } else {
                userLose();
            }
        } else {
            userLose();
        }
    }

    @Click(R.id.pk_result_change)
    protected void changeRival() {
        resultChangeImageView.setImageResource(R.drawable.change_click);
        Intent intent = new Intent();
        // Finishing keeps this result screen out of the back stack.
        intent.putExtra("wordLevel", mWordLevel.ordinal());
        intent.setClass(this, WaitingToJoinActivity_.class);
        startActivity(intent);
        finish();
    }

    @Click(R.id.pk_result_retry)
    protected void PKAgain() {
        resultRetryImageView.setImageResource(R.drawable.retry_click);
        Intent intent = new Intent();
        intent.setClass(this, PkingActivity_.class);
        // Fresh choices for the same level, serialized to JSON text, and the same rival name are
        // passed to the match screen.
        intent.putExtra("choices", JSONArray.toJSONString(getPracticeDao().getPKChoice(mWordLevel.ordinal())));
        intent.putExtra("rivalName", mRivalName);
        intent.putExtra("wordLevel", mWordLevel.ordinal());
        startActivity(intent);
        finish();
    }

    @Click(R.id.pk_result_share)
    protected void shareGrade() {
        // Matches iswin. The second test is only reached when counts are equal or higher, so the
        // time matters only on a tie: 4 against 4 with 20 s against 35 s gets the win text; 4
        // against 4 in 35 s against 35 s falls through to the loss text.
        if (mRightCount < pcNumber) {
            showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
        } else if (mRightCount > pcNumber || mUsedSeconds < pcTime) {
            showShareDialog("我用成功的喜悦换你匆匆地一瞥，我想把我的快乐传递给每一个人，快来#星火词汇#体验快乐吧！");
        } else {
            showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Click(R.id.pk_result_close)
    protected void close() {
        finish();
    }

    /**
     * 用户获得胜利
     */
    private void userWin() {
        // The win score event fires only when isConnectWithTip returns true; the local win count
        // below is updated either way.
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.winPk, this, new ScoreEventHttpHandler(this) {
                @Override
                public void afterEvent(PointHistory history) {
                    PromptUtils.show(PkResultActivity.this, history.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }
        // 设置背景为获胜背景
        resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_win);
        resultImageView.setBackgroundResource(R.drawable.pk_win);
        // 设置获胜场次加1
        mUser.setWin(mUser.getWin() + 1);
        getMediaManager().playSystemAudio("pk_win");
        UserInfoManager.saveUserInfo(mUser, this);
    }

    /**
     * 用户获得失败
     */
    private void userLose() {
        // A loss fires no score event; it only updates the screen, sound and saved lose count.
        getMediaManager().playSystemAudio("pk_lose");
        // 设置背景为失败界面
        resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_lose);
        resultImageView.setBackgroundResource(R.drawable.pk_lose);
        // 设置失败场次加1
        mUser.setLose(mUser.getLose() + 1);
        UserInfoManager.saveUserInfo(mUser, this);
    }

    private void initData() {
        mRivalName = getIntent().getExtras().getString("rivalName");
        mUsedSeconds = getIntent().getExtras().getInt("userSecond");
        mRightCount = getIntent().getExtras().getInt("rightCount");
        // The level arrives as an ordinal and is mapped back with WordLevel.valueOf(int).
        mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
    }
}
