/*
 * Exercises the HTTP client and the managers built on it against the test server: data returned as
 * text, an unreachable server, guest sign-in and the user it stores, score events, plan saving and
 * the default failure handler. call() turns the callback API into a returned pair by idling the
 * main looper until either side is set, and rank() folds the rank call into one comparable value.
 */
package com.spark.word.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.spark.word.AppTestBase;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.PlanManager;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.Level;
import com.spark.word.model.PointHistory;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SparkClientTest extends AppTestBase {

    /** {data, error} of one call. */
    private Object[] call(Consumer<HttpResponseHandler> request) throws Exception {
        // r[0] holds the data, r[1] the error; a request that never answers fails idleUntil after
        // 10 s.
        Object[] r = new Object[2];
        request.accept(new HttpResponseHandler() {
            public void success(Object data) {
                r[0] = data;
            }

            public void failure(Object error) {
                r[1] = error;
            }
        });
        idleUntil(() -> r[0] != null || r[1] != null);
        return r;
    }

    private Object rank() throws Exception {
        Object[] r = call(h -> SparkClient.getRankList(h, null, app));
        // On success the total word amount as an int, otherwise the error, so one assertEquals
        // checks either outcome.
        return r[0] == null ? r[1] : JSON.parseObject((String) r[0]).getIntValue("userWordTotalAmt");
    }

    @Test
    public void envelopeDataAsTextAndUnreachableServer() throws Exception {
        // The data field arrives as text, which the tests parse again themselves.
        String url = (String) call(h -> SparkClient.tryFetchVocabularyUrl(WordLevel.大学四级, h, app))[0];
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/vocabulary/"));
        String levels = (String) call(h -> SparkClient.tryGetLevelsInformation(h, app))[0];
        assertFalse(JSON.parseArray(levels, Level.class).isEmpty());

        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // next request is refused and reports 网络连接失败.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PreferenceUtils.modifyStringValueInPreferences(app, "server_url", "http://127.0.0.1:" + closed.getLocalPort());
        assertEquals("网络连接失败", call(h -> SparkClient.tryGetLevelsInformation(h, app))[1]);
    }

    @Test
    public void ticketUserAndScoreEvents() throws Exception {
        // Before any sign-in the rank call fails with 请先登录.
        assertEquals("请先登录", rank());
        String answer = (String) call(h -> SparkClient.tryGuestSignin("client-test", h, app))[0];
        // The sign-in answer carries userAndTicket, which saveUserInfo stores and rank calls then
        // use; a new guest ranks at 0.
        UserInfoManager.saveUserInfo(JSON.parseObject(answer).getString("userAndTicket"), app);
        User user = UserInfoManager.getUser(app);
        assertTrue(user.getNickname().startsWith("游客"));
        assertEquals(0, rank());

        PointHistory[] points = new PointHistory[1];
        ScoreEventManager.fireScoreEvent(new ScoreEvent(ScoreEvent.ScoreEventName.finishPlan, app,
                new ScoreEventHttpHandler(app) {
                    public void afterEvent(PointHistory history) {
                        points[0] = history;
                    }
                }));
        idleUntil(() -> points[0] != null);
        // The finishPlan event gives 10 points with the same message the congratulation screen
        // toasts.
        assertEquals(10, points[0].getTotalPoint());
        assertEquals("完成今日计划，积分+10", points[0].getMessage());

        user.setNickname("小明");
        UserInfoManager.saveUserInfo(user, app);
        assertEquals("小明", UserInfoManager.getUser(app).getNickname());
        // After renaming and saving the user again the rank call still works and now shows the 10
        // points.
        assertEquals(10, rank());
        // Clearing the user makes the rank call fail as before sign-in.
        UserInfoManager.clear(app);
        assertEquals(null, UserInfoManager.getUser(app));
        assertEquals("请先登录", rank());
    }

    @Test
    public void savePlanStoresPlansAndMakesTheLastCurrent() {
        String info = "[{'plan':{'planId':1,'name':'a','wordLevel':'考研','currentPart':'核心词汇'},'partOfPlans':[],'schedules':[]},"
                + "{'plan':{'planId':2,'name':'b','wordLevel':'高中','currentPart':'认知词汇'},"
                + "'partOfPlans':[{'planId':2,'wordLevel':'高中','wordPart':'认知词汇'}],"
                + "'schedules':[{'planId':2,'dayIndex':0,'groupIndex':1,'studyState':'完成'}]}]";
        PlanManager.savePlan(info, app);
        // Saving again with plan 2 renamed updates it in place; the empty list after it neither
        // deletes plans nor changes the current one.
        PlanManager.savePlan(info.replace("'b'", "'c'"), app);
        PlanManager.savePlan("[]", app);
        PlanDao dao = new PlanDao(app);
        // The current plan id is the last plan in the saved list, 2.
        assertEquals(2L, (long) PreferenceUtils.getPlanId(app));
        assertEquals("a", dao.getPlanById(1).getName());
        assertEquals("c", currentPlan().getName());
        assertEquals(WordLevel.高中, currentPlan().getWordLevel());
        assertEquals(1, dao.getPartsOfPlan(2).size());
        assertEquals(1, dao.getSchedules(2).get(0).getGroupIndex());
    }

    @Test
    public void defaultFailureDismissesLoadingAndPrompts() throws Exception {
        // The loading dialog is shown on a bare activity; the handler overrides only success, so
        // the failure on the unknown path goes to the default, which must dismiss the dialog and
        // toast.
        LoadingUtils.show(open(Activity.class, null));
        SparkClient.post("/none", null, new HttpResponseHandler() {
            public void success(Object data) {
            }
        }, app);
        idleUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
