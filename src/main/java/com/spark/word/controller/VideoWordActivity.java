/*
 * Parses the "scanWordVideo" extra, titles the screen with the level, and loads that level's video
 * words in onCreate. This happens before the views are injected, so initList can build the list
 * from them. The list rows are the words in mWords order, so a clicked position picks the same
 * Word and sends its video address to WordVideoActivity_.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.model.ScanVideoModel;
import com.spark.word.model.Word;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the words of the "scanWordVideo" level that have a video; a word opens its video.
 */
@EActivity(R.layout.activity_video_word)
public class VideoWordActivity extends BaseActivity {

    @ViewById(R.id.video_word_list)
    ListView mListView;

    private List<Word> mWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        ScanVideoModel model = JSON.parseObject(getIntent().getExtras().getString("scanWordVideo"), ScanVideoModel.class);
        setTitle(model.getWordLevel().toString() + "视频");
        mWords = getWordDao().getVideoWords(model.getWordLevel());
    }

    @AfterViews
    void initList() {
        List<String> names = new ArrayList<String>();
        // Row i shows mWords.get(i); onWordClicked depends on this one-to-one order.
        for (Word word : mWords) {
            names.add(word.getWord());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @ItemClick(R.id.video_word_list)
    void onWordClicked(int position) {
        Intent intent = new Intent(this, WordVideoActivity_.class);
        intent.putExtra("videoUrl", mWords.get(position).getVideo());
        startActivity(intent);
    }
}
