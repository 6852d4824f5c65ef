/*
 * Looks up string resources, and drawable resources by name with a fallback image.
 */
package com.spark.word.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.spark.word.R;

public class ResourceUtils {

    public static String getResourcesString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 按名称取图片，没有该图片时用默认头像
     */
    public static Drawable getResourcesDrawable(Context context, String drawableName) {
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name; switching to the default portrait keeps
        // getDrawable from throwing Resources.NotFoundException.
        if (resId == 0) {
            resId = R.drawable.acquiescent_portrait;
        }
        return context.getResources().getDrawable(resId);
    }
}
