/*
 * Empty activity that only displays the activity_spell layout through its generated subclass.
 */
package com.spark.word.controller;

import android.app.Activity;

import com.spark.word.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_spell)
public class SpellActivity extends Activity {

}
