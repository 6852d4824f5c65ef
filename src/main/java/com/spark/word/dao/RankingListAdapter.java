/*
 * Shows each Rank as a row of position, nickname, word total and a circular avatar that Universal
 * Image Loader loads from the rank's avatar address, with one set of display options shared by all
 * rows.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.spark.word.R;
import com.spark.word.model.Rank;
import com.spark.word.model.ViewHolder;
import com.spark.word.view.CircleImageView;

import java.util.List;

/**
 * 排行榜：名次、头像、昵称、单词量
 */
public class RankingListAdapter extends CommonAdapter<Rank> {

    /**
     * Built once in the constructor: the default portrait stands in while loading, for an empty
     * address and on failure, and loaded bitmaps are kept in memory so scrolling back does not
     * fetch them again.
     */
    private DisplayImageOptions mAvatarOptions;

    public RankingListAdapter(Context context, List<Rank> datas) {
        super(context, datas);
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.acquiescent_portrait)
                .showImageForEmptyUri(R.drawable.acquiescent_portrait)
                .showImageOnFail(R.drawable.acquiescent_portrait)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_ranking_list);
        Rank rank = mDatas.get(position);
        viewHolder.setText(R.id.ranking_item_rank, String.valueOf(rank.getRank()));
        viewHolder.setText(R.id.ranking_item_nickname, rank.getNickname());
        viewHolder.setText(R.id.ranking_item_amount, String.valueOf(rank.getWordTotalAmt()));
        CircleImageView avatar = viewHolder.getView(R.id.ranking_item_avatar);
        // Because the loading placeholder is set, a recycled row shows the default portrait rather
        // than the previous user's avatar until this image arrives.
        ImageLoader.getInstance().displayImage(rank.getAvatar(), avatar, mAvatarOptions);
        return viewHolder.getConvertView();
    }
}
