/*
 * Runs a weekly quiz over a fixed list of choices in one of three modes given by WeekPracticeType.
 * The normal mode marks the day's schedule entry done at the end, while the other two modes only
 * show a completion toast and finish. Each choice is shown in a single-choice fragment. The answer
 * listener updates the right and wrong counters and the progress bar, then advances after 500 ms.
 * Wrong answers are stored as wrong words. In the wrong-word mode, a right answer deletes the
 * stored wrong word once no matching choice remains pending.
 */
package com.spark.word.controller.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.controller.SingleChoiceQuizFragment;
import com.spark.word.controller.SingleChoiceQuizFragment_;
import com.spark.word.dao.WeekQuizFragmentAdapter;
import com.spark.word.log.Logger;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.MasterAlertDialogView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_week_practice)
public class WeekPracticeActivity extends BaseActivity {
    private static final Logger LOGGER = Logger.getLogger(WeekPracticeActivity.class);

    private static WeekPracticeActivity instance;

    private WeekQuizFragmentAdapter mAdapter;

    private List<Choice> choices;

    @ViewById(R.id.quiz_pager)
    ViewGroup mQuizPager;
    private Choice selectedChoice;
    private int choiceIndex;

    //已答对的单词
    private List<String> mMasterWords;
    SingleChoiceQuizFragment.MasterOrNotListener mMasterOrNotListener;
    @ViewById(R.id.quiz_right_count)
    TextView rightCountLabel;
    @ViewById(R.id.quiz_wrong_count)
    TextView wrongCountLabel;
    @ViewById(R.id.test_progress_bar)
    ProgressBar testProgressBar;
    /**
     * Starts as a copy of all choices, and only the wrong-word mode removes entries. It decides
     * whether a word may be dropped from the stored wrong words.
     */
    private List<Choice> wrongChoices;
    WeekPracticeType weekPracticeType;
    private String mTitle;

    private Activity getActivity() {
        return this;
    }

    @AfterViews
    public void initAdapter() {

        mMasterOrNotListener = new SingleChoiceQuizFragment.MasterOrNotListener() {
            public void masterChoice() {
                if (weekPracticeType == WeekPracticeType.WEEKPRACTICEWRONG) {
                    // The choice is removed first, so isContainsChoice checks only the other
                    // pending choices.
                    wrongChoices.remove(selectedChoice);
                    if (!isContainsChoice(selectedChoice)) {
                        getWordDao().removeWordFromWrongWords(selectedChoice);
                    }
                }

                // Holds keywords of right answers; the wrong count is derived from the index
                // rather than stored.
                mMasterWords.add(selectedChoice.getKeyWord());
                setChoiceCount();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showNextPractice();
                    }
                }, 500);
                getMediaManager().playSystemAudio("answer_right");

            }

            public void unfamiliarChoice() {
                getWordDao().insertWrongWord(selectedChoice);
                setChoiceCount();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showNextPractice();
                    }
                }, 500);

                // The wrong-word hint dialog appears only on the first wrong answer ever, tracked
                // by a boolean preference.
                if (!PreferenceUtils.getBOOLValue(getBaseContext(), "isWordWrongShowed")) {
                    new MasterAlertDialogView(getActivity(), R.layout.dialog_check_wrong_word).show();
                    PreferenceUtils.modifyBooleanValueInPreferences(getBaseContext(), "isWordWrongShowed", true);
                }

                getMediaManager().playSystemAudio("answer_wrong");
            }
        };

        selectedChoice = choices.get(choiceIndex);

        reloadQuizFragment();
    }

    @AfterViews
    void initProgressBar() {
        // The maximum equals the number of choices, so progress set to choiceIndex + 1 reaches it
        // on the last answer.
        testProgressBar.setMax(choices.size());
    }

    private void setChoiceCount() {
        rightCountLabel.setText(String.valueOf(mMasterWords.size()));
        // Answers given so far are choiceIndex + 1, because this runs before the index is
        // advanced. For example, at index 4 with 3 right, the wrong count shows 5 − 3 = 2.
        wrongCountLabel.setText(String.valueOf(choiceIndex - mMasterWords.size() + 1));
        testProgressBar.setProgress(choiceIndex + 1);
    }

    private void showNextPractice() {

        choiceIndex++;
        if (choiceIndex < choices.size()) {
            selectedChoice = choices.get(choiceIndex);
            reloadQuizFragment();
        } else {
            // The wrong-word and series modes both end with the same toast and finish, without
            // touching the schedule.
            if (weekPracticeType == WeekPracticeType.WEEKPRACTICEWRONG) {
                Toast.makeText(instance, "已全部测试完成", Toast.LENGTH_LONG).show();
                finish();
            } else if (weekPracticeType == WeekPracticeType.WEEKPRACTICESERSERISE) {
                Toast.makeText(instance, "已全部测试完成", Toast.LENGTH_LONG).show();
                finish();
            } else {
                updateSchedule();
            }
        }

    }

    private void updateSchedule() {
        //更新学习进度
        long planid = Long.parseLong(PreferenceUtils.getStringValue(instance, "planID", "0"));
        Plan plan = getPlanDao().getPlanById(planid);
        Schedule schedule = new Schedule();
        schedule.setPlanId(plan.getPlanId());
        schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
        // Uses group index -1 for this entry instead of a word group's index.
        schedule.setGroupIndex(-1);
        schedule.setStudyState(StudyState.完成);
        schedule.setDateTime("");
        getPlanDao().updateSchedule(schedule);

        // Opens weekly grades with the week flag only once every schedule entry of the day is
        // done.
        if (getPlanDao().isScheduleDone(plan, schedule.getDayIndex())) {

            Intent intent = new Intent();
            intent.setClass(instance, GradesWeeklyActivity_.class);
            intent.putExtra("score", 0);
            intent.putExtra("week", true);
            startActivity(intent);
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
        // mTitle comes from initData, so initData must run before this.
        setTitle(mTitle);
    }


    private void initData() {
        String choicesJson = getIntent().getExtras().getString("choices");
        choices = JSONArray.parseArray(choicesJson, Choice.class);
        wrongChoices = new ArrayList<>(choices);
        // The int extra is mapped by WeekPracticeType.valueOf(int), and unknown values fall back
        // to the normal mode.
        weekPracticeType = WeekPracticeType.valueOf(getIntent().getExtras().getInt("weekPracticeType"));
        mMasterWords = new ArrayList<>();
        mTitle = getIntent().getExtras().getString("title");
    }

    private void reloadQuizFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SingleChoiceQuizFragment_ qf = new SingleChoiceQuizFragment_();

        qf.setChoice(selectedChoice);
        qf.setMasterOrNotListener(mMasterOrNotListener);
        qf.setIsWeekPractice(true);

        ft.replace(R.id.quiz_pager, qf);
        ft.commitAllowingStateLoss();
    }

    private boolean isContainsChoice(Choice selectChoice) {
        for (Choice choice : wrongChoices) {
            // Matches on word type and order number, not on object identity.
            if (choice.getWordType() == selectChoice.getWordType() && choice.getOrderNumber() == selectChoice.getOrderNumber()) {
                return true;
            }
        }
        return false;
    }
}
