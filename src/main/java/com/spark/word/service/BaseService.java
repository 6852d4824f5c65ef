/*
 * Hands each caller a new WordDao built on the application context.
 */
package com.spark.word.service;

import com.spark.word.application.SparkApplication;
import com.spark.word.dao.WordDao;

public class BaseService {

	public static WordDao wordDao() {
		return new WordDao(SparkApplication.getInstance());
	}
}
