/*
 * Callback contract for login, delivering its data as a fastjson JSONObject.
 */
package com.spark.word.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 描述：登陆监听器
 */
public interface LoginListener {

    void loginSuccess(JSONObject object);
}
