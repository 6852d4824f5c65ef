/*
 * Binds each FunctionDetails entry to an item_function_details row. The icon and title are always
 * set, and the value text is shown only when the value is non-null.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.FunctionDetails;
import com.spark.word.model.ViewHolder;

import java.util.List;

/**
 * “更多”页的功能入口：图标、名称，有值时在右侧显示值
 */
public class FunctionDetailsAdapter extends CommonAdapter<FunctionDetails> {

    public FunctionDetailsAdapter(Context context, List<FunctionDetails> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_function_details);
        FunctionDetails details = mDatas.get(position);
        ImageView icon = viewHolder.getView(R.id.function_details_icon);
        icon.setImageDrawable(details.getIcon());
        viewHolder.setText(R.id.function_details_title, details.getTitle());
        TextView value = viewHolder.getView(R.id.function_details_value);
        // Both branches set visibility because a row view may be recycled from an item in the
        // other state. Without the VISIBLE reset, a value hidden earlier would stay hidden.
        if (details.getValue() == null) {
            value.setVisibility(View.GONE);
        } else {
            value.setVisibility(View.VISIBLE);
            value.setText(details.getValue());
        }
        return viewHolder.getConvertView();
    }
}
