/*
 * Row view holder for adapters: get inflates a new row and stores the holder in its tag, or reuses
 * the holder from a recycled row. getView caches findViewById results per id.
 */
package com.spark.word.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表行的通用 ViewHolder，保存在行 View 的 tag 里
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
		// A recycled convertView must have been created by this class with the same layoutId,
		// because only its tag is read back and the layout is not checked.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id stores null, and because null counts as not cached, the lookup runs again
		// on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
