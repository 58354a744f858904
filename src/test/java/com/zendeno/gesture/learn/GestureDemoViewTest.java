/*
 * Robolectric test that plays a GestureDemoView holding a three-point gesture, scaled by 12 with a
 * 1000 ms delay. It runs five seconds of main looper time and draws the view once. It then checks
 * that the end listener fired and that the added hand child is visible at the gesture's scaled
 * end.
 */
package com.zendeno.gesture.learn;

import static com.zendeno.gesture.DataGraph.gesture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureDemoViewTest {

    @Test
    public void playDrawsTheScaledGestureWithTheHandAtItsEndAndThenReportsTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        GestureDemoView demo = new GestureDemoView(app);
        ImageView hand = new ImageView(app);
        // The hand starts invisible, so the later VISIBLE check shows that playing revealed it.
        hand.setVisibility(View.INVISIBLE);
        demo.addView(hand);
        demo.setGesture(gesture(10, 10, 10, 30, 25, 30));
        demo.setScale(12);
        demo.setDelay(1000);
        // A one-element array lets the anonymous listener set a flag, because locals captured by
        // an anonymous class must be effectively final.
        final boolean[] ended = {false};
        demo.setEndListener(new GestureDemoView.DemoEndListener() {
            @Override
            public void onDemoEnd() {
                ended[0] = true;
            }
        });

        demo.play();
        // Five seconds easily covers the 1000 ms delay and what is played after it. The 300 by 300
        // bitmap only gives the draw call a surface to draw on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        demo.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        assertTrue(ended[0]);
        assertEquals(View.VISIBLE, hand.getVisibility());
        // The last point, (23.5, 30), from the box's top left (10, 10) times 12.
        assertEquals(162, hand.getTranslationX(), 0.01);
        assertEquals(240, hand.getTranslationY(), 0.01);
    }
}
