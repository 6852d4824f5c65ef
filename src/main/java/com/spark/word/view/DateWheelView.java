/*
 * Holds three NumberPickers in a horizontal LinearLayout exposed through getView, all sharing one
 * change listener. After any wheel moves, the day wheel's maximum is fitted to the chosen month
 * and the date is read as local midnight. A date before today is reset to today on the wheels, and
 * every registered listener gets the result.
 */
package com.spark.word.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * 年、月、日三个滚轮。用户滚动时通知每个 DateChangedListener（早于今天的日期回到今天）；setDate 只改显示，不再通知
 */
public class DateWheelView {

    public interface DateChangedListener {
        void dateChanged(DateTime date);
    }

    private LinearLayout mView;
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private List<DateChangedListener> mListeners = new ArrayList<DateChangedListener>();

    public DateWheelView(Context context, DateTime date) {
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        int thisYear = new DateTime().getYear();
        mYearPicker = new NumberPicker(context);
        mYearPicker.setMinValue(Math.min(thisYear, date.getYear()));
        // The year range runs from the earlier of this year and the start date's year to ten years
        // past the later one; for example, a start date two years back in year Y gives Y-2 to
        // Y+10.
        mYearPicker.setMaxValue(Math.max(thisYear, date.getYear()) + 10);
        mMonthPicker = new NumberPicker(context);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker = new NumberPicker(context);
        mDayPicker.setMinValue(1);
        // 31 only holds until setDate narrows it to the length of the starting month.
        mDayPicker.setMaxValue(31);
        // setDate runs before the listener is attached, so the initial values notify nobody.
        setDate(date);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Runs before the date is read, so a day too large for the new month is clamped
                // first. NumberPicker lowers its value when the maximum drops below it, so 31
                // March changed to April becomes 30 April.
                updateDayRange();
                DateTime selected = getDate();
                // Compared with local midnight, so today itself is accepted and only earlier days
                // are reset.
                DateTime today = new LocalDate().toDateTimeAtStartOfDay();
                if (selected.isBefore(today)) {
                    selected = today;
                    // NumberPicker.setValue does not call the change listener, so resetting the
                    // wheels does not recurse.
                    setDate(today);
                }
                for (DateChangedListener dateChangedListener : mListeners) {
                    dateChangedListener.dateChanged(selected);
                }
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        mDayPicker.setOnValueChangedListener(listener);

        mView.addView(mYearPicker);
        mView.addView(mMonthPicker);
        mView.addView(mDayPicker);
    }

    public void addDateChangedListener(DateChangedListener listener) {
        mListeners.add(listener);
    }

    public void setDate(DateTime date) {
        mYearPicker.setValue(date.getYear());
        mMonthPicker.setValue(date.getMonthOfYear());
        // The day range is fitted to the new year and month before the day is set, so the day is
        // checked against the target month, not the one shown before.
        updateDayRange();
        mDayPicker.setValue(date.getDayOfMonth());
    }

    public View getView() {
        return mView;
    }

    private void updateDayRange() {
        // Day 1 keeps the LocalDate valid for any year and month; getMaximumValue then gives 28 to
        // 31, for example 29 for February of a leap year.
        LocalDate firstDay = new LocalDate(mYearPicker.getValue(), mMonthPicker.getValue(), 1);
        mDayPicker.setMaxValue(firstDay.dayOfMonth().getMaximumValue());
    }

    private DateTime getDate() {
        // updateDayRange keeps the day within the month, so this LocalDate is valid; it becomes
        // midnight in the default time zone.
        return new LocalDate(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue())
                .toDateTimeAtStartOfDay();
    }
}
