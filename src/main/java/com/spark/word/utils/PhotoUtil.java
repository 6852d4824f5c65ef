/*
 * Resolves an image Uri to a file path. A file URI gives its own path, a content URI is looked up
 * in the DATA column of a MediaStore query, and any other scheme gives null.
 */
package com.spark.word.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtil {

    /**
     * 图片Uri对应的文件路径，无法得到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty result leaves the path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
            return path;
        }
        return null;
    }
}
