/*
 * Lists the three weekly practice modes and maps the int passed in intents to one of them.
 */
package com.spark.word.controller.practice;

public enum WeekPracticeType {
    WEEKPRACTICENORMAL, WEEKPRACTICESERSERISE, WEEKPRACTICEWRONG;

    /**
     * Values 0 to 2 map in order; any other int gives the normal mode.
     */
    public static WeekPracticeType valueOf(int value) {
        switch (value) {
            case 0:
                return WEEKPRACTICENORMAL;
            case 1:
                return WEEKPRACTICESERSERISE;
            case 2:
                return WEEKPRACTICEWRONG;
            default:
                return WEEKPRACTICENORMAL;
        }
    }
}
