package com.spark.word;

import com.spark.word.controller.BaseActivity;

/**
 * A BaseActivity whose title-bar back button closes the screen (BaseActivity.onBackClicked).
 */
public class BaseActivityWithBack extends BaseActivity {
}
