/*
 * Scores one gesture against another by placing the stored one alone in a fresh platform
 * GestureStore and asking that store to recognize the input.
 */
package com.zendeno.gesture.learn;

import android.gesture.GestureStore;
import android.gesture.Prediction;

import java.util.ArrayList;

public class GestureMatcher {

    /**
     * How closely input resembles stored, as the platform's recognizer rates it with its defaults
     * (first stroke, any orientation): the inverse of their distance, above 1 a fair match.
     */
    public static double score(Gesture input, Gesture stored) {
        // A new store on each call, so nothing carries over between calls and each call pays the
        // setup cost again.
        GestureStore store = new GestureStore();
        store.addGesture("stored", stored.gesture);
        ArrayList<Prediction> predictions = store.recognize(input.gesture);
        // An empty prediction list scores 0, the lowest result.
        if (predictions.isEmpty()) {
            return 0;
        }
        // Identical strokes can round their cosine past 1, which the platform rates NaN.
        double score = predictions.get(0).score;
        return Double.isNaN(score) ? Double.MAX_VALUE : score;
    }
}
