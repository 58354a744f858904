/*
 * Tests the popup panel chain in a MailInstalled process. With no gestures bound, the gesture list
 * opens PopWindowActivity. There a drawn Z that matches nothing offers "All", and picking Mail
 * binds the gesture and launches the app. A second Z then launches Mail straight away. The
 * floating button of FloatingWindowHelper swaps itself for PopupWindowView, and that view's back
 * button brings the button back.
 */
package com.zendeno.gesture.floating;

import static com.zendeno.gesture.Touch.draw;
import static com.zendeno.gesture.Touch.tap;
import static com.zendeno.gesture.Touch.waitFor;
import static com.zendeno.gesture.Touch.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.Touch;
import com.zendeno.gesture.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older panel chain: PopWindowActivity from the gesture list, and the floating button of
 * FloatingWindowHelper with its popup window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class PopupPanelTest {
    /**
     * Corners (100,100), (300,100), (100,300) and (300,300) drawn in order, which makes a Z in
     * three segments.
     */
    private static final float[] Z = {100, 100, 300, 100, 100, 300, 300, 300};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Draws the gesture on a new PopWindowActivity's pad; returns the activity. */
    private PopWindowActivity drawOnPopWindow(Intent intent) {
        PopWindowActivity activity = Robolectric.buildActivity(PopWindowActivity.class, intent).setup().get();
        draw(activity.findViewById(R.id.view_gesture), Z);
        return activity;
    }

    @Test
    public void theGestureListWithNoGestureOpensThePopWindowWhereAnAppPickedIsBoundAndLaunchedAgain() throws Exception {
        // With no gesture bound, the list starts PopWindowActivity and nothing else.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent popWindow = shadowOf(app).getNextStartedActivity();
        assertEquals(PopWindowActivity.class.getName(), popWindow.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        PopWindowActivity activity = drawOnPopWindow(popWindow);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view_app);
        PopupWindowView.AppsAdapter apps = (PopupWindowView.AppsAdapter) grid.getAdapter();
        // No recently used app matches, so the pad offers "All", which lists the installed apps.
        waitFor(() -> apps.getItemCount() == 1 && PopupWindowView.ALL_APPS.equals(apps.getItem(0).label));
        // Tapping "All" fills the grid with the installed apps once the looper runs.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Touch.idle(100);
        // Tapping Mail both binds the drawn Z to it and launches it, which finishes the activity.
        for (int i = 0; i < apps.getItemCount(); i++) {
            if ("com.example.mail".equals(apps.getItem(i).packageName)) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());

        // The Z is now bound, so drawing it on a new pad launches Mail without a pick and finishes
        // at once.
        assertTrue(drawOnPopWindow(popWindow).isFinishing());
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void theOldFloatingButtonOpensThePopupWhoseBackButtonBringsTheButtonBack() throws Exception {
        FloatingWindowHelper.showFloatingButton(app);
        FloatingButtonView button = window(FloatingButtonView.class);
        assertEquals(FloatingButtonView.buttonWidth, button.getLayoutParams().width);
        // Opening the popup removes the button window, so only one of the two is shown at a time.
        tap(button.findViewById(R.id.btn_open));
        PopupWindowView popup = waitFor(() -> window(PopupWindowView.class));
        assertNull(window(FloatingButtonView.class));

        popup.findViewById(R.id.btn_back).performClick();
        // Back removes the popup at once, while the button is added again later, which is why it
        // is waited for.
        assertNull(window(PopupWindowView.class));
        waitFor(() -> window(FloatingButtonView.class));
        // Hidden at the end so no window is left behind for later tests.
        FloatingWindowHelper.hideFloatingButton(app);
    }
}
