/*
 * Adapts the platform overlay's listener to one that receives this subclass as the overlay and the
 * project's Gesture wrapper. Each addGestureListener call registers a new platform listener, so
 * adding the same listener twice delivers every gesture twice.
 */
package com.zendeno.gesture.learn;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's gesture overlay, handing each finished gesture to its listeners as a Gesture.
 */
public class GestureOverlayView extends android.gesture.GestureOverlayView {

    public interface GestureListener {
        void onGesturePerformed(GestureOverlayView overlay, Gesture gesture);
    }

    public GestureOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGestureListener(final GestureListener listener) {
        addOnGesturePerformedListener(new OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(android.gesture.GestureOverlayView overlay,
                                           android.gesture.Gesture gesture) {
                // A new wrapper is made for each gesture and each listener.
                listener.onGesturePerformed(GestureOverlayView.this, new Gesture(gesture));
            }
        });
    }
}
