/*
 * Lists word levels, first from a cached "levels" JSON string in preferences and then from the
 * server when online. Tapping a level routes the two college levels to brand selection and all
 * others directly to part selection. Both routes receive the level's parts as JSON and the level's
 * ordinal. The refresh button re-fetches the list with a loading indicator.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.WordLevelAdapter;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;
import com.spark.word.model.Level;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_level)
public class ChooseLevelActivity extends BaseActivity {

	public static ChooseLevelActivity instance;
	private static final Logger LOGGER = Logger
			.getLogger(ChooseLevelActivity.class);

	@ViewById(R.id.level_listview)
	ListView mListView;

	private List<Level> mLevels;

	private WordLevelAdapter mLevelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
				R.id.title_menu);
		setTitle(ResourceUtils.getResourcesString(instance,
				R.string.title_select_level));

		mLevels = new ArrayList<>();
		// The "[]" default yields an empty list until the server responds for the first time.
		mLevels = JSONArray.parseArray(PreferenceUtils.getStringValue(this,
				"levels", "[]"), Level.class);
		mLevelAdapter = new WordLevelAdapter(this, mLevels);
		if (NetWorkUtils.isConnect(this))
			getLevels();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择级别");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择级别"); 
		MobclickAgent.onPause(this);
	}

	@AfterViews
	protected void init() {
		mListView.setAdapter(mLevelAdapter);
		mListView.setDivider(null);
	}

	public void onBackClicked(View v) {
		finish();
	}

	@Click(R.id.btn_refresh)
	protected void onNetworkCheck() {
		// Only when connected is the loading indicator shown; the success callback dismisses it.
		if (NetWorkUtils.isConnectWithTip(this, "网络未连接，请检查")) {
			LoadingUtils.show(this);
			getLevels();
		}
	}

	/**
	 * 用户点击选择单词种类
	 */
	@ItemClick(R.id.level_listview)
	protected void onLevelSelected(int position) {
		// Part selection is the default target; the switch replaces it only for the two college
		// levels.
		Intent intent = new Intent(this, ChoosePartActivity_.class);
		WordLevel wordLevel = mLevels.get(position).getLevelIndex();
		switch (wordLevel) {
		case 大学四级:
		case 大学六级:
			intent = new Intent(this, ChooseBrandActivity_.class);
			break;
		default:
			break;
		}
		// Both extras are sent whichever screen opens; ChooseBrandActivity reads only "wordLevel"
		// and loads its own brands.
		intent.putExtra("parts",
				JSONArray.toJSONString(mLevels.get(position).getWordPartList()));
		intent.putExtra("wordLevel", wordLevel.ordinal());
		startActivityForResult(intent, 2002);
	}

	/**
	 * 从服务器获取单词层次信息
	 */
	private void getLevels() {
		SparkClient.tryGetLevelsInformation(new HttpResponseHandler() {
			@Override
			public void success(Object data) {
				LOGGER.method("getLevels").debug("success", data);
				LoadingUtils.dismiss();
				// The list is refilled in place because the adapter holds this same instance.
				mLevels.clear();
				mLevels.addAll(JSONArray.parseArray(data.toString(),
						Level.class));
				mLevelAdapter.notifyDataSetChanged();
				// Caches the raw response under the key onCreate reads.
				PreferenceUtils.modifyStringValueInPreferences(instance,
						"levels", data.toString());
			}
		}, this);
	}

}
