/*
 * Uploads a file with the Qiniu SDK in two steps. It first asks the server for an upload token.
 * When that succeeds, it sends the file to the host of the app's own server address instead of a
 * Qiniu zone, under a key built from the current time.
 */
package com.spark.word.utils;

import android.content.Context;
import android.net.Uri;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;

import org.json.JSONObject;

import java.io.File;

/**
 * 七牛上传：凭证取自服务器 /qiniu/token，上传地址为服务器地址
 */
public class QiNiuUploader {

    public static void uploadFile(final File file, final UpCompletionHandler handler, final Context context) {
        // Only success is overridden here, so the upload starts only once the token arrives.
        SparkClient.tryGetUploadToken(new HttpResponseHandler() {
            @Override
            public void success(Object token) {
                // 不记录、不上报上传日志（SDK 默认发往七牛自己的日志服务器）
                Config.isRecord = false;
                // getAuthority keeps host and port, so a base URL with host h on port 8080 gives
                // "h:8080", and the path is dropped.
                String upHost = Uri.parse(SparkClient.getBaseUrl(context)).getAuthority();
                Configuration config = new Configuration.Builder()
                        .zone(new FixedZone(new String[]{upHost}))
                        .build();
                // Example key: "avatar_" followed by the current epoch milliseconds and ".jpg";
                // the completion handler receives it as upKey.
                String key = "avatar_" + System.currentTimeMillis() + ".jpg";
                new UploadManager(config).put(file, key, token.toString(),
                        handler != null ? handler : new UpCompletionHandler() {
                            @Override
                            public void complete(String upKey, ResponseInfo info, JSONObject response) {
                            }
                        }, null);
            }
        }, context);
    }
}
