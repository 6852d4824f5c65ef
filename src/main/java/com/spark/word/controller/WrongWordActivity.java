/*
 * Shows the wrong-word choices of one level and part, given as extras, and lets the user delete
 * selected words or start a test on the rest. onCreate loads every choice of the group into
 * choiceList and builds showChoices with only the first choice per keyword; the list shows
 * showChoices. The right title view alternates between edit and delete modes. The press that
 * returns to edit runs deleteWrongWord, which removes the adapter's selected choices from storage,
 * from showChoices and, by keyword, from choiceList. goToTest sends what remains in choiceList as
 * JSON to the practice screen.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.practice.WeekPracticeActivity_;
import com.spark.word.controller.practice.WeekPracticeType;
import com.spark.word.dao.WrongWordAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.service.WordService;
import com.spark.word.utils.WordPartUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrong_word)
public class WrongWordActivity extends BaseActivity{

    @ViewById(R.id.wrong_word_list)
    ListView mListView;
    /**
     * 开启测试
     */
    @Click(R.id.test)
    public void goToTest() {
        // All remaining choices of the group are sent to practice, not only the first one per
        // keyword; this screen then closes.
        Intent intent = new Intent();
        intent.setClass(this, WeekPracticeActivity_.class);
        intent.putExtra("weekPracticeType",
                WeekPracticeType.WEEKPRACTICEWRONG.ordinal());
        intent.putExtra("choices",
                JSONArray.toJSONString(choiceList));
        intent.putExtra("title","错题本");
        startActivity(intent);
        finish();

    }
    /**
     * 查询所有错词
     */
    public List<Choice> choiceList;
    /**
     * 适配器
     */
    private WrongWordAdapter mAdapter;

    private int wordLevel;
    private int wordPart;
    /**
     * 数据
     */
    public List<Choice> showChoices;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras fall back to level 0 and part 0.
        wordLevel= intent.getIntExtra("wordLevel",0);
        wordPart= intent.getIntExtra("wordPart", 0);
        choiceList = BaseService.wordDao().getChoiceListInWrongWordByLevelAndPart(wordLevel,wordPart);

        // Example: choices with keywords a, b, a give showChoices [a, b], with the second a
        // skipped, while choiceList keeps all three.
        Set<String> keyWordSet = new HashSet<>();
        showChoices = new ArrayList<Choice>();
        for (Choice choice : choiceList){
            if (!keyWordSet.contains(choice.getKeyWord())){
                keyWordSet.add(choice.getKeyWord());
                showChoices.add(choice);
            }
        }
        mAdapter = new WrongWordAdapter(this,showChoices);
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText("编辑");
        // The title joins the level name and the part name looked up for that level.
        setTitle(WordLevel.valueOf(wordLevel).toString()+ WordPartUtil.getPartName(WordLevel.valueOf(wordLevel), wordPart));

    }
    /**
     * 记录奇数偶数个点击的标记
     */
    int clickCount = 0;
    @AfterViews
    void initRightTitleView(){

        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd counts enter delete mode. The even press restores the label and deletes the
                // selection, and the adapter's rows toggle after either branch.
                clickCount++;
                if (clickCount%2==0){
                    mRightTitleView.setText("编辑");
                   deleteWrongWord();
                }else{
                    mRightTitleView.setText("删除");
                }
                mAdapter.showAllOrHideAll();
            }
        });
    }
    /**
     * 从错词本删除
     */
    public void deleteWrongWord() {
        // Each selected choice is removed from the DAO and from the shown list. Every choice with
        // the same keyword is also removed from choiceList, so a test started later leaves the
        // word out.
        for (Choice choice : mAdapter.mSelectedChoices){
            getWordDao().removeWordFromWrongWords(choice);
            showChoices.remove(choice);
            Iterator<Choice> it = choiceList.iterator();
            while (it.hasNext()) {
                Choice pChoice = it.next();
                if (choice.getKeyWord().equals(pChoice.getKeyWord())) {
                    it.remove();
                }
            }
            // Once nothing is left to show, the screen finishes.
            if (showChoices.size() == 0) {
                finish();
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    @AfterViews
    void initListView(){
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row only carries a keyword, so the full word is looked up by level, part and
                // keyword and passed to the details screen as a one-word list.
                Word word = WordService.wordDao().getWordByLevelAndPartAndWord(wordLevel,wordPart,showChoices.get(position).getKeyWord());
                Intent intent = new Intent();
                intent.setClass(WrongWordActivity.this, WordDetailsActivity_.class);
                intent.putExtra("wordIndexInGroup", 0);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                List<Word> words = new ArrayList<Word>();
                words.add(word);
                intent.putExtra("words", JSONArray.toJSONString(words));
                startActivityForResult(intent, 4002);

            }
        });
    }


    /**
     * 返回按钮
     * @param v
     */
    public void onBackClicked(View v) {
        finish();
    }
}
