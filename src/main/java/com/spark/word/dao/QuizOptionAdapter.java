/*
 * Binds a list of QuizOption items to rows that show an index image and an auto-resizing option
 * text. Rows are reused through a Holder kept in each row's tag. Every row's clickable wrapper
 * gets the single click listener passed in, so one handler receives clicks from all rows and must
 * work out the row from the clicked view.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.spark.word.R;
import com.spark.word.log.Logger;
import com.spark.word.model.QuizOption;
import com.spark.word.view.AutoResizeTextView;

import java.util.List;

public class QuizOptionAdapter extends CommonAdapter<QuizOption> {

    private View.OnClickListener mOnClickListener;

    /**
     * Caches the child views looked up once per inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    class Holder {
        private ImageView optionIndex;
        private AutoResizeTextView option;
        private View optionWrapper;
    }

    public QuizOptionAdapter(Context context, List<QuizOption> datas, View.OnClickListener onClickListener) {
        super(context, datas);
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            // Inflation, view lookups and attaching the click listener happen only when a new row
            // is created. Recycled rows arrive with all of this already stored in their Holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exercise_listview_item, null);
            holder = new Holder();
            holder.optionIndex = (ImageView) convertView.findViewById(R.id.exercise_item_blank);
            holder.optionIndex.setTag(mDatas.get(position).getOptionIndex());
            holder.option = (AutoResizeTextView) convertView.findViewById(R.id.exercise_item_choice1);
            holder.optionWrapper = convertView.findViewById(R.id.exercise_item_choice_wrapper);
            holder.optionWrapper.setOnClickListener(mOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        QuizOption exercise = mDatas.get(position);
        Logger.getLogger(QuizOptionAdapter.class).method("getView").debug("exercise --- ", exercise);
        Logger.getLogger(QuizOptionAdapter.class).method("getView").debug("exercise.getOption() --- ",
                exercise.getOption());

        // The index drawable is reset on every bind. The option text is only replaced when
        // getOption is non-null.
        holder.optionIndex.setImageDrawable(exercise.getBlank());
        if (exercise.getOption() != null) {
            holder.option.setText(exercise.getOption());
        }
        return convertView;
    }
}
