// Stand-in for Umeng's share SDK (UMShareAPI): a platform counts as installed when its client package is on the
// device; getPlatformInfo answers a uid for this device and platform, a fresh access token, a name and an icon url.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private UMShareConfig shareConfig;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(clientPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * Answers synchronously with made-up data (a uid hashed from device id and platform name, a
     * random token, an empty icon url), unlike Umeng's SDK, which fetches the user's profile from
     * the platform.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, 0, new IllegalStateException(clientPackage(platform) + " is not installed"));
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", UUID.nameUUIDFromBytes((androidId + platform.name()).getBytes()).toString());
        data.put("accessToken", UUID.randomUUID().toString());
        data.put("name", platform.name() + "用户");
        data.put("iconurl", "");
        listener.onComplete(platform, 2, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private String clientPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }
}
