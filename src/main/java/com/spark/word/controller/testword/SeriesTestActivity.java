/*
 * Lists seven weekly test sets for the plan passed in as the "plan" extra, and opens a week's
 * practice when a row is tapped. onCreate stores the activity, builds the labels, reads the plan
 * and creates the adapter. initList attaches the adapter and click listener once the views exist.
 * A tap at position i loads the series choices for the plan's word level and week i, then hands
 * them on as a JSON string with the row's label as title.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.practice.WeekPracticeActivity_;
import com.spark.word.controller.practice.WeekPracticeType;
import com.spark.word.dao.SeriesTestAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_series_test)
public class SeriesTestActivity extends BaseActivity {
    @ViewById(R.id.series_test_list)
    ListView listView;
    private SeriesTestAdapter mAdapter;
    private List<String> list;
    private int wordTotalCount;
    private SeriesTestActivity instance;
    private Plan mPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the item click listener can use it as the intent's context.
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        initData();
        // The adapter is built here but attached in initList, after the ListView has been bound.
        mAdapter = new SeriesTestAdapter(this, list);
    }

    @AfterViews
    void initList() {
        setTitle("丛书配套测试");
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //列表目录跳转
                List<Choice> choices = getPracticeDao().getSeriesChoices(mPlan.getWordLevel().ordinal(), i);
                // Row position i serves as the week index for getSeriesChoices, so the seven
                // labels in initData must stay in week order.
                Intent intent = new Intent();
                intent.setClass(instance, WeekPracticeActivity_.class);
                // The choices are serialized to a JSON string with fastjson so the whole list fits
                // in a single string extra.
                intent.putExtra("choices", JSONArray.toJSONString(choices));
                intent.putExtra("title", list.get(i));
                intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICESERSERISE.ordinal());
                startActivity(intent);
            }
        });
    }

    void initData() {
        list = new ArrayList<String>();
        list.add("第一周试题");
        list.add("第二周试题");
        list.add("第三周试题");
        list.add("第四周试题");
        list.add("第五周试题");
        list.add("第六周试题");
        list.add("第七周试题");

        // Requires the "plan" extra: without intent extras, getExtras returns null and this line
        // throws a NullPointerException.
        mPlan = (Plan) getIntent().getExtras().getSerializable("plan");
        wordTotalCount = getWordDao().getWordCount(mPlan.getWordLevel().ordinal());
    }

    public void onBackClicked(View view) {
        finish();
    }
}
