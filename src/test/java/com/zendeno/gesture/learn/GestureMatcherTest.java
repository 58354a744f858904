/*
 * Checks GestureMatcher.score against an L stroke. The stroke scores over 10 against itself, and a
 * copy shifted by a few units scores over 8. A closed diamond through (100,0), (200,100),
 * (100,200) and (0,100) scores under 1.
 */
package com.zendeno.gesture.learn;

import static com.zendeno.gesture.DataGraph.gesture;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureMatcherTest {

    @Test
    public void aGestureMatchesItselfFullyAndAnotherShapeHardlyAtAll() {
        Gesture l = gesture(0, 0, 0, 200, 150, 200);
        assertTrue(GestureMatcher.score(l, l) > 10);
        assertTrue(GestureMatcher.score(gesture(8, 4, 4, 206, 160, 204), l) > 8);
        assertTrue(GestureMatcher.score(gesture(100, 0, 200, 100, 100, 200, 0, 100, 100, 0), l) < 1);
    }
}
