/*
 * Reads the title, the JSON word list and the index from the extras in onCreate and keeps only the
 * chosen word. Practice mode is set by the title or by the ifQuizPhrase flag. initView then fills
 * the word, symbol and formatted meaning, shows the continue button only in practice mode, and
 * plays the sound once.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.model.Word;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one word of the "words" extra (at "wordIndexInGroup") with its symbol, meaning and sound.
 * In 练习 mode it returns RESULT_OK, so the practice moves on to the next question.
 */
@EActivity(R.layout.activity_word_details)
public class WordDetailsActivity extends BaseActivity {

    /**
     * The constant names are the title texts; 练习 is matched against the "title" extra by its
     * string form.
     */
    public enum WordDetailTitle {
        单词详情, 练习
    }

    @ViewById(R.id.word_details_word)
    TextView wordView;
    @ViewById(R.id.word_details_symbol)
    TextView symbolView;
    @ViewById(R.id.word_details_translate)
    TextView translateView;
    @ViewById(R.id.word_details_continue)
    Button continueButton;

    private Word mWord;
    private boolean mIsPractice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        setTitle(title);
        List<Word> words = JSONArray.parseArray(extras.getString("words"), Word.class);
        mWord = words.get(extras.getInt("wordIndexInGroup"));
        mIsPractice = WordDetailTitle.练习.toString().equals(title) || extras.getBoolean("ifQuizPhrase");
        if (mIsPractice) {
            // 练习中答错的题已不能再答，返回时同样继续下一题
            setResult(RESULT_OK);
        }
    }

    @AfterViews
    void initView() {
        wordView.setText(mWord.getWord());
        // INVISIBLE rather than GONE keeps the symbol's space in the layout when the word has no
        // symbol.
        if (mWord.getSymbol() == null || "".equals(mWord.getSymbol())) {
            symbolView.setVisibility(View.INVISIBLE);
        } else {
            symbolView.setText("[" + mWord.getSymbol() + "]");
        }
        // 与 SoundWordItemFragment 相同：字面的 "\n" 换行，<b> 显示为下划线
        String translate = mWord.getTranslate().replace("\\n", "\n").replace("<b>", "<u>").replace("</b>", "</u>").replace("\n", "<br>");
        translateView.setText(Html.fromHtml(translate));
        continueButton.setVisibility(mIsPractice ? View.VISIBLE : View.GONE);
        playSound();
    }

    @Click(R.id.word_details_speaker)
    void playSound() {
        // Nothing plays when the word has no sound.
        if (mWord.getSound() != null) {
            getMediaManager().loadAudio(mWord.getSound());
        }
    }

    @Click(R.id.word_details_continue)
    void onContinueClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
