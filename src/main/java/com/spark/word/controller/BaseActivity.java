/*
 * Gives screens a shared custom title bar and helpers that are created on first use. initActionBar
 * inflates the bar and installs it as the action bar's custom view. It keeps the bar's title,
 * back, menu and right-text views and sends the two button clicks to onBackClicked and
 * onMenuClicked, which subclasses override. setTitle also writes into the bar once the bar exists.
 * Each getter builds its DAO, service or manager on the first call and then reuses it for the life
 * of the activity.
 */
package com.spark.word.controller;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.service.WordService;
import com.spark.word.utils.ImageLoaderService;
import com.spark.word.utils.MediaManager;

/**
 * Base of the screens with the title bar. The title bar is the action bar's custom view, so
 * initActionBar works before AndroidAnnotations sets the content view.
 */
public class BaseActivity extends FragmentActivity {

    protected TextView mTitleView;
    protected ImageView mLeftButton;
    protected ImageView mRightButton;
    /**
     * 标题栏右侧文字按钮，默认隐藏
     */
    protected TextView mRightTitleView;

    private PlanDao mPlanDao;
    private WordDao mWordDao;
    private PracticeDao mPracticeDao;
    private WordService mWordService;
    private MediaManager mMediaManager;
    private ImageLoaderService mImageLoaderService;

    public interface MenuDelegate {
    }

    /**
     * Precondition: the layout must contain views with backId and menuId, and the theme must
     * supply an action bar; otherwise the custom-view or listener calls fail with a null pointer.
     * The right text view is always looked up by R.id.title_right, whatever the arguments, and
     * stays null if the layout lacks it.
     */
    public void initActionBar(int layoutId, int titleId, int backId, int menuId) {
        View titleBar = getLayoutInflater().inflate(layoutId, null);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mTitleView = (TextView) titleBar.findViewById(titleId);
        mLeftButton = (ImageView) titleBar.findViewById(backId);
        mRightButton = (ImageView) titleBar.findViewById(menuId);
        mRightTitleView = (TextView) titleBar.findViewById(R.id.title_right);
        // Shows the activity's title as it is now; later setTitle calls keep the bar in step.
        mTitleView.setText(getTitle());

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClicked(v);
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Empty by default, so the menu button does nothing unless a subclass overrides this.
     */
    public void onMenuClicked(View view) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The bar may not exist yet, because setTitle can run before initActionBar.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Requires initActionBar to have run first, since mRightButton is assigned there.
     */
    public void setRightMenuIcon(int drawableRes) {
        mRightButton.setImageResource(drawableRes);
        mRightButton.setVisibility(View.VISIBLE);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so the keyboard closes whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * PlanDao, WordDao, PracticeDao, WordService and MediaManager are built with this activity as
     * their context.
     */
    public PlanDao getPlanDao() {
        if (mPlanDao == null) {
            mPlanDao = new PlanDao(this);
        }
        return mPlanDao;
    }

    public WordDao getWordDao() {
        if (mWordDao == null) {
            mWordDao = new WordDao(this);
        }
        return mWordDao;
    }

    public PracticeDao getPracticeDao() {
        if (mPracticeDao == null) {
            mPracticeDao = new PracticeDao(this);
        }
        return mPracticeDao;
    }

    public WordService getWordService() {
        if (mWordService == null) {
            mWordService = new WordService(this);
        }
        return mWordService;
    }

    public MediaManager getMediaManager() {
        if (mMediaManager == null) {
            mMediaManager = new MediaManager(this);
        }
        return mMediaManager;
    }

    public ImageLoaderService getImageLoaderService() {
        if (mImageLoaderService == null) {
            mImageLoaderService = new ImageLoaderService();
        }
        return mImageLoaderService;
    }
}
