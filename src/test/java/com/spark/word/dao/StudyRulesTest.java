/*
 * Checks the data rules beneath the study screens: enum conversions, how a plan's days and groups
 * slice its words, plan storage and deletion, series and PK choice selection, wrong words, word
 * notes and the quiz adapter. Vocabulary comes from the test server through download, hosted by a
 * bare Activity, while plans and schedules are written straight through PlanDao.
 */
package com.spark.word.dao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.spark.word.AppTestBase;
import com.spark.word.R;
import com.spark.word.controller.practice.WeekPracticeActivity_;
import com.spark.word.model.*;
import com.spark.word.service.WordService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.*;

import static org.junit.Assert.*;

public class StudyRulesTest extends AppTestBase {

	private WordDao words(WordLevel l) throws Exception {
		download(Robolectric.buildActivity(Activity.class).setup().get(), l);
		return new WordDao(app);
	}

	/**
	 * The fixed plan has 20 words a day in 2 groups over 3 days, 56 words in all; each part is
	 * inserted as its own row.
	 */
	private Plan plan(long id, WordPart... parts) {
		Plan p = JSON.parseObject("{planId:" + id + ",name:'n',wordLevel:'大学四级',currentPart:'补漏词汇',startDate:'2026-08-01',"
				+ "endDate:'2026-09-01',dailyCount:20,dailyGroups:2,totalDays:3,totalWords:56,currentDayIndex:1}", Plan.class);
		new PlanDao(app).insertPlan(p);
		for (WordPart w : parts) {
			new PlanDao(app).insertPartOfPlan(Arrays.asList(new PartOfPlan(id, WordLevel.大学四级, w)));
		}
		return p;
	}

	private void schedule(int day, int group, StudyState s) {
		// Every row goes to plan 1, whichever plan a test built.
		new PlanDao(app).updateSchedule(JSON.parseObject("{planId:1,dayIndex:" + day + ",groupIndex:" + group
				+ ",studyState:'" + s + "'}", Schedule.class));
	}

	private static String j(Object o) {
		return JSON.toJSONString(o);
	}

	@Test
	public void levelsTipsAndTypesTurnBackFromTheirIntsAndNames() {
		for (WordLevel l : WordLevel.values()) {
			assertEquals(l, WordLevel.valueOf(l.ordinal()));
			assertEquals(l, WordLevel.valueOf(WordLevel.getStringValue(l)));
		}
		for (ChoiceTip t : ChoiceTip.values()) {
			assertEquals(t, ChoiceTip.valueOf(t.ordinal()));
		}
		assertEquals(ChoiceType.拼写, ChoiceType.valueOf(1));
		assertEquals(4, ChoiceTip.听写练习.ordinal());
	}

	@Test
	public void daysAndGroupsSliceThePlansWordsAndADayIsDoneWhenAllItsGroupsAre() throws Exception {
		words(WordLevel.大学四级);
		Plan p = plan(1, WordPart.补漏词汇, WordPart.核心词汇);
		WordService s = new WordService(app);
		List<Word> all = s.getWordsByPlan(p);
		// The plan's words, parts 补漏词汇 and 核心词汇, number 56, from abandon to mop.
		assertEquals("abandon mop 56", all.get(0).getWord() + " " + all.get(55).getWord() + " " + all.size());
		assertEquals(j(all.subList(10, 20)), j(s.getGroupWords(p, 0, 1)));
		// Days take 20 words: day 0 is 0–19, day 1 is 20–39, and the last day takes the rest,
		// 40–55; groups take 10, so day 0 group 1 is 10–19 and day 2 group 1 is 50–55.
		assertEquals(j(all.subList(40, 56)), j(s.getWordsByPlanAndDayWords(p, 2)));
		assertEquals(j(all.subList(50, 56)), j(s.getGroupWords(p, 2, 1)));
		assertEquals(2, s.getGroupCount(p, 2));
		// Day 3 lies past the plan: no words and no groups.
		assertEquals(0, s.getWordsByPlanAndDayWords(p, 3).size() + s.getGroupCount(p, 3));

		PlanDao d = new PlanDao(app);
		schedule(2, 0, StudyState.完成);
		// The group -1 row does not finish day 2; group 1 still in 复习 keeps it undone until it too
		// is 完成.
		schedule(2, -1, StudyState.完成);
		schedule(2, 1, StudyState.复习);
		assertFalse(d.isScheduleDone(p, 2));
		schedule(2, 1, StudyState.完成);
		assertTrue(d.isScheduleDone(p, 2));
		schedule(0, 0, StudyState.完成);
		// The current day is worked out from schedules, not the stored index 1: it stays 0 until
		// both of day 0's groups are done.
		assertEquals(0, s.getCurrentDayIndex(p));
		schedule(0, 1, StudyState.完成);
		assertEquals(1, s.getCurrentDayIndex(p));
	}

