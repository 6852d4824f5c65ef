/*
 * Shows the result of one battle against a simulated rival and records it as a win or a loss.
 * onCreate reads the player's correct count, seconds used, rival name and level from the intent
 * extras, then picks a random rival score that differs from the player's. The rival is given the
 * player's own time. init then fills the labels, decides the outcome through iswin, which updates
 * and saves the user's win or loss count, and uploads the new totals when a network is available.
 * From here the player can switch rival, replay with freshly loaded questions, share a message or
 * close the screen.
 */
package com.spark.word.controller.testword.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.PkingActivity_;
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
import com.spark.word.utils.StringUtils;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pk_result)
public class PkResultActivity extends BaseActivity {

    /**
     * Seconds the player used, read from the userSecond extra.
     */
    private int mUsedSeconds;
    private int mRightCount;
    private String mRivalName;
    private String mIconUrl;
    private User mUser;
    /**
     * Simulated rival's correct count, set by getPcNumber in onCreate before init reads it.
     */
    public int pcNumber;
    /**
     * Rival's time, set in init to the player's own seconds.
     */
    public int pcTime;
    @ViewById(R.id.pk_result_use_seconds)
    TextView useSecondsLabel;
    @ViewById(R.id.pk_result_right_count)
    TextView rightCountLabel;
    @ViewById(R.id.pk_result_rival_use_seconds)
    TextView rivalUseSecondsLabel;
    @ViewById(R.id.pk_result_rival_right_count)
    TextView rivalRightCountLabel;

    @ViewById(R.id.pk_result_background_image)
    RelativeLayout resultBackgroundLayout;
    @ViewById(R.id.pk_result_change)
    ImageView resultChangeImageView;
    @ViewById(R.id.pk_result_retry)
    ImageView resultRetryImageView;
    @ViewById(R.id.pk_result_share)
    ImageView resultShareImageView;
    @ViewById(R.id.pk_result_image)
    ImageView resultImageView;
    @ViewById(R.id.pk_result_rival_portrait)
    CircleImageView rivalPhotoView;
    @ViewById(R.id.pk_result_name)
    TextView rivalNameLabel;
    @ViewById(R.id.pk_result_user_portrait)
    CircleImageView myPhotoView;
    @ViewById(R.id.pk_result_user)
    TextView userNameLabel;
    private WordLevel mWordLevel;
    //分享自定义对话框
    protected ShareDialog shareDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user must be loaded here because init, userWin and userLose read and change its
        // counts.
        mUser = UserInfoManager.getUser(this);
        mIconUrl = mUser.getAvatar();

