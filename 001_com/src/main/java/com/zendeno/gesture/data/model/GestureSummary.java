/*
 * Serializable, so Java serialization carries all three fields; weight has no getter, so only key
 * and gestureId can be read back through the class.
 */
package com.zendeno.gesture.data.model;

import java.io.Serializable;

/**
 * One bound action with one of its gestures and that gesture's weight.
 */
public class GestureSummary implements Serializable {
    private final String key;
    private final String gestureId;
    private final double weight;

    public GestureSummary(String key, String gestureId, double weight) {
        this.key = key;
        this.gestureId = gestureId;
        this.weight = weight;
    }

    public String getKey() {
        return key;
    }

    public String getGestureId() {
        return gestureId;
    }
}
