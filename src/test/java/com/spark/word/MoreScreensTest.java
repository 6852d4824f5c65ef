/*
 * Tests the screens reached after sign-in: the details menu, personal details with avatar changes
 * and sign-out, the ranking, word lookup, the word note book, wrong words and word details. Most
 * tests sign in through AppTestBase. The word tests call books first, which downloads a vocabulary
 * and seeds notes and wrong words. The private helpers click list rows through their adapters and
 * read the next started intent, so each step can be followed to the screen it opens.
 */
package com.spark.word;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.*;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.spark.word.controller.*;
import com.spark.word.controller.practice.*;
import com.spark.word.dao.WordDao;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.*;
import com.spark.word.server.SparkServer;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static com.spark.word.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MoreScreensTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter and performs a click with the position as both
	 * position and id; the view is returned so its children can be checked.
	 */
	private static View row(ListView l, int pos) {
		View v = l.getAdapter().getView(pos, null, l);
		l.performItemClick(v, pos, pos);
		return v;
	}

	/**
	 * Reads the class of the next started activity and consumes it; it throws if no screen was
	 * started.
	 */
	private String next() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Opens the screen just started and reads its word field, so a list click can be checked by
	 * the word it leads to.
	 */
	private String detailsWord() throws Exception {
		return text(openNext(), word_details_word);
	}

	/**
	 * Clicks the custom action bar's right button; the tests call it once to enter edit mode and
	 * again to apply the edits.
	 */
	private static void edit(Activity a) {
		a.getActionBar().getCustomView().findViewById(title_right).performClick();
	}

	private User user() {
		return UserInfoManager.getUser(app);
	}

	/**
	 * The next screen must be the week practice screen, and every choice passed in its "choices"
	 * extra must have this key word; an empty list passes.
	 */
	private void assertTest(String word) {
		Intent test = shadowOf(app).getNextStartedActivity();
		assertEquals(WeekPracticeActivity_.class.getName(), test.getComponent().getClassName());
		for (Choice c : JSON.parseArray(test.getStringExtra("choices"), Choice.class)) {
			assertEquals(word, c.getKeyWord());
		}
	}

	// notes: borrow, apple; wrong: journey, healthy (认知词汇), believe
	private void books(String device) throws Exception {
		// The vocabulary is downloaded from the screen that sign-in starts, so the notes and wrong
		// words seeded next point at imported words.
		signIn(device);
		download(openNext(), WordLevel.初中);
		UserInfoManager.saveWordNoteAndWrongWord(
				JSON.parseArray("[{level:3,part:0,orderNumber:2},{level:3,part:1,orderNumber:1}]", WordNote.class),
				JSON.parseArray("[{level:3,part:2,orderNumber:3},{level:3,part:2,orderNumber:1},{level:3,part:0,orderNumber:1}]", WrongWord.class));
	}

	@Test
	public void more() throws Exception {
		signIn("more");
		Activity more = open(DetailsActivity_.class, null);
		assertEquals(user().getNickname(), text(more, details_userName));
		assertEquals("LV.01", text(more, details_UserLv));
		assertEquals(R.drawable.icon_touxian, shadowOf(((ImageView) more.findViewById(details_head)).getDrawable()).getCreatedFromResId());
		ListView list = more.findViewById(details_function_list);
		String[] screens = {"ChangePlan", "RankingList", "UnfamiliarWordList", "WrongTopic", "QueryWords", "Integrate"};
		// The six menu rows must open their screens in this order; each click's intent is consumed
		// before the next row.
		for (int i = 0; i < 6; i++) {
			row(list, i);
			assertTrue(next().endsWith("." + screens[i] + "Activity_"));
		}
		// A new guest's points row reads "0".
		assertEquals("0", ((TextView) row(list, 5).findViewById(function_details_value)).getText());
		more.findViewById(to_personal_details).performClick();
		assertEquals(PersonalDetailsActivity_.class.getName(), next());
	}

	@Test
	public void personalDetails() throws Exception {
		// This test points the app at a second server it starts itself, and stops it before
		// sign-out, so sign-out is shown to finish without a server.
		SparkServer own = SparkServer.start(0);
		PreferenceUtils.modifyStringValueInPreferences(app, "server_url", own.getBaseUrl());
		signIn("details");
		User user = user();
		// Saving one auth entry makes the screen show that account's icon at full alpha and
		// another account's icon dimmed.
		user.setUserAuthList(JSON.parseArray("[{authType:'qq'}]", UserAuth.class));
		UserInfoManager.saveUserInfo(user, app);
		ActivityController<PersonalDetailsActivity_> c = Robolectric.buildActivity(PersonalDetailsActivity_.class).setup();
		Activity pd = c.get();
		assertEquals(user.getNickname(), text(pd, personal_details_name));
		assertEquals("青铜", text(pd, personal_details_grade));
		assertEquals(255, ((ImageView) pd.findViewById(personal_details_qq)).getDrawable().getAlpha());
		assertEquals(38, ((ImageView) pd.findViewById(personal_details_weibo)).getDrawable().getAlpha());
		pd.findViewById(personal_details_change_name).performClick();
		Activity name = openNext();
		((TextView) name.findViewById(change_name_edit)).setText("小星");
		name.findViewById(change_name_save).performClick();
		// Pausing and resuming makes the details screen show the name saved on the change-name
		// screen.
		c.pause().resume();
		assertEquals("小星", text(pd, personal_details_name));
		pd.findViewById(personal_details_bind).performClick();
		assertEquals("已绑定", text(openNext(), binding_qq_state));
		pd.findViewById(personal_details_level).performClick();
		assertEquals("0", text(openNext(), integrate_point));

		pd.findViewById(change_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(actionsheet_avatar_local).performClick();
		ShadowActivity shadow = shadowOf(pd);
		// The gallery pick is answered with a file URI, after which the screen starts a crop
		// chooser; its wrapped intent carries the output URI the crop should write to.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///a.jpg")));
		Intent chooser = shadow.peekNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output")).getPath());
		cropped.getParentFile().mkdirs();
		// Nine bytes are written so the expected output file exists when the crop result arrives.
		Files.write(cropped.toPath(), new byte[9]);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		try {
			// The upload is asynchronous; it is done once the stored avatar ends with ".jpg".
			idleUntil(() -> user().getAvatar().endsWith(".jpg"));
		} finally {
			// Deletes the file, then each parent directory, until a delete fails, which happens at
			// the first directory that is not empty.
			for (File f = cropped; f.delete(); f = f.getParentFile()) ;
		}
		// The head view must show the exact bitmap returned in the "data" extra.
		assertSame(bitmap, ((BitmapDrawable) ((ImageView) pd.findViewById(personal_details_head1)).getDrawable()).getBitmap());

		// camera, the screen recreated while it is open, then a crop app that only writes its output file
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		pd.getApplicationInfo().targetSdkVersion = 30; // no media scanner here to turn the photo's file URI into a content URI
		pd.findViewById(change_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(actionsheet_avatar_photo).performClick();
		// The screen is recreated while the camera is open, so the camera result goes to the new
		// instance and must still lead to a crop of the right file.
		pd = c.recreate().get();
		shadow = shadowOf(pd);
		shadow.callOnActivityResult(2, Activity.RESULT_OK, null);
		chooser = shadow.getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output")).getPath());
		Files.write(photo.toPath(), new byte[9]);
		String old = user().getAvatar();
		// An empty result intent stands for a crop app that only writes its output file; the
		// screen must then load the avatar from that path.
		shadow.callOnActivityResult(3, Activity.RESULT_OK, new Intent());
		try {
			idleUntil(() -> !user().getAvatar().equals(old));
		} finally {
			for (File f = photo; f.delete(); f = f.getParentFile()) ;
		}
		Bitmap shown = ((BitmapDrawable) ((ImageView) pd.findViewById(personal_details_head1)).getDrawable()).getBitmap();
		// The bitmap shown is decoded from the photo's own path.
		assertEquals(photo.getPath(), shadowOf(shown).getCreatedFromPath());
		own.stop();

		pd.findViewById(signOut).performClick();
		// Confirming sign-out opens the login screen and clears the stored user.
		ShadowDialog.getLatestDialog().findViewById(confirm_alert_ok).performClick();
		assertEquals(LoginActivity_.class.getName(), next());
		assertNull(user());
	}

	@Test
	public void ranking() throws Exception {
		signIn("rank");
		// A cached ranking with rank 99 is stored so that, offline, the screen can only show it
		// from the cache.
		PreferenceUtils.modifyStringValueInPreferences(app, "rankData", "{userRank:99,userWordTotalAmt:7,rankList:[]}");
		online(false);
		assertEquals("99", text(open(RankingListActivity_.class, null), list_left_tv));
		online(true);
		Activity ranking = open(RankingListActivity_.class, null);
		// Online, the fetched ranking replaces the cached 99.
		idleUntil(() -> !text(ranking, list_left_tv).equals("99"));
		// The rank shown is 1-based, so 1 is subtracted to find the user's own entry in the
		// adapter; for example, rank 1 is position 0.
		Rank me = (Rank) ((ListView) ranking.findViewById(my_ac_list)).getAdapter().getItem(Integer.parseInt(text(ranking, list_left_tv)) - 1);
		assertEquals(user().getNickname(), me.getNickname());
		assertEquals("" + me.getWordTotalAmt(), text(ranking, list_right_tv));
		// A bad ticket makes the ranking request fail, which is reported with a toast.
		PreferenceUtils.modifyStringValueInPreferences(app, "ticket", "x");
		open(RankingListActivity_.class, null);
		idleUntil(() -> "无法获得排行榜信息！".equals(getTextOfLatestToast()));
	}

	@Test
	public void queryWords() throws Exception {
		books("query");
		Activity query = open(QueryWordsActivity_.class, null);
		AutoCompleteTextView input = query.findViewById(query_word_edit_text);
		input.setText("B");
		// Typing is lowercased, and "b" matches three words of the seeded vocabulary.
		assertEquals("b", input.getText().toString());
		assertEquals(3, input.getAdapter().getCount());
		// The search ignores case: "BreakFast" opens the details of "breakfast".
		input.setText("BreakFast");
		query.findViewById(search).performClick();
		assertEquals("breakfast", detailsWord());
		input.setText("zzz");
		query.findViewById(search).performClick();
		assertEquals("没有查到这个单词", getTextOfLatestToast());
		// An unknown word only toasts and starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		row(open(QueryWordsActivity_.class, null).findViewById(query_word_list), 0);
		assertEquals("breakfast", detailsWord());
	}

	@Test
	public void wordNoteBook() throws Exception {
		books("notes");
		Activity notes = open(UnfamiliarWordListActivity_.class, null);
		ListView list = notes.findViewById(unfamiliar_word_list);
		row(list, 1);
		assertEquals("apple", detailsWord());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(unfamiliar_word_item_translate).getVisibility());
		// In edit mode row 0 is selected and row 1 is clicked twice, so only row 0 stays selected;
		// the second edit click applies that and leaves apple as the first note.
		edit(notes);
		row(list, 0);
		row(list, 1);
		row(list, 1);
		edit(notes);
		assertEquals("apple", new WordDao(app).findAllWordsInWordNote().get(0).getWord());
		// The test button then builds a week practice from the remaining note only.
		notes.findViewById(btn_unfamiliar_word_test).performClick();
		assertTest("apple");
	}

	@Test
	public void wrongWords() throws Exception {
		books("wrong");
		ListView groups = open(WrongTopicActivity_.class, null).findViewById(activity_wrong_topic_list);
		// Group row 1 is labelled with the level name followed by that part's name.
		assertEquals("初中" + WordPart.getStringValue(WordLevel.初中, WordPart.认知词汇),
				((TextView) row(groups, 1).findViewById(wrongtopictextlist)).getText().toString());
		Activity wrong = openNext();
		ListView list = wrong.findViewById(wrong_word_list);
		row(list, 0);
		assertEquals("healthy", detailsWord());
		edit(wrong);
		// Checking the first row and leaving edit mode removes that wrong word, so two choices
		// remain for that level and part.
		list.getAdapter().getView(0, null, list).findViewById(wrong_word_item_check).performClick();
		edit(wrong);
		assertEquals(2, new WordDao(app).getChoiceListInWrongWordByLevelAndPart(3, 2).size());
		wrong.findViewById(test).performClick();
		assertTest("journey");
	}

	@Test
	public void wordDetails() throws Exception {
		books("word");
		// Every data source gets media info with a 500 ms duration, so the player the screen
		// creates accepts its URL; the create listener keeps that player.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(500, 0));
		MediaPlayer[] player = {null};
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		Activity details = open(WordDetailsActivity_.class, new Intent().putExtra("title", "练习")
				.putExtra("words", JSON.toJSONString(new WordDao(app).getWordByWordString("breakfast"))));
		assertEquals("breakfast", text(details, word_details_word));
		assertEquals("[ˈbrekfəst]", text(details, word_details_symbol));
		assertEquals("n. 早餐", text(details, word_details_translate));
		// The pronunciation is loaded from the server's /sound/ path with the word as the file
		// name.
		assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/sound/breakfast.mp3"), shadowOf(player[0]).getDataSource());
		details.findViewById(word_details_continue).performClick();
		// The continue button finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
	}
}
