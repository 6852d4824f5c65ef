/*
 * Shows words two per row. Each list item is a map whose "ONE" entry fills the left cell and whose
 * optional "TWO" entry fills the right, each cell sized to half the screen width. Tapping a cell
 * starts WordDetailsActivity_ with a JSON array holding only that word, so the detail screen opens
 * at index 0 of a one-word group. Rows are reused through a Holder stored in the view tag.
 */
package com.spark.word.dao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.model.Word;

import java.util.List;
import java.util.Map;

public class WordSoundAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Map<String, Word>> wordData;
    private Context mContext;
    /**
     * Width in pixels given by the caller; each of the two cells is set to half of it.
     */
    private int mScreenWidth;

    public WordSoundAdapter(Context context, int screenWidth, List<Map<String, Word>> wordList) {
        this.mContext = context;
        this.wordData = wordList;
        this.mScreenWidth = screenWidth;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return wordData.size();
    }

    @Override
    public Map<String, Word> getItem(int i) {
        return wordData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h;
        // A view that has no tag is also inflated afresh, since its Holder can only be read from
        // the tag.
        if (view == null || view.getTag() == null) {
            h = new Holder();
            view = layoutInflater.inflate(R.layout.sound_word_item, null);
            h.mSoundWordOne = (TextView) view.findViewById(R.id.word_item_one);
            h.mSoundWordTwo = (TextView) view.findViewById(R.id.word_item_two);
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();
        }
        // Adding 0.5 before the int cast rounds half the width to the nearest pixel. For 1081,
        // 540.5 + 0.5 = 541.0 gives 541; for 1080, 540 + 0.5 = 540.5 truncates to 540.
        h.mSoundWordOne.setWidth((int) (0.5 * mScreenWidth + 0.5));
        h.mSoundWordTwo.setWidth((int) (0.5 * mScreenWidth + 0.5));
        /*** 准备数据***/
        Map<String, Word> wordPair = getItem(i);
        // The "ONE" entry must be present, because getWord is called on it without a null check.
        final Word firstWord = wordPair.get("ONE");
        h.mSoundWordOne.setText(firstWord.getWord());
        // 传递信号给单词详情Activity
        h.mSoundWordOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent firstWordIntent = new Intent();
                firstWordIntent.setClass(mContext, WordDetailsActivity_.class);
                // wordIndexInGroup is 0 because the words extra holds just this one word,
                // serialized by fastjson into a JSON array string.
                firstWordIntent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                firstWordIntent.putExtra("wordIndexInGroup", 0);
                firstWordIntent.putExtra("ifQuizPhrase", false);
                Word[] words = new Word[]{firstWord};
                firstWordIntent.putExtra("words", JSONArray.toJSONString(words));
                mContext.startActivity(firstWordIntent);
            }
        });

        final Word secondWord = wordPair.get("TWO");
        if (secondWord != null) {
            h.mSoundWordTwo.setVisibility(View.VISIBLE);
            h.mSoundWordTwo.setText(secondWord.getWord());
            h.mSoundWordTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent secondWordIntent = new Intent();
                    secondWordIntent.setClass(mContext, WordDetailsActivity_.class);
                    secondWordIntent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                    secondWordIntent.putExtra("wordIndexInGroup", 0);
                    secondWordIntent.putExtra("ifQuizPhrase", false);
                    Word[] words = new Word[]{secondWord};
                    secondWordIntent.putExtra("words", JSONArray.toJSONString(words));
                    mContext.startActivity(secondWordIntent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty right cell taking up its space in the
            // row. An invisible view also receives no clicks, so a listener left from a recycled
            // row cannot fire.
            h.mSoundWordTwo.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class Holder {
        TextView mSoundWordOne;
        TextView mSoundWordTwo;
    }
}
