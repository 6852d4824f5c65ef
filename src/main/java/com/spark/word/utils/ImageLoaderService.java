/*
 * Loads an image from a URL into an ImageView through the Universal Image Loader singleton.
 */
package com.spark.word.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片加载（Universal Image Loader）
 */
public class ImageLoaderService {

    public void displayImage(String url, ImageView view, int defaultRes, ImageLoadingListener listener) {
        // The same resource is shown while loading, for an empty URI and on failure, so the view
        // is not left blank in any of these cases.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        // ImageLoader must have been initialised with a configuration before this call.
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }
}
