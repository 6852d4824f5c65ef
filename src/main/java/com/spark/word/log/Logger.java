/*
 * Debug logging helper: getLogger uses the class's simple name as the tag and starts with an empty
 * method name. method returns a new Logger with the same tag and leaves the original unchanged.
 */
package com.spark.word.log;

import android.util.Log;

/**
 * 调试日志：tag 为类的简单名，每行以方法名开头。
 * LOGGER.method("init").debug("plan id", planId);
 */
public class Logger {

	private final String tag;
	private final String methodName;

	private Logger(String tag, String methodName) {
		this.tag = tag;
		this.methodName = methodName;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName(), "");
	}

	public Logger method(String methodName) {
		return new Logger(tag, methodName);
	}

	public void debug(String message, Object... args) {
		StringBuilder builder = new StringBuilder();
		builder.append(methodName).append(": ").append(message);
		// Each extra argument is appended after a space in its string form; for example
		// debug("plan id", 7) under method init logs "init: plan id 7".
		for (Object arg : args) {
			builder.append(' ').append(arg);
		}
		Log.d(tag, builder.toString());
	}
}
