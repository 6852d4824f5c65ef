/*
 * Builds the same single-choice quiz pages as a regular quiz pager but flags each as week
 * practice. Each position yields a new SingleChoiceQuizFragment_ carrying that position's Choice
 * under "choice", the shared answer listener and setIsWeekPractice(true). Every page is reported
 * as POSITION_NONE, so after notifyDataSetChanged the pager drops and re-adds each page instead of
 * leaving it in place.
 */
package com.spark.word.dao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.spark.word.controller.SingleChoiceQuizFragment;
import com.spark.word.controller.SingleChoiceQuizFragment_;
import com.spark.word.model.Choice;

import java.util.List;

public class WeekQuizFragmentAdapter extends FragmentPagerAdapter {

    private List<Choice> mChoiceList;

    private int rightCount;

    private SingleChoiceQuizFragment.MasterOrNotListener masterOrNotListener;

    public WeekQuizFragmentAdapter(FragmentManager fm, List<Choice> choiceList,
                                   SingleChoiceQuizFragment.MasterOrNotListener masterOrNotListener) {
        super(fm);
        this.masterOrNotListener = masterOrNotListener;
        this.mChoiceList = choiceList;
    }

    @Override
    public Fragment getItem(int position) {
        return getSingleChoiceQuizFragment(position);
    }

    private SingleChoiceQuizFragment getSingleChoiceQuizFragment(int position) {
        Bundle b = new Bundle();
        b.putSerializable("choice", mChoiceList.get(position));
        SingleChoiceQuizFragment_ singleChoiceQuizFragment =
                new SingleChoiceQuizFragment_();
        singleChoiceQuizFragment.setArguments(b);
        singleChoiceQuizFragment.setMasterOrNotListener(masterOrNotListener);
        singleChoiceQuizFragment.setIsWeekPractice(true);
        return singleChoiceQuizFragment;
    }

    /**
     * The library default reports positions as unchanged, which would leave existing pages
     * untouched after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mChoiceList.size();
    }


    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }
}
