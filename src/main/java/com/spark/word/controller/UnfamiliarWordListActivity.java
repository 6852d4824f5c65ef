/*
 * Shows the words saved in the word note, lets the user toggle the list's edit mode, open one
 * word's details, or start a test. onCreate loads the list and builds the adapter before the
 * @AfterViews hook runs, so initView can bind the adapter and decide whether the test button
 * shows. The title bar's right view drives deleteUnFaWord. goToTest gathers the choices of every
 * listed word and hands them as JSON to the weekly practice screen in its wrong-words mode.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.BaseActivityWithBack;
import com.spark.word.R;
import com.spark.word.controller.practice.WeekPracticeActivity_;
import com.spark.word.controller.practice.WeekPracticeType;
import com.spark.word.dao.UnfamiliarWordListAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_unfamiliar_word)
public class UnfamiliarWordListActivity extends BaseActivityWithBack {

    @ViewById(R.id.unfamiliar_word_list)
    ListView unfamiliarWordList;
    /**
     * 测试按钮
     */
    @ViewById(R.id.btn_unfamiliar_word_test)
    Button testButton;
    /**
     * 适配器
     */
    UnfamiliarWordListAdapter adapter;
    /**
     * 数据
     */
    List<Word> list;
    /**
     * Counts presses on the right title view; its parity picks the label.
     */
    int clickCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
		setTitle(getString(R.string.new_word_list));
        // Read once per activity instance. initView's click handler and goToTest both index or
        // iterate this same list.
        list = getWordDao().findAllWordsInWordNote();
        adapter = new UnfamiliarWordListAdapter(this, list, getWordDao());
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText("编辑");
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUnFaWord();
            }
        });
    }

    @AfterViews
    void initView() {

        // 根据列表数量判断是否显示测试按钮
        if (list == null || list.size() == 0) {
            // A null or empty note hides the test button, so goToTest is not reachable with no
            // words.
            testButton.setVisibility(View.GONE);
        } else {
            testButton.setVisibility(View.VISIBLE);
        }
        unfamiliarWordList.setAdapter(adapter);
        unfamiliarWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is updated through the adapter before the details screen opens.
                adapter.changeBlankVisiable(view,position);
                Word word = list.get(position);
                Intent intent = new Intent();
                intent.setClass(UnfamiliarWordListActivity.this, WordDetailsActivity_.class);
                // The details screen gets a one-word list as JSON and index 0, so it shows only
                // the tapped word.
                intent.putExtra("wordIndexInGroup", 0);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                List<Word> words = new ArrayList<Word>();
                words.add(word);
                intent.putExtra("words", JSONArray.toJSONString(words));
                startActivityForResult(intent, 4002);
            }
        });
    }

    void deleteUnFaWord(){
        // Example: the first press gives clickCount=1 and shows "删除"; the second gives
        // clickCount=2 and shows "编辑". Both adapter calls run on every press.
        clickCount++;
        if (clickCount%2==0){
            mRightTitleView.setText("编辑");
        }else{
            mRightTitleView.setText("删除");
        }
        adapter.showOrhideRight();
        adapter.deletedWord();
    }

    /**
     * 进入测试
     */
    @Click(R.id.btn_unfamiliar_word_test)
    public void goToTest() {
        // Collects every choice row of each listed word; a word with no choices adds nothing.
        List<Choice> choiceList = new ArrayList<>();
        for (Word word : list) {
            choiceList.addAll(WordService.wordDao().getChoiceByWordId(word.getId()));
        }
        // If no word has any choices, nothing happens and the screen stays. Otherwise practice
        // starts in WEEKPRACTICEWRONG mode with the choices as JSON, and this screen finishes.
        if (choiceList.size() != 0) {
            Intent intent = new Intent();
            intent.setClass(this, WeekPracticeActivity_.class);
            intent.putExtra("weekPracticeType",WeekPracticeType.WEEKPRACTICEWRONG.ordinal());
            intent.putExtra("choices", JSONArray.toJSONString(choiceList));
            intent.putExtra("title","生词本");
            startActivity(intent);
            finish();
        }
    }
}
