/*
 * The rival name picked in onCreate is the state both later steps share: initView shows it, and
 * the delayed startPk forwards it. The level arrives as an int extra, is turned back into a
 * WordLevel, and is sent on as the same ordinal. PK choices are loaded only when the delay ends,
 * inside startPk.
 */
package com.spark.word.controller.testword.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.PkingActivity_;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.ResourceUtils;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Picks a rival for the "wordLevel" PK, shows it for a moment, then starts PkingActivity_ with
 * the level's PK choices.
 */
@EActivity(R.layout.activity_waiting_to_join)
public class WaitingToJoinActivity extends BaseActivity {

    /**
     * 每个名字都有同名（小写）的头像 drawable
     */
    private static final String[] RIVAL_NAMES = {"Lucy", "Tom", "Lily", "Jack"};

    /**
     * Delay in milliseconds between showing the rival and starting the PK.
     */
    private static final int WAITING_MILLIS = 1500;

    @ViewById(R.id.waiting_rival_portrait)
    ImageView rivalPortrait;
    @ViewById(R.id.waiting_rival_name)
    TextView rivalNameLabel;

    private WordLevel mWordLevel;
    private String mRivalName;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private Handler mHandler = new Handler();

    private Runnable startPk = new Runnable() {
        @Override
        public void run() {
            // 离开等待界面后不再开始PK
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent(WaitingToJoinActivity.this, PkingActivity_.class);
            intent.putExtra("choices", JSONArray.toJSONString(getPracticeDao().getPKChoice(mWordLevel.ordinal())));
            intent.putExtra("rivalName", mRivalName);
            intent.putExtra("wordLevel", mWordLevel.ordinal());
            startActivity(intent);
            // Finishing here keeps the waiting screen out of the back stack, so leaving the PK
            // does not return to it.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("PK");
        mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
        // nextInt(length) yields an index from 0 to 3, one per name, each equally likely.
        mRivalName = RIVAL_NAMES[new Random().nextInt(RIVAL_NAMES.length)];
    }

    @AfterViews
    void initView() {
        rivalNameLabel.setText(mRivalName);
        // The drawable name is the rival name in lower case with spaces turned into underscores;
        // for example, Lucy becomes lucy.
        rivalPortrait.setImageDrawable(ResourceUtils.getResourcesDrawable(this, mRivalName.toLowerCase().replace(' ', '_')));
        mHandler.postDelayed(startPk, WAITING_MILLIS);
    }
}
