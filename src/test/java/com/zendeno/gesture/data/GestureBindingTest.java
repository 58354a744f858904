/*
 * Tests binding gestures to actions through DataGraph. A binding is stored as a weighted row in
 * geture_action and saved under "default" in the gestures file. It is also reported to the stub
 * server, which stands in for the gesture API. Matching reads those rows back, and matched app
 * actions become AppInfo entries for the fake "Mail" app. Each test starts from an empty table
 * once background work has settled.
 */
package com.zendeno.gesture.data;

import static com.zendeno.gesture.DataGraph.gesture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.data.model.GestureSummary;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.learn.GestureLibraryLoader;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureBindingTest {
    private static final Gesture L = gesture(0, 0, 0, 200, 150, 200);
    /**
     * The test asserts that OCTAGON matches nothing bound to L and replaces L-like rows when it is
     * bound; it is unlike L in both length and shape.
     */
    private static final Gesture OCTAGON = gesture(100, 0, 170, 30, 200, 100, 170, 170, 100, 200,
            30, 170, 0, 100, 30, 30, 100, 0);

    private UpdateServer server;
    private Application app;
    private DataGraph graph;

    /** The project's stub server stands in for the gesture API on loopback. */
    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(Files.createTempDirectory("versions").toFile(), 0, "all");
        // Only the gesture API URL is pointed at the stub; tearDown clears the property so it
        // cannot leak into later tests.
        System.setProperty("gesture.api.url", server.base());

        app = RuntimeEnvironment.getApplication();
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        graph = new DataGraph(app);
        // The table name is spelled as the database spells it. The delete goes through the graph's
        // own database, and awaitBackground then lets work started by the new graph finish before
        // the test begins.
        graph.database.get().getWritableDatabase().delete("geture_action", null, null);
        DataGraph.awaitBackground();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gesture.api.url");
    }

    @Test
    public void aGestureBoundToAnAppIsStoredMatchedListedAndRemoved() throws Exception {
        GestureMatcher matcher = graph.matcher.get();
        matcher.bindGesture("app/com.example.mail", L);

        // A single binding holds the full weight of 100.
        assertArrayEquals(new double[]{100}, weights("app/com.example.mail"), 0);
        assertEquals(L.getId(), storedLibrary().getGesture("default", L.getId()).getId());
        assertEquals(L.getId(), graph.gestureActions.get().getGesture("app/com.example.mail").getId());
        // The report is sent off the main thread, so request waits for it; its strokes field is
        // compared with the Gson JSON of the first stroke's points.
        Map<String, String> action = request("/v1/gesture/action.json");
        assertEquals("app/com.example.mail", action.get("action"));
        assertEquals(strokesJson(L), action.get("strokes"));

        // L moved by a few units at each corner, close enough to match the binding.
        Gesture similar = gesture(8, 4, 4, 206, 160, 204);
        List<AppInfo> matched = matcher.match(similar);
        assertEquals("Mail", matched.get(0).label);
        assertEquals("com.example.mail", matcher.getBestMatch().packageName);
        // Matching also reports the scanned gesture to the scan endpoint.
        assertEquals(strokesJson(similar), request("/v1/gesture/scan.json").get("strokes"));

        ArrayList<GestureSummary> summaries = graph.gestureActions.get().getDistinctActions();
        assertEquals(1, summaries.size());
        assertEquals("app/com.example.mail", summaries.get(0).getKey());
        assertEquals(String.valueOf(L.getId()), summaries.get(0).getGestureId());

        graph.gestureActions.get().removeAction("app/com.example.mail");
        assertTrue(graph.gestureActions.get().getDistinctActions().isEmpty());
        // Once the last action is removed, the saved library has no "default" gestures left, so
        // the lookup returns null.
        assertNull(storedLibrary().getGestures("default"));
    }

    @Test
    public void rebindingHalvesSimilarGesturesDropsLightOnesAndReplacesDissimilarOnes() {
        GestureActionRepository repository = graph.gestureActions.get();
        // Shifted copies score above the cap of 10, so every older row loses half its weight
        // and a row under 10 is dropped; the new row gets what is left of 100.
        for (int shift = 0; shift < 5; shift++) {
            repository.putGesture("app/com.example.mail",
                    gesture(shift, 0, shift, 200, 150 + shift, 200));
        }
        // Tracing the weights: 100; then 50 and 50; then 25, 25 and 50; then 12.5, 12.5, 25 and
        // 50. At the fifth binding the old rows halve to 6.25, 6.25, 12.5 and 25, the two under 10
        // are dropped, and the new row gets 100 − 37.5 = 62.5.
        assertArrayEquals(new double[]{12.5, 25, 62.5}, weights("app/com.example.mail"), 1e-9);
        // The library keeps exactly one gesture for each surviving row.
        assertEquals(3, graph.gestureLibrary.get().getGestures("default").size());

        repository.putGesture("app/com.example.mail", OCTAGON);
        // A dissimilar gesture replaces every earlier row instead of sharing weight with them.
        assertArrayEquals(new double[]{100}, weights("app/com.example.mail"), 0);
        assertEquals(Arrays.asList(OCTAGON.getId()), ids(storedLibrary()));
    }

    @Test
    public void aGestureOfTwoActionsListsTheAppButIsNoCertainMatch() {
        GestureActionRepository repository = graph.gestureActions.get();
        repository.putGesture("app/com.example.mail", L);
        repository.putGesture("contact/7", L);
        GestureMatcher matcher = graph.matcher.get();

        Gesture similar = gesture(8, 4, 4, 206, 160, 204);
        // Both actions bound to L come back from matching, in this order.
        assertEquals(Arrays.asList("app/com.example.mail", "contact/7"), repository.matchActions(similar));
        List<AppInfo> matched = matcher.match(similar);
        // Only the app action becomes an AppInfo; the contact action adds nothing to this list.
        assertEquals(1, matched.size());
        assertEquals("com.example.mail", matched.get(0).packageName);
        // With two actions on the same gesture, no single app is a certain match.
        assertNull(matcher.getBestMatch());

        // A shape far from every binding matches no action, so the list is empty.
        assertTrue(matcher.match(OCTAGON).isEmpty());
    }

    private double[] weights(String action) {
        // The SQL sorts the weights ascending, so the arrays expected above are in ascending
        // order; an action with no rows gives an empty array.
        Cursor cursor = graph.database.get().getReadableDatabase().rawQuery(
                "SELECT weight FROM geture_action WHERE action_name = ? ORDER BY weight",
                new String[]{action});
        double[] weights = new double[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            weights[i] = cursor.getDouble(0);
        }
        cursor.close();
        return weights;
    }

    private GestureLibrary storedLibrary() {
        // Loads the gestures file from disk again, so the checks see what was saved rather than
        // the graph's in-memory library.
        GestureLibrary library = GestureLibraryLoader.load(new File(app.getFilesDir(), "gestures"));
        library.load();
        return library;
    }

    private static List<Long> ids(GestureLibrary library) {
        List<Long> ids = new ArrayList<>();
        for (Gesture gesture : library.getGestures("default")) {
            ids.add(gesture.getId());
        }
        return ids;
    }

    /** The first request the server got on the path, waiting for it up to 10 s. */
    private Map<String, String> request(String path) throws InterruptedException {
        // 1000 tries of 10 ms each, about 10 s. Reads are synchronized on server.received because
        // the server thread appends to it, and the first matching request is returned, so a later
        // one on the same path is never seen.
        for (int i = 0; i < 1000; i++) {
            synchronized (server.received) {
                for (Map<String, String> p : server.received) {
                    if (path.equals(p.get("_path"))) {
                        return p;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no request on " + path);
    }

    private static String strokesJson(Gesture gesture) {
        // Only the first stroke's points are serialized, which is all the single-stroke gestures
        // here have.
        return new Gson().toJson(Arrays.asList(gesture.getStrokes().get(0).points));
    }
}
