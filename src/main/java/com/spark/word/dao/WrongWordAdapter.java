/*
 * Lists wrong-word choices by key word. In edit mode each row shows a check box, and its clicks
 * add or remove that choice in the public mSelectedChoices list, which callers can read directly.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.spark.word.R;
import com.spark.word.model.Choice;
import com.spark.word.model.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 错词列表：每行一个关键词。编辑状态下显示复选框，勾选的题目记在 mSelectedChoices
 */
public class WrongWordAdapter extends CommonAdapter<Choice> {

    public List<Choice> mSelectedChoices = new ArrayList<Choice>();

    private boolean mEditMode;

    public WrongWordAdapter(Context context, List<Choice> datas) {
        super(context, datas);
    }

    /**
     * 切换编辑状态；退出编辑时清空勾选
     */
    public void showAllOrHideAll() {
        mEditMode = !mEditMode;
        if (!mEditMode) {
            mSelectedChoices.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_wrong_word);
        final Choice choice = mDatas.get(position);
        viewHolder.setText(R.id.wrong_word_item_word, choice.getKeyWord());
        CheckBox checkBox = viewHolder.getView(R.id.wrong_word_item_check);
        checkBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // The check state is set from the selection on every redraw because the row view, and its
        // box, may be reused from another choice.
        checkBox.setChecked(mSelectedChoices.contains(choice));
        // A new listener is attached on each call so that a recycled box toggles the current row's
        // choice, captured in the final local. The box flips its own check mark, and the listener
        // only keeps the list in step.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedChoices.contains(choice)) {
                    mSelectedChoices.remove(choice);
                } else {
                    mSelectedChoices.add(choice);
                }
            }
        });
        return viewHolder.getConvertView();
    }
}
