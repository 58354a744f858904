/*
 * Holds helpers shared by the overlay tests. MailInstalled is an application class that tests
 * select through @Config. It resets process-wide state and installs a fake mail app before
 * GestureApplication starts. The static helpers drive the paused main looper. They find overlay
 * views among the windows the shadow window manager tracks, and they feed synthetic MotionEvents
 * to a view so that taps and strokes reach it.
 */
package com.zendeno.gesture;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zendeno.gesture.db.GestureDbHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the overlay tests share: an installed app with a launcher, the main looper's time, the
 * overlay windows, and taps and strokes given as touch events.
 */
public class Touch {

    /**
     * The app started in a fresh process (no database helper kept from an earlier test) on a
     * device where a mail app is installed, with the servers it calls pointed at a closed port of
     * this machine.
     */
    public static class MailInstalled extends GestureApplication {
        /**
         * Order matters here: the properties, the reset database helper and the installed app all
         * have to be in place before super.onCreate, so that GestureApplication sees them during
         * its own start.
         */
        @Override
        public void onCreate() {
            // Port 9 on loopback is closed, so calls fail at once and never reach a real network.
            for (String server : new String[]{"gesture.api.url", "zenlavia.hotupdate.url", "zenlavia.service.url"}) {
                System.setProperty(server, "http://127.0.0.1:9");
            }
            try {
                // Clears the static "instance" field of GestureDbHelper by reflection, so this
                // test's application opens its own database helper. If the field is renamed or
                // removed, every test using this application fails with an AssertionError.
                Field helper = GestureDbHelper.class.getDeclaredField("instance");
                helper.setAccessible(true);
                helper.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            install(this, "com.example.mail", "Mail");
            super.onCreate();
        }
    }

    /**
     * Registers a package, an activity named package + ".Main", and a MAIN/LAUNCHER filter for
     * that activity. For example, "com.example.mail" yields the component
     * com.example.mail/com.example.mail.Main, which launcher queries and getLaunchIntentForPackage
     * can then find.
     */
    public static void install(Context app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static void idle(long ms) {
        // Advances the paused looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition gives a value that isn't null or false, for work
     * that other threads (timers, loads) post to it.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // At most 250 rounds with a 20 ms sleep each, so about 5 seconds of wall time plus the
        // work done; an exception thrown by the condition ends the wait at once.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Any non-null object counts as done except Boolean.FALSE, so a condition can return
            // either a boolean or the object it was looking for.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The overlay window of the given type, or null. */
    public static <T extends View> T window(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // Returns the first tracked window view of the type; if several match, which one comes
        // back depends on the order the shadow lists them in.
        for (View view : windows.getViews()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at (20, 20) in the view's own coordinates, 50 ms apart and sharing one
        // down time, which makes a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** Draws one stroke through the x, y corners, then lets the overlay fade it and report it. */
    public static void draw(View overlay, float... corners) {
        // Every event carries the same down time, start. Each segment between consecutive corners
        // gets 10 MOVE events 10 ms apart. For Z's four corners that gives 3 segments, 30 moves
        // and 300 ms, and the UP is sent at the last corner at that final time.
        long start = SystemClock.uptimeMillis();
        long t = start;
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, t, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        // The i + 3 bound makes sure a next corner exists, so there are length / 2 - 1 segments,
        // and a trailing odd value is ignored.
        for (int i = 0; i + 3 < corners.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                overlay.dispatchTouchEvent(MotionEvent.obtain(start, t += 10, MotionEvent.ACTION_MOVE,
                        corners[i] + (corners[i + 2] - corners[i]) * step / 10,
                        corners[i + 1] + (corners[i + 3] - corners[i + 1]) * step / 10, 0));
            }
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, t, MotionEvent.ACTION_UP,
                corners[corners.length - 2], corners[corners.length - 1], 0));
        // One second on the looper clock gives the overlay time to fade the stroke and report it
        // before the caller checks.
        idle(1000);
    }
}
