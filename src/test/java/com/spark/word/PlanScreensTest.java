/*
 * Robolectric tests of making and changing study plans: choosing a level, brand and word parts,
 * then picking an end date from which the screens derive daily count and total days. They check
 * what is saved to the local database, preferences and the server's plan list, including switching
 * and deleting plans. Navigation helpers chain: toParts signs in and opens the level list from the
 * main screen, fromLevels picks a level and optionally a brand, next ticks parts and moves on, and
 * withPlan runs the whole route with defaults. Expected dates are computed from today at midnight,
 * so they follow the day the tests run.
 */
package com.spark.word;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.spark.word.controller.*;
import com.spark.word.dao.*;
import com.spark.word.http.*;
import com.spark.word.model.*;
import com.spark.word.utils.PreferenceUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlanScreensTest extends AppTestBase {

    /**
     * Starting at midnight makes plusDays give whole calendar days, whatever the time of the run.
     */
    private final DateTime today = new DateTime().withTimeAtStartOfDay();

    private String day(int n, String f) {
        return today.plusDays(n).toString(f);
    }

    private ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private void click(Activity a, int id, int pos) {
        ListView l = list(a, id);
        // The row is built from the adapter and pos is passed as both position and id, so the item
        // listener runs as it would for a tap even before layout.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the three wheels of the date view to the year, month and day of today plus days,
     * widening each picker's range first so setValue keeps the wanted value. NumberPicker.setValue
     * does not call the change listener, so the day picker's listener is then called by hand to
     * make the screen recompute.
     */
    private void pick(Activity a, int days) {
        DateTime d = today.plusDays(days);
        ViewGroup wheel = (ViewGroup) ((ViewGroup) a.findViewById(R.id.custom_datetime)).getChildAt(0);
        int[] v = {d.getYear(), d.getMonthOfYear(), d.getDayOfMonth()};
        NumberPicker p = null;
        for (int i = 0; i < 3; i++) {
            p = (NumberPicker) wheel.getChildAt(i);
            p.setMaxValue(Math.max(p.getMaxValue(), v[i]));
            p.setMinValue(Math.min(p.getMinValue(), v[i]));
            p.setValue(v[i]);
        }
        shadowOf(p).getOnValueChangeListener().onValueChange(p, 1, v[2]);
    }

    /** 更多 > 个人资料 > 退出登录 > 确定, then the same guest signs in again. */
    private void signOutAndIn(String id) throws Exception {
        Activity details = open(PersonalDetailsActivity_.class, null);
        details.findViewById(R.id.signOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_alert_ok).performClick();
        assertEquals(LoginActivity_.class, openNext().getClass());
        signIn(id);
    }

    /**
     * The anonymous handler cannot assign a local variable, so the server's answer is written into
     * a one-element array and the test polls until it is filled.
     */
    private String serverPlans() throws Exception {
        String[] info = {null};
        SparkClient.tryGetUserPlanInfo(new HttpResponseHandler() {
            public void success(Object data) {
                info[0] = data.toString();
            }
        }, app);
        idleUntil(() -> info[0] != null);
        return info[0];
    }

    private Activity toParts(String id, int level, int brand) throws Exception {
        // Resetting the static tab index makes the main screen open on the tab with the make-plan
        // button.
        SparkActivity.INDEXOFTAB = 0;
        signIn(id);
        Activity main = openNext();
        assertEquals(View.VISIBLE, main.findViewById(R.id.spark_make_plan).getVisibility());
        main.findViewById(R.id.spark_make_plan).performClick();
        return fromLevels(level, brand);
    }

    private Activity fromLevels(int level, int brand) throws Exception {
        Activity levels = openNext();
        // The level list loads asynchronously and is complete at 5 entries; the brand list at 3.
        idleUntil(() -> list(levels, R.id.level_listview).getCount() == 5);
        click(levels, R.id.level_listview, level);
        Activity next = openNext();
        if (brand >= 0) {
            idleUntil(() -> list(next, R.id.brand_list_view).getCount() == 3);
            click(next, R.id.brand_list_view, brand);
        }
        // With a brand the screen after the brand list is returned; with a negative brand the
        // screen opened from the level list is returned directly.
        return brand < 0 ? next : openNext();
    }

    private Activity next(Activity parts, int... ps) throws Exception {
        // Parts are ticked in the given order, and ticking the same position twice unticks it.
        for (int p : ps) {
            click(parts, R.id.word_part_list_view, p);
        }
        parts.findViewById(R.id.next_step_button).performClick();
        // Moving on from the parts list is asynchronous, so the test waits until a start is
        // queued.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return openNext();
    }

    /** 大学四级 核心 (48 words) + 熟词生义 (8). */
    private Activity withPlan(String id) throws Exception {
        // Level 0, brand 0, parts 0 and 1, then the plan is made with its default values and the
        // main screen is returned.
        next(toParts(id, 0, 0), 0, 1).findViewById(R.id.make_plan_make_button_new).performClick();
        return openNext();
    }

    @Test
    public void chooseLevel() throws Exception {
        signIn("p-level");
        openNext().findViewById(R.id.spark_make_plan).performClick();
        // A stale level list stored in preferences is what the screen shows while offline; a
        // refresh once online replaces it with the five levels, and the saved copy then contains
        // 高中.
        PreferenceUtils.modifyStringValueInPreferences(app, "levels", "[{\"levelIndex\":\"考研\",\"name\":\"旧考研\"}]");
        online(false);
        Activity levels = openNext();
        assertEquals("旧考研", ((Level) list(levels, R.id.level_listview).getItemAtPosition(0)).getName());
        online(true);
        levels.findViewById(R.id.btn_refresh).performClick();
        idleUntil(() -> list(levels, R.id.level_listview).getCount() == 5);
        assertTrue(PreferenceUtils.getStringValue(app, "levels", "").contains("高中"));
        // Level 1 leads to brand choosing, while level 2 skips it and opens a parts list of 3.
        click(levels, R.id.level_listview, 1);
        assertEquals(ChooseBrandActivity_.class, openNext().getClass());
        click(levels, R.id.level_listview, 2);
        assertEquals(3, list(openNext(), R.id.word_part_list_view).getCount());
    }

    @Test
    public void chooseBrand() throws Exception {
        Activity parts = toParts("p-brand", 0, 1);
        // Brand 1 of level 0 maps to the 四级乱序 word level.
        assertEquals(WordLevel.四级乱序.ordinal(), parts.getIntent().getIntExtra("wordLevel", -1));
        // The static instance still refers to the brand screen after the parts screen opened.
        Activity brands = ChooseBrandActivity.instance;
        ListView l = list(brands, R.id.brand_list_view);
        ImageView image = l.getAdapter().getView(2, null, l).findViewById(R.id.word_brand_item_image);
        assertEquals(R.drawable.cet4_word_net, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The third brand is not offered yet: it shows a toast and starts nothing.
        click(brands, R.id.brand_list_view, 2);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        online(false);
        // Offline, 大学六级 lists no brands.
        Activity cet6 = open(ChooseBrandActivity_.class, new Intent().putExtra("wordLevel", WordLevel.大学六级.ordinal()));
        assertEquals(0, list(cet6, R.id.brand_list_view).getCount());
    }

    @Test
    public void chooseParts() throws Exception {
        Activity parts = toParts("p-part", 0, 0);
        View nextButton = parts.findViewById(R.id.next_step_button);
        // Next stays disabled until at least one part is ticked, and unticking the last one
        // disables it again.
        assertFalse(nextButton.isEnabled());
        click(parts, R.id.word_part_list_view, 2);
        assertTrue(nextButton.isEnabled());
        click(parts, R.id.word_part_list_view, 2);
        assertFalse(nextButton.isEnabled());
        // Parts 0, 3, 2 and 2 leave 0 and 3 ticked, since 2 is toggled off; their words total 56
        // and the ids travel as strings. Moving on also saves vocabulary version 3 for 大学四级.
        Intent make = next(parts, 0, 3, 2, 2).getIntent();
        assertEquals(56, make.getIntExtra("totalWordCount", 0));
        assertEquals(Arrays.asList("0", "3"), make.getStringArrayListExtra("selectedParts"));
        assertEquals(3, PreferenceUtils.getVocabularyVersion(app, WordLevel.大学四级));
    }

    @Test
    public void makePlan() throws Exception {
        Activity make = next(toParts("p-make", 0, 0), 0, 1);
        // For 56 words the default is 60 a day over 3 days, ending today plus 2.
        assertEquals("60 3", text(make, R.id.make_plan_dailycount) + " " + text(make, R.id.make_plan_totaldays));
        assertEquals(day(2, "yyyy - MM - dd"), text(make, R.id.make_plan_enddate));
        // An end date in the past gives 56 a day over 3 days and leaves the end date unchanged.
        pick(make, -1);
        assertEquals("56 3", text(make, R.id.make_plan_dailycount) + " " + text(make, R.id.make_plan_totaldays));
        assertEquals(day(2, "yyyy - MM - dd"), text(make, R.id.make_plan_enddate));
        // An end date 13 days out would go below 20 a day, so the screen warns and sets 20 a day
        // over 5 days.
        pick(make, 13);
        assertEquals("每天的单词量不能低于20", ShadowToast.getTextOfLatestToast());
        assertEquals("20 5", text(make, R.id.make_plan_dailycount) + " " + text(make, R.id.make_plan_totaldays));
        // Set to 1 before saving so the assertion below shows that making the plan resets it to 0;
        // saving also closes the level and parts screens.
        SparkActivity.INDEXOFTAB = 1;
        make.findViewById(R.id.make_plan_make_button_new).performClick();
        assertTrue(ChooseLevelActivity.instance.isFinishing() && ChoosePartActivity.instance.isFinishing());
        Activity main = openNext();
        assertEquals(0, SparkActivity.INDEXOFTAB);
        assertEquals("大学四级-核心/熟词生义词汇", text(main, R.id.spark_plan_name));
        Plan plan = currentPlan();
        // The stored plan holds 20 words a day in 2 groups over 5 days, 56 words in all, ending
        // today plus 4.
        assertEquals("20 2 5 56 " + day(4, "yyyy-MM-dd"), plan.getDailyCount() + " "
                + plan.getDailyGroups() + " " + plan.getTotalDays() + " " + plan.getTotalWords() + " " + plan.getEndDate());
        assertEquals(2, new PlanDao(app).getPartsOfPlan(plan.getPlanId()).size());

        // After signing out and in again the change screen finds no plan, closes with a toast and
        // opens level choosing.
        signOutAndIn("p-make");
        assertTrue(open(ChangePlanActivity_.class, null).isFinishing());
        assertEquals("您没有创建学习计划,请先创建学习计划", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseLevelActivity_.class, openNext().getClass());
    }

    @Test
    public void changePlan() throws Exception {
        withPlan("p-change").findViewById(R.id.spark_tab_more).performClick();
        // The first entry of the more tab's function list opens plan changing, which lists the
        // plan's 2 parts.
        click(openNext(), R.id.details_function_list, 0);
        Activity change = openNext();
        assertEquals(2, ((ViewGroup) change.findViewById(R.id.change_plan_item_list)).getChildCount());
        assertEquals("60", text(change, R.id.change_plan_dailycount));
        pick(change, -1);
        assertEquals("56 3 " + day(2, "yyyy-MM-dd"), text(change, R.id.change_plan_dailycount) + " "
                + text(change, R.id.total_days) + " " + text(change, R.id.change_plan_enddate));
        pick(change, 1);
        assertEquals("56", text(change, R.id.change_plan_dailycount));
        // Saving writes the new daily count locally at once and to the server later, hence the
        // polling below.
        change.findViewById(R.id.btn_save).performClick();
        assertEquals(56, currentPlan().getDailyCount());
        idleUntil(() -> serverPlans().contains("\"dailyCount\":56"));
        signOutAndIn("p-change");
        // With the current plan gone from preferences, the change screen still lists the plan and
        // its saved 56 a day.
        PreferenceUtils.deletePlan(app);
        change = open(ChangePlanActivity_.class, null);
        assertEquals(2, ((ViewGroup) change.findViewById(R.id.change_plan_item_list)).getChildCount());
        assertEquals("56", text(change, R.id.change_plan_dailycount));

        // The title menu with confirmation deletes the plan from the database and from the server,
        // after which plan changing routes to level choosing.
        change.findViewById(R.id.title_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_alert_ok).performClick();
        idleUntil(change::isFinishing);
        assertEquals(0, new PlanDao(app).getAllPlan().size());
        assertEquals("[]", serverPlans());
        open(ChangePlanActivity_.class, null);
        assertEquals(ChooseLevelActivity_.class, openNext().getClass());
    }

    @Test
    public void makePlanCapsDailyCountAt300() throws Exception {
        // 5000 words with an end date 9 days out would need more than 300 a day, so the screen
        // warns, caps the daily count at 300 and moves the end date to today plus 24.
        Intent intent = new Intent().putExtra("wordLevel", 0).putExtra("totalWordCount", 5000)
                .putStringArrayListExtra("selectedParts", new ArrayList<>(Arrays.asList("0")));
        Activity make = open(MakePlanActivity_.class, intent);
        pick(make, 9);
        assertEquals("每天的单词量不能超过300", ShadowToast.getTextOfLatestToast());
        assertEquals("300", text(make, R.id.make_plan_dailycount));
        assertEquals(day(24, "yyyy - MM - dd"), text(make, R.id.make_plan_enddate));
    }

    @Test
    public void juniorTakesOnePartAndPlansAtOnce() throws Exception {
        // Level 3 has no brand step; ticking parts 0 then 1 keeps only one part, and moving on
        // saves the plan and closes the parts screen. The plan holds 4 words at 20 a day with 熟词生义
        // as its current part.
        assertTrue(next(toParts("p-junior", 3, -1), 0, 1).isFinishing());
        assertEquals(SparkActivity_.class, openNext().getClass());
        Plan plan = currentPlan();
        assertEquals("4 20 熟词生义", plan.getTotalWords() + " " + plan.getDailyCount() + " " + plan.getCurrentPart());
    }

    @Test
    public void choosePartMarksPlannedPartsAndUpdatesVocabulary() throws Exception {
        withPlan("p-update");
        ViewGroup plans = open(ChangePlanActivity_.class, null).findViewById(R.id.change_plan_item_list);
        // Tapping the second plan entry reopens level choosing, and the parts list marks part 1 as
        // already planned.
        plans.getChildAt(1).performClick();
        Activity parts = fromLevels(0, 0);
        ListView l = list(parts, R.id.word_part_list_view);
        assertEquals(View.VISIBLE, l.getAdapter().getView(1, null, l).findViewById(R.id.word_part_item_exists).getVisibility());
        // Lowering the stored vocabulary version to 1 lets the test see the next step raise it
        // back to 3.
        PreferenceUtils.saveVocabularyVersion(app, WordLevel.大学四级, 1);
        assertEquals(MakePlanActivity_.class, next(parts, 2).getClass());
        assertEquals(3, PreferenceUtils.getVocabularyVersion(app, WordLevel.大学四级));
    }

    @Test
    public void changePlanSelectsAnotherPlan() throws Exception {
        withPlan("p-select");
        // The current plan is copied as plan 1, begun 10 days ago with 30 days and 400 words in
        // total.
        Plan other = currentPlan();
        other.setPlanId(1);
        other.setStartDate(day(-10, "yyyy-MM-dd"));
        other.setTotalDays(30);
        other.setTotalWords(400);
        new PlanDao(app).insertPlan(other);
        Activity change = open(ChangePlanActivity_.class, null);
        ((ViewGroup) change.findViewById(R.id.change_plan_item_list)).getChildAt(0).performClick();
        assertEquals("30", text(change, R.id.total_days));
        // Selecting plan 1 and picking tomorrow as its end gives 50 words a day.
        pick(change, 1);
        assertEquals("50", text(change, R.id.change_plan_dailycount));
        assertEquals(day(1, "yyyy-MM-dd"), text(change, R.id.change_plan_enddate));

        // Plan 2 starts two days from now and is made current; an end date of tomorrow falls
        // before its start, and the screen then shows 300 a day over 4 days ending today plus 5.
        other.setPlanId(2);
        other.setStartDate(day(2, "yyyy-MM-dd"));
        new PlanDao(app).insertPlan(other);
        PreferenceUtils.savePlan(app, other);
        change = open(ChangePlanActivity_.class, null);
        pick(change, 1);
        assertEquals("300 4 " + day(5, "yyyy-MM-dd"), text(change, R.id.change_plan_dailycount) + " "
                + text(change, R.id.total_days) + " " + text(change, R.id.change_plan_enddate));
    }
}
