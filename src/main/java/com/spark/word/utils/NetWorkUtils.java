/*
 * Checks for an active, connected network and can show a toast when there is none.
 */
package com.spark.word.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * 未联网时提示tip
     */
    public static boolean isConnectWithTip(Context context, String tip) {
        // Gives the same result as isConnect; the tip is shown through PromptUtils only when
        // offline.
        boolean connected = isConnect(context);
        if (!connected) {
            PromptUtils.show(context, tip);
        }
        return connected;
    }
}
