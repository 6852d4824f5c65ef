/*
 * Shows the user's feedback conversation from the Umeng feedback SDK as a chat list and lets the
 * user add replies. onCreate obtains the default Conversation and creates the ReplyAdapter, which
 * reads the conversation's reply list directly on each call instead of keeping its own copy.
 * sync() sends and fetches replies. Developer replies arriving through the SyncListener stop the
 * pull-to-refresh spinner and post to mHandler, which refreshes the adapter. Sending, refreshing
 * the input and touching it scroll to the end by selecting position getCount().
 */
package com.spark.word.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_conversation_detail)
public class ConversationDetailActivity extends BaseActivity{

	@ViewById(R.id.fb_reply_list)
	ListView mListView;
	@ViewById(R.id.fb_reply_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewById(R.id.fb_send_content)
	EditText inputEdit;
	@ViewById(R.id.fb_send_btn)
	Button sendBtn;
	FeedbackAgent  mAgent;
	Context mContext;
	ReplyAdapter adapter;
	Conversation mConversation;

	/**
	 * View type ids must range from 0 to VIEW_TYPE_COUNT - 1 so the list recycles user rows and
	 * developer rows separately.
	 */
	private final int VIEW_TYPE_COUNT = 2;

	private final int VIEW_TYPE_USER = 0;

	private final int VIEW_TYPE_DEV = 1;

	private final String TAG = ConversationDetailActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		setTitle("意见反馈");
		mAgent=new FeedbackAgent(this);
		// The adapter and sync() both read this Conversation, so it must be set before initView
		// runs.
		mConversation=new FeedbackAgent(this).getDefaultConversation();
		adapter=new ReplyAdapter();
	}
	
	@AfterViews
	public void initView(){
		sync();
		mListView.setAdapter(adapter);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				sync();
			}
		});
		// Selecting the position equal to the count scrolls to the last reply.
		mListView.setSelection(adapter.getCount());
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			// Counts every touch event on the input, and only the second one scrolls the list to
			// the end; later events never match again because the counter keeps growing. Returning
			// false leaves the EditText to handle the touch as usual.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					mListView.setSelection(adapter.getCount());
				}

				return false;
			}
		});
	}
	
	@Click(R.id.fb_send_btn)
	public void sendMessage() {

		String content = inputEdit.getText().toString();
		// The field is cleared even when the text was blank; in that case nothing is added.
		inputEdit.getEditableText().clear();

		if (!TextUtils.isEmpty(content)) {
			mConversation.addUserReply(content);
			// The new reply is shown through mHandler before sync() sends it.
			mHandler.sendMessage(new Message());
			sync();
		}
		
		mListView.setSelection(adapter.getCount());

	}

	@Click(R.id.fb_send_content)
	public void inputMessage() {

		mListView.setSelection(adapter.getCount());

	}
		
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Both sendMessage
	 * and the sync listener post here to refresh the list.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Starts a sync of the conversation and at once refreshes the list with the replies held
	 * locally. Developer replies that arrive later are shown through mHandler.
	 */
	private void sync() {
		
		mConversation.sync(new SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replies) {
				
				// Within this activity, the refresh spinner is stopped only in this callback.
				mSwipeRefreshLayout.setRefreshing(false);
				mHandler.sendMessage(new Message());
				
			}
			
		});	
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * 左上角返回按钮
	 * 
	 * @param view
	 */
	public void onBackClicked(View view) {
		finish();
	}
	
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return mConversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			Reply reply = mConversation.getReplyList().get(position);
			// Rows whose type is "dev_reply" use the developer layout; every other type uses the
			// user layout.
			return "dev_reply".equals(reply.type) ? VIEW_TYPE_DEV : VIEW_TYPE_USER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = mConversation.getReplyList().get(position);
			ViewHolder holder;
			// The layout and holder are built only when no recycled view is given, and the view
			// type split keeps a recycled view on the matching layout. The user's avatar is loaded
			// only at this point, not when a view is reused.
			if (convertView == null) {

				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
					ImageView userAvatarView = (ImageView) convertView.findViewById(R.id.user_portrait);
					getImageLoaderService().displayImage(UserInfoManager.getUser(ConversationDetailActivity.this).getAvatar(), userAvatarView, R.drawable.acquiescent_portrait, null);
				}

				holder = new ViewHolder();
				holder.replyContent = (TextView) convertView.findViewById(R.id.fb_reply_content);
				holder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
				holder.replyStateFailed = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
				holder.replyDate = (TextView)convertView.findViewById(R.id.fb_reply_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.replyContent.setText(reply.content);
			if (!"dev_reply".equals(reply.type)) {
				// Only user replies show send state. "not_sent" shows the failure icon, "sending"
				// shows the progress bar, and any other status hides both.
				if ("not_sent".equals(reply.status)) {
					holder.replyStateFailed.setVisibility(View.VISIBLE);
				} else {
					holder.replyStateFailed.setVisibility(View.GONE);
				}
				if ("sending".equals(reply.status)) {
					holder.replyProgressBar.setVisibility(View.VISIBLE);
				} else {
					holder.replyProgressBar.setVisibility(View.GONE);
				}
			}
		
			// A time is shown for the last reply and for any reply followed by one created more
			// than 100000 ms later. With created_at 0, a next reply at 150000 shows the time and
			// one at 50000 hides it.
			if(position+1<mConversation.getReplyList().size()){
				Reply nextReply = mConversation.getReplyList().get(position+1);
				if((nextReply.created_at-reply.created_at)>100000){
					Date date = new Date(reply.created_at);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					holder.replyDate.setText(sdf.format(date));
					holder.replyDate.setVisibility(View.VISIBLE);
				} else {
					// 复用的视图可能还显示着之前的时间
					holder.replyDate.setVisibility(View.GONE);
				}
			}else{
				Date date = new Date(reply.created_at);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				holder.replyDate.setText(sdf.format(date));
				holder.replyDate.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView replyContent;
			ProgressBar replyProgressBar;
			ImageView replyStateFailed;
			TextView  replyDate;
		}

	}
}
