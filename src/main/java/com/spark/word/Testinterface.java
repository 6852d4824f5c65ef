/*
 * Wires buttons on a test screen to fixed sample requests for the word-study backend. Each click
 * builds hard-coded model objects and serializes them with fastjson into RequestParams form
 * fields. It then passes them, with an anonymous HttpResponseHandler and the Activity, to a
 * SparkClient method. The handlers only log the outcome and, for most calls, show a Toast. The
 * static instance is set in onCreate before any listener is registered, and each SparkClient call
 * reads it. Buttons share no state apart from hard-coded ids, for example the plan id that button2
 * schedules and button4 deletes.
 */
package com.spark.word;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNote;
import com.spark.word.model.WordPart;
import com.spark.word.model.WrongWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Test interface
 */
public class Testinterface extends Activity {
    
    /**
     * Class-scoped logger; each handler tags its entry through method(...) with an event label and
     * then logs either "success" or "failure" with the raw response.
     */
    private static final Logger LOGGER = Logger.getLogger(Testinterface.class);

    /**
     * Buttons 1 to 8 get click listeners in onCreate; button9 only receives its label text.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    /**
     * These are looked up with the same ids as the buttons, so each one refers to the same view
     * object as its matching button, cast to its TextView superclass.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// Assigned before any listener is created, so every handler that passes instance to
	// SparkClient sees this Activity rather than null.
	instance = this;
	setContentView(R.layout.activity_testinterface);
	// findViewById must follow setContentView; before it the layout is not inflated, the lookup
	// returns null and the setText call below would throw.
	button1 = (Button) findViewById(R.id.testinbt1);
	button1.setText("创建计划");
	button2 = (Button) findViewById(R.id.testinbt2);
	button2.setText("生成学习记录");
	button3 = (Button) findViewById(R.id.testinbt3);
	button3.setText("取得计划信息");
	button4 = (Button) findViewById(R.id.testinbt4);
	button4.setText("删除计划");
	button5 = (Button) findViewById(R.id.testinbt5);
	button5.setText("增加生词");
	button6 = (Button) findViewById(R.id.testinbt6);
	button6.setText("增加错词");
	button7 = (Button) findViewById(R.id.testinbt7);
	button7.setText("删除生词");
	button8 = (Button) findViewById(R.id.testinbt8);
	button8.setText("删除错词");
	button9 = (Button) findViewById(R.id.testinbt9);
	button9.setText("排行榜");
	tv1 = (TextView) findViewById(R.id.testinbt1);
	tv2 = (TextView) findViewById(R.id.testinbt2);
	tv3 = (TextView) findViewById(R.id.testinbt3);
	tv4 = (TextView) findViewById(R.id.testinbt4);
	tv5 = (TextView) findViewById(R.id.testinbt5);
	tv6 = (TextView) findViewById(R.id.testinbt6);
	tv7 = (TextView) findViewById(R.id.testinbt7);
	tv8 = (TextView) findViewById(R.id.testinbt8);
	tv9 = (TextView) findViewById(R.id.testinbt9);
	button1.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		// Sends seven create-plan requests. The plan id is i + 14788800000L, so it runs
		// 14788800001 to 14788800007. The long literal keeps the addition in long arithmetic.
		for (int i = 1; i <= 7; i++)
		{
		    // A fresh RequestParams and Plan per iteration keep one request's fields from leaking
		    // into the next.
		    RequestParams params = new RequestParams();
		    Plan plan = new Plan();
		    plan.setCurrentDayIndex(1);
		    plan.setDailyCount(110);
		    plan.setDailyGroups(11);
		    plan.setEndDate("2015-10-17");
		    plan.setName("basiwang");
		    plan.setPlanId(i+14788800000L);
		    plan.setStartDate("2015-07-18");
		    plan.setTotalWords(2468);
		    plan.setWordLevel(WordLevel.大学四级);
		    plan.setTotalDays(24);
		    plan.setCurrentPart(WordPart.核心词汇);
		    // Each plan gets the same three parts. Every part repeats the plan's id and word
		    // level, so a part carries its plan id on its own.
		    List<PartOfPlan> partList = new ArrayList<PartOfPlan>();
		    PartOfPlan onePart1 = new PartOfPlan();
		    onePart1.setPlanId(i+14788800000L);
		    onePart1.setWordLevel(WordLevel.大学四级);
		    onePart1.setWordPart(WordPart.核心词汇);
		    partList.add(onePart1);
		    PartOfPlan onePart2 = new PartOfPlan();
		    onePart2.setPlanId(i+14788800000L);
		    onePart2.setWordLevel(WordLevel.大学四级);
		    onePart2.setWordPart(WordPart.熟词生义);
		    partList.add(onePart2);
		    PartOfPlan onePart3 = new PartOfPlan();
		    onePart3.setPlanId(i+14788800000L);
		    onePart3.setWordLevel(WordLevel.大学四级);
		    onePart3.setWordPart(WordPart.补漏词汇);
		    partList.add(onePart3);
		    // The plan and its part list travel as two separate JSON string fields, the second
		    // being a JSON array of three objects.
		    params.put("planJson", JSON.toJSONString(plan));
		    params.put("partOfPlanJson", JSON.toJSONString(partList));
		    // Each iteration passes a new handler instance, so seven requests produce seven
		    // independent success or failure log entries.
		    SparkClient.tryCreatePlan(new HttpResponseHandler()
		    {
			@Override
			public void success(Object response)
			{
			    LOGGER.method("event add plan").debug("success", response);
			}

			@Override
			public void failure(Object response)
			{
			    LOGGER.method("event add plan").debug("failure", response);
			}
		    }, params, instance);
		}
	    }
	});
	button2.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		RequestParams params = new RequestParams();
		Schedule schedule = new Schedule();
		// Hard-coded plan id, the same value button4 sends for deletion, so clicking button4 after
		// button2 targets the plan this schedule names.
		schedule.setPlanId(1467890234565L);
		schedule.setDateTime("2015-07-18");
		schedule.setDayIndex(3);
		schedule.setGroupIndex(2);
		schedule.setStudyState(StudyState.复习);
		// The form key is sent exactly as spelled here, "secheduleJson", which differs from the
		// field-name style the other buttons use.
		params.put("secheduleJson", JSON.toJSONString(schedule));
		SparkClient.tryCreateSchedule(new HttpResponseHandler()
		{
		    @Override
		    public void success(Object response)
		    {
			LOGGER.method("event add schedule").debug("success", response);
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event add schedule").debug("failure", response);
		    }
		}, params, instance);
	    }
	});
	button3.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// This call takes no RequestParams, only the handler and the Activity.
		SparkClient.tryGetUserPlanInfo(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event get plan").debug("success", response);
			// The Toast text comes from response.toString(), so this branch assumes the success
			// callback receives a non-null response.
			Toast.makeText(Testinterface.this, response.toString(), Toast.LENGTH_SHORT).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event get plan").debug("failure", response);
		    }
		}, instance);
	    }
	});
	button4.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		RequestParams params = new RequestParams();
		// The plan id is put as a long value rather than as a JSON string, unlike the other
		// requests' payloads.
		params.put("planId", 1467890234565L);
		SparkClient.tryDeletePlan(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event delete plan").debug("success", response);
			Toast.makeText(Testinterface.this, response.toString(), Toast.LENGTH_LONG).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event delete plan").debug("failure", response);
		    }
		}, params, instance);
	    }
	});
	button5.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// Four notes, all at the same level. Order numbers 123 and 240 go under one part, and 570
		// and 573 under another.
		RequestParams params = new RequestParams();
		List<WordNote> wordNoteList = new ArrayList<WordNote>();
		WordNote oneWordNote1 = new WordNote();
		oneWordNote1.setLevel(WordLevel.大学四级);
		oneWordNote1.setOrderNumber(123);
		oneWordNote1.setPart(WordPart.补漏词汇);
		wordNoteList.add(oneWordNote1);
		WordNote oneWordNote2 = new WordNote();
		oneWordNote2.setLevel(WordLevel.大学四级);
		oneWordNote2.setOrderNumber(240);
		oneWordNote2.setPart(WordPart.补漏词汇);
		wordNoteList.add(oneWordNote2);
		WordNote oneWordNote3 = new WordNote();
		oneWordNote3.setLevel(WordLevel.大学四级);
		oneWordNote3.setOrderNumber(570);
		oneWordNote3.setPart(WordPart.熟词生义);
		wordNoteList.add(oneWordNote3);
		WordNote oneWordNote4 = new WordNote();
		oneWordNote4.setLevel(WordLevel.大学四级);
		oneWordNote4.setOrderNumber(573);
		oneWordNote4.setPart(WordPart.熟词生义);
		wordNoteList.add(oneWordNote4);
		// The whole list is serialized as one JSON array under wordNoteJson, so the four notes go
		// out in a single request.
		params.put("wordNoteJson", JSON.toJSONString(wordNoteList));
		SparkClient.tryAddWordNote(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event add word note").debug("success", response);
			Toast.makeText(Testinterface.this, "添加生词成功", Toast.LENGTH_LONG).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event add word note").debug("failure", response);
			Toast.makeText(Testinterface.this, "添加生词失败", Toast.LENGTH_SHORT).show();
		    }
		}, params, instance);
	    }
	});
	button6.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		RequestParams params = new RequestParams();
		// Five wrong words: order numbers 123, 124 and 133 in one part and 163 and 193 in another,
		// all at the same level.
		List<WrongWord> wrongWordList = new ArrayList<WrongWord>();
		WrongWord oneWrongWord1 = new WrongWord();
		oneWrongWord1.setLevel(WordLevel.大学四级);
		oneWrongWord1.setOrderNumber(123);
		oneWrongWord1.setPart(WordPart.熟词生义);
		wrongWordList.add(oneWrongWord1);
		WrongWord oneWrongWord2 = new WrongWord();
		oneWrongWord2.setLevel(WordLevel.大学四级);
		oneWrongWord2.setOrderNumber(124);
		oneWrongWord2.setPart(WordPart.熟词生义);
		wrongWordList.add(oneWrongWord2);
		WrongWord oneWrongWord3 = new WrongWord();
		oneWrongWord3.setLevel(WordLevel.大学四级);
		oneWrongWord3.setOrderNumber(133);
		oneWrongWord3.setPart(WordPart.熟词生义);
		wrongWordList.add(oneWrongWord3);

		WrongWord oneWrongWord4 = new WrongWord();
		oneWrongWord4.setLevel(WordLevel.大学四级);
		oneWrongWord4.setOrderNumber(163);
		oneWrongWord4.setPart(WordPart.认知词汇);
		wrongWordList.add(oneWrongWord4);
		WrongWord oneWrongWord5 = new WrongWord();
		oneWrongWord5.setLevel(WordLevel.大学四级);
		oneWrongWord5.setOrderNumber(193);
		oneWrongWord5.setPart(WordPart.认知词汇);
		wrongWordList.add(oneWrongWord5);
		// Sent as one JSON array under wrongWordJson, mirroring how button5 sends its notes.
		params.put("wrongWordJson", JSON.toJSONString(wrongWordList));
		SparkClient.tryAddWrongWord(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event add schedule").debug("success", response);
			Toast.makeText(Testinterface.this, "添加错词成功", Toast.LENGTH_LONG).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event add schedule").debug("failure", response);
			Toast.makeText(Testinterface.this, "添加错词失败", Toast.LENGTH_SHORT).show();
		    }
		}, params, instance);
	    }
	});
	button7.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		RequestParams params = new RequestParams();
		// Unlike button5, this sends a single JSON object, not an array. Its level, order number
		// 123 and part match the first note that button5 adds.
		WordNote oneWordNote = new WordNote();
		oneWordNote.setLevel(WordLevel.大学四级);
		oneWordNote.setOrderNumber(123);
		oneWordNote.setPart(WordPart.补漏词汇);
		params.put("wordNoteJson", JSON.toJSONString(oneWordNote));
		SparkClient.tryDeleteWordNote(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event delete word note").debug("success", response);
			Toast.makeText(Testinterface.this, "删除生词成功", Toast.LENGTH_LONG).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event delete word note").debug("failure", response);
			Toast.makeText(Testinterface.this, "删除生词失败", Toast.LENGTH_SHORT).show();
		    }
		}, params, instance);
	    }
	});
	button8.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		RequestParams params = new RequestParams();
		WrongWord oneWrongWord = new WrongWord();
		oneWrongWord.setLevel(WordLevel.大学四级);
		oneWrongWord.setOrderNumber(123);
		oneWrongWord.setPart(WordPart.补漏词汇);
		// Same wrongWordJson key that button6 uses, but the value here is a single object rather
		// than an array.
		params.put("wrongWordJson", JSON.toJSONString(oneWrongWord));
		SparkClient.tryDeleteWrongWord(new HttpResponseHandler()
		{

		    @Override
		    public void success(Object response)
		    {

			LOGGER.method("event delete wrong word").debug("success", response);
			Toast.makeText(Testinterface.this, "删除错词成功", Toast.LENGTH_LONG).show();
		    }

		    @Override
		    public void failure(Object response)
		    {
			LOGGER.method("event delete wrong word").debug("failure", response);
			Toast.makeText(Testinterface.this, "删除错词失败", Toast.LENGTH_SHORT).show();
		    }
		}, params, instance);
	    }
	});
    }


    /**
     * Static reference to the most recently created instance; each onCreate overwrites it, and
     * each click handler passes it to SparkClient.
     */
    private static Testinterface instance;
}
