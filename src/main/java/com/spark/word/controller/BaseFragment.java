/*
 * Gives fragments a MediaManager built on first use from the host activity, and lets them change
 * the host's title bar icon and title.
 */
package com.spark.word.controller;

import android.support.v4.app.Fragment;

import com.spark.word.utils.MediaManager;

/**
 * Base of the fragments; the title bar belongs to the host BaseActivity.
 */
public class BaseFragment extends Fragment {

    private MediaManager mMediaManager;

    public MediaManager getMediaManager() {
        if (mMediaManager == null) {
            mMediaManager = new MediaManager(getActivity());
        }
        return mMediaManager;
    }

    /**
     * The host must be a BaseActivity whose initActionBar has already run, or this fails.
     */
    public void setBackIcon(int drawableRes) {
        ((BaseActivity) getActivity()).mLeftButton.setImageResource(drawableRes);
    }

    /**
     * Goes through the activity's setTitle, so BaseActivity's override also updates the bar.
     */
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }
}
