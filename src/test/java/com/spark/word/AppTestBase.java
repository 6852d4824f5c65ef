package com.spark.word;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.spark.word.controller.LoginActivity_;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.PlanManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;
import com.spark.word.server.SparkServer;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: one server stand-in per JVM on a free 127.0.0.1 port, the app pointed at it, and the
 * device's steps (start a screen, follow the screen it starts, wait for the server's answer on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static SparkServer server;
    protected Application app;
    private NetworkInfo net;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = SparkServer.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.modifyStringValueInPreferences(app, "server_url", server.getBaseUrl());
    }

    /** The loading dialog is static: one left showing would outlive this test's application. */
    @After
    public void dismissLoading() {
        LoadingUtils.dismiss();
    }

    /** Runs the main looper until the condition holds (server answers arrive there); fails after 10 s. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Takes the device's network away, or gives it back. */
    protected void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        net = net == null ? cm.getActiveNetworkInfo() : net;
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls)).setup().get();
    }

    /** The screen the app asked to start last, started as the device would, or null. */
    @SuppressWarnings("unchecked")
    protected Activity openNext() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Guest sign-in through the login screen, as a user does it. */
    protected void signIn(String deviceId) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        LoginActivity_ login = open(LoginActivity_.class, null);
        login.findViewById(R.id.btn_guest).performClick();
        idleUntil(() -> UserInfoManager.getUser(app) != null);
    }

    /** Downloads and imports a level's vocabulary from the server with the app's own download view. */
    protected void download(Activity host, final WordLevel level) throws Exception {
        final boolean[] done = {false};
        PlanManager.fetchVocabularyUrl(app, level, new HttpResponseHandler() {
            @Override
            public void success(Object url) {
                new DownloadVocabularyView(host, url.toString(), level) {
                    @Override
                    public void afterDownload() {
                        done[0] = true;
                    }
                };
            }
        });
        idleUntil(() -> done[0]);
    }

    protected Plan currentPlan() {
        return new PlanDao(app).getPlanById(PreferenceUtils.getPlanId(app));
    }
}
