// Stand-in for Umeng's share SDK (image media): holds the drawable resource to share as a thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int drawableRes;

    public UMImage(Context context, int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
