/*
 * Fragment that shows a fixed web page in a WebView once a network connection is confirmed, with a
 * progress bar tracking the load.
 */
package com.spark.word.controller;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.ResourceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_simple_webview)
public class SparkWebFragment extends BaseFragment {

	@ViewById(R.id.simple_webView)
	protected WebView webView;
	
	@ViewById(R.id.simple_progress)
	protected ProgressBar mProgressBar;
	
	@ViewById(R.id.simple_tv)
	protected TextView offlineTipView;
	
	
	private String loadUrl="http://learn.example/wap/html/index.jsp";
	
	@AfterViews
	void initIfConnected(){
		// When offline, the check shows its own tip and all web view setup is skipped, so the
		// layout's default visibilities stay in place.
		if(NetWorkUtils.isConnectWithTip(getActivity(), "亲，您未联网哦")){
			webView.setVisibility(View.VISIBLE);
			offlineTipView.setVisibility(View.GONE);
			init();
		}
	}
	
	public void init(){
		setTitle(ResourceUtils.getResourcesString(getActivity(), R.string.spark_web));
		// A maximum of 100 matches the 0 to 100 progress range that WebChromeClient reports.
		mProgressBar.setMax(100);
		
		 webView.setWebChromeClient(new WebChromeClient() {  
		        @Override
		        public void onProgressChanged(WebView view, int newProgress) {  
		            //Activity和Webview根据加载程度决定进度条的进度大小  
		            mProgressBar.setProgress(newProgress);  
		            // Hidden when the load completes; nothing here makes it visible again for
		            // later loads.
		            if(newProgress == 100){
		            	mProgressBar.setVisibility(View.GONE);  
		            }
		            super.onProgressChanged(view, newProgress);
		        }  
		    });  
		
		// JavaScript is enabled before loadUrl so the page's scripts run on the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(loadUrl);

	}
}
