package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's image media; the share chooser sends text only.
 */
public class UMImage {

    /**
     * Ignores both arguments; Umeng's UMImage keeps the image.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
