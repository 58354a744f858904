/*
 * Timestamps are in nanoseconds, the same values that were passed to addSample.
 */
package com.zendeno.gesture.pedometer;

/**
 * Told of each step that StepDetector finds, with the time of the sample that completed it.
 */
public interface StepListener {

    void onStep(long timeNs);
}
