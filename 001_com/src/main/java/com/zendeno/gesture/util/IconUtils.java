/*
 * Helpers for the gesture app. They turn names into Latin sort keys with pinyin4j, render
 * drawables and gestures into bitmaps, write bitmaps and streams to files, and convert dp to
 * pixels. The methods are independent of each other. Those that need the screen density take it
 * from a Context or from the system resources.
 */
package com.zendeno.gesture.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zendeno.gesture.learn.Gesture;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps of icons and gestures, sizes in dp, and the sort keys that order names.
 */
public class IconUtils {
    /**
     * Stroke color passed to Gesture.toBitmap.
     */
    private static final int GESTURE_COLOR = 0xFF2196F3;

    /**
     * The name spelled out for sorting and search: each Chinese character as its pinyin without
     * tone, every other character as it is. "张三" gives "zhangsan".
     */
    public static String toSortKey(String name) {
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // Only the first reading of a character with several readings is kept. replaceAll
            // drops the tone digit that pinyin4j appends. A null result keeps the character as it
            // is.
            key.append(pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[0-9]", "") : c);
        }
        return key.toString();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned rather than a copy, so the caller shares it with
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel,
        // because createBitmap rejects sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to the file of that name in the app's files.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged, and the caller gets no signal.
            Logger.error("saveBitmap %s: %s", name, e);
        }
    }

    public static Bitmap gestureToBitmap(Gesture gesture, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the bitmap is 128 by 128 pixels, and 16 is passed as the third
        // argument.
        int size = (int) (64 * density);
        return gesture.toBitmap(size, size, (int) (8 * density), GESTURE_COLOR);
    }

    public static void copy(InputStream in, File file) throws IOException {
        // Both the given stream and the file stream are closed at the end, even on failure, so the
        // caller can't reuse the stream it passed in.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop also stops on 0.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static float dpToPx(float dp) {
        // Uses the system display metrics, so no Context is needed.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
