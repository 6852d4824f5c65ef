/*
 * Shows the current day's words that have audio, both as a two-column list and as a swipeable
 * pager, and plays each word's sound as its page is shown. onCreate reads the word list from the
 * intent's JSON extras and builds both adapters. The annotated init runs once the views are bound.
 * It attaches the adapters and ties audio loading to page changes. The pager and the page-change
 * listener share wordList, so a page position indexes straight into it.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.SoundWordItemFragmentAdapter;
import com.spark.word.dao.WordSoundAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.Word;
import com.spark.word.utils.MediaManager;
import com.spark.word.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_sound)
public class WordSoundActivity extends BaseActivity {

    @ViewById(R.id.sound_word_list)
    ListView mSoundWordList;
    private WordSoundAdapter mSoundWordAdapter;
    @ViewById(R.id.sound_view)
    ViewPager viewPager;
    private MediaManager mediaManager;
    /**
     * 有声单词列表
     */
    private List<Word> wordList;
    private SoundWordItemFragmentAdapter soundWordItemFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("单词电台");
        mediaManager = getMediaManager();

        String soundWordsJson = getIntent().getExtras().getString("soundWords");
        wordList = JSONArray.parseArray(soundWordsJson, Word.class);
        // The soundWords list is kept only when currentPlan is absent or parses to null.
        Plan plan = JSON.parseObject(getIntent().getExtras().getString("currentPlan"),Plan.class);
        if (plan != null) {
            // With a plan, the list is rebuilt from storage for the plan's current day, and the
            // words passed in the extra are dropped.
            wordList = getWordWithSound(plan);
        }
        //创建适配的数据
        List<Map<String, Word>> wordData = new ArrayList<Map<String, Word>>();
        // Pairs words into rows: odd i makes {i-1, i}, and an odd-sized list puts its last word
        // alone. 5 words give {0,1},{2,3},{4}; 4 words give {0,1},{2,3}; a single word gives {0}.
        for (int i = 0; i < wordList.size(); i++) {
            // (size + 1) % 2 == 0 holds only for an odd size. So only the last index of an
            // odd-sized list takes this branch. For an even size the last index is odd and is
            // paired by the branch below.
            if (i == wordList.size() - 1 && (wordList.size() + 1) % 2 == 0) {
                Map<String, Word> mapItem = new HashMap<String, Word>(2);
                mapItem.put("ONE", wordList.get(wordList.size() - 1));
                wordData.add(mapItem);
            } else {
                if (i % 2 != 0) {
                    Map<String, Word> mapItem = new HashMap<String, Word>(2);
                    mapItem.put("ONE", wordList.get(i - 1));
                    mapItem.put("TWO", wordList.get(i));
                    wordData.add(mapItem);
                }
            }

        }
        // Screen width is passed to the list adapter; the height is only logged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        Log.e("高度", "screenHeight = " + screenHeight);
        Log.e("宽度", "screenWidth = " + screenWidth);
        mSoundWordAdapter = new WordSoundAdapter(this, screenWidth, wordData);


        FragmentManager fm = getSupportFragmentManager();
        // The pager adapter gets the flat wordList, one page per word, while the list adapter gets
        // the paired rows.
        soundWordItemFragmentAdapter = new SoundWordItemFragmentAdapter(fm, wordList);

    }

    /**
     * 取当前计划当天带发音的单词
     */
    private List<Word> getWordWithSound(Plan plan) {
        // Keeps, in the order returned for the plan's current day, only words whose sound is not
        // blank by StringUtils.isBlank. The result can be empty.
        List<Word> wordList = getWordService().getWordsByPlanAndDayWords(plan, plan.getCurrentDayIndex());
        List<Word> soundList = new ArrayList<>();
        for (Word word : wordList) {
            if (!StringUtils.isBlank(word.getSound())) {
                soundList.add(word);
            }
        }
        return soundList;
    }

    @AfterViews
    protected void init() {
        // Runs after view injection, which follows onCreate, so both adapters and wordList are
        // already built here.
        mSoundWordList.setAdapter(mSoundWordAdapter);
        viewPager.setAdapter(soundWordItemFragmentAdapter);

        // The pager does not report its first page through onPageSelected, so the first word's
        // audio is loaded directly. A day without sound words has no first word.
        if (!wordList.isEmpty()) {
            Word firstWord = wordList.get(0);
            if (firstWord.getSound() != null){
                mediaManager.loadAudio(firstWord.getSound());
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position maps one-to-one onto wordList because the pager adapter was built from
                // the same list.
                Word word =wordList.get(position);
                if (word.getSound() != null){
                    mediaManager.loadAudio(word.getSound());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end tracking are paired across onResume and onPause, so this screen's
        // analytics span matches its time in the foreground.
        MobclickAgent.onPageStart("单词电台");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单词电台");
        MobclickAgent.onPause(this);
    }

    public void onBackClicked(View view){
        finish();
    }


}
