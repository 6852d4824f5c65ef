// Stand-in for Umeng's share SDK (platform enum): the four platforms the app offers; toString() is the
// lowercase name ("qq", "weixin", "weixin_circle", "sina"), which the app sends to the server as the sign-in source.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
