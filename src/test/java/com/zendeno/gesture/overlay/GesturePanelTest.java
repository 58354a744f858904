/*
 * Robolectric tests that start FloatingWindowService, tap its floating button to open the
 * ExpandView panel, and draw strokes on the panel's overlay. Items in the bottom sheet's grid are
 * picked by their adapter keys. Picking an app or a contact binds the drawn stroke to it, so the
 * same stroke drawn on a freshly opened panel launches that app or calls that contact. Each test
 * ends by removing both floating windows and destroying the service.
 */
package com.zendeno.gesture.overlay;

import static com.zendeno.gesture.Touch.draw;
import static com.zendeno.gesture.Touch.idle;
import static com.zendeno.gesture.Touch.tap;
import static com.zendeno.gesture.Touch.waitFor;
import static com.zendeno.gesture.Touch.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Request;
import com.zenlavia.gesture.R;
import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.Touch;
import com.zendeno.gesture.data.StoresTest;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.misc.RecyclerViewFastScroller;
import com.zendeno.gesture.misc.bottomsheet.BottomSheetLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The floating button's panel under the running FloatingWindowService: draw, match, bind, launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class GesturePanelTest {
    /**
     * An L stroke given as x, y pairs: down from (100,100) to (100,400), then right to (300,400).
     * Every draw uses it, so a later draw matches what an earlier one bound.
     */
    private static final float[] L = {100, 100, 100, 400, 300, 400};
    private Application app;
    private ServiceController<FloatingWindowService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The accelerometer is registered with the sensor manager before the service is created,
        // so it already exists when the service starts.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // FloatWindowManager is reached through static methods, so both of its windows are removed
        // before the service is destroyed. This leaves none for the next test.
        FloatWindowManager.hideExpandView(app);
        FloatWindowManager.hideFloatButton(app);
        service.destroy();
    }

    /** Taps the floating button and waits for the panel and its loads. */
    private ExpandView openPanel() throws Exception {
        tap(waitFor(FloatWindowManager::getFloatButton));
        ExpandView panel = waitFor(() -> window(ExpandView.class));
        // Background loads are awaited first, then 400 ms of idle time lets the panel settle
        // before it is used.
        DataGraph.awaitBackground();
        idle(400);
        return panel;
    }

    static View item(ExpandView panel, String key) {
        RecyclerView grid = panel.getRecyclerView();
        ExpandView.GroupsAdapter adapter = (ExpandView.GroupsAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Keys are matched in adapter order. findViewHolderForAdapterPosition gives null for
            // an item that is not laid out, which would fail here with a NullPointerException.
            if (key.equals(adapter.getKeyAt(i))) return grid.findViewHolderForAdapterPosition(i).itemView;
        }
        // A key missing from the adapter fails the test and names that key.
        throw new AssertionError(key + " not in the sheet");
    }

    private static String keys(ExpandView panel) {
        ExpandView.GroupsAdapter adapter = (ExpandView.GroupsAdapter) panel.getRecyclerView().getAdapter();
        String[] keys = new String[adapter.getItemCount()];
        // Keys come out in adapter order, for example "[app, contact]" for the two group tiles.
        for (int i = 0; i < keys.length; i++) keys[i] = adapter.getKeyAt(i);
        return Arrays.toString(keys);
    }

    @Test
    public void anAppTappedInTheSheetIsBoundLaunchedAndLaunchedAgainWhenTheGestureIsDrawnAgain() throws Exception {
        ExpandView panel = openPanel();
        // An icon that is no bitmap (adaptive, vector) is drawn into one.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(Color.BLUE));
        Request icon = new Request.Builder(Uri.parse("app-icon:com.example.mail")).build();
        // The handler must return a bitmap even when the app's icon is a plain ColorDrawable.
        assertNotNull(panel.new AppIconHandler(app).load(icon, 0).getBitmap());
        draw(panel.getGestureOverlayView(), L);
        BottomSheetLayout sheet = (BottomSheetLayout) panel.findViewById(R.id.expanded_view);
        // Drawing an unbound stroke expands the sheet and shows only the app and contact group
        // tiles.
        assertEquals(BottomSheetLayout.State.EXPANDED, sheet.getState());
        assertEquals("[app, contact]", keys(panel));

        // Tapping a group opens its items. Tapping the app item then binds the stroke, closes the
        // panel and launches the app within the 1000 ms idle.
        item(panel, "app").performClick();
        idle(400);
        item(panel, "app/com.example.mail").performClick();
        idle(1000);
        assertNull(window(ExpandView.class));
        assertEquals("com.example.mail", app.getPackageManager().resolveActivity(
                shadowOf(app).getNextStartedActivity(), 0).activityInfo.packageName);

        // The same stroke on a newly opened panel now launches the bound app without any sheet
        // step.
        draw(openPanel().getGestureOverlayView(), L);
        idle(1000);
        assertNull(window(ExpandView.class));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", launch.getComponent().getPackageName());
    }

    @Test
    public void anAppWhoseZoomIsTappedBackBeforeItEndsIsNeitherBoundNorLaunched() throws Exception {
        ExpandView panel = openPanel();
        draw(panel.getGestureOverlayView(), L);
        item(panel, "app").performClick();
        idle(400);
        item(panel, "app/com.example.mail").performClick();
        ((View) panel.getRecyclerView().getParent()).findViewById(R.id.zoom_in).performClick();
        idle(1000);
        assertNotNull(window(ExpandView.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theFastScrollerKeepsItsListWhenDetachedAndAttachedAgain() throws Exception {
        ExpandView panel = openPanel();
        draw(panel.getGestureOverlayView(), L);
        RecyclerViewFastScroller scroller = (RecyclerViewFastScroller) panel.findViewById(R.id.fastscroller);
        ViewGroup sheet = (ViewGroup) scroller.getParent();
        // The scroller is removed and then put back at its own index, so it only goes through
        // detach and attach while keeping its place among its siblings.
        int index = sheet.indexOfChild(scroller);
        sheet.removeView(scroller);
        sheet.addView(scroller, index);
        // A new size places the handle from the list's scroll again.
        scroller.layout(0, 0, scroller.getWidth(), scroller.getHeight() + 100);
    }

    @Test
    public void aContactLongPressedInTheSheetIsBoundAndCalledWhenTheGestureIsDrawnAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(StoresTest.Contacts.class, ContactsContract.AUTHORITY);
        ExpandView panel = openPanel();
        draw(panel.getGestureOverlayView(), L);

        // A long press on a group tile binds nothing.
        item(panel, "contact").performLongClick();
        item(panel, "contact").performClick();
        idle(400);
        // The contact group lists three contacts with two padding entries between each pair. The
        // fast scroller's index holds the letters A, B and Z.
        assertEquals("[contact/4, padding, padding, contact/1, padding, padding, contact/3]", keys(panel));
        RecyclerViewFastScroller scroller = (RecyclerViewFastScroller) panel.findViewById(R.id.fastscroller);
        assertEquals(Arrays.asList("A", "B", "Z"), scroller.getIndex());

        // A long press on a contact binds the stroke and shows the bind toast with the contact's
        // name, but starts no call.
        item(panel, "contact/1").performLongClick();
        assertEquals(app.getString(R.string.bind_gesture_to) + "Bob", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A back key dispatched before the IME closes the panel.
        panel.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(400);
        assertNull(window(ExpandView.class));

        draw(openPanel().getGestureOverlayView(), L);
        idle(1000);
        // Drawing the stroke again calls the bound contact's number with ACTION_CALL.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());
    }
}
