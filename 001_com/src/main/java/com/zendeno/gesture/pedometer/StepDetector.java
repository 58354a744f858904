/*
 * addSample folds each sample into an exponential moving average of the magnitude and runs a
 * two-state hysteresis on it. While armed, it waits for a rise above gravity plus STEP_RISE. Once
 * disarmed, it waits for a fall below gravity plus STEP_FALL before another step can count.
 */
package com.zendeno.gesture.pedometer;

/**
 * Finds steps in accelerometer samples: the magnitude of the acceleration, smoothed, rises above
 * gravity by a step's push and falls back before the next step counts, and two steps are at least
 * 250 ms apart.
 */
public class StepDetector {

    private static final float GRAVITY = 9.81f;
    /** m/s² above gravity that the smoothed magnitude must pass for a step. */
    private static final float STEP_RISE = 1.5f;
    /** m/s² above gravity that it must fall back under before the next step. */
    private static final float STEP_FALL = 0.5f;
    /**
     * 250 ms in nanoseconds.
     */
    private static final long MIN_STEP_INTERVAL_NS = 250000000L;
    /**
     * Weight of each new sample: 0.5 moves smoothed halfway toward it, so a magnitude of 13.81
     * takes smoothed from 9.81 to 11.81, which passes the 11.31 step threshold.
     */
    private static final float SMOOTHING = 0.5f;

    private StepListener listener;
    /**
     * Starts at gravity, as for a phone at rest, so the first samples do not read as a rise.
     */
    private float smoothed = GRAVITY;
    private boolean armed = true;
    /**
     * Starts one interval before 0, so the first step counts even at time 0.
     */
    private long lastStepNs = -MIN_STEP_INTERVAL_NS;

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    public void addSample(long timeNs, float x, float y, float z) {
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        smoothed += SMOOTHING * (magnitude - smoothed);
        if (armed && smoothed > GRAVITY + STEP_RISE) {
            // Disarms even when the peak comes too soon to count, so a rejected peak must still
            // fall back before another peak can count.
            armed = false;
            if (timeNs - lastStepNs >= MIN_STEP_INTERVAL_NS) {
                lastStepNs = timeNs;
                if (listener != null) {
                    listener.onStep(timeNs);
                }
            }
        } else if (!armed && smoothed < GRAVITY + STEP_FALL) {
            armed = true;
        }
    }
}
