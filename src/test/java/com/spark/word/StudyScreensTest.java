/*
 * Drives the study screens the way a user would, against the test server. Each test builds its
 * data through plan(), which signs in a guest, downloads the WordLevel.大学四级 vocabulary, stores
 * plan 7 with one part, makes it current and opens the tab screen. From there the tests click into
 * group practice, the word radio, week practice and series tests. They answer quizzes through
 * answer() and follow each started screen with openNext. idle() advances the main looper's clock
 * so pager moves and delayed posts settle before a fragment is read. The last test reads the spell
 * store directly.
 */
package com.spark.word;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.spark.word.controller.*;
import com.spark.word.controller.practice.PracticeActivity_;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.dao.*;
import com.spark.word.database.SpellDB;
import com.spark.word.model.*;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;
import java.util.function.IntPredicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StudyScreensTest extends AppTestBase {

	/**
	 * The nanoTime suffix gives each call its own device id; the download is hosted by the screen
	 * that login started.
	 */
	private SparkActivity_ plan(WordPart part) throws Exception {
		signIn("s" + System.nanoTime());
		download(openNext(), WordLevel.大学四级);
		// fastjson accepts the unquoted keys and single quotes; dailyCount 20 fixes the day size
		// the radio test later asserts.
		Plan p = JSON.parseObject("{planId:7,wordLevel:'大学四级',dailyCount:20,currentPart:'" + part + "'}", Plan.class);
		new PlanDao(app).insertPlan(p);
		new PlanDao(app).insertPartOfPlan(Arrays.asList(new PartOfPlan(7, WordLevel.大学四级, part)));
		// Saving the plan to preferences before opening the tab screen is what makes plan 7 the
		// one it reads.
		PreferenceUtils.savePlan(app, p);
		return open(SparkActivity_.class, null);
	}

	private void idle() {
		// Unlike a plain idle, this moves the clock 600 ms, so posts delayed up to that long also
		// run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * The idle comes first so a page change already requested lands before the current fragment is
	 * taken from quiz_pager.
	 */
	private SingleChoiceQuizFragment quiz(FragmentActivity a) {
		idle();
		return (SingleChoiceQuizFragment) a.getSupportFragmentManager().findFragmentById(R.id.quiz_pager);
	}

	private PracticeActivity_ group(SparkActivity_ main) throws Exception {
		ListView groups = (ListView) main.findViewById(R.id.spark_group_list);
		// Clicks the first group row; the cast fails if anything other than a practice screen was
		// started.
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		return (PracticeActivity_) openNext();
	}

	private void answer(SingleChoiceQuizFragment f, boolean right) {
		Choice c = f.getChoice();
		View v = f.getView();
		ChoiceTip tip = c.getTip();
		// For tips ordered before 听写练习 the quiz is a three-option list: the right row is the
		// answer letter's index in "ABC", and a wrong pick takes the next row, wrapping, so answer
		// 'C' gives right 2 and wrong 0.
		int i = "ABC".indexOf(c.getAnswer());
		if (tip.ordinal() < ChoiceTip.听写练习.ordinal()) {
			((ListView) v.findViewById(R.id.exercise_quiz_option_list)).getChildAt(right ? i : (i + 1) % 3)
					.findViewById(R.id.exercise_item_choice_wrapper).performClick();
		} else {
			((EditText) v.findViewById(tip == ChoiceTip.听写练习 ? R.id.excerise_spell_listen_field : R.id.exercise_spell_word_field))
					.setText(right ? " " + c.getAnswer().toUpperCase() : "x");
			// The dictation tip uses the listen field and complete_the_key, the other spelled tip
			// the word field and word_complete; the right text is the answer upper-cased behind a
			// space, so the check must trim and ignore case, while "x" is always wrong.
			v.findViewById(tip == ChoiceTip.听写练习 ? R.id.complete_the_key : R.id.word_complete).performClick();
		}
	}

	/** Each tip: wrong, then once right, then wrong. */
	private void practice(PracticeActivity_ p, Set<ChoiceTip> wrong, Set<ChoiceTip> right) throws Exception {
		// The expected order is the "choices" extra the screen was started with; k walks it and
		// each shown choice must match.
		List<Choice> all = JSON.parseArray(p.getIntent().getStringExtra("choices"), Choice.class);
		Set<Integer> known = new HashSet<>();
		for (int k = 0; !p.isFinishing(); ) {
			SingleChoiceQuizFragment f = quiz(p);
			assertEquals(all.get(k).toString(), f.getChoice().toString());
			ChoiceTip t = f.getChoice().getTip();
			// ok is true only on a tip's second appearance: first time wrong.add succeeds so ok is
			// false; second time wrong.add fails and right.add succeeds; from then on both adds
			// fail and ok is false again.
			boolean ok = !wrong.add(t) && right.add(t);
			answer(f, ok);
			idle();
			if (ok) {
				known.add(f.getChoice().getWordId());
			} else {
				// A wrong answer opens the details screen titled 练习; even k leaves by its continue
				// button, odd k by back, so both exits are covered.
				Activity d = openNext();
				assertEquals("练习", d.getTitle());
				View go = d.findViewById(R.id.word_details_continue);
				assertTrue(go.isShown());
				if (k % 2 == 0) {
					go.performClick();
				} else {
					d.onBackPressed();
				}
				// Separately built activities don't pass results, so the details screen's result
				// code is handed back to the practice screen here.
				shadowOf(p).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
			}
			// A word answered right is expected to drop out, so later choices for it are skipped:
			// if choices 3 and 4 share the word just answered at k = 2, k moves to 5.
			do {
				k++;
			} while (k < all.size() && known.contains(all.get(k).getWordId()));
		}
	}

	@Test
	public void groupPracticeAnswersEachTypeAndTheDayEndsInTheCongratulation() throws Exception {
		// The sets are shared by both groups, so a tip first seen in group 0 is answered right
		// when it reappears in group 1.
		Set<ChoiceTip> wrong = EnumSet.noneOf(ChoiceTip.class), right = EnumSet.noneOf(ChoiceTip.class);
		SparkActivity_ main = plan(WordPart.核心词汇);
		practice(group(main), wrong, right);
		PracticeActivity_ next = (PracticeActivity_) openNext();
		// Finishing group 0 starts practice for group index 1 (the extra defaults to 0, so a
		// missing one fails).
		assertEquals(1, next.getIntent().getIntExtra("groupIndex", 0));
		practice(next, wrong, right);
		// Six distinct tips were each answered right once, over the two groups.
		assertEquals(6, right.size());
		Activity c = openNext();
		assertEquals("你已经完成了本天的所有学习", text(c.findViewById(R.id.dayorweek)));
		idleUntil(() -> "完成今日计划，积分+10".equals(ShadowToast.getTextOfLatestToast()));
		// A quiz fragment added with no arguments makes the host toast 异常退出练习 and finish.
		main.getSupportFragmentManager().beginTransaction().add(new SingleChoiceQuizFragment_(), null).commitNow();
		assertEquals("异常退出练习，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void congratulationSharesForPointsOnceADayGoesOnAndCloses() throws Exception {
		// Pressing the master button on every quiz is enough to end the group and reach the
		// congratulation screen.
		PracticeActivity_ p = group(plan(WordPart.补漏词汇));
		while (!p.isFinishing()) {
			quiz(p).getView().findViewById(R.id.quiz_master_button).performClick();
			idle();
		}
		Activity c = openNext();
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// First share has no WeChat installed and is refused; installing it after each round lets
		// the second earn 5 points and the third hit the once-a-day limit.
		for (String toast : new String[] {"请安装微信客户端！！！", "分享成功，积分+5", "今天已分享过"}) {
			c.findViewById(R.id.practice_share_bt).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
			idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			shadowOf(app.getPackageManager()).installPackage(weixin);
		}
		c.findViewById(R.id.practice_refueling_bt).performClick();
		assertTrue(c.isFinishing());
		// The refuel button closes the congratulation and starts the tab screen.
		assertEquals(SparkActivity_.class, openNext().getClass());
		// The "week" extra switches the same screen to the week-finished text.
		c = open(GradesWeeklyActivity_.class, new Intent().putExtra("week", true));
		assertEquals("你已经完成了本周的所有学习", text(c.findViewById(R.id.dayorweek)));
		c.findViewById(R.id.congrat_close).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void wordRadioPairsTheDaysWordsPlaysThePageAndOpensAWord() throws Exception {
		List<DataSource> played = new ArrayList<>();
		// The provider records every data source the player gets; add always returns true, so each
		// gets a default MediaInfo and plays.
		ShadowMediaPlayer.setMediaInfoProvider(d -> played.add(d) ? new ShadowMediaPlayer.MediaInfo() : null);
		plan(WordPart.核心词汇).findViewById(R.id.spark_word_radio).performClick();
		Activity radio = openNext();
		ListView rows = (ListView) radio.findViewById(R.id.sound_word_list);
		ViewPager pager = (ViewPager) radio.findViewById(R.id.sound_view);
		int dayWords = new com.spark.word.service.WordService(app).getWordsByPlanAndDayWords(new PlanDao(app).getPlanById(7), 0).size();
		assertEquals(20, dayWords);
		assertEquals(dayWords, pager.getAdapter().getCount());
		// Rows hold two words each: 20 day-0 words give 10 rows, and word_item_two of row 9 is the
		// 20th word, afford.
		assertEquals(dayWords / 2, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(9, null, rows);
		assertEquals("afford", text(last.findViewById(R.id.word_item_two)));
		assertEquals("abandon", text(pager.findViewById(R.id.sound_word)));
		pager.setCurrentItem(3);
		idle();
		// Page 3 is the fourth word, academic, which is also word_item_two of row 1 (words 2 and
		// 3), opened below.
		assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/sound/academic.mp3"), played.get(played.size() - 1));
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.word_item_two).performClick();
		Activity details = openNext();
		assertEquals("单词详情", details.getTitle());
		assertEquals("academic", text(details.findViewById(R.id.word_details_word)));
		// An empty word list with a day index past the plan still builds, with an empty pager.
		ViewPager none = (ViewPager) open(WordSoundActivity_.class, new Intent().putExtra("soundWords", "[]").putExtra("currentPlan",
				"{planId:7,wordLevel:'大学四级',dailyCount:20,currentPart:'核心词汇',currentDayIndex:99}")).findViewById(R.id.sound_view);
		assertEquals(0, none.getAdapter().getCount());
	}

	private Set<String> week(FragmentActivity w, IntPredicate ok) {
		Set<String> wrong = new HashSet<>();
		ProgressBar progress = (ProgressBar) w.findViewById(R.id.test_progress_bar);
		// Answers as many quizzes as the progress bar's maximum; after each, right, wrong and
		// progress must read e.g. "2 1 3" when only the first of three was wrong.
		for (int i = 0, r = 0; i < progress.getMax(); i++) {
			SingleChoiceQuizFragment f = quiz(w);
			answer(f, ok.test(i));
			if (ok.test(i)) {
				r++;
			} else {
				wrong.add(f.getChoice().getKeyWord());
			}
			assertEquals(r + " " + (i + 1 - r) + " " + (i + 1), text(w.findViewById(R.id.quiz_right_count)) + " "
					+ text(w.findViewById(R.id.quiz_wrong_count)) + " " + progress.getProgress());
		}
		idle();
		return wrong;
	}

	private Set<String> wrongWords() {
		// Level 0 and part 3 are passed as the ints the DAO takes.
		Set<String> words = new HashSet<>();
		for (Choice c : new WordDao(app).getChoiceListInWrongWordByLevelAndPart(0, 3)) {
			words.add(c.getKeyWord());
		}
		return words;
	}

	@Test
	public void weekPracticeStoresWrongWordsAndItsWrongModeRemovesTheRightOnes() throws Exception {
		plan(WordPart.补漏词汇).findViewById(R.id.spark_week_practice).performClick();
		FragmentActivity w = (FragmentActivity) openNext();
		// Every third answer (i = 0, 3, 6…) is wrong, and exactly those keywords become wrong
		// words; week practice writes its schedule with group index -1.
		assertEquals(week(w, i -> i % 3 > 0), wrongWords());
		assertEquals(-1, new PlanDao(app).getSchedules(7).get(0).getGroupIndex());
		assertFalse(w.isFinishing());
		// The wrong-word list for part 3 starts wrong-word mode; answering all but the first right
		// leaves only the first's keyword stored, and the screen finishes with 已全部测试完成.
		open(WrongWordActivity_.class, new Intent().putExtra("wordPart", 3)).findViewById(R.id.test).performClick();
		w = (FragmentActivity) openNext();
		assertEquals(week(w, i -> i > 0), wrongWords());
		assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void seriesTestListsSevenWeeksAndAWeekOpensItsChoices() throws Exception {
		plan(WordPart.补漏词汇).findViewById(R.id.spark_series_test).performClick();
		ListView weeks = (ListView) openNext().findViewById(R.id.series_test_list);
		assertEquals(7, weeks.getAdapter().getCount());
		// The seventh row opens 第七周试题, whose choices extra is exactly week index 6 of level 0 as
		// JSON.
		weeks.performItemClick(weeks.getAdapter().getView(6, null, weeks), 6, 6);
		FragmentActivity w = (FragmentActivity) openNext();
		assertEquals("第七周试题", w.getTitle());
		assertEquals(JSON.toJSONString(new PracticeDao(app).getSeriesChoices(0, 6)), w.getIntent().getStringExtra("choices"));
		week(w, i -> i % 2 > 0);
		assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void spellStoreReturnsTheRowsAboveBeginUpToEnd() {
		SpellDB db = new SpellDB(app);
		List<String> stored = new ArrayList<>(), read = new ArrayList<>();
		for (int id = 1; id <= 4; id++) {
			Choice c = JSON.parseObject("{wordId:" + id + ",type:'拼写',tip:'拼写单词',stem:'词',answer:'w" + id
					+ "',hint:'h',keyWord:'k',audio:'a',wordType:'考研',part:2}", Choice.class);
			db.Insert(c);
			stored.add(c.toString());
		}
		for (Choice c : db.getSpells(1, 3)) {
			read.add(c.toString());
		}
		assertEquals(stored.subList(1, 3), read);
	}
}
