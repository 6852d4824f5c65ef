/*
 * Draws each Level as a brand row with its name and, when it has one, its image resource.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.spark.word.R;
import com.spark.word.model.Level;
import com.spark.word.model.ViewHolder;

import java.util.List;

/**
 * 单词品牌列表：品牌图片和名称，没有图片时只显示名称
 */
public class WordBrandAdapter extends CommonAdapter<Level> {

    public WordBrandAdapter(Context context, List<Level> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_word_brand);
        Level brand = mDatas.get(position);
        ImageView image = viewHolder.getView(R.id.word_brand_item_image);
        // A resource id of 0 means the brand has no image, so the view is removed from the layout;
        // the other branch sets VISIBLE again because a recycled row may have been hidden by an
        // earlier brand.
        if (brand.getImageResource() == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(brand.getImageResource());
        }
        viewHolder.setText(R.id.word_brand_item_name, brand.getName());
        return viewHolder.getConvertView();
    }
}
