/*
 * Fills each query history row from the Word at that position with the word and a one-line
 * translation, reusing row views through ViewHolder.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.spark.word.R;
import com.spark.word.model.ViewHolder;
import com.spark.word.model.Word;

import java.util.List;

/**
 * 查词历史：单词和释义
 */
public class QueryWordAdapter extends CommonAdapter<Word> {

    public QueryWordAdapter(Context context, List<Word> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_query_word);
        // Rows are recycled, so both text fields are set on every call and nothing from a previous
        // word stays.
        Word word = mDatas.get(position);
        viewHolder.setText(R.id.query_word_item_word, word.getWord());
        // 释义里的字面 "\n" 换成空格，只占一行
        viewHolder.setText(R.id.query_word_item_translate, word.getTranslate().replace("\\n", " "));
        return viewHolder.getConvertView();
    }
}
