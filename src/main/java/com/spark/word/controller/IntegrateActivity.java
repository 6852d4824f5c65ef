/*
 * Reads the stored user's level-and-group object once the views are injected, and fills the level,
 * group name and point labels from it.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.LevelAndGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的积分: the user's level, group name and points.
 */
@EActivity(R.layout.activity_integrate)
public class IntegrateActivity extends BaseActivity {

    @ViewById(R.id.integrate_level)
    TextView levelView;
    @ViewById(R.id.integrate_group_name)
    TextView groupNameView;
    @ViewById(R.id.integrate_point)
    TextView pointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("我的积分");
    }

    @AfterViews
    void initView() {
        LevelAndGroup levelAndGroup = UserInfoManager.getUser(this).getLevelAndGroupObject();
        // %02d pads the level index to two digits: 3 shows as LV.03 and 12 as LV.12.
        levelView.setText(String.format("LV.%02d", levelAndGroup.getGroupLevelIndex()));
        groupNameView.setText(levelAndGroup.getGroupName());
        pointView.setText(String.valueOf(levelAndGroup.getPoint()));
    }
}
