/*
 * Robolectric tests that drive several secondary screens by clicking their views and checking
 * toasts, list rows, started intents and stored user counters: feedback, the feedback
 * conversation, the exchange grid, the spelling screens, an API test screen, the avatar action
 * sheet, the congratulation screen and the PK start and result screens. Small static helpers read
 * the custom action bar, text views, the latest toast and the next started intent from the shadow
 * application. plan() signs a device in and stores a current plan for the screens that read one.
 * Wherever a screen reports back asynchronously, the test polls with idleUntil instead of
 * asserting straight after the click.
 */
package com.spark.word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.spark.word.controller.ConversationDetailActivity_;
import com.spark.word.controller.ExchangeActivity_;
import com.spark.word.controller.FeedBackActivity_;
import com.spark.word.controller.GradesWeeklyActivity_;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.controller.SpellActivity_;
import com.spark.word.controller.SpellingWord_;
import com.spark.word.controller.testword.PkActivity_;
import com.spark.word.controller.testword.PkResultActivity_;
import com.spark.word.controller.testword.PkingActivity_;
import com.spark.word.controller.testword.pk.WaitingToJoinActivity_;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.Plan;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordPart;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.ChangeHeadPortraitView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.model.Reply;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends AppTestBase {

    /**
     * Looks inside the action bar's custom view rather than the activity content, so it only works
     * on screens that set a custom action bar view; on any other screen getCustomView returns null
     * and this throws.
     */
    private static View bar(Activity a, int id) {
        return a.getActionBar().getCustomView().findViewById(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is returned, so each check must run right after the action that
     * shows it, before a later toast replaces it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Activity spellScreen() {
        return open(SpellActivity_.class, null);
    }

    /**
     * Each call takes the next queued started intent off the shadow application, so tests call it
     * once per click that starts a screen.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * On the feedback screen the action-bar menu item is the send action, so filling the field and
     * clicking it submits.
     */
    private void sendFeedback(FeedBackActivity_ a, String s) {
        ((EditText) a.findViewById(R.id.activity_feedback_field)).setText(s);
        bar(a, R.id.title_menu).performClick();
    }

    @Test
    public void feedbackIsSentThankedAndClosed() throws Exception {
        FeedBackActivity_ a = open(FeedBackActivity_.class, null);
        sendFeedback(a, "很好用");
        // The screen closes asynchronously after sending, so the test waits for finishing before
        // reading the thank-you toast.
        idleUntil(a::isFinishing);
        assertEquals("非常感谢您提出的宝贵意见,让我们做的更好！……", toast());
    }

    @Test
    public void feedbackRefusesEmptyAndLongTextAndReportsServerError() throws Exception {
        FeedBackActivity_ a = open(FeedBackActivity_.class, null);
        sendFeedback(a, "  ");
        assertEquals("请填写您的意见。", toast());
        // A char array is zero-filled, and replace turns its 100 nul characters into 100 copies of
        // one character; with "!" added the text is 101 characters and is refused, while the bare
        // 100 passes the length check and goes on to the network step.
        String hundred = new String(new char[100]).replace('\0', '字');
        sendFeedback(a, hundred + "!");
        assertEquals("对不起，您的意见长度可能超过了500个汉字的限制。", toast());
        // Binding port 0 picks a free port, and closing the socket at once leaves a local address
        // with no listener, so pointing server_url there makes the send fail with a connection
        // error.
        ServerSocket s = new ServerSocket(0);
        s.close();
        PreferenceUtils.modifyStringValueInPreferences(app, "server_url", "http://127.0.0.1:" + s.getLocalPort());
        sendFeedback(a, hundred);
        idleUntil(() -> "服务器连接异常！".equals(toast()));
        // After a server error the screen stays open so the text can be resent.
        assertFalse(a.isFinishing());
    }

    /**
     * Builds a fresh row from the adapter rather than reading a laid-out child, so the row
     * reflects item state at call time; the test relies on this after changing a Reply's status.
     */
    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void conversationListsRepliesWithTimesSendsAndRefreshSyncs() throws Exception {
        signIn("device-fb");
        User u = UserInfoManager.getUser(app);
        // Putting the avatar on the test server gives a URL that the reply row's portrait can be
        // checked against.
        u.setAvatar(server.getBaseUrl() + "/me.png");
        UserInfoManager.saveUserInfo(u, app);
        ConversationDetailActivity_ a = open(ConversationDetailActivity_.class, null);
        for (String s : new String[] {"能加个单词本吗", "谢谢"}) {
            ((EditText) a.findViewById(R.id.fb_send_content)).setText(s);
            a.findViewById(R.id.fb_send_btn).performClick();
        }
        ListView list = a.findViewById(R.id.fb_reply_list);
        assertEquals(2, list.getAdapter().getCount());
        View last = row(list, 1);
        assertEquals("谢谢", text(last, R.id.fb_reply_content));
        // The later reply shows its time as 10 characters of digits and dashes, a space, then 8 of
        // digits and colons, for example 2015-06-08 12:30:45; the first row's date view is hidden.
        assertTrue(text(last, R.id.fb_reply_date).matches("[-\\d]{10} [:\\d]{8}"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.fb_reply_date).getVisibility());
        // startsWith allows the loader to append to the avatar URL.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) last.findViewById(R.id.user_portrait))
                .startsWith(u.getAvatar()));
        Reply r = (Reply) list.getAdapter().getItem(0);
        // Marking the first reply not_sent and rebuilding its row must show the failed marker.
        r.status = "not_sent";
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fb_reply_state_failed).getVisibility());
        SwipeRefreshLayout sw = a.findViewById(R.id.fb_reply_refresh);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener with no
        // getter, so reflection reads it to call onRefresh directly, as a pull-down gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        sw.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(sw)).onRefresh();
        // The sync ends the refreshing state and leaves the reply that was marked not_sent with
        // status "sent".
        assertFalse(sw.isRefreshing());
        assertEquals("sent", r.status);
    }

    @Test
    public void exchangeShowsFourEntries() {
        GridView grid = open(ExchangeActivity_.class, null).findViewById(R.id.my_exchange_list);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("四级核心词汇20150608", text(grid.getAdapter().getView(3, null, grid), R.id.wrongtopictextlist));
    }

    /**
     * Reads the first child of the first child of the content root, so it depends on each screen's
     * layout putting its title TextView in that spot.
     */
    private static CharSequence label(Activity a) {
        return ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText();
    }

    @Test
    public void spellScreensOpen() {
        assertEquals("拼写练习", label(spellScreen()));
        assertEquals("单词拼写", label(open(SpellingWord_.class, null)));
    }

    private static List<ShadowLog.LogItem> logs() {
        // Robolectric's ShadowLog collects log calls, and the API test screen writes its results
        // under this tag.
        return ShadowLog.getLogsForTag("Testinterface");
    }

    @Test
    public void apiTestScreenButtonsCallTheServerAndReport() throws Exception {
        signIn("device-api");
        Testinterface a = open(Testinterface.class, null);
        // One expected message prefix per button, in the order testinbt1 to testinbt8; the second
        // button is expected to fail with the server's error text.
        String[] want = {"add plan: success", "add schedule: failure 计划不存在", "get plan: success [{",
                "delete plan: success", "add word note: success", "add schedule: success", "delete word note: success",
                "delete wrong word: success"};
        for (int i = 0; i < 8; i++) {
            // The first click is expected to add 7 log lines and each later click 1, so n is the
            // log size to wait for, and its last entry at index n-1 carries the result. From an
            // empty log, button 1 waits for 7 entries and checks entry 6.
            int n = logs().size() + (i == 0 ? 7 : 1);
            // Buttons are looked up by resource name through getIdentifier, so the loop index i
            // maps to testinbt(i+1).
            a.findViewById(a.getResources().getIdentifier("testinbt" + (i + 1), "id", a.getPackageName())).performClick();
            idleUntil(() -> logs().size() == n);
            assertTrue(logs().get(n - 1).msg.startsWith("event " + want[i]));
            if (i == 2) {
                // The get-plan button also shows the fetched data in a toast.
                assertTrue(toast().contains("14788800007"));
            }
        }
    }

    @Test
    public void avatarDialogTakesPhotoAndDismisses() {
        // The spell screen serves only as a host activity for the action sheet.
        ChangeHeadPortraitView v = new ChangeHeadPortraitView(spellScreen(), R.layout.actionsheet_person_setting_avatar);
        v.show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.actionsheet_avatar_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next().getAction());
        // The local-image option dismisses the sheet.
        d.findViewById(R.id.actionsheet_avatar_local).performClick();
        assertFalse(d.isShowing());
        // The same Dialog object is shown again, so d is reused without fetching the latest
        // dialog.
        v.show();
        d.findViewById(R.id.sansui_cancel).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Stores plan 9 both in the database and as the current plan in preferences; its daily count
     * of 40 is what the share title later reports.
     */
    private void plan(String device) throws Exception {
        signIn(device);
        Plan p = new Plan();
        p.setPlanId(9);
        p.setName("四级");
        p.setWordLevel(WordLevel.大学四级);
        p.setCurrentPart(WordPart.核心词汇);
        p.setDailyCount(40);
        new PlanDao(app).insertPlan(p);
        PreferenceUtils.savePlan(app, p);
    }

    /**
     * Opens the share dialog from the given button, reads its title, then taps the weixin target,
     * which must dismiss the dialog; the title is returned for checking.
     */
    private String share(Activity a, int button) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String title = text(d.getWindow().getDecorView(), R.id.share_dialog_title);
        d.findViewById(R.id.share_weixin).performClick();
        assertFalse(d.isShowing());
        return title;
    }

    @Test
    public void oldCongratulationSharesForPointsAndGoesOn() throws Exception {
        plan("device-old1");
        // The boolean "week" extra picks between the week and day wording.
        Activity a = open(GradesWeeklyActivity_.class, new Intent().putExtra("week", true));
        assertEquals("你已经完成了本周的所有学习", text(a.getWindow().getDecorView(), R.id.dayorweek));
        a = open(GradesWeeklyActivity_.class, new Intent().putExtra("week", false));
        assertEquals("你已经完成了本天的所有学习", text(a.getWindow().getDecorView(), R.id.dayorweek));
        assertTrue(share(a, R.id.practice_share_bt).contains("学习了40个单词"));
        // The points reward for sharing arrives asynchronously, so the test polls for its toast.
        idleUntil(() -> "分享成功，积分+5".equals(toast()));
        a.findViewById(R.id.practice_refueling_bt).performClick();
        assertEquals(SparkActivity_.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.congrat_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void oldPkShowsRecordLevelsSharesAndStarts() throws Exception {
        plan("device-old2");
        // The 大学四级 vocabulary is downloaded through the spell screen before the PK screen opens.
        download(spellScreen(), WordLevel.大学四级);
        Activity a = open(PkActivity_.class, null);
        // A freshly signed-in user has a win count of 0.
        assertEquals("0", text(a.getWindow().getDecorView(), R.id.pk_win_count));
        TextView level = (TextView) bar(a, R.id.title_right);
        assertEquals("大学四级>", level.getText());
        level.performClick();
        // The level picker is a PopupWindow; choosing an entry must dismiss it.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.plan_name).performClick();
        assertFalse(pop.isShowing());
        assertTrue(share(a, R.id.pk_share).contains("成绩是0%"));
        a.findViewById(R.id.pk_start_img).performClick();
        Intent i = next();
        assertEquals(WaitingToJoinActivity_.class.getName(), i.getComponent().getClassName());
        // The -1 default makes a missing wordLevel extra fail the check against 0.
        assertEquals(0, i.getIntExtra("wordLevel", -1));
    }

    /**
     * Gives the drawable resource id the result image's background was built from, which tells a
     * win from a loss.
     */
    private static int bg(Activity a) {
        return shadowOf(a.findViewById(R.id.pk_result_image).getBackground()).getCreatedFromResId();
    }

    @Test
    public void oldPkResultCountsWinAndLoseRetriesAndChanges() throws Exception {
        signIn("device-old3");
        // Shared base extras; each open copies them with new Intent(in) so rightCount can differ
        // without changing in.
        Intent in = new Intent().putExtra("rivalName", "Lucy").putExtra("wordLevel", 1).putExtra("userSecond", 30);
        // Ten right answers in 30 seconds counts as a win, raising the stored win count to 1; the
        // later run with 0 right answers raises the lose count to 1.
        Activity a = open(PkResultActivity_.class, new Intent(in).putExtra("rightCount", 10));
        assertEquals(1, UserInfoManager.getUser(app).getWin());
        assertEquals(R.drawable.pk_win, bg(a));
        idleUntil(() -> "PK获胜，积分+5".equals(toast()));
        // Retry restarts the quiz against the same rival and level.
        a.findViewById(R.id.pk_result_retry).performClick();
        Intent i = next();
        assertEquals(PkingActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("Lucy", i.getStringExtra("rivalName"));
        assertEquals(1, i.getIntExtra("wordLevel", -1));
        a = open(PkResultActivity_.class, new Intent(in).putExtra("rightCount", 0));
        assertEquals(1, UserInfoManager.getUser(app).getLose());
        assertEquals(R.drawable.pk_lose, bg(a));
        // Change starts another match at the same level and closes the result screen.
        a.findViewById(R.id.pk_result_change).performClick();
        assertEquals(1, next().getIntExtra("wordLevel", -1));
        assertTrue(a.isFinishing());
    }
}