        initData();
        getPcNumber(mRightCount);
    }

    // 随机生成对手的答对数（1~6），且不与用户的答对数相同
    private void getPcNumber(int useCount) {
        // Retries by recursion until the draw differs from useCount. If useCount is between 1 and
        // 6, each try matches with probability 1/6. If it is outside that range, the first draw
        // always passes. The local pcNumber hides the field until it is assigned.
        Random random = new Random();
        int pcNumber =random.nextInt(6)+1 ;
        if(pcNumber==useCount){
            getPcNumber(useCount);
        }else{
        this.pcNumber = pcNumber;
        }
    }
    @AfterViews
    void init(){
        rivalRightCountLabel.setText(String.valueOf(pcNumber));
        rivalUseSecondsLabel.setText(String.valueOf(mUsedSeconds));
        // The rival's time always equals the player's, so in iswin a tied count falls to the time
        // rule and counts as a loss.
        pcTime = mUsedSeconds;
        rightCountLabel.setText(String.valueOf(mRightCount));
        useSecondsLabel.setText(String.valueOf(mUsedSeconds));
        getImageLoaderService().displayImage(mIconUrl, myPhotoView, R.drawable.acquiescent_portrait,null);
        userNameLabel.setText(StringUtils.getPhone(mUser.getNickname()));
        rivalNameLabel.setText(mRivalName);
        // Picks the rival's portrait drawable by name: lowercase, with spaces turned into
        // underscores. For example, "A B" becomes "a_b".
        rivalPhotoView.setImageDrawable(ResourceUtils.getResourcesDrawable(this, mRivalName.toLowerCase().replace(' ','_')));
        // Runs before the upload, so the win and lose values sent already include this battle.
        iswin(mRightCount, pcNumber, mUsedSeconds, pcTime);
        if(NetWorkUtils.isConnect(PkResultActivity.this)){
            RequestParams params=new RequestParams();
            params.put("win",mUser.getWin());
            params.put("lose",mUser.getLose());
            // Both callbacks are empty, so an upload failure is not reported to the user.
            SparkClient.tryUploadPKResult(new HttpResponseHandler() {
                @Override
                public void success(Object object) {
                }

                @Override
                public void failure(Object object) {
                }
            },params, this);
        }
    }
    /**
     * More correct answers wins. For example, 5 against 3 is a win. With equal counts, the
     * strictly smaller time wins. Anything else is a loss.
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
    protected void changeRival(){
        resultChangeImageView.setImageResource(R.drawable.change_click);
        Intent intent=new Intent();
        // Goes back to matchmaking at the same level, and this result screen closes.
        intent.putExtra("wordLevel",mWordLevel.ordinal());
        intent.setClass(this, WaitingToJoinActivity_.class);
        startActivity(intent);
        finish();
    }
    @Click(R.id.pk_result_retry)
    protected void PKAgain(){
        resultRetryImageView.setImageResource(R.drawable.retry_click);
        Intent intent=new Intent();
        intent.setClass(this, PkingActivity_.class);
        // Loads a new set of questions for the same level and sends them as a JSON string, keeping
        // the same rival name.
        intent.putExtra("choices", JSONArray.toJSONString(getPracticeDao().getPKChoice(mWordLevel.ordinal())));
        intent.putExtra("rivalName", mRivalName);
        intent.putExtra("wordLevel",mWordLevel.ordinal());
        startActivity(intent);
        finish();
    }
    @Click(R.id.pk_result_share)
    protected void shareGrade(){
        // A lower count gets the consolation text. Otherwise, because pcTime equals mUsedSeconds,
        // the <= test always passes and the winning text is used, even though iswin scores a tied
        // count as a loss.
        if(mRightCount<pcNumber){
            showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
        }else
        if(mUsedSeconds<=pcTime){
            showShareDialog("我用成功的喜悦换你匆匆地一瞥，我想把我的快乐传递给每一个人，快来#星火词汇#体验快乐吧！");
        }else
            showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
    }
    public void onBackClicked(View view) {
        finish();
    }
    @Click(R.id.pk_result_close)
    protected void close(){
        finish();
    }

    private void userWin() {
        // The score event is sent only when a network is available. Without one, a tip is shown
        // and only the local count is updated.
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.winPk, this, new ScoreEventHttpHandler(PkResultActivity.this) {

                @Override
                public void afterEvent(PointHistory history) {
                    // Shows the message returned in the point history once the score event has
                    // been handled.
                    PromptUtils.show(PkResultActivity.this, history.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);

        }
        resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_win);
        resultImageView.setBackgroundResource(R.drawable.pk_win);
        // Increments the stored win count and saves it at once, so PkActivity shows the new total
        // on its next resume.
        mUser.setWin(mUser.getWin()+1);
        getMediaManager().playSystemAudio("pk_win");
        UserInfoManager.saveUserInfo(mUser, this);
    }
    /**
     * Records a loss. Unlike a win, it sends no score event.
     */
    private void userLose(){

        getMediaManager().playSystemAudio("pk_lose");
        resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_lose);
        resultImageView.setBackgroundResource(R.drawable.pk_lose);
        mUser.setLose(mUser.getLose() + 1);
        UserInfoManager.saveUserInfo(mUser, this);
    }
    private void initData() {
        // getExtras assumes the intent carried extras. A missing int extra reads as 0.
        mRivalName = getIntent().getExtras().getString("rivalName");
        mUsedSeconds = getIntent().getExtras().getInt("userSecond");
        mRightCount = getIntent().getExtras().getInt("rightCount");
       // Changes the level's ordinal back into a WordLevel. changeRival and PKAgain turn it into
       // an ordinal again for the next screen.
       mWordLevel=WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
    }

    /**
     * 显示分享自定义对话框
     */
    protected void showShareDialog(final String title) {
        // The share message chosen in shareGrade becomes both the dialog title and the shared
        // description.
        shareDialog = new ShareDialog(this, title) {
            @Override
            public void shareButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.share_weixin:
                        share(SHARE_MEDIA.WEIXIN, title);
                        break;
                    case R.id.share_pengyouquan:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, title);
                        break;
                    case R.id.share_weibo:
                        share(SHARE_MEDIA.SINA, title);
                        break;
                    case R.id.share_qq:
                        share(SHARE_MEDIA.QQ, title);
                        break;
                }
            }
        };
        shareDialog.show();
    }
    /**
     * Callback given to every ShareAction. All four of its methods do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    public void share(SHARE_MEDIA share_media, String content) {
        // Shares only when the platform's app is installed. Otherwise a toast is shown, which is
        // empty for platforms not listed below.
        boolean isInstall = UMShareAPI.get(this).isInstall(this, share_media);
        if (isInstall) {
            UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.spark.word");
            web.setTitle("星火词汇");//标题
            web.setThumb(new UMImage(this, R.drawable.ic_launcher));  //缩略图
            web.setDescription(content);//描述
            new ShareAction(this).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .share();
        } else {
            String warning = "";
            if (SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
                warning = "请安装微信客户端！！！";
            } else if (SHARE_MEDIA.QQ.equals(share_media)) {
                warning = "请安装QQ客户端！！！";
            } else if (SHARE_MEDIA.SINA.equals(share_media)) {
                warning = "请安装新浪客户端！！！";
            }
            Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so it can complete the platform's share
        // flow.
        UMShareAPI.get(PkResultActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
