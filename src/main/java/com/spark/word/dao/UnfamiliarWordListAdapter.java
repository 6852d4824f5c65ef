/*
 * Lists the words of the word note and keeps two sets of words: those whose translation is open
 * and, in edit mode, those ticked for removal. A tap goes to changeBlankVisiable, which toggles
 * the word in whichever set the mode selects. deletedWord removes each ticked word from the
 * word_notes table through WordDao and from the list. getView draws both sets on every redraw.
 */
package com.spark.word.dao;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.ViewHolder;
import com.spark.word.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 生词本列表：单词，点一下显示或隐藏释义；编辑状态下右侧显示勾选框，点行即勾选，deletedWord 删除勾选的单词
 */
public class UnfamiliarWordListAdapter extends CommonAdapter<Word> {

    private WordDao mWordDao;
    private boolean mEditMode;
    private List<Word> mSelectedWords = new ArrayList<Word>();
    private List<Word> mShownTranslates = new ArrayList<Word>();

    public UnfamiliarWordListAdapter(Context context, List<Word> datas, WordDao wordDao) {
        super(context, datas);
        mWordDao = wordDao;
    }

    public void changeBlankVisiable(View view, int position) {
        Word word = mDatas.get(position);
        // The same tap opens a translation outside edit mode and ticks a box inside it; membership
        // is decided by Word.equals through List.contains.
        List<Word> toggled = mEditMode ? mSelectedWords : mShownTranslates;
        if (toggled.contains(word)) {
            toggled.remove(word);
        } else {
            toggled.add(word);
        }
        notifyDataSetChanged();
    }

    /**
     * 切换编辑状态（显示或隐藏右侧勾选框）
     */
    public void showOrhideRight() {
        // The ticked set is not cleared here, so leaving and re-entering edit mode keeps earlier
        // ticks.
        mEditMode = !mEditMode;
        notifyDataSetChanged();
    }

    /**
     * 把勾选的单词从生词本和列表中删除
     */
    public void deletedWord() {
        for (Word word : mSelectedWords) {
            mWordDao.deleteWordNote(word);
            mDatas.remove(word);
        }
        mSelectedWords.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_unfamiliar_word);
        Word word = mDatas.get(position);
        viewHolder.setText(R.id.unfamiliar_word_item_word, word.getWord());
        TextView translate = viewHolder.getView(R.id.unfamiliar_word_item_translate);
        if (mShownTranslates.contains(word)) {
            translate.setVisibility(View.VISIBLE);
            // The stored translation marks line breaks with a literal backslash-n, which is turned
            // into <br> so that Html.fromHtml renders separate lines.
            translate.setText(Html.fromHtml(word.getTranslate().replace("\\n", "<br>")));
        } else {
            translate.setVisibility(View.GONE);
        }
        CheckBox checkBox = viewHolder.getView(R.id.unfamiliar_word_item_check);
        checkBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mSelectedWords.contains(word));
        return viewHolder.getConvertView();
    }
}
