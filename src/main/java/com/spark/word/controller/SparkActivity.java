/*
 * Routes the launch and drives the home tabs. onCreate sends the user to login when no user is
 * stored, and initTabs restores the last tab from the static INDEXOFTAB. onResume reloads the plan
 * from the saved plan id and redraws the study tab. When that plan's vocabulary still has to be
 * fetched, it downloads it and redraws again. Series test, PK and video fall back to choosing a
 * level when there is no plan.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.practice.PracticeActivity_;
import com.spark.word.controller.practice.WeekPracticeActivity_;
import com.spark.word.controller.practice.WeekPracticeType;
import com.spark.word.controller.testword.SeriesTestActivity_;
import com.spark.word.controller.testword.pk.PkActivity_;
import com.spark.word.event.PlanManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.Plan;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The launcher: without a saved user it goes to the login screen, otherwise it shows the tabs
 * 学习, 测试, 星火 and 更多 (which opens DetailsActivity_).
 */
@EActivity(R.layout.activity_spark)
public class SparkActivity extends BaseActivity {

    /**
     * Static, so the chosen tab outlives this activity instance and is shown again when the screen
     * is recreated. Only 0 to 2 are ever stored, because index 3 returns before writing it.
     */
    public static int INDEXOFTAB;

    /**
     * Indexed by tab number 0 to 2 and used as the title bar text.
     */
    private static final String[] TAB_TITLES = {"学习", "测试", "星火"};

    @ViewById(R.id.spark_study_tab)
    View studyTab;
    @ViewById(R.id.spark_test_tab)
    View testTab;
    @ViewById(R.id.spark_web_tab)
    View webTab;
    @ViewById(R.id.spark_tab_study)
    TextView studyTabButton;
    @ViewById(R.id.spark_tab_test)
    TextView testTabButton;
    @ViewById(R.id.spark_tab_spark)
    TextView sparkTabButton;

    @ViewById(R.id.spark_make_plan)
    Button makePlanButton;
    @ViewById(R.id.spark_plan_layout)
    View planLayout;
    @ViewById(R.id.spark_plan_name)
    TextView planNameView;
    @ViewById(R.id.spark_plan_day)
    TextView planDayView;
    @ViewById(R.id.spark_group_list)
    ListView groupListView;

