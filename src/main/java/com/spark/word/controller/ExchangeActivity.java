/*
 * Shows a grid of four fixed entries, each a text and an arrow image, through a SimpleAdapter.
 * onCreate fills the list with getData before building the adapter, and initlistview attaches the
 * adapter once the grid view has been injected.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.spark.word.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_exchange)
public class ExchangeActivity extends Activity {

	@ViewById(R.id.my_exchange_list)
	GridView gridView;

	private ArrayList list;
	private SimpleAdapter simple_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getData();
	
		// The keys "text" and "image" are bound, in that order, to the text view and the image
		// view of each cell's layout.
		simple_adapter = new SimpleAdapter(ExchangeActivity.this, list,
				R.layout.setting_tem_switch_button, new String[] { "text",
						"image" }, new int[] { R.id.wrongtopictextlist,
						R.id.wrongtopicrightarrow });
		Log.d("list", "list" + list);
	}

	
	@AfterViews
	void initlistview(){
		gridView.setAdapter(simple_adapter);
	}
	/**
	 * Replaces the list field with a new list of four maps and returns it. The adapter is built
	 * from the field, so this must run before the adapter is created.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "四级核心词汇20150605");
		map.put("image", R.drawable.left_arrow_wrong_topic);		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "四级核心词汇20150606");
		map1.put("image", R.drawable.left_arrow_wrong_topic);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "四级核心词汇20150607");
		map2.put("image", R.drawable.left_arrow_wrong_topic);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", "四级核心词汇20150608");
		map3.put("image", R.drawable.left_arrow_wrong_topic);
		list.add(map);
		list.add(map1);
		list.add(map2);
		list.add(map3);
		return list;
	}
}
