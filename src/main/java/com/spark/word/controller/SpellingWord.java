/*
 * Empty activity that shows the activity_word_spelling layout and declares no behaviour of its
 * own.
 */
package com.spark.word.controller;

import android.app.Activity;

import com.spark.word.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_word_spelling)
public class SpellingWord extends Activity {

}
