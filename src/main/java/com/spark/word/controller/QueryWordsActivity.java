/*
 * Word lookup screen. Typed text is forced to lower case and fed into a drop-down of matching
 * words from the word DAO, the search button looks up the exact text, and a list below shows the
 * saved search history. A found word is saved to history and opened in the word details screen as
 * a one-element JSON list, and history rows open the same way. History is reloaded in onResume, so
 * a word saved by a search appears on return.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.QueryWordAdapter;
import com.spark.word.model.Word;
import com.spark.word.utils.ListUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_query_words)
public class QueryWordsActivity extends BaseActivity {

    @ViewById(R.id.query_word_edit_text)
    AutoCompleteTextView autoCompleteTextView;

    @ViewById(R.id.query_word_list)
    ListView mQueryWordsList;

    private List<Word> wordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("查单词");
    }

    @AfterViews
    public void initView(){
        String[] samples = {"123", "abc"};
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // force lower case input without re-triggering this watcher
                autoCompleteTextView.removeTextChangedListener(this);
                String inputKeyword = s.toString().toLowerCase();
                autoCompleteTextView.setText(inputKeyword);
                // setText places the cursor at the start, so it is moved back to the end of the
                // lowered text.
                autoCompleteTextView.setSelection(inputKeyword.length());
                // Re-attached so that the next keystroke is lowered and matched again.
                autoCompleteTextView.addTextChangedListener(this);

                // A new suggestion adapter is built on every change from getWordLike on the
                // lowered text, e.g. typing "Ap" queries "ap". Threshold 1 lets the drop-down open
                // after a single character.
                ArrayAdapter adapter = new ArrayAdapter(QueryWordsActivity.this, android.R.layout.simple_dropdown_item_1line,
                        getWordDao().getWordLike(inputKeyword));
                autoCompleteTextView.setAdapter(adapter);
                autoCompleteTextView.setThreshold(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a word saved by searchWord shows up after returning from
        // the details screen. The click listener indexes this same field, so the row position
        // matches the list given to the adapter.
        wordList = PreferenceUtils.getSaveWordSearchHistory(this);
        mQueryWordsList.setVerticalScrollBarEnabled(true);
        mQueryWordsList.setDivider(null);
        mQueryWordsList.setAdapter(new QueryWordAdapter(this, wordList));
        mQueryWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Word word = wordList.get(position);
                startToWordDetailActivity(word);
            }
        });
    }

    @Click(R.id.search)
    public void searchWord(){
        // The text is taken exactly as typed. When several words match, only the first is saved
        // and opened, and an empty result shows a prompt and stays on this screen.
        String wordString = autoCompleteTextView.getText().toString();
        hideSoftKeyboard();
        List<Word> wordList = getWordDao().getWordByWordString(wordString);
        if(ListUtils.isEmpty(wordList)){
            PromptUtils.show(this, "没有查到这个单词");
        }else{
            // save history
            Word word = wordList.get(0);
            saveToSearchHistory(word);
            startToWordDetailActivity(word);
        }
    }

    /**
     * The details screen receives a list holding exactly one word, which is why the starting index
     * is 0. The title is the name of the enum constant, and the screen is started with request
     * code 4002.
     */
    private void startToWordDetailActivity(Word word) {
        Intent intent = new Intent();
        intent.setClass(QueryWordsActivity.this, WordDetailsActivity_.class);

        intent.putExtra("wordIndexInGroup", 0);
        intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());

        List<Word> words = new ArrayList<>();
        words.add(word);
        intent.putExtra("words", JSONArray.toJSONString(words));

        startActivityForResult(intent, 4002);
    }

    private void saveToSearchHistory(Word word) {
        PreferenceUtils.saveWordToSearchHistory(QueryWordsActivity.this, word);
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void onBackClicked(View view) {
        finish();
    }
}
