/*
 * Keeps a static reference to the running application, set in onCreate, and sets up the image
 * loader with its default configuration once at startup. getPlanDao builds a new PlanDao on every
 * call.
 */
package com.spark.word.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.spark.word.dao.PlanDao;

public class SparkApplication extends Application {

	private static SparkApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static SparkApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public PlanDao getPlanDao(Context context) {
		return new PlanDao(context);
	}
}
