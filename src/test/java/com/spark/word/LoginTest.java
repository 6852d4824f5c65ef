/*
 * Tests the login screen's three ways in: guest sign-in by device id, mobile sign-in with a texted
 * code, and social sign-in. Each test drives the real activities, lets requests reach the test
 * server through the main looper, and then checks the local user, database, preferences and the
 * next screen started. The mobile test reads the code by capturing what the server prints to
 * standard output.
 */
package com.spark.word;

import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.spark.word.controller.DetailsActivity_;
import com.spark.word.controller.IntegrateActivity_;
import com.spark.word.controller.LoginActivity_;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.controller.practice.PracticeActivity_;
import com.spark.word.dao.WordDao;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private LoginActivity_ login;

    private TextView view(int id) {
        return (TextView) login.findViewById(id);
    }

    /**
     * Waits until the latest toast has exactly this text; a toast shown earlier with other text
     * does not count.
     */
    private void waitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks 获取验证码 and reads the code the server stand-in "texts" to the phone. */
    private String requestCode(String phone) throws Exception {
        // System.out is swapped for a buffer only while the code is requested and always restored
        // in finally, so later output goes back to the console.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            view(R.id.get_code).performClick();
            // Waits for the phone number followed by ": " to appear in the captured output, which
            // means the server has handled the request.
            idleUntil(() -> sms.toString().contains(phone + ": "));
        } finally {
            System.setOut(out);
        }
        // (?s) lets .* cross line breaks, so the whole capture is replaced by the digits after
        // "SMS to <phone>: "; for example, "...SMS to 13900000001: 482913\n" becomes "482913".
        return sms.toString().replaceAll("(?s).*SMS to " + phone + ": (\\d+).*", "$1");
    }

    @Test
    public void guestSignInRestoresTheDevicesAccount() throws Exception {
        signIn("login-guest");
        long userId = UserInfoManager.getUser(app).getUserId();
        // An array so the anonymous handler can count completions; the three requests below each
        // add one.
        int[] done = {0};
        HttpResponseHandler count = new HttpResponseHandler() {
            public void success(Object data) {
                done[0]++;
            }
        };
        // Plan, word note and wrong word are stored on the server under the signed-in guest, so
        // the second sign-in can show they come back from there.
        SparkClient.tryCreatePlan(count, new RequestParams("planJson",
                "{'planId':7,'name':'四级','wordLevel':'大学四级','currentPart':'核心词汇','dailyCount':50}",
                "partOfPlanJson", "[{'planId':7,'wordLevel':'大学四级','wordPart':'核心词汇'}]"), app);
        String note = "[{'level':'大学四级','part':'核心词汇','orderNumber':3}]";
        SparkClient.tryAddWordNote(count, new RequestParams("wordNoteJson", note), app);
        SparkClient.tryAddWrongWord(count, new RequestParams("wrongWordJson", note), app);
        // All three server writes must finish before the local user is cleared, or the restore
        // below could miss some of them.
        idleUntil(() -> done[0] == 3);

        // Clearing only the local user and signing in with the same device id must yield the same
        // user id and bring the server data back into the local database and preferences.
        UserInfoManager.clear(app);
        signIn("login-guest");
        assertEquals(userId, UserInfoManager.getUser(app).getUserId());
        assertEquals("四级", currentPlan().getName());
        SQLiteDatabase db = new WordDao(app).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "word_notes"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "wrong_words"));
        assertTrue(PreferenceUtils.getStringValue(app, "examTimeList", "").contains("大学四级"));
        ListView groups = openNext().findViewById(R.id.spark_group_list);
        // The group list fills asynchronously, so the test waits for the expected row count before
        // clicking the first group.
        idleUntil(() -> groups.getCount() == 5);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        assertEquals(PracticeActivity_.class, openNext().getClass());
    }

    @Test
    public void mobileSignInWithTheTextedCode() throws Exception {
        login = open(LoginActivity_.class, null);
        TextView phone = view(R.id.mobile_number), code = view(R.id.login_code);
        Button get = (Button) view(R.id.get_code), go = (Button) view(R.id.mobile_login);
        // Ten digits are rejected before any request, with a toast, and the button keeps its idle
        // text.
        phone.setText("1390000000");
        get.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", get.getText().toString());

        phone.setText("13900000001");
        String sms = requestCode("13900000001");
        waitToast("验证码已发送");
        // After the code is sent the button counts down from 45 seconds: still disabled after 44 s
        // of looper time and enabled again with its idle text at 45 s.
        assertEquals("45秒", get.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(get.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(get.isEnabled());
        assertEquals("获取验证码", get.getText().toString());

        assertFalse(go.isEnabled());
        // A code that always differs from the texted one: "111111" if the real code is "000000",
        // otherwise "000000".
        code.setText(sms.equals("000000") ? "111111" : "000000");
        assertTrue(go.isEnabled());
        // The login button follows both fields: a ten-digit phone disables it again even with a
        // code entered.
        phone.setText("1390000000");
        assertFalse(go.isEnabled());
        phone.setText("13900000001");
        go.performClick();
        waitToast("验证码错误");
        // A wrong code must not leave a signed-in user.
        assertNull(UserInfoManager.getUser(app));
        // With no active network the click only toasts, and the loading dialog is already closed
        // by the time it returns.
        online(false);
        go.performClick();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        online(true);

        // The texted code signs in, stores the phone on the user and moves on to the main screen.
        code.setText(sms);
        go.performClick();
        idleUntil(() -> UserInfoManager.getUser(app) != null);
        assertEquals("13900000001", UserInfoManager.getUser(app).getPhone());
        assertEquals(SparkActivity_.class, openNext().getClass());
    }

    @Test
    public void socialSignInNeedsTheClientAndRewardsTheFirstLogin() throws Exception {
        login = open(LoginActivity_.class, null);
        // Each of the three social buttons first checks for its client app and only toasts when it
        // is missing.
        view(R.id.btn_weixin).performClick();
        assertEquals("请安装微信客户端！！！", ShadowToast.getTextOfLatestToast());
        view(R.id.btn_sina).performClick();
        assertEquals("请安装新浪客户端！！！", ShadowToast.getTextOfLatestToast());
        view(R.id.btn_qq).performClick();
        assertEquals("请安装QQ客户端！！！", ShadowToast.getTextOfLatestToast());

        // A fixed ANDROID_ID and an installed client package let the last social button complete a
        // sign-in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "login-test");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        view(R.id.btn_qq).performClick();
        waitToast("首次登录，积分+20");
        // The first social login toasts a reward of 20 points, and the stored user's first auth
        // entry records which client was used.
        assertEquals("qq", UserInfoManager.getUser(app).getUserAuthList().get(0).getAuthType());
        assertEquals(SparkActivity_.class, openNext().getClass());
        ListView more = open(DetailsActivity_.class, null).findViewById(R.id.details_function_list);
        // Row 5 of the details list and the points screen both show the 20 points from the first
        // login.
        assertEquals("20", ((TextView) more.getAdapter().getView(5, null, more).findViewById(R.id.function_details_value)).getText());
        assertEquals("20", ((TextView) open(IntegrateActivity_.class, null).findViewById(R.id.integrate_point)).getText());
    }
}
