/*
 * Supplies a ViewPager with one single-choice quiz page per Choice in the given list, so the page
 * count follows the list size. For each position getItem builds a new SingleChoiceQuizFragment_
 * and puts that position's Choice in its arguments. It also hands the page the answer listener
 * supplied at construction.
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

public class QuizFragmentAdapter extends FragmentPagerAdapter {

    private List<Choice> mChoiceList;

    private SingleChoiceQuizFragment.MasterOrNotListener masterOrNotListener;

    public QuizFragmentAdapter(FragmentManager fm, List<Choice> choiceList,
                               SingleChoiceQuizFragment.MasterOrNotListener masterOrNotListener) {
        super(fm);
        this.masterOrNotListener = masterOrNotListener;
        this.mChoiceList = choiceList;
    }

    @Override
    public Fragment getItem(int position) {
        return getSingleChoiceQuizFragment(position);
    }

    /**
     * The Choice travels in the argument Bundle under the "choice" key, where the fragment can
     * read it through getArguments. Every page receives the same listener instance.
     */
    private SingleChoiceQuizFragment getSingleChoiceQuizFragment(int position) {
        Bundle b = new Bundle();
        b.putSerializable("choice", mChoiceList.get(position));
        SingleChoiceQuizFragment_ singleChoiceQuizFragment =
                new SingleChoiceQuizFragment_();
        singleChoiceQuizFragment.setArguments(b);
        singleChoiceQuizFragment.setMasterOrNotListener(masterOrNotListener);
        return singleChoiceQuizFragment;
    }

    @Override
    public int getCount() {
        return mChoiceList.size();
    }

}
