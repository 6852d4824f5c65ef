/*
 * Shows the player's battle record and lets them pick a word level, start a battle or share their
 * win rate. Each onResume reloads the stored user, refreshes the win, loss and rate labels, and
 * rebuilds the level popup from the levels returned by getLevelFromChoice. The level chosen in the
 * popup is kept in mWordLevel and sent to WaitingToJoinActivity_ as an ordinal when the start
 * image is tapped. Sharing opens a ShareDialog, and each platform button goes through share(),
 * which posts a web link through the share SDK or shows an install warning.
 */
package com.spark.word.controller.testword.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pk)
public class PkActivity extends BaseActivity {
    @ViewById(R.id.pk_accuracy_rate)
    TextView accuracyRateLabel;
    @ViewById(R.id.pk_win_count)
    TextView winCountLabel;
    @ViewById(R.id.pk_user_name)
    TextView userNameLabel;
    @ViewById(R.id.user_head_portrait)
    CircleImageView icon;
    /**
     * Copy of the stored user, read again by initData on every resume so the counts include
     * results that PkResultActivity saved through UserInfoManager.
     */
    private User mUser;
    private String mIconUrl;
    private String mName;

    @ViewById(R.id.pk_lose_count)
    TextView loseCountLabel;
    @ViewById(R.id.pk_share)
    Button mButton;
    @ViewById(R.id.pk_start_img)
    ImageView mImageView;
    /**
     * Stays null until the first onResume runs initPopWindow, so showPop depends on onResume
     * having run.
     */
    private PopupWindow popupWindow;
    /**
     * Level sent to the waiting screen. It starts as the current plan's level and changes when a
     * popup item is tapped.
     */
    private WordLevel mWordLevel;
    //分享自定义对话框
    protected ShareDialog shareDialog;


    @AfterViews
    void init() {
        // mIconUrl and mName must already be set by initData in onCreate. The default portrait is
        // shown when the avatar cannot be loaded.
        getImageLoaderService().displayImage(mIconUrl, icon, R.drawable.acquiescent_portrait, null);
        userNameLabel.setText(StringUtils.getPhone(mName));
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        // The right title view is the level selector. Its text is set in initPopWindow and its
        // click handler in init.
        mRightTitleView.setVisibility(View.VISIBLE);
        setTitle("PK");
        initData();
    }

    public void showPop(View parent) {
        // Toggles the popup: a tap on the selector opens it below the view and a second tap closes
        // it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent);
        }
    }

    private void initPopWindow() {
        // Each level in the list becomes one popup row, in list order. An empty list gives an
        // empty popup.
        List<Integer> levelList = getWordDao().getLevelFromChoice();
        //引用布局，窗口布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View levelPopview = inflater.inflate(R.layout.plan_pop_window, null);
        LinearLayout ll_view = (LinearLayout) levelPopview.findViewById(R.id.ll_whole);
        //设置布局大小
        popupWindow = new PopupWindow(levelPopview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < levelList.size(); i++) {
            int level = levelList.get(i);
            String levelString = WordLevel.getStringValue(WordLevel.valueOf(level));
            addLevelItemView(inflater,levelString, ll_view);
        }
        //设置默认的单词书
        long planId = Long.parseLong(PreferenceUtils.getStringValue(this, "planID", "0"));
        mWordLevel=getPlanDao().getPlanById(planId).getWordLevel();
        mRightTitleView.setText(WordLevel.getStringValue(mWordLevel)+">");
    }

    /**
     * Inflates one popup row that shows the level name and sends its taps to onLevelItemClick.
     */
    private void addLevelItemView(LayoutInflater inflater, String text, ViewGroup parent) {
        View levelItem = inflater.inflate(R.layout.level_pop_item, null);
        TextView levelNameView = (TextView) levelItem.findViewById(R.id.plan_name);
        levelNameView.setText(text);
        levelNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLevelItemClick(v);
            }
        });
        parent.addView(levelItem);
    }

    public void onLevelItemClick(View v) {
        TextView tv = (TextView) v;
        String pName = tv.getText().toString();
        // Turns the tapped row's displayed text back into a level by passing it to
        // WordLevel.valueOf.
        mWordLevel=WordLevel.valueOf(pName);
        mRightTitleView.setText(pName+">");
        popupWindow.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData must run before setGrade, which reads mUser. initPopWindow then resets the
        // selected level to the current plan's level.
        initData();
        setGrade();
        initPopWindow();
    }

    @Click(R.id.pk_share)
    protected void shareBtn() {
        mButton.setBackgroundResource(R.drawable.pk_share_click);
        // Win rate in whole percent, using integer division. For example, 3 wins and 1 loss gives
        // 300 / 4 = 75, so the text reads 75%. With no games played it shows 0, which avoids
        // dividing by zero.
        String result = String.format("我今天在#星火词汇#单词对战中的成绩是%d%%，想赢我~来#星火词汇#和我决斗吧",mUser.getWin() + mUser.getLose() == 0 ? 0 : mUser.getWin() * 100 / (mUser.getWin() + mUser.getLose()));
        this.showShareDialog(result);
    }

    @Click(R.id.pk_start_img)
    protected void onStartClick() {
        mImageView.setImageResource(R.drawable.pk_start_click);
        Intent intent=new Intent();
        // The level is sent as its ordinal, and the receiving screen has to map it back.
        intent.putExtra("wordLevel",mWordLevel.ordinal());
        intent.setClass(this,WaitingToJoinActivity_.class);
        startActivity(intent);
    }

    public void onBackClicked(View view) {
        finish();
    }

    private void setGrade() {
        // Uses the same integer-percent rule as the share text. For example, 2 wins and 1 loss
        // shows 66.
        if (mUser.getWin() + mUser.getLose() == 0)
            accuracyRateLabel.setText(String.valueOf(0));
        else
            accuracyRateLabel.setText(String.valueOf(mUser.getWin() * 100 / (mUser.getWin() + mUser.getLose())));
        winCountLabel.setText(String.valueOf(mUser.getWin()));
        loseCountLabel.setText(String.valueOf(mUser.getLose()));
    }

    private void initData() {
        mUser = UserInfoManager.getUser(this);
        mIconUrl = mUser.getAvatar();
        mName = mUser.getNickname();
    }
    /**
     * 显示分享自定义对话框
     */
    protected void showShareDialog(final String title) {
        // Each platform button shares the same title text. Taps on other view ids are ignored.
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
     * Callback given to every ShareAction. All four of its methods do nothing, so share success,
     * failure and cancel give the user no feedback.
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
        // Checks whether the target platform's app is installed before sharing. If it is not, only
        // a toast is shown.
        boolean isInstall = UMShareAPI.get(this).isInstall(this, share_media);
        if (isInstall) {
            // The shared item is a link with a fixed title and the launcher icon as thumbnail, and
            // the passed text becomes its description.
            UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.spark.word");
            web.setTitle("星火词汇");//标题
            web.setThumb(new UMImage(this, R.drawable.ic_launcher));  //缩略图
            web.setDescription(content);//描述
            new ShareAction(this).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .share();
        } else {
            // Stays empty for any platform other than the four listed, so the toast would then
            // show no text.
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
        // Passes activity results on to the share SDK so it can finish the platform's
        // authorization and share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
