/*
 * Draws each Part row from three inputs: the parts list, the parts already in a plan, and the
 * selected row positions, which the caller sets and which are read only when a row is drawn.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.spark.word.R;
import com.spark.word.model.Part;
import com.spark.word.model.ViewHolder;
import com.spark.word.model.WordPart;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词部分列表，按 parts 的顺序一行一个部分：名称、单词数，已在计划中的标“已制定”，选中的打勾
 */
public class WordPartAdapter extends CommonAdapter<Part> {

    private List<WordPart> mAlreadyExistsParts;
    /**
     * 选中行的位置（十进制字符串）
     */
    private List<String> mSelectedParts = new ArrayList<String>();

    public WordPartAdapter(Context context, List<WordPart> alreadyExistsParts, List<Part> parts) {
        super(context, parts);
        mAlreadyExistsParts = alreadyExistsParts;
    }

    /**
     * Stores the caller's list reference without redrawing, so later changes to that list show on
     * the next redraw.
     */
    public void setSelectedParts(List<String> selectedParts) {
        mSelectedParts = selectedParts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_word_part);
        Part part = mDatas.get(position);
        viewHolder.setText(R.id.word_part_item_name, part.getName());
        viewHolder.setText(R.id.word_part_item_count, part.getWordCount() + "词");
        viewHolder.getView(R.id.word_part_item_exists).setVisibility(
                mAlreadyExistsParts.contains(part.getWordPart()) ? View.VISIBLE : View.GONE);
        // Selection is matched on the position text, so row 3 is ticked only when the list holds
        // "3". INVISIBLE keeps the tick's space in the layout, unlike the GONE used for the exists
        // mark.
        viewHolder.getView(R.id.word_part_item_check).setVisibility(
                mSelectedParts.contains("" + position) ? View.VISIBLE : View.INVISIBLE);
        return viewHolder.getConvertView();
    }
}
