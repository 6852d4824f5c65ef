/*
 * Shows a congratulation screen after the user finishes a day's or a week's study, chosen by the
 * boolean "week" extra of the starting Intent. The same extra selects the share message and
 * decides whether a completed share earns points. The share button opens a ShareDialog whose four
 * buttons call share with a platform constant. share checks that the platform's client is
 * installed, then sends a web card through the Umeng ShareAction, or shows a warning toast.
 * Activity results and destruction are forwarded to UMShareAPI so share callbacks arrive and SDK
 * resources are released.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.model.Plan;
import com.spark.word.model.PointHistory;
import com.spark.word.model.WordLevel;
import com.spark.word.service.PlanService;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_congratulation)
public class GradesWeeklyActivity extends BaseActivity {

    @ViewById(R.id.practice_refueling_bt)
    Button refueling_bt;

    @ViewById(R.id.practice_share_bt)
    Button share_bt;
    @ViewById(R.id.dayorweek)
    TextView dayOrWeek;


    @AfterViews
    void setDayOrWeekText() {
        // The starting Intent must carry extras; a missing "week" key reads as false and shows the
        // daily text.
        boolean week = getIntent().getExtras().getBoolean("week");
        if (week) {
            dayOrWeek.setText("你已经完成了本周的所有学习");
        } else {
            dayOrWeek.setText("你已经完成了本天的所有学习");
        }

    }

    @Click(R.id.practice_refueling_bt)
    void refuelBtn() {
        // Opens the main screen and closes this one, so Back does not return here.
        startActivity(new Intent(this, SparkActivity_.class));
        finish();
    }


    @Click(R.id.congrat_close)
    void congClose() {

        this.finish();

    }

    @Click(R.id.practice_share_bt)
    void shareBtn() {
        //分享
        Plan plan = PlanService.getInstance().getCurrentPlan();
        // Starts from the plan service's daily count; for the six word-net and mnemonic levels
        // below it is replaced by the per-plan figure from getWordNetDailyWord.
        int dailyWordCount = PlanService.getInstance().getDailyCount();
        if (plan.getWordLevel()==WordLevel.四级词网||plan.getWordLevel()==WordLevel.六级词网||plan.getWordLevel()==WordLevel.六级词网2017||plan.getWordLevel()==WordLevel.四级词网2017||plan.getWordLevel()==WordLevel.四级巧记||plan.getWordLevel()==WordLevel.六级巧记){
            dailyWordCount=PlanService.getInstance().getWordNetDailyWord(plan);
        }
        // The count only appears in the daily message; the weekly message is fixed text.
        boolean isWeekFinish = getIntent().getExtras().getBoolean("week");
        if (isWeekFinish) {
            showShareDialog("本周背单词的计划已被我轻松搞定，古人云学而时习之，不亦说乎？快来#星火词汇#背单词吧！");
        } else {
            showShareDialog("今天我在#星火词汇#学习了" + dailyWordCount + "个单词。每天坚持背单词会有意想不到的收获。你也下载#星火词汇#背单词吧！");

        }
    }

    /**
     * Reassigned on every share tap, so it always refers to the most recently opened dialog.
     */
    protected ShareDialog shareDialog;

    /**
     * 显示分享对话框
     */
    protected void showShareDialog(final String title) {
        // title is captured by the anonymous subclass, so every platform receives the same
        // message; clicks on any other view id are ignored.
        shareDialog = new ShareDialog(GradesWeeklyActivity.this, title) {

            @Override
            public void shareButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.share_pengyouquan:
                        GradesWeeklyActivity.this.share(SHARE_MEDIA.WEIXIN_CIRCLE, title);
                        break;
                    case R.id.share_weixin:
                        GradesWeeklyActivity.this.share(SHARE_MEDIA.WEIXIN, title);
                        break;
                    case R.id.share_weibo:
                        GradesWeeklyActivity.this.share(SHARE_MEDIA.SINA, title);
                        break;
                    case R.id.share_qq:
                        GradesWeeklyActivity.this.share(SHARE_MEDIA.QQ, title);
                        break;
                }
            }
        };
        shareDialog.show();
    }

    public void share(SHARE_MEDIA mSharePlatform, String content) {
        // Checked first because sharing needs the platform's client app; without it only a toast
        // is shown.
        boolean installed = UMShareAPI.get(this).isInstall(this, mSharePlatform);
        if (installed) {
            // The card carries the app title, the launcher icon as thumbnail and the message as
            // description; the outcome is reported to umShareListener.
            UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.spark.word");
            web.setTitle("星火词汇");//标题
            web.setThumb(new UMImage(this, R.drawable.ic_launcher));  //缩略图
            web.setDescription(content);//描述
            new ShareAction(this).withMedia(web).setPlatform(mSharePlatform)
                    .setCallback(umShareListener).share();
        } else {
            // Platforms outside the three branches keep an empty warning, so the toast has no
            // text.
            String warning = "";
            if (SHARE_MEDIA.WEIXIN.equals(mSharePlatform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(mSharePlatform)) {
                warning = "请安装微信客户端！！！";
            } else if (SHARE_MEDIA.QQ.equals(mSharePlatform)) {
                warning = "请安装QQ客户端！！！";
            } else if (SHARE_MEDIA.SINA.equals(mSharePlatform)) {
                warning = "请安装新浪客户端！！！";
            }
            Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
        }
    }

    //友盟方法
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Only daily shares are rewarded: when online, a sharePlan score event is fired and the
        // message in the returned PointHistory is shown; weekly shares earn nothing here.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            boolean week = getIntent().getExtras().getBoolean("week");
            if (!week) {
                if (NetWorkUtils.isConnectWithTip(GradesWeeklyActivity.this, "亲，您未联网哦")) {
                    ScoreEvent event = new ScoreEvent(ScoreEvent.ScoreEventName.sharePlan, GradesWeeklyActivity.this, new ScoreEventHttpHandler(GradesWeeklyActivity.this) {
                        @Override
                        public void afterEvent(PointHistory point) {
                            PromptUtils.show(GradesWeeklyActivity.this, point.getMessage());

                        }
                    });
                    ScoreEventManager.fireScoreEvent(event);
                }

            }
        }

        // Share errors and cancellations are ignored, so the user gets no feedback for them.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the SDK finish a share that returned from another app and
        // call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the SDK state bound to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
}
