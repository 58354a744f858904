package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's image media, under the name the app calls; the share chooser sends
 * text only.
 */
public class k {

    public k(Context context, Bitmap bitmap) {
    }
}
