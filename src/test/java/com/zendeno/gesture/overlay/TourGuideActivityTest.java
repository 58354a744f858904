/*
 * Robolectric test that runs TourGuideActivity from setup to finish. While its "inTourGuide" flag
 * is set, the guide overlays are found by title with Main2ActivityTest.guide. Each step is taken
 * in turn: tapping the float button, drawing an L stroke on the panel, then picking the mail app
 * from the app group. The finish button ends the activity with RESULT_OK, and after the pause the
 * flag reads false.
 */
package com.zendeno.gesture.overlay;

import static com.zendeno.gesture.Touch.draw;
import static com.zendeno.gesture.Touch.idle;
import static com.zendeno.gesture.Touch.tap;
import static com.zendeno.gesture.main.Main2ActivityTest.guide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The first run's tour: the demo gesture, the tooltips step by step, and the finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class TourGuideActivityTest {

    @Test
    public void theTourWalksFromTheButtonThroughThePanelToTheFinish() throws Exception {
        ActivityController<TourGuideActivity> controller = Robolectric.buildActivity(TourGuideActivity.class).setup();
        TourGuideActivity tour = controller.get();
        SharedPreferences prefs = tour.getSharedPreferences("miaozhi", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("inTourGuide", false));
        // Setup has already written a non-empty "weixin" file into the activity's files directory.
        assertTrue(new File(tour.getFilesDir(), "weixin").length() > 0);
        // The tour's ExpandView panel is the first child of the content view.
        ExpandView panel = (ExpandView) ((ViewGroup) tour.findViewById(android.R.id.content)).getChildAt(0);
        DataGraph.awaitBackground();
        idle(400);

        assertNotNull(guide(tour, "打开妙指画板"));
        tap(findButton(panel));
        // Five seconds of looper time let the panel respond to the tap before the drawing guide is
        // looked for.
        idle(5000);
        assertNotNull(guide(tour, "请您输入手势"));
        draw(panel.getGestureOverlayView(), 100, 100, 100, 400, 300, 400);
        assertNotNull(guide(tour, "选择您要打开应用"));
        GesturePanelTest.item(panel, "app").performClick();
        idle(400);
        GesturePanelTest.item(panel, "app/com.example.mail").performClick();
        // The finish button sits inside the guide overlay found by the finish title.
        guide(tour, "完成").findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
        assertTrue(tour.isFinishing());
        controller.pause();
        assertFalse(prefs.getBoolean("inTourGuide", true));
    }

    private static FloatButtonView findButton(ExpandView panel) {
        // Only the panel's direct children are checked, and the first FloatButtonView among them
        // is returned.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof FloatButtonView) return (FloatButtonView) panel.getChildAt(i);
        }
        throw new AssertionError("no float button");
    }
}
