/*
 * Checks widgets and preference helpers without the server: the countdown button, the date wheel
 * and PreferenceUtils round trips. Time passes only when after() idles the main looper for the
 * given span, so each assertion reads the button at a known clock.
 */
package com.spark.word.view;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import com.spark.word.model.*;
import com.spark.word.utils.PreferenceUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A fresh activity per test, built at field initialisation, hosts the widgets and serves as
     * the preferences context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String after(Button b, long ms) {
        // Advances the main looper's clock by ms and runs what is due, then reports text and
        // enabled state as "text true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return b.getText() + " " + b.isEnabled();
    }

    @Test
    public void countdownButtonRefusesThenCountsDownAndRestarts() {
        Button button = new Button(activity);
        button.setText("获取验证码");
        boolean[] accept = {false};
        new CountdownButton(button, 45) {
            @Override
            public boolean buttonOnClick(android.view.View v) {
                return accept[0];
            }
        };
        // While buttonOnClick returns false, a click starts nothing, even a second later.
        button.performClick();
        assertEquals("获取验证码 true", after(button, 1000));
        accept[0] = true;
        button.performClick();
        // Once accepted the button shows 45秒 and disables, counting down one per second: 35秒 after
        // 10 s, and after 46 s in all the original text returns enabled.
        assertEquals("45秒 false", after(button, 0));
        assertEquals("35秒 false", after(button, 10000));
        assertEquals("获取验证码 true", after(button, 36000));
        button.performClick();
        // A new click restarts the count at 45.
        assertEquals("45秒 false", after(button, 0));
    }

    @Test
    public void dateWheelReportsUserChangesOnlyAndKeepsDaysInMonth() {
        // The wheel starts on day 31; its picker children are year, month, day at indexes 0, 1 and
        // 2.
        DateWheelView wheel = new DateWheelView(activity, new DateTime(2030, 1, 31, 0, 0));
        List<DateTime> reported = new ArrayList<>();
        wheel.addDateChangedListener(reported::add);
        NumberPicker month = (NumberPicker) ((ViewGroup) wheel.getView()).getChildAt(1);
        month.setValue(2);
        // setValue does not fire the listener, so the user's change is simulated by calling it
        // directly; day 31 is clamped to 28 in month 2 of that year.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, 2);
        // A date set from code is not reported; only the two picker changes are.
        wheel.setDate(new DateTime(2031, 5, 6, 0, 0));
        NumberPicker day = (NumberPicker) ((ViewGroup) wheel.getView()).getChildAt(2);
        day.setValue(7);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 6, 7);
        assertEquals(Arrays.asList(new DateTime(2030, 2, 28, 0, 0), new DateTime(2031, 5, 7, 0, 0)), reported);
    }

    @Test
    public void preferencesRoundTripPlanVersionAndSearchHistory() {
        Plan plan = new Plan();
        plan.setPlanId(20260102030405L);
        PreferenceUtils.savePlan(activity, plan);
        PreferenceUtils.modifyIntValueInPreferences(activity, "dayIndex", 4);
        // The plan id is stored as text under "planID" and read back as a Long.
        assertEquals("20260102030405", PreferenceUtils.getStringValue(activity, "planID", null));
        assertEquals(Long.valueOf(20260102030405L), PreferenceUtils.getPlanId(activity));
        PreferenceUtils.deletePlan(activity);
        // deletePlan zeroes the plan id and the day index.
        assertEquals(Long.valueOf(0), PreferenceUtils.getPlanId(activity));
        assertEquals(0, PreferenceUtils.getIntValue(activity, "dayIndex"));

        PreferenceUtils.saveVocabularyVersion(activity, WordLevel.大学六级, 7);
        assertEquals(7, PreferenceUtils.getVocabularyVersion(activity, WordLevel.大学六级));
        // Versions are kept per level; a level never saved reads 0.
        assertEquals(0, PreferenceUtils.getVocabularyVersion(activity, WordLevel.大学四级));

        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            Word word = new Word();
            // i % 11 saves w0 to w10, then w0 again at i = 11 and w5 at i = 12.
            word.setWord(i == 12 ? "w5" : "w" + i % 11);
            PreferenceUtils.saveWordToSearchHistory(activity, word);
        }
        for (Word word : PreferenceUtils.getSaveWordSearchHistory(activity)) {
            words.append(word.getWord()).append(' ');
        }
        // Newest first, a repeated word moves to the front instead of appearing twice, and the
        // list keeps ten, so the oldest, w1, drops out.
        assertEquals("w5 w0 w10 w9 w8 w7 w6 w4 w3 w2 ", words.toString());
    }
}
