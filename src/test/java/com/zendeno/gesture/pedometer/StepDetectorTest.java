/*
 * Drives the step detector with synthetic accelerometer samples and counts the steps its listener
 * reports. A small, slow swing must give no step. Fast shaking must be held to at most one step
 * per quarter second.
 */
package com.zendeno.gesture.pedometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StepDetectorTest {

    private int steps;

    /** Feeds seconds of samples at the given rate whose z swings by amplitude at frequency. */
    private int count(double seconds, int rate, double frequency, double amplitude) {
        // The listener increments a field shared by every call, so each run resets it before
        // building a new detector.
        steps = 0;
        StepDetector detector = new StepDetector();
        detector.setListener(new StepListener() {
            @Override
            public void onStep(long timeNs) {
                steps++;
            }
        });
        for (int i = 0; i < seconds * rate; i++) {
            double t = (double) i / rate;
            // Timestamps are in nanoseconds. x and y stay fixed while z swings around gravity, so
            // only z carries the motion.
            detector.addSample((long) (t * 1e9), 0.2f, 0.1f,
                    (float) (9.81 + amplitude * Math.sin(2 * Math.PI * frequency * t)));
        }
        return steps;
    }

    @Test
    public void stillnessGivesNoStepAndShakingCountsAtMostOneStepPerQuarterSecond() {
        // First run: 5 s at 50 Hz is 250 samples with a 0.4 swing at 2 Hz, and no step is
        // expected. Second run: 2 s at 400 Hz is 800 samples, and 8 steps with a tolerance of 1
        // means one step per 0.25 s.
        assertEquals(0, count(5, 50, 2, 0.4));
        // 10 swings a second for 2 s, far faster than anyone walks.
        assertEquals(8, count(2, 400, 10, 4), 1);
    }
}
