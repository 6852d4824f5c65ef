/*
 * Lets the user pick one or more parts of a chosen word level while keeping a running word total,
 * then checks whether that level's vocabulary needs downloading or updating before opening
 * MakePlanActivity_. onCreate reads the level and the part list from the intent and builds the
 * adapter. The two @AfterViews methods wire the list and a one-time guide prompt. onSelectedPart
 * keeps selectedParts and mTotalWordCount in step, and onNextStepClicked routes through the
 * download or update checks, with every path except a failed URL fetch ending in goToMakePlan.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.WordPartAdapter;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.log.Logger;
import com.spark.word.model.Part;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordPart;
import com.spark.word.service.UserGuideManager;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;
import com.spark.word.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_part)
public class ChoosePartActivity extends BaseActivity {
	private static final Logger LOGGER = Logger.getLogger(ChoosePartActivity.class);

	// 滚动条
	@ViewById(R.id.word_part_scrollview)
	ScrollView mScrollView;
	// 表示每个部分流的布局
	@ViewById(R.id.word_part_list_view)
	ListViewForScrollView mListView;
	// 部分选择完毕的提示按钮
	@ViewById(R.id.next_step_button)
	Button mNextStepButton;
	@ViewById(R.id.level_icon_iv)
	ImageView levelIconView;

	/**
	 * Positions of the chosen rows stored as decimal strings such as "0" and "2"; passed on as
	 * they are to MakePlanActivity_ under "selectedParts".
	 */
	private ArrayList<String> selectedParts;
	private List<Part> mParts;
	private WordPartAdapter mPartAdapter;
	private WordLevel mWordLevel;
	/**
	 * Sum of getWordCount() over the parts whose positions are in selectedParts; onSelectedPart
	 * keeps it in step.
	 */
	private int mTotalWordCount;
	/**
	 * Set in onCreate to the latest created instance and used as the Context for the guide prompt
	 * and inside the download callbacks.
	 */
	public static ChoosePartActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		setTitle("选择模块");
		instance = this;

		selectedParts = new ArrayList<>();
		// Both extras must be present: "wordLevel", an int handed to WordLevel.valueOf, and
		// "parts", a JSON array of Part. If getExtras() returns null, this line throws.
		mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));// 获得用户选择单词级别
		String partJsonString = getIntent().getExtras().getString("parts");
		mParts = JSONArray.parseArray(partJsonString, Part.class);// 用户选择的部分

		// Parts already stored for this level, read through the plan DAO, are given to the adapter
		// next to the parts offered in mParts.
		List<WordPart> alreadyExistsParts = getPlanDao().getAlreadyExistsPart(mWordLevel);
		mPartAdapter = new WordPartAdapter(this, alreadyExistsParts, mParts);
		LOGGER.method("onCreate").debug("already exists part", alreadyExistsParts,alreadyExistsParts.contains(WordPart.核心词汇));
	}

	@AfterViews
	void initUser() {
		// The guide is shown only while the preference flag "guide_review_word5" reads false.
		if (!PreferenceUtils.getBOOLValue(instance, "guide_review_word5")) {
			UserGuideManager.showPrompt(instance, "guide_review_word5");
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("选择模块"); // 统计页面
	    MobclickAgent.onResume(this);          // 统计时长
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("选择模块");
	    MobclickAgent.onPause(this);  
	}
	
	@AfterViews
	protected void init() {
		// Starts at the top because the list sits inside a ScrollView.
		mScrollView.smoothScrollTo(0, 0);
		levelIconView.setImageResource(getImageResource(mWordLevel));
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mPartAdapter);
		// Stays disabled until onSelectedPart records at least one part.
		mNextStepButton.setEnabled(false);
	}

	/**
	 * 左上角返回按钮
	 * 
	 * @param view
	 */
	public void onBackClicked(View view) {
		finish();
	}

	/**
	 * 选择部分
	 * 
	 * @param position
	 */
	@ItemClick(R.id.word_part_list_view)
	protected void onSelectedPart(int position) {

		// Tapping a selected row removes it and subtracts its words, and tapping an unselected row
		// adds it. For WordLevel.初中 the earlier selection is cleared first, so only one part stays
		// chosen. With parts of 300 and 500 words, picking both gives 800 at other levels but 500
		// here.
		if (this.selectedParts.contains("" + position)) {
			this.selectedParts.remove("" + position);
			mTotalWordCount -= mParts.get(position).getWordCount();
		} else {
			if (this.mWordLevel.equals(WordLevel.初中)) {
				this.selectedParts.clear();
				mTotalWordCount = 0;
			}
			this.selectedParts.add("" + position);
			mTotalWordCount += mParts.get(position).getWordCount();
		}
		// The adapter receives this same list, then is redrawn so the rows show the new selection.
		mPartAdapter.setSelectedParts(this.selectedParts);
		mPartAdapter.notifyDataSetChanged();
		mNextStepButton.setEnabled(!selectedParts.isEmpty());
	}

	/**
	 * 得到相应词库图片
	 * 
	 * @param wordLevel
	 * @return
	 */
	private int getImageResource(WordLevel wordLevel) {
		// Levels without their own case fall through to default and keep the cet4 image.
		int resId = R.drawable.cet4;
		switch (wordLevel) {
		case 大学六级:
			resId = R.drawable.cet6;
			break;

		case 考研:
			resId = R.drawable.postgraduate;
			break;
		case 初中:
			resId = R.drawable.junior;
			break;
		case 高中:
			resId = R.drawable.senior;
			break;
		case 六级乱序:
			resId = R.drawable.cet6;
			break;
		case 六级词网:
			resId = R.drawable.cet6;
			break;
		default:
			break;
		}
		return resId;
	}

	public void onNextStepClicked(View view) {// 点击下一步按钮
		// When the level's vocabulary must be downloaded first, the download URL is fetched and
		// DownloadVocabularyView opens the plan screen once the download ends. If the URL fetch
		// fails, nothing further happens and the user stays here.
		if (PlanManager.isNeedToDownVocabulary(this, mWordLevel)) {
			PlanManager.fetchVocabularyUrl(this, mWordLevel, new HttpResponseHandler() {
				@Override
				public void success(Object data) {
					new DownloadVocabularyView(instance, data.toString(), mWordLevel) {

						@Override
						public void afterDownload() {
							goToMakePlan(mWordLevel, selectedParts);
						}
					};

				}

				@Override
				public void failure(Object msg) {
				}
			});
		} else {// 老用户更新词库入口
			// Without a connection the update check is skipped and the plan screen opens at once.
			if(NetWorkUtils.isConnect(this)){// 存在网络才行
				PlanManager.updateVocabulary(this, this.mWordLevel, new HttpResponseHandler() {
					@Override
					public void success(Object data) {
						// The version is the text after the last '-' in the URL's file name, with
						// ".xhip" removed. For ".../words-12.xhip" the name is "/words-12.xhip"
						// and the version is 12; a non-numeric suffix makes parseLong throw. A
						// version newer than the stored one is downloaded first, otherwise the
						// plan screen opens directly.
						String fileName = data.toString().substring(data.toString().lastIndexOf("/"));// 找到文件名
						String version = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
						if(Long.parseLong(version)>PreferenceUtils.getVocabularyVersion(instance,mWordLevel)){
							new DownloadVocabularyView(instance, data.toString(), mWordLevel) {
								@Override
								public void afterDownload() {//下载完成
									goToMakePlan(mWordLevel, selectedParts);
								}
							};
						}else{
							goToMakePlan(mWordLevel, selectedParts);
						}
					}
					@Override
					public void failure(Object msg) {// 不更新
						// A failed update check still proceeds to the plan screen.
						goToMakePlan(mWordLevel, selectedParts);
					}
				});
			}else{// 无网络直接
				goToMakePlan(mWordLevel, selectedParts);
			}
		}
	}

	/**
	 * Hands over the level as its ordinal, the selected row positions and the current
	 * mTotalWordCount, and waits for a result under request code 3001.
	 */
	public void goToMakePlan(WordLevel wordLevel, ArrayList<String> wordParts) {
		Intent intent = new Intent(this, MakePlanActivity_.class);
		intent.putExtra("wordLevel", wordLevel.ordinal());
		intent.putStringArrayListExtra("selectedParts", wordParts);
		intent.putExtra("totalWordCount", mTotalWordCount);
		startActivityForResult(intent, 3001);
	}

}
