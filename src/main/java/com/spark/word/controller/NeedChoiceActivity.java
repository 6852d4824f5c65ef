package com.spark.word.controller;

/**
 * Base of the practice screens that work through a list of choices.
 */
public class NeedChoiceActivity extends BaseActivity {
}
