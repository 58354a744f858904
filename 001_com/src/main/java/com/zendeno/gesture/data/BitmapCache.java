/*
 * Stores, returns and deletes bitmaps, each filed under an image name.
 */
package com.zendeno.gesture.data;

import android.graphics.Bitmap;

public interface BitmapCache {
    void putBitmap(String imageName, Bitmap bitmap);

    Bitmap getBitmap(String imageName);

    void removeBitmap(String imageName);
}
