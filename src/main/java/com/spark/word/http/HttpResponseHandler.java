/*
 * Callback pair for SparkClient.post; the default failure dismisses the loading indicator and
 * shows the error text as a prompt, so a subclass that overrides only success still reports
 * errors.
 */
package com.spark.word.http;

import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PromptUtils;

/**
 * 服务器应答处理：success 收到 data（JSON 文本或字符串），failure 收到错误信息
 */
public abstract class HttpResponseHandler {

    public abstract void success(Object data);

    public void failure(Object error) {
        LoadingUtils.dismiss();
        PromptUtils.show(String.valueOf(error));
    }
}
