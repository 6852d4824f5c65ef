/*
 * Lists wrong-word groups, one entry per level and part pair from the word DAO, and opens
 * WrongWordActivity for the tapped group. mList is created once and passed to the adapter.
 * initData clears and refills it in place, first in init before the adapter exists and again in
 * every onResume, where notifyDataSetChanged redraws the rows.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.dao.SeriesTestAdapter;
import com.spark.word.model.WrongWordLevelAndPart;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrong_topic)
public class WrongTopicActivity extends BaseActivity {
    private SeriesTestAdapter.WrongListAdapter adapter;
    @ViewById(R.id.activity_wrong_topic_list)
    ListView listView;
    @ViewById(R.id.wrongtopicleftred)
    View mView;

    private List<WrongWordLevelAndPart> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
        setTitle("错词本");
        // Created once here so that init and onResume refill the same list object.
        mList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // init has already run by now, so adapter is set. On first start the data is read in init
        // and again here.
        adapter.notifyDataSetChanged();
    }

    @AfterViews
    protected void init() {
        initData();
        adapter  = new SeriesTestAdapter.WrongListAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                WrongWordLevelAndPart clickItem = mList.get(position);
                Intent intent = new Intent();
                // The level goes as its ordinal and the part as an int; WrongWordActivity reads
                // both with default 0.
                intent.putExtra("wordLevel", clickItem.getWordLevel().ordinal());
                intent.putExtra("wordPart", clickItem.getWordPart());
                intent.setClass(WrongTopicActivity.this, WrongWordActivity_.class);
                startActivity(intent);
                adapter.changeTextVisable(view,position);

            }
        });
    }
    private void initData() {
        mList.clear();
        mList.addAll(getWordDao().getWrongWordLevelAndPart());
    }

    /**
     * 返回按钮
     * @param v
     */
    public void onBackClicked(View v) {
        finish();
    }
}
