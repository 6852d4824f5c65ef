/*
 * Offers two entries that open the word video screen for 四级乱序 or 六级乱序 vocabulary, always at part
 * 0. A tap asks PlanManager whether that vocabulary still has to be downloaded. If so,
 * downLoadVocabulary fetches its URL and opens the video from the download view's afterDownload
 * hook; otherwise startToVideo opens the video directly. startToVideo passes a ScanVideoModel as
 * JSON under the "scanWordVideo" extra and finishes this activity.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.ScanVideoModel;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.scan_video_jump)
public class ScanVideoActivity extends BaseActivity {
    /**
     * Set in onCreate and used as the context inside the anonymous listeners and handlers, where
     * this would refer to the inner object.
     */
    public ScanVideoActivity instance;

    /**四级视频跳转*/
    @ViewById(R.id.scan_cet4_video)
    LinearLayout cet4Layout;
    /**六级视频跳转*/
    @ViewById(R.id.scan_cet6_video)
    LinearLayout cet6Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @AfterViews
    protected void addListener(){
        cet4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlanManager.isNeedToDownVocabulary(instance ,WordLevel.四级乱序)){
                    downLoadVocabulary(WordLevel.四级乱序 , 0);
                }else{
                    startToVideo(WordLevel.四级乱序 , 0);
                }

            }
        });
        cet6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlanManager.isNeedToDownVocabulary(instance ,WordLevel.六级乱序)){
                    downLoadVocabulary(WordLevel.六级乱序 , 0);
                }else{
                    startToVideo(WordLevel.六级乱序 , 0);
                }
            }
        });
    }

    private void startToVideo(WordLevel wordLevel , int part){
        Intent intent = new Intent(instance , VideoWordActivity_.class);
        // The receiving activity gets the level and part only as this JSON string.
        intent.putExtra("scanWordVideo", JSON.toJSONString(new ScanVideoModel(wordLevel,part)));
        startActivity(intent);
        instance.finish();
    }

    private void downLoadVocabulary(final WordLevel wordLevel , final int part){
        // Downloads the vocabulary, then opens the video only after the download ends. On failure
        // the error is shown and the video is not opened.
        if (PlanManager.isNeedToDownVocabulary(this, wordLevel)) {
            PlanManager.fetchVocabularyUrl(this, wordLevel, new HttpResponseHandler() {
                @Override
                public void success(Object data) {
                    // The view is only constructed here; its afterDownload hook is what opens the
                    // video.
                    new DownloadVocabularyView(instance,data.toString(), wordLevel) {
                        @Override
                        public void afterDownload() {
                            startToVideo(wordLevel , part);
                        }
                    };
                }
            });
        } else {
            if (NetWorkUtils.isConnect(this)) {
                // The update path runs only when online and never opens the video.
                PlanManager.updateVocabulary(this, wordLevel, new HttpResponseHandler() {
                    @Override
                    public void success(Object data) {
                        // Example: a URL ending in "/words-20.xhip" gives "/words-20.xhip", then
                        // version "20", then 20. A name whose part after the last "-" is not
                        // numeric makes Long.parseLong throw.
                        String fileName = data.toString().substring(data.toString().lastIndexOf("/"));
                        String version = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
                        long newVersion = Long.parseLong(version);
                        long oldVersion = PreferenceUtils.getVocabularyVersion(instance, wordLevel);
                        // A download happens only when the server version is strictly newer than
                        // the version stored for this level.
                        if (newVersion > oldVersion) {

                            new DownloadVocabularyView(instance, data.toString(), wordLevel) {
                                @Override
                                public void afterDownload() {
                                     //仅仅是更新词汇，不跳转
                                }
                            };
                        }
                    }

                    @Override
                    public void failure(Object msg) {}

                });
            }

        }
    }

}
