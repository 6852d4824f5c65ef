/*
 * Sends every server call as a form POST through one shared asynchronous HTTP client. Each try
 * method fills RequestParams for a path and hands both to post. post adds the stored ticket,
 * prefixes the base URL and unwraps the JSON reply envelope into the caller's HttpResponseHandler.
 * Code 0 calls success with data as a string, any other code calls failure with message, and a
 * transport error calls failure with a fixed text. A params object passed in by a caller may come
 * back with the ticket added to it.
 */
package com.spark.word.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 与服务器通信。每个请求都是 POST 表单，应答为 {"code":0,"message":"...","data":...}
 */
public class SparkClient {

    /**
     * One static client serves all requests, so any configuration applied to it affects every call
     * in the app.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 服务器地址：优先取配置 "server_url"，否则取 R.string.server_url
     */
    public static String getBaseUrl(Context context) {
        String url = PreferenceUtils.getStringValue(context, "server_url", "");
        if (StringUtils.isEmpty(url)) {
            url = context.getString(R.string.server_url);
        }
        // Paths below all start with a slash and are appended by plain concatenation, so the base
        // URL is expected without a trailing slash.
        return url;
    }

    public static void post(String path, RequestParams params, final HttpResponseHandler handler, Context context) {
        // Null params are allowed, and the calls that send no fields of their own rely on this;
        // null becomes an empty form.
        if (params == null) {
            params = new RequestParams();
        }
        // The ticket is added only when one is stored and non-empty, so requests made before login
        // or after clear go without it.
        String ticket = UserInfoManager.getTicket(context);
        if (!StringUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        client.post(context, getBaseUrl(context) + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any HTTP success status lands here and the envelope's code decides the outcome;
                // getIntValue reads a missing code as 0, so a reply without code counts as
                // success.
                JSONObject answer = JSON.parseObject(responseString);
                if (answer.getIntValue("code") == 0) {
                    // data is passed as its string form; for example an object reply arrives as
                    // JSON text, which handlers such as ScoreEventHttpHandler parse again.
                    handler.success(answer.getString("data"));
                } else {
                    handler.failure(answer.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Non-2xx statuses and network errors both end here; the body is ignored and one
                // fixed message is reported.
                handler.failure("网络连接失败");
            }
        });
    }

    /**
     * Guest login is identified only by the device id.
     */
    public static void tryGuestSignin(String deviceId, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        post("/user/guest", params, handler, context);
    }

    /**
     * Requests a security code for the phone; tryMobileSignIn then sends the same phone together
     * with the code received.
     */
    public static void tryGetSecurityCodeSignIn(String phone, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        post("/user/code", params, handler, context);
    }

    public static void tryMobileSignIn(String phone, String code, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        post("/user/mobile", params, handler, context);
    }

    /**
     * All five values are sent as form fields under their own names, exactly as given.
     */
    public static void trySocializeSignin(String openId, String accessToken, String source, String nickname,
                                          String avatar, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("source", source);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        post("/user/social", params, handler, context);
    }

    public static void tryUploadAvatar(String avatarUrl, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("avatarUrl", avatarUrl);
        post("/user/avatar", params, handler, context);
    }

    public static void tryGetLevelsInformation(HttpResponseHandler handler, Context context) {
        // Sends no fields of its own; post still adds the ticket when one is stored.
        post("/level/list", null, handler, context);
    }

    public static void tryGetBrandsInformation(WordLevel wordLevel, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        // The level is sent as its ordinal, here and in tryFetchVocabularyUrl, so reordering
        // WordLevel constants changes what the server receives.
        params.put("wordLevel", wordLevel.ordinal());
        post("/level/brands", params, handler, context);
    }

    public static void tryFetchVocabularyUrl(WordLevel wordLevel, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("wordLevel", wordLevel.ordinal());
        post("/vocabulary/url", params, handler, context);
    }

    /**
     * From here on, most calls take the handler before params, the reverse of the sign-in calls
     * above.
     */
    public static void getRankList(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/rank/list", params, handler, context);
    }

    /**
     * eventName is the ScoreEvent enum constant's name, as passed in by ScoreEventManager.
     */
    public static void tryFireScoreEvent(String eventName, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.put("eventName", eventName);
        post("/score/event", params, handler, context);
    }

    public static void tryCreatePlan(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/plan/create", params, handler, context);
    }

    public static void tryGetUserPlanInfo(HttpResponseHandler handler, Context context) {
        post("/plan/info", null, handler, context);
    }

    public static void tryDeletePlan(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/plan/delete", params, handler, context);
    }

    public static void tryCreateSchedule(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/schedule/create", params, handler, context);
    }

    public static void tryAddWordNote(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/wordnote/add", params, handler, context);
    }

    public static void tryDeleteWordNote(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/wordnote/delete", params, handler, context);
    }

    public static void tryAddWrongWord(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/wrongword/add", params, handler, context);
    }

    public static void tryDeleteWrongWord(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/wrongword/delete", params, handler, context);
    }

    public static void tryAddFeedBack(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/feedback/add", params, handler, context);
    }

    public static void tryUploadPKResult(HttpResponseHandler handler, RequestParams params, Context context) {
        post("/pk/result", params, handler, context);
    }

    public static void tryGetUploadToken(HttpResponseHandler handler, Context context) {
        post("/qiniu/token", null, handler, context);
    }
}
