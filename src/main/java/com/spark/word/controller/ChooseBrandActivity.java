/*
 * Lists the brands for a word level passed in the "wordLevel" extra. It shows a cached JSON copy
 * from preferences first, then refreshes from the server when a network is available. The adapter
 * holds the same list instance, so the refresh clears and refills that list and notifies the
 * adapter instead of replacing it. Choosing a brand opens part selection with the brand's parts as
 * JSON and its level ordinal.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.WordBrandAdapter;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;
import com.spark.word.model.Level;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_brand)
public class ChooseBrandActivity extends BaseActivity {

	/**
	 * Set in onCreate and used as the context when the server callback writes the cache.
	 */
	public static ChooseBrandActivity instance;
	private static final Logger LOGGER = Logger
			.getLogger(ChooseBrandActivity.class);

	@ViewById(R.id.brand_list_view)
	ListView mBrandView;

	private List<Level> mBrands;
	private WordBrandAdapter wordBrandAdapter;
	private WordLevel mLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
				R.id.title_menu);
		setTitle(R.string.title_select_plan);
		instance = this;

		// The level arrives as an integer ordinal, the same form ChooseLevelActivity puts under
		// this key.
		mLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));

		mBrands = new ArrayList<>();
		// The cache key is per level ("brands" plus the ordinal), and the "[]" default gives an
		// empty list on first launch.
		mBrands = JSONArray.parseArray(
				PreferenceUtils.getStringValue(this, "brands" + mLevel.ordinal(), "[]"),
				Level.class);
		// Image resources are assigned locally from each entry's level index after every parse.
		setBrandsImage(mBrands);
		// Built here so that init, which runs once the layout is set, can attach it to the list
		// view.
		wordBrandAdapter = new WordBrandAdapter(this, mBrands);
		if (NetWorkUtils.isConnect(this))
			getBrands(mLevel);
	}

	@AfterViews
	public void init() {
		mBrandView.setAdapter(wordBrandAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择品牌");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择品牌");
		MobclickAgent.onPause(this);
	}

	@ItemClick(R.id.brand_list_view)
	protected void onLevelSelected(int position) {
		// The two word-net levels only show a placeholder toast and open nothing.
		if (mBrands.get(position).getLevelIndex() == WordLevel.六级词网
				|| mBrands.get(position).getLevelIndex()== WordLevel.四级词网) {
			ToastUtil.show(this, "敬请期待");
			return;
		}
		Intent intent = new Intent(this, ChoosePartActivity_.class);
		intent.putExtra("parts",
				JSONArray.toJSONString(mBrands.get(position).getWordPartList()));
		intent.putExtra("wordLevel", mBrands.get(position).getLevelIndex()
				.ordinal());
		startActivityForResult(intent, 2002);
	}

	/**
	 * 从服务器获取单词品牌信息
	 */
	private void getBrands(WordLevel wordLevel) {
		SparkClient.tryGetBrandsInformation(wordLevel,
				new HttpResponseHandler() {
					@Override
					public void success(Object data) {
						LOGGER.method("getBrands").debug("success", data);
						LoadingUtils.dismiss();
						// Clearing and refilling keeps the list the adapter already holds, so
						// notifyDataSetChanged is enough to redraw.
						mBrands.clear();
						mBrands.addAll(JSONArray.parseArray(data.toString(),
								Level.class));
						setBrandsImage(mBrands);
						wordBrandAdapter.notifyDataSetChanged();
						// Stores the raw response under the same key onCreate reads, so the next
						// visit starts from this data.
						PreferenceUtils.modifyStringValueInPreferences(
								instance, "brands" + mLevel.ordinal(), data.toString());
					}
				}, this);
	}

	/**
	 * 设置对应品牌的图片
	 */
	private void setBrandsImage(List<Level> mbrands) {
		// Entries whose level has no case keep the image they already had.
		for (Level brand : mbrands) {
			switch (brand.getLevelIndex()) {
			case 大学四级:
				brand.setImageResource(R.drawable.cet4_normal);
				break;
			case 大学六级:
				brand.setImageResource(R.drawable.cet6_normal);
				break;
			case 四级乱序:
				brand.setImageResource(R.drawable.cet4_unordered);
				break;
			case 四级词网:
				brand.setImageResource(R.drawable.cet4_word_net);
				break;
			case 六级乱序:
				brand.setImageResource(R.drawable.cet6_unordered);
				break;
			case 六级词网:
				brand.setImageResource(R.drawable.cet6_word_net);
				break;
			default:
				break;
			}
		}
	}

	public void onBackClicked(View v) {
		finish();
	}

}
