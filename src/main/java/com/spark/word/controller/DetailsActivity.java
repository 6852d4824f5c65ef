/*
 * Shows the current user's profile header above a fixed menu of six study functions, each of which
 * opens another screen. onCreate reads the stored user, formats the level and builds the menu rows
 * and their adapter. The annotation-generated subclass then injects the views and runs initView,
 * which binds those prepared values. Tapping a row picks the screen class by its position, so the
 * menu order and the screen order must stay matched.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.word.R;
import com.spark.word.dao.FunctionDetailsAdapter;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.FunctionDetails;
import com.spark.word.model.User;
import com.spark.word.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_details)
public class DetailsActivity extends BaseActivity {
    
    @ViewById(R.id.details_head)
	CircleImageView headIcon;
    
    @ViewById(R.id.details_UserLv)
	TextView userLv;
    
    @ViewById(R.id.details_userName)
	TextView userName;
    
    @ViewById(R.id.details_function_list)
	ListView functionLv;
    
    String mName;
    
    String mIconUrl;
    
    String mLv;
    
    String point;
    
    List<FunctionDetails> list;
    
    FunctionDetailsAdapter adapter;
    
    @ViewById(R.id.to_personal_details)
    RelativeLayout personaDetails;
    
    /**
     * Starts the generated PersonalDetailsActivity_ subclass, since that subclass is the one that
     * inflates the layout and injects its views.
     */
    @Click(R.id.to_personal_details)
    void toPersonalDetails(){
    	startActivity(new Intent(this, PersonalDetailsActivity_.class));
    }
    
    @ItemClick(R.id.details_function_list)
    void onFunctionClicked(int position) {
    	// Array index equals row position in the list built by getData: 0 plan, 1 ranking, 2 new
    	// words, 3 wrong words, 4 word search, 5 points. Reordering or adding a row in only one
    	// place opens the wrong screen or throws ArrayIndexOutOfBoundsException.
    	Class<?>[] screens = {ChangePlanActivity_.class, RankingListActivity_.class, UnfamiliarWordListActivity_.class,
    			WrongTopicActivity_.class, QueryWordsActivity_.class, IntegrateActivity_.class};
    	startActivity(new Intent(this, screens[position]));
    }
    
    @AfterViews
    void initView(){
    	mLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_title_tool));
		mRightButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_title_sign));
		mRightButton.setVisibility(View.VISIBLE);
    	functionLv.setAdapter(adapter);
    	userName.setText(mName);
    	userLv.setText("LV." + mLv);
    	getImageLoaderService().displayImage(mIconUrl, headIcon, R.drawable.icon_touxian, null);
    	
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
				R.id.title_menu);
		setTitle(getString(R.string.tab_more));
		
		// Every header value comes from the stored user. The point count is turned into a string
		// because it is passed as the third value of the last menu row.
		User user = UserInfoManager.getUser(this);
		mName = user.getNickname();
		mIconUrl = user.getAvatar();
		point = String.valueOf(user.getLevelAndGroupObject().getPoint());
		// Worked example for the padding below: index 7 becomes "07", so the header reads "LV.07",
		// while 12 stays "12".
		int lv = user.getLevelAndGroupObject().getGroupLevelIndex();
		// pad the level to two digits
		if(lv < 10){
			mLv = "0" + lv;
		}else{
			mLv = String.valueOf(lv);
		}
		// getData has to run first, because the adapter is handed the list that it fills.
		getData();
		adapter = new FunctionDetailsAdapter(this, list);
	}
	
	/**
	 * Builds the six rows in the order that onFunctionClicked's screen array expects. Only the
	 * points row carries a value (point); the other rows pass null.
	 */
	private void getData(){
		list = new ArrayList<FunctionDetails>();
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_jihua), 
				getResources().getString(R.string.change_study_plan), null));
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_paihang), 
				getResources().getString(R.string.ranking_list), null));
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_shengci), 
				getResources().getString(R.string.new_word_list), null));
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_cuoti), 
				getResources().getString(R.string.wrong_word_list), null));
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_danci), 
				getResources().getString(R.string.search_word), null));
		list.add(new FunctionDetails(getResources().getDrawable(R.drawable.icon_details_jifen), 
				getResources().getString(R.string.my_jiFen), point));
	}

	/**
	 * Shows a long toast and stays on this screen rather than finishing it.
	 */
	public void onBackClicked(View view) {
		Toast.makeText(this, "进入设置界面", Toast.LENGTH_LONG).show();
	}

	public void onMenuClicked(View view) {
	}

}
