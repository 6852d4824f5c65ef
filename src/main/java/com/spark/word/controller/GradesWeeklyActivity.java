/*
 * Shows a congratulation screen after the user finishes a day's or a week's study, choosing its
 * wording from the boolean "week" extra of the launching intent. The share button builds a message
 * and hands it to showShareDialog from ShareActivity: week wording, or day wording with the
 * current plan's daily word count read through the plan DAO. When a share completes, the listener
 * from getSocializeListeners dismisses the dialog. Only for a finished day with a network
 * connection, it then fires a sharePlan score event whose handler shows the returned point
 * message.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.model.PointHistory;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_congratulation)
public class GradesWeeklyActivity extends ShareActivity{
	/**恭喜view*/
	@ViewById(R.id.dayorweek)
	TextView dayOrWeek;
	private View dialogView;
	@ViewById(R.id.practice_share_bt)
	Button share_bt;
	@ViewById(R.id.practice_refueling_bt)
	Button refueling_bt;
	
	boolean isWeekFinished;
	SpannableString msp = null;

	@AfterViews
	void setDayOrWeekText(){		
		
        // The flag is read from the intent extras in each handler; the activity has to be launched
        // with an extras bundle, because getExtras() returns null when there are none.
        boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
       
		if(isWeekFinished){
			dayOrWeek.setText("你已经完成了本周的所有学习");
		}else{
			dayOrWeek.setText("你已经完成了本天的所有学习");
		}
	}
	
	@Click(R.id.practice_refueling_bt)
	void refuelBtn(){
		startActivity(new Intent(this, SparkActivity_.class));
	}
	@Click(R.id.congrat_close)
	void congClose(){
		finish();
	}
	@Click(R.id.practice_share_bt)
	void shareBtn(){
		PlanDao planDao = getPlanDao();
		// Daily count of the plan whose id is stored in preferences; only the day message uses it.
		int dayCount = planDao.getPlanDailyCount(PreferenceUtils.getPlanId(this));
		String shareMsg;
		boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
		if(isWeekFinished){
			shareMsg = "本周背单词的计划已被我轻松搞定，古人云学而时习之，不亦说乎？快来#星火词汇#背单词吧！";
			showShareDialog(shareMsg);
		}else{
			shareMsg = "今天我在#星火词汇#学习了" + dayCount + "个单词。每天坚持背单词会有意想不到的收获。你也下载#星火词汇#背单词吧！";
			showShareDialog(shareMsg);
		}
	}	

	@Override
	protected SocializeListeners.SnsPostListener getSocializeListeners() {
		return new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(SHARE_MEDIA shareMedia, int eCode, SocializeEntity socializeEntity) {
				shareDialog.dismiss();
				boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
				// Points are requested only for sharing a finished day, and only when the
				// connectivity check passes; the string is the tip given to that check.
				if(!isWeekFinished
						&&NetWorkUtils.isConnectWithTip(GradesWeeklyActivity.this, "亲，您未联网哦")){
					ScoreEvent scoreEvent = 
							new ScoreEvent(ScoreEvent.ScoreEventName.sharePlan, GradesWeeklyActivity.this, new ScoreEventHttpHandler(GradesWeeklyActivity.this) {
								@Override
								public void afterEvent(PointHistory pointHistory) {
									// The handler passes the PointHistory from the score request,
									// whose message is shown to the user.
									PromptUtils.show(GradesWeeklyActivity.this, pointHistory.getMessage());
								}
							});
					ScoreEventManager.fireScoreEvent(scoreEvent);
				}
			}
		};
	}
	
}
