/*
 * Robolectric tests of the PK quiz flow, the word video player and the main screen's web tab.
 * testTab signs a device in, optionally downloads the 四级乱序 words, stores plan 9 with one part in
 * the database and preferences, reopens the main screen and switches to the test tab. The PK and
 * video tests start from there and move screen to screen with openNext, while idle advances the
 * main looper's clock so delayed steps run. The @After hook resets the static tab index.
 */
package com.spark.word;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.spark.word.controller.*;
import com.spark.word.controller.testword.PkingActivity_;
import com.spark.word.controller.testword.pk.*;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.*;
import com.spark.word.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.*;

import static com.spark.word.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

public class PkAndVideoTest extends AppTestBase {

	@After
	public void firstTab() {
		// INDEXOFTAB is static and outlives the activity, so without this reset a tab chosen in
		// one test would carry into the next.
		SparkActivity.INDEXOFTAB = 0;
	}

	private Activity testTab(String device, boolean download) throws Exception {
		signIn(device);
		Activity main = openNext();
		if (download) {
			download(main, WordLevel.四级乱序);
		}
		// The plan has wordLevel 5; the part row and the preferences copy below must describe the
		// same plan id 9 so the main screen finds a current plan.
		Plan plan = JSON.parseObject("{planId:9,wordLevel:5,currentPart:0,dailyCount:20}", Plan.class);
		new PlanDao(app).insertPlan(plan);
		new PlanDao(app).insertPartOfPlan(Arrays.asList(new PartOfPlan(9, WordLevel.四级乱序, WordPart.核心词汇)));
		PreferenceUtils.savePlan(app, plan);
		main = open(SparkActivity_.class, null);
		main.findViewById(spark_tab_test).performClick();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task that falls due;
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int res(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private void assertNext(Class<?> cls, int level) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// A missing wordLevel extra reads as 0 here, so level 0 cannot be told apart from an
		// absent extra.
		assertEquals(level, next.getIntExtra("wordLevel", 0));
	}

	@Test
	public void pk() throws Exception {
		Activity main = testTab("pk", true);
		// A second level is downloaded so the level picker offers another entry to switch to.
		download(main, WordLevel.六级乱序);
		main.findViewById(spark_pk).performClick();
		Activity pk = openNext();
		TextView level = pk.getActionBar().getCustomView().findViewById(title_right);
		assertEquals("四级乱序>", level.getText());
		level.performClick();
		// The level picker is attached through the window manager, so the newest view there holds
		// its list; child 1 is the second level.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(pk.getWindowManager())).getViews();
		ViewGroup levels = windows.get(windows.size() - 1).findViewById(ll_whole);
		levels.getChildAt(1).findViewById(plan_name).performClick();
		assertEquals("六级乱序>", level.getText());
		pk.findViewById(pk_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(share_qq).performClick();
		// Sharing to QQ without a QQ client installed gives only the install prompt.
		assertEquals("请安装QQ客户端！！！", getTextOfLatestToast());

		pk.findViewById(pk_start_img).performClick();
		assertEquals(WaitingToJoinActivity_.class, openNext().getClass());
		// After 1.5 seconds of looper time the waiting screen hands over to the quiz.
		idle(1500);
		Activity pking = openNext();
		List<Choice> choices = JSON.parseArray(pking.getIntent().getStringExtra("choices"), Choice.class);
		// The pattern matches 00:00:00 to 00:00:09, so the countdown must already be in its last
		// ten seconds.
		idleUntil(() -> text(pking, pk_progress_time).matches("00:00:0\\d"));
		for (Choice choice : choices) {
			assertEquals(WordLevel.六级乱序, choice.getWordType());
			ListView options = pking.findViewById(exercise_quiz_option_list);
			// Each answer letter maps to an option row by offset from 'A', so 'A' is child 0 and
			// 'C' child 2; answering every question correctly, with 600 ms between clicks for the
			// next one to load, wins the match.
			options.getChildAt(choice.getAnswer().charAt(0) - 'A').findViewById(exercise_item_choice_wrapper).performClick();
			idle(600);
		}
		Activity result = openNext();
		assertEquals(R.drawable.pk_win, res(result.findViewById(pk_result_image).getBackground()));
		assertEquals(1, UserInfoManager.getUser(app).getWin());
		idleUntil(() -> showedToast("完成PK，积分+2") && showedToast("PK获胜，积分+5"));
		result.findViewById(pk_result_retry).performClick();
		// Retry and change both carry level 6, the level picked from the popup, not the plan's
		// level 5.
		assertNext(PkingActivity_.class, 6);
		result.findViewById(pk_result_change).performClick();
		assertNext(WaitingToJoinActivity_.class, 6);
		// Each poll clears the local user and signs in again, so the check passes only once a
		// fresh sign-in reports the win.
		idleUntil(() -> {
			UserInfoManager.clear(app);
			signIn("pk");
			return UserInfoManager.getUser(app).getWin() == 1;
		});
	}

	@Test
	public void pkLossAndWinRate() throws Exception {
		testTab("pk-lose", false);
		User user = UserInfoManager.getUser(app);
		// Two earlier wins plus this loss make three matches, so the accuracy rate is 2 × 100 / 3
		// = 66, with the fraction dropped.
		user.setWin(2);
		user.setNickname("13812345678");
		UserInfoManager.saveUserInfo(user, app);
		Activity result = open(PkResultActivity_.class, new Intent().putExtra("rivalName", "Red Fox").putExtra("wordLevel", 5));
		assertEquals(R.drawable.pk_lose, res(result.findViewById(pk_result_image).getBackground()));
		// The rival has no portrait extra, so the default portrait is shown.
		assertEquals(R.drawable.acquiescent_portrait, res(((ImageView) result.findViewById(pk_result_rival_portrait)).getDrawable()));
		assertEquals(1, UserInfoManager.getUser(app).getLose());
		Activity pk = open(PkActivity_.class, null);
		assertEquals("66", text(pk, pk_accuracy_rate));
		assertEquals("138****5678", text(pk, pk_user_name));
	}

	@Test
	public void pkQuizGoesOnAfterAPause() throws Exception {
		testTab("pk-pause", false);
		Intent quiz = new Intent().putExtra("rivalName", "Red Fox").putExtra("wordLevel", 5);
		// An empty choice list ends the quiz at once with the abnormal-exit toast.
		assertTrue(open(PkingActivity_.class, new Intent(quiz).putExtra("choices", "[]")).isFinishing());
		assertEquals("异常退出PK，请重新开始", getTextOfLatestToast());
		quiz.putExtra("choices", "[{opa:'a',opb:'b',opc:'c',answer:'A',tip:'单词英译汉',stem:'x',keyWord:'x'}]");
		ActivityController<PkingActivity_> c = Robolectric.buildActivity(PkingActivity_.class, quiz).setup();
		c.pause().resume();
		// The timer strings share the fixed "00:00:ss" shape, so string comparison orders them by
		// time; reaching 8 seconds or less shows the countdown kept running after the pause and
		// resume.
		idleUntil(() -> text(c.get(), pk_progress_time).compareTo("00:00:08") <= 0);
		((ListView) c.get().findViewById(exercise_quiz_option_list)).getChildAt(0).findViewById(exercise_item_choice_wrapper).performClick();
		// A pause and resume straight after answering must still let the result screen open with
		// level 5.
		c.pause().resume();
		idle(600);
		assertNext(PkResultActivity_.class, 5);
	}

	@Test
	public void scanVideo() throws Exception {
		// Every media source reports a 3000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		testTab("video", false).findViewById(spark_video).performClick();
		Activity scan = openNext();
		scan.findViewById(scan_cet4_video).performClick();
		idleUntil(scan::isFinishing);
		ListView words = openNext().findViewById(video_word_list);
		assertEquals("bargain", words.getAdapter().getItem(0));
		words.performItemClick(null, 0, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("/video/bargain.mp4", play.getStringExtra("videoUrl"));
		ActivityController<WordVideoActivity_> c = Robolectric.buildActivity(WordVideoActivity_.class, play).setup();
		Activity video = c.get();
		ToggleButton toggle = video.findViewById(video_toggle_button);
		ProgressBar progress = video.findViewById(video_play_progressbar);
		// Playback starts once the surface exists, which checks the toggle.
		surface(video, true);
		assertTrue(toggle.isChecked());
		idle(1000);
		// Progress counts milliseconds: 1000 after one second of play, and still 1000 after a
		// second paused by the toggle.
		assertEquals(1000, progress.getProgress());
		toggle.performClick();
		idle(1000);
		assertEquals(1000, progress.getProgress());
		toggle.performClick();
		// Stopping the activity and destroying the surface unchecks the toggle; after restart and
		// a new surface, 2000 ms more reaches the 3000 ms end and the screen closes.
		c.pause().stop();
		surface(video, false);
		assertFalse(toggle.isChecked());
		c.restart().resume();
		surface(video, true);
		idle(2000);
		assertTrue(video.isFinishing());

		// The IOException is registered for the full URL that the relative "none.mp4" is expected
		// to become, so preparing it fails and the screen closes with the not-found toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("http://res.sample-site.example/none.mp4")), new IOException());
		assertTrue(open(WordVideoActivity_.class, new Intent().putExtra("videoUrl", "none.mp4")).isFinishing());
		assertEquals("播放失败，未找到相应视频", getTextOfLatestToast());
	}

	private static void surface(Activity video, boolean created) {
		SurfaceView view = video.findViewById(word_video_surface);
		// Calls every registered holder callback directly, as the platform would when the surface
		// is created or destroyed.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(view.getHolder());
			} else {
				callback.surfaceDestroyed(view.getHolder());
			}
		}
	}

	@Test
	public void webTab() throws Exception {
		signIn("web");
		Activity main = openNext();
		main.findViewById(spark_tab_spark).performClick();
		// idle(0) runs the work posted by the tab switch so the web view is set up before it is
		// checked.
		idle(0);
		WebView web = main.findViewById(simple_webView);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNotNull(shadowOf(web).getLastLoadedUrl());
		// Calling the chrome client's progress callback directly must drive the progress bar to
		// the same 40.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, ((ProgressBar) main.findViewById(simple_progress)).getProgress());

		// A null active network counts as offline, so a newly opened main screen hides the web
		// view and shows the not-online toast.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity offline = open(SparkActivity_.class, null);
		idle(0);
		assertEquals(View.GONE, offline.findViewById(simple_webView).getVisibility());
		assertEquals("亲，您未联网哦", getTextOfLatestToast());
	}
}
