/*
 * Feeds a ViewPager one SoundWordItemFragment per Word in the list, created through newInstance
 * from the page position and that word. The page count follows the list size.
 */
package com.spark.word.dao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.spark.word.controller.SoundWordItemFragment;
import com.spark.word.model.Word;

import java.util.List;

public class SoundWordItemFragmentAdapter extends FragmentPagerAdapter {

    private List<Word> mWords;

    public SoundWordItemFragmentAdapter(FragmentManager fragmentManager, List<Word> wordList) {
        super(fragmentManager);
        this.mWords = wordList;
    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public Fragment getItem(int position) {
        Word word = mWords.get(position);
        return SoundWordItemFragment.newInstance(position, word);
    }

}
