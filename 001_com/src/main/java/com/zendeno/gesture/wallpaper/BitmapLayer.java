/*
 * A wallpaper layer that draws one bitmap, unscaled, at the layer's x and y; setBitmap must be
 * called before the layer is drawn.
 */
package com.zendeno.gesture.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapLayer extends WallpaperLayer {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapLayer(String name) {
        super(name);
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, getX(), getY(), null);
    }
}
