/*
 * Lets the user type feedback and send it to the server from the title bar's confirm icon.
 * onMenuClicked rejects blank or over-long text with a toast. Otherwise it posts the text through
 * SparkClient and closes the screen on success.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.spark.word.R;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
	
	@ViewById(R.id.activity_feedback_field)
	EditText editText;
	private FeedBackActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		setTitle("意见反馈");
		setRightMenuIcon(R.drawable.greensure);
		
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
	 * 确定
	 * 
	 * @param view
	 */
	public void onMenuClicked(View view){
		String feedbackTxt=editText.getText().toString();
		// Blank means empty after trimming, so spaces alone count as no input.
		if(!feedbackTxt.trim().isEmpty()){
			// StringUtils.length counts UTF-16 chars. Text longer than 100 is refused and nothing
			// is sent.
			if(StringUtils.length(feedbackTxt)>100){
				Toast.makeText(this, "对不起，您的意见长度可能超过了500个汉字的限制。", Toast.LENGTH_SHORT).show();
			}else{
				RequestParams params=new RequestParams();
				// The server receives the text untrimmed, under the parameter "feedbackWords".
				params.put("feedbackWords", feedbackTxt);
				SparkClient.tryAddFeedBack(new HttpResponseHandler(){
					@Override
					public void success(Object msg) {
						Toast.makeText(FeedBackActivity.this, "非常感谢您提出的宝贵意见,让我们做的更好！……", Toast.LENGTH_SHORT).show();
						editText.setText("");
						finish();
					}
					@Override
					public void failure(Object msg) {
						Toast.makeText(FeedBackActivity.this, "服务器连接异常！", Toast.LENGTH_SHORT).show();
					}
				}, params, instance);
			}
		}else{
			Toast.makeText(this, "请填写您的意见。", Toast.LENGTH_SHORT).show();
		}
		
	}

}
