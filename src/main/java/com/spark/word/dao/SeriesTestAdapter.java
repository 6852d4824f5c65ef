/*
 * Holds two list adapters. The outer one shows each item of an untyped list as a title in a
 * series_tset_item row, so every item must be a String or the cast fails. The nested
 * WrongListAdapter lists WrongWordLevelAndPart entries as level-plus-part labels and keeps at most
 * one row's red marker shown. When called with a clicked row, changeTextVisable toggles that row's
 * marker and hides the previously clicked one. getView then reapplies the remembered state to that
 * position and hides the marker on every other row.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.ViewHolder;
import com.spark.word.model.WordPart;
import com.spark.word.model.WrongWordLevelAndPart;

import java.util.List;

public class SeriesTestAdapter extends CommonAdapter{
    public SeriesTestAdapter(Context context,List datas) {
        super(context,datas);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.series_tset_item);
        String title = (String) mDatas.get(position);
        viewHolder.setText(R.id.series_tv, title);
        return viewHolder.getConvertView();
    }
    public static class WrongListAdapter extends BaseAdapter{

        /**
         * Overwritten on every getView call and only used within it. changeTextVisable reads
         * holders from view tags instead.
         */
        Holder holder;
        private Context mContext;
        private List<WrongWordLevelAndPart> mdatas;
        /**
         * Position, row view and marker visibility recorded by the last changeTextVisable call. A
         * position of -1 means no row has been clicked yet, so getView hides every marker.
         */
        private int mLastPosition = -1;
        private View mLastView;
        private int mLastVisibility;

        public WrongListAdapter(Context mContext, List<WrongWordLevelAndPart> mdatas) {
            this.mContext = mContext;
            this.mdatas = mdatas;
        }

        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public WrongWordLevelAndPart getItem(int i) {
            return mdatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so an item's id changes if the list is reordered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wrong_topic_list, null);
                holder = new Holder();
                holder.word = (TextView) convertView.findViewById(R.id.wrongtopictextlist);
                holder.blank = convertView.findViewById(R.id.wrongtopicleftred);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            WrongWordLevelAndPart levelAndPart = mdatas.get(position);
            // The label joins the level's toString with the text WordPart.getStringValue returns
            // for that level and for the part named by getWordPart.
            holder.word.setText(levelAndPart.getWordLevel().toString() + WordPart.getStringValue(levelAndPart.getWordLevel(), WordPart.valueOf(levelAndPart.getWordPart())));

            // A recycled row could otherwise keep the marker of the item it last showed. Only the
            // remembered position gets mLastVisibility; every other row is forced to GONE.
            // Example: after row 3 is clicked to show its marker, row 3 renders VISIBLE and rows
            // 0–2 and 4 onward render GONE.
            if(mLastPosition == position){
                holder.blank.setVisibility(mLastVisibility);
            }
            else{
                holder.blank.setVisibility(View.GONE);

            }
            return convertView;
        }
        class Holder {
            private View blank;
            private TextView word;
        }

        /**
         * Example: clicking row 2 shows its marker (mLastPosition 2, mLastVisibility VISIBLE).
         * Clicking row 5 then hides row 2's marker and shows row 5's, and clicking row 5 again
         * hides it. The view must be a row built by getView, because its tag is cast to Holder.
         */
        public void changeTextVisable(View view,int position) {
            /* 点击事件处理 */
            if (mLastView!=null&&mLastPosition!=position){
                Holder holder = (Holder) mLastView.getTag();
                switch (holder.blank.getVisibility()){
                    case View.VISIBLE:
                        holder.blank.setVisibility(View.GONE);
                        mLastVisibility = View.GONE;
                        break;
                }
            }
            mLastPosition = position;
            mLastView = view;
            Holder h = (Holder) view.getTag();
            // A visibility other than VISIBLE or GONE, such as INVISIBLE, leaves both the marker
            // and mLastVisibility unchanged.
            switch (h.blank.getVisibility()) {
                /* 隐藏可见的视图
                 */
                case View.VISIBLE:
                    h.blank.setVisibility(View.GONE);
                    mLastVisibility = View.GONE;
                    break;
                /* 显示隐藏的视图      */
                case View.GONE:
                    h.blank.setVisibility(View.VISIBLE);
                    mLastVisibility = View.VISIBLE;
                    break;
            }
        }
    }
}
