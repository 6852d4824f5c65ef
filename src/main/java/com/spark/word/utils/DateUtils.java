/*
 * Converts between joda DateTime and text, using yyyy-MM-dd unless another pattern is passed.
 */
package com.spark.word.utils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static DateTime dateTimeFromString(String date) {
        // parseDateTime throws IllegalArgumentException on text that does not match the pattern,
        // for example a date written with slashes.
        return DateTimeFormat.forPattern(DATE_PATTERN).parseDateTime(date);
    }

    public static String formatDate(DateTime date) {
        return formatDate(date, DATE_PATTERN);
    }

    public static String formatDate(DateTime date, String pattern) {
        return date.toString(pattern);
    }
}
