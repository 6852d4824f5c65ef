/*
 * Shows each Level's name as one row of the level list, reusing row views through ViewHolder.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.spark.word.R;
import com.spark.word.model.Level;
import com.spark.word.model.ViewHolder;

import java.util.List;

/**
 * 单词级别列表：级别名
 */
public class WordLevelAdapter extends CommonAdapter<Level> {

    public WordLevelAdapter(Context context, List<Level> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_word_level);
        // The name is rewritten on every call because a recycled row still holds the name of the
        // level it showed before.
        viewHolder.setText(R.id.word_level_item_name, mDatas.get(position).getName());
        return viewHolder.getConvertView();
    }
}
