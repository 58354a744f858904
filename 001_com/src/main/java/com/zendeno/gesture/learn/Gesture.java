/*
 * Thin wrapper that forwards every call to the held platform gesture. The field is
 * package-private, so GestureLibrary, GestureMatcher and GestureDemoView in this package reach the
 * platform object directly.
 */
package com.zendeno.gesture.learn;

import android.gesture.GestureStroke;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A drawn gesture: the platform's android.gesture.Gesture under the project's name. Its id is the
 * platform gesture's, which the library file keeps across loads.
 */
public class Gesture {
    final android.gesture.Gesture gesture;

    public Gesture(android.gesture.Gesture gesture) {
        this.gesture = gesture;
    }

    public long getId() {
        return gesture.getID();
    }

    public ArrayList<GestureStroke> getStrokes() {
        return gesture.getStrokes();
    }

    /**
     * The platform gesture draws the bitmap; inset is the margin kept inside width and height.
     */
    public Bitmap toBitmap(int width, int height, int inset, int color) {
        return gesture.toBitmap(width, height, inset, color);
    }
}
