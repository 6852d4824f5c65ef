/*
 * Shows the signed-in user's avatar, name and win/lose record before a match against the computer,
 * lets the user pick a word level from a drop-down popup, and opens the waiting screen with that
 * level. onCreate sets up the title bar and loads the user, and the injected init then fills the
 * avatar and name and makes the title's right view toggle the popup. onResume reloads the user,
 * refreshes the record labels and rebuilds the popup, which also sets the default level from the
 * saved plan. Sharing and the record label both turn wins and losses into an integer percentage.
 */
package com.spark.word.controller.testword;

import android.content.Context;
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

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.ShareActivity;
import com.spark.word.controller.testword.pk.WaitingToJoinActivity_;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.CircleImageView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 人机对战
 */
@EActivity(R.layout.activity_pk)
public class PkActivity extends ShareActivity {

    @ViewById(R.id.pk_user_name)
    TextView userNameLabel;// 姓名label
    @ViewById(R.id.pk_accuracy_rate)
    // 准确率label
    TextView accuracyRateLabel;
    @ViewById(R.id.pk_win_count)
    TextView winCountLabel;
    @ViewById(R.id.pk_lose_count)
    TextView loseCountLabel;
    @ViewById(R.id.pk_start_img)
    // 开始按钮
    ImageView mImageView;
    @ViewById(R.id.pk_share)
    // 分享按钮
    Button mButton;
    @ViewById(R.id.user_head_portrait)
    CircleImageView icon;// 用户头像
    /**
     * Filled by initData from UserInfoManager and reread on every onResume, so counts saved by the
     * result screen show up on return.
     */
    private User mUser;
    private String mIconUrl;
    private String mName;

    private PopupWindow popupWindow;
    /**
     * Level numbers offered in the popup, from the word DAO; mWordLevel starts as the saved plan's
     * level and is replaced by any popup choice.
     */
    private List<Integer> levelList;
    private WordLevel mWordLevel;

    /**
     * Reads mIconUrl and mName, which initData sets in onCreate.
     */
    @AfterViews
    void init() {
        // 设置头像
        getImageLoaderService().displayImage(mIconUrl, icon, R.drawable.acquiescent_portrait, null);
        userNameLabel.setText(mName);
        // 设置弹出框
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

        // initActionBar supplies mRightTitleView, which is made visible to act as the level
        // selector.
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        mRightTitleView.setVisibility(View.VISIBLE);
        setTitle("PK");

        initData();
    }

    /**
     * Toggles the popup: a second tap on the title view closes it.
     */
    public void showPop(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(v);
        }
    }

    private void initPopWindow() {
        // Each level number is mapped through WordLevel.valueOf(int) to its display text and gets
        // one item view.
        levelList = getWordDao().getLevelFromChoice();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout levelPopview = (LinearLayout) inflater.inflate(R.layout.plan_pop_window,
                null);
        // 设置PopupWindow
        popupWindow = new PopupWindow(levelPopview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 加pop数据
        for (int i = 0; i < levelList.size(); i++) {
            int level = levelList.get(i);
            String levelString = WordLevel.getStringValue(WordLevel.valueOf(level));
            addLevelItemView(inflater, levelString, levelPopview);
        }
        // The plan id is stored as a string preference, with "0" used when none is saved; that
        // plan's level becomes the default selection.
        long planId = Long.parseLong(PreferenceUtils.getStringValue(this, "planID", "0"));
        mWordLevel = getPlanDao().getPlanById(planId).getWordLevel();
        // The title shows the level text followed by ">".
        mRightTitleView.setText(WordLevel.getStringValue(mWordLevel) + ">");
    }

    /**
     * Inflates one popup item, shows the level text and sends taps to onLevelItemClick.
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

    /**
     * Turns the tapped item's text back into a level with WordLevel.valueOf, shows it in the title
     * and closes the popup.
     */
    public void onLevelItemClick(View v) {
        TextView tv = (TextView) v;
        String pName = tv.getText().toString();
        mWordLevel = WordLevel.valueOf(pName);
        mRightTitleView.setText(pName + ">");
        popupWindow.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData must run before setGrade, which reads mUser. A new popup is built on each
        // resume.
        initData();
        setGrade();
        initPopWindow();
    }

    @Click(R.id.pk_share)
    protected void shareBtn() {
        mButton.setBackgroundResource(R.drawable.pk_share_click);
        int grade = 0;
        // The zero check avoids division by zero; for example, 3 wins and 1 loss gives 300 / 4 =
        // 75.
        if (mUser.getWin() + mUser.getLose() != 0) {
            grade = mUser.getWin() * 100 / (mUser.getWin() + mUser.getLose());
        }
        // %d%% prints the number followed by a literal percent sign, e.g. "75%".
        String content = String.format("我今天在#星火词汇#单词对战中的成绩是%d%%，"
                + "想赢我~来#星火词汇#和我决斗吧", grade);

        showShareDialog(content);
    }

    @Click(R.id.pk_start_img)
    protected void onStartClick() {
        mImageView.setImageResource(R.drawable.pk_start_click);
        Intent intent = new Intent();
        // The level travels as its ordinal; the result screen turns it back with
        // WordLevel.valueOf(int).
        intent.putExtra("wordLevel", mWordLevel.ordinal());
        intent.setClass(this, WaitingToJoinActivity_.class);
        startActivity(intent);
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * 设置人机对战界面的战绩
     */
    private void setGrade() {

        // Same integer percentage as sharing, truncated: 2 wins and 1 loss shows 66; no games
        // shows 0.
        if (mUser.getWin() + mUser.getLose() == 0) {
            accuracyRateLabel.setText(String.valueOf(0));
        } else {
            accuracyRateLabel.setText(String.valueOf(mUser.getWin() * 100
                    / (mUser.getWin() + mUser.getLose())));
        }
        winCountLabel.setText(String.valueOf(mUser.getWin()));
        loseCountLabel.setText(String.valueOf(mUser.getLose()));

    }

    private BaseActivity.MenuDelegate mMenuDelegate;

    public void setMenuDelegate(BaseActivity.MenuDelegate menuDelegate) {
        mMenuDelegate = menuDelegate;
    }


    /**
     * initialize activity data
     */
    private void initData() {

        // The user is read again on each call; avatar and nickname are kept in fields for init.
        mUser = UserInfoManager.getUser(this);
        mIconUrl = mUser.getAvatar();
        mName = mUser.getNickname();
    }
}