    private Plan mPlan;
    /**
     * 今天是计划的第几天（从0开始）：第一个没有完成的一天
     */
    private int mDayIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        // With no saved user, login is opened and this screen is closed; the title bar is set up
        // first either way.
        if (UserInfoManager.getUser(this) == null) {
            startActivity(new Intent(this, LoginActivity_.class));
            finish();
        }
    }

    @AfterViews
    void initTabs() {
        // Reapplies the last selected tab once the views are injected; this is 0, the study tab,
        // on first start.
        showTab(INDEXOFTAB);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 计划可能在别的界面被修改或删除
        refreshStudyTab();
        // 登录时恢复的计划，它的词库可能还不在本机
        if (mPlan != null && PlanManager.isNeedToDownVocabulary(this, mPlan.getWordLevel())) {
            downloadVocabulary(mPlan.getWordLevel());
        }
    }

    /**
     * Fetches the level's download address through PlanManager, then passes the response's string
     * form and the level to a DownloadVocabularyView. Its afterDownload hook redraws the study tab
     * so that the new words' groups appear.
     */
    private void downloadVocabulary(final WordLevel wordLevel) {
        PlanManager.fetchVocabularyUrl(this, wordLevel, new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                new DownloadVocabularyView(SparkActivity.this, data.toString(), wordLevel) {
                    @Override
                    public void afterDownload() {
                        refreshStudyTab();
                    }
                };
            }
        });
    }

    @Click(R.id.spark_tab_study)
    void onStudyTabClicked() {
        showTab(0);
    }

    @Click(R.id.spark_tab_test)
    void onTestTabClicked() {
        showTab(1);
    }

    @Click(R.id.spark_tab_spark)
    void onSparkTabClicked() {
        showTab(2);
    }

    @Click(R.id.spark_tab_more)
    void onMoreTabClicked() {
        showTab(3);
    }

    /**
     * Index 3 is not a tab: it opens the more screen and leaves the current tab unchanged. For 0
     * to 2 it stores the index, shows only that tab, gives that button its own text color and sets
     * the title. The web fragment is added only on the first visit to tab 2, because an existing
     * fragment in spark_web_tab is kept.
     */
    private void showTab(int index) {
        if (index == 3) {
            startActivity(new Intent(this, DetailsActivity_.class));
            return;
        }
        INDEXOFTAB = index;
        studyTab.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        testTab.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        webTab.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        TextView[] tabButtons = {studyTabButton, testTabButton, sparkTabButton};
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(i == index ? 0xFF2196F3 : 0xFF666666);
        }
        setTitle(TAB_TITLES[index]);
        if (index == 2 && getSupportFragmentManager().findFragmentById(R.id.spark_web_tab) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.spark_web_tab, new SparkWebFragment_()).commit();
        }
    }

    /**
     * A stored id of 0 means no plan has been chosen. Otherwise the plan is read from the
     * database, and the result is null when no row has that id.
     */
    private Plan getCurrentPlan() {
        Long planId = PreferenceUtils.getPlanId(this);
        if (planId == 0) {
            return null;
        }
        return getPlanDao().getPlanById(planId);
    }

    private void refreshStudyTab() {
        mPlan = getCurrentPlan();
        if (mPlan == null) {
            makePlanButton.setVisibility(View.VISIBLE);
            planLayout.setVisibility(View.GONE);
            return;
        }
        makePlanButton.setVisibility(View.GONE);
        planLayout.setVisibility(View.VISIBLE);
        // The day shown is mDayIndex plus one, so day index 0 reads 第1天.
        mDayIndex = getWordService().getCurrentDayIndex(mPlan);
        planNameView.setText(mPlan.getName());
        planDayView.setText("第" + (mDayIndex + 1) + "天");

        List<Integer> doneGroups = getWordService().getDoneGroups(mPlan, mDayIndex);
        int groupCount = getWordService().getGroupCount(mPlan, mDayIndex);
        List<String> groups = new ArrayList<String>();
        // One row per group of the day, suffixed with 已完成 when its index is among the done groups.
        // For example, 3 groups with done groups [0, 2] give 第1组 已完成, 第2组, 第3组 已完成. The list
        // position equals the group index, which onGroupClicked relies on.
        for (int g = 0; g < groupCount; g++) {
            groups.add(doneGroups.contains(g) ? "第" + (g + 1) + "组    已完成" : "第" + (g + 1) + "组");
        }
        groupListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groups));
    }

    @Click(R.id.spark_make_plan)
    void onMakePlanClicked() {
        startActivity(new Intent(this, ChooseLevelActivity_.class));
    }

    @ItemClick(R.id.spark_group_list)
    void onGroupClicked(int position) {
        // PracticeActivity 完成一组后按 "dayIndex" 记录进度
        PreferenceUtils.modifyIntValueInPreferences(this, "dayIndex", mDayIndex);
        // The position is used as the group index; the group's words become choices sent as JSON,
        // together with that index and the word count.
        List<Word> words = getWordService().getGroupWords(mPlan, mDayIndex, position);
        Intent intent = new Intent(this, PracticeActivity_.class);
        intent.putExtra("choices", JSONArray.toJSONString(getWordDao().getChoicesOfWords(words)));
        intent.putExtra("groupIndex", position);
        intent.putExtra("count", words.size());
        startActivity(intent);
    }

    @Click(R.id.spark_word_radio)
    void onWordRadioClicked() {
        // The day is written into the in-memory plan before it is serialized, so the sound screen
        // receives today's index; the database row is not changed here.
        mPlan.setCurrentDayIndex(mDayIndex);
        Intent intent = new Intent(this, WordSoundActivity_.class);
        intent.putExtra("soundWords", "[]");
        intent.putExtra("currentPlan", JSON.toJSONString(mPlan));
        startActivity(intent);
    }

    @Click(R.id.spark_week_practice)
    void onWeekPracticeClicked() {
        // 最近学完的七天的单词（还没有学完的一天时用今天的）
        int lastDay = Math.max(0, mDayIndex - 1);
        List<Word> words = new ArrayList<Word>();
        // Collects up to seven days ending at lastDay, clamped at day 0. mDayIndex 10 gives
        // lastDay 9 and days 3 to 9, mDayIndex 3 gives days 0 to 2, and mDayIndex 0 gives only day
        // 0.
        for (int day = Math.max(0, lastDay - 6); day <= lastDay; day++) {
            words.addAll(getWordService().getWordsByPlanAndDayWords(mPlan, day));
        }
        // Stores lastDay under the same dayIndex key that group practice uses.
        PreferenceUtils.modifyIntValueInPreferences(this, "dayIndex", lastDay);
        Intent intent = new Intent(this, WeekPracticeActivity_.class);
        // The practice type travels as its ordinal, so the receiver must map it back using the
        // same enum order.
        intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICENORMAL.ordinal());
        intent.putExtra("title", "周练习");
        intent.putExtra("choices", JSONArray.toJSONString(getWordDao().getChoicesOfWords(words)));
        startActivity(intent);
    }

    @Click(R.id.spark_series_test)
    void onSeriesTestClicked() {
        if (mPlan == null) {
            onMakePlanClicked();
            return;
        }
        Intent intent = new Intent(this, SeriesTestActivity_.class);
        intent.putExtra("plan", mPlan);
        startActivity(intent);
    }

    @Click(R.id.spark_pk)
    void onPkClicked() {
        startActivity(new Intent(this, mPlan == null ? ChooseLevelActivity_.class : PkActivity_.class));
    }

    @Click(R.id.spark_video)
    void onVideoClicked() {
        startActivity(new Intent(this, mPlan == null ? ChooseLevelActivity_.class : ScanVideoActivity_.class));
    }
}