	@Test
	public void plansKeepTheirFieldsPartsAndSchedulesUntilDeleted() {
		Plan p = plan(1, WordPart.补漏词汇, WordPart.核心词汇);
		Plan q = plan(2, WordPart.熟词生义);
		PlanDao d = new PlanDao(app);
		schedule(0, 0, StudyState.完成);
		assertEquals(j(p), j(d.getPlanById(1)));
		// Parts come back as 核心词汇 then 补漏词汇, not in insertion order.
		assertEquals(j(Arrays.asList(new PartOfPlan(1, WordLevel.大学四级, WordPart.核心词汇),
				new PartOfPlan(1, WordLevel.大学四级, WordPart.补漏词汇))), j(d.getPartsOfPlan(1)));
		// Parts already used are gathered across every plan of the level.
		assertEquals("[核心词汇, 熟词生义, 补漏词汇]", d.getAlreadyExistsPart(WordLevel.大学四级).toString());
		p.setDailyCount(30);
		d.updatePlan(p);
		assertEquals(30, d.getPlanDailyCount(1L));
		// Deleting plan 1 also removes its parts and schedules, leaving only plan 2.
		d.deletePlan(1);
		assertNull(d.getPlanById(1));
		assertEquals(0, d.getPartsOfPlan(1).size() + d.getSchedules(1).size());
		assertEquals(j(Arrays.asList(q)), j(d.getAllPlan()));
	}

	@Test
	public void seriesWeeksCoverTheLevelInOrderAndPkTakesTenTranslationsOfTheLevel() throws Exception {
		words(WordLevel.大学四级);
		WordDao w = words(WordLevel.大学六级);
		// With both levels downloaded, the choices hold level ints 0 and 1.
		assertEquals(Arrays.asList(0, 1), w.getLevelFromChoice());
		PracticeDao d = new PracticeDao(app);
		for (WordLevel l : Arrays.asList(WordLevel.大学四级, WordLevel.大学六级)) {
			List<Choice> weeks = new ArrayList<>();
			// The seven series weeks, joined in order, must equal the choices of all the level's
			// words in all parts.
			for (int i = 0; i < 7; i++) {
				weeks.addAll(d.getSeriesChoices(l.ordinal(), i));
			}
			assertEquals(w.getChoicesOfWords(w.getWordsByLevelAndParts(l, Arrays.asList(WordPart.values()))).toString(),
					weeks.toString());
		}
		assertEquals(8, d.getSeriesChoices(1, 0).size());
		List<Choice> pk = d.getPKChoice(1);
		// A PK round for level 1 takes ten choices, all 大学六级 and all translation tips.
		assertEquals(10, pk.size());
		for (Choice c : pk) {
			assertEquals(WordLevel.大学六级, c.getWordType());
			assertTrue(c.getTip() == ChoiceTip.单词英译汉 || c.getTip() == ChoiceTip.单词汉译英);
		}
	}

	@Test
	public void wrongWordsAndWordNotesFindTheirWords() throws Exception {
		WordDao w = words(WordLevel.大学四级);
		w.replaceWrongWords(JSON.parseArray("[{level:'大学四级',part:'补漏词汇',orderNumber:8},"
				+ "{level:'大学四级',part:'核心词汇',orderNumber:1}]", WrongWord.class));
		// The second level-and-part entry read back has part 3.
		assertEquals(3, (int) w.getWrongWordLevelAndPart().get(1).getWordPart());
		List<Choice> mop = w.getChoiceListInWrongWordByLevelAndPart(0, 3);
		// The wrong word resolves to two choices, both for mop.
		assertEquals("mop mop", mop.get(0).getKeyWord() + " " + mop.get(1).getKeyWord());
		// Removing one choice drops the whole word, and inserting the other brings both choices
		// back.
		w.removeWordFromWrongWords(mop.get(0));
		assertTrue(w.getChoiceListInWrongWordByLevelAndPart(0, 3).isEmpty());
		w.insertWrongWord(mop.get(1));
		assertEquals(mop.toString(), w.getChoiceListInWrongWordByLevelAndPart(0, 3).toString());

		w.replaceWordNotes(JSON.parseArray("[{level:'大学四级',part:'熟词生义',orderNumber:4},"
				+ "{level:'大学四级',part:'核心词汇',orderNumber:2}]", WordNote.class));
		List<Word> notes = w.findAllWordsInWordNote();
		// The two notes resolve to absorb and run; deleting the first leaves only the second.
		assertEquals("absorb run", notes.get(0).getWord() + " " + notes.get(1).getWord());
		w.deleteWordNote(notes.get(0));
		assertEquals(j(notes.subList(1, 2)), j(w.findAllWordsInWordNote()));
	}

	@Test
	public void aQuizPageOfTheAdapterShowsItsChoice() throws Exception {
		List<Choice> abandon = words(WordLevel.大学四级).getChoiceByWordId(1);
		WeekPracticeActivity_ host = open(WeekPracticeActivity_.class, new Intent().putExtra("choices", j(abandon)));
		// getItem(2) builds the page for the third choice; putting it in the host's quiz_pager
		// gives it a view whose translate field must show that choice's stem.
		Fragment f = new QuizFragmentAdapter(host.getSupportFragmentManager(), abandon, null).getItem(2);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.quiz_pager, f).commitNow();
		assertEquals(abandon.get(2).getStem(), ((TextView) f.getView().findViewById(R.id.exercise_show_translate)).getText().toString());
	}
}
