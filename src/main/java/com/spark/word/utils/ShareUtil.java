package com.spark.word.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

public class ShareUtil {

    /**
     * 注册QQ、微信的SSO授权
     */
    public static void addSSOHanlder(Activity activity) {
        // The Umeng stand-in needs no SSO handler registered.
    }

    /**
     * 注册新浪微博的SSO授权
     */
    public static void addSinaSsoHandler(UMSocialService shareService) {
        // The Umeng stand-in needs no SSO handler registered.
    }
}
