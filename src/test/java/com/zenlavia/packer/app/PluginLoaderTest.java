/*
 * Exercises the loader frame that CudyApplication builds at start. On a fresh install the frame
 * runs as the host. update copies a plug-in apk into the files-dir store under its versionCode,
 * after checks on certificate, version and source. Tests stand for a new start of the app by
 * changing the pid and the running-process list; that new start is when a hot update or a reset
 * takes effect. Every update outcome is collected through one UpdateCallback as status:version
 * strings, in call order.
 */
package com.zenlavia.packer.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.zenlavia.pp.util.CrashHandler;
import com.zenlavia.pp.util.PackageVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** The frame that CudyApplication builds at its start, and its plug-in store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CudyApplication.class)
public class PluginLoaderTest {
    /** The build's plug.apk: this package at versionCode 20037. */
    static final String PLUG = new File("target/plug/plug.apk").getAbsolutePath();

    private final List<String> results = new ArrayList<String>();
    /**
     * Each callback appends its status and version, so the list shows every update's outcome in
     * the order the calls were made.
     */
    private final UpdateCallback callback = (status, version, msg) -> results.add(status + ":" + version);
    private Application app;
    private LoaderInstance frame;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The frame is the one built while the Robolectric application started, before this method
        // runs.
        frame = PluginLoader.getInstance().getFrame();
    }

    /** The host carries the plug-in's certificate, as two releases by one developer do. */
    static void signHostLikePlug(Application app) {
        // Copies the plug-in apk's certificates into the host's package info, so the two
        // signatures compare equal.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageVerifier.collectCertificates(PLUG, false);
    }

    /** The next start of the app: its main process under another pid. */
    private void restartAs(int pid) {
        // Sets both the current pid and the only running-process entry for this package to the new
        // pid. This is how these tests stand for a later start of the app's main process.
        ShadowProcess.setPid(pid);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), pid, null)));
    }

    @Test
    public void freshInstallStartsOnTheHostPath() {
        assertSame(app, frame.getApplication());
        assertFalse(frame.isPlug());
        assertFalse(frame.isPlugProcess());
        // With no plug-in installed, getDefault returns -1 and the revision list is empty. 20036
        // is the host's own versionCode.
        assertEquals(-1, frame.getDefault());
        assertTrue(frame.getRevisions().isEmpty());
        assertEquals(20036, frame.getHostPackageInfo().versionCode);
    }

    @Test
    public void installsFromAFileIntoTheStore() {
        signHostLikePlug(app);
        // The trailing true makes the new version take effect in this process: default and current
        // both become 20037, and the frame reports a plug process.
        frame.update("file://" + PLUG, false, true, callback);

        assertEquals(asList("0:20037"), results);
        // Each installed version is kept as zenlavia_plugins/version<code>/bundle.apk under the
        // files dir.
        assertTrue(new File(app.getFilesDir(), "zenlavia_plugins/version20037/bundle.apk").exists());
        assertEquals(asList(20037), frame.getRevisions());
        assertEquals(20037, frame.getDefault());
        assertEquals(20037, frame.getCurrent());
        assertEquals("com.zendeno.gesture.SplashActivity", frame.getPlugInfo().getMainActivity().activityInfo.name);
        assertTrue(frame.isPlugProcess());
    }

    @Test
    public void refusesAForeignCertificateAVersionNotNewerAndBadSources() {
        // The calls run in this order: the host not yet signed, a non-file URL, a missing file,
        // then two signed installs of the same apk. Only the first signed install succeeds. Each
        // refusal reports version -1 with its own status, and the repeat is refused because it is
        // not newer.
        frame.update("file://" + PLUG, false, true, callback);
        frame.update("http://example.invalid/plug.apk", false, true, callback);
        frame.update("file:///nowhere/plug.apk", false, true, callback);
        signHostLikePlug(app);
        frame.update("file://" + PLUG, false, true, callback);
        frame.update("file://" + PLUG, false, true, callback);

        assertEquals(asList("4:-1", "1:-1", "2:-1", "0:20037", "6:-1"), results);
        assertEquals(asList(20037), frame.getRevisions());
    }

    @Test
    public void aHotUpdateWaitsForTheNextStartAndResetRollsBackToTheHost() {
        signHostLikePlug(app);
        // Without the extra flag the install still succeeds, but the default stays -1 in this
        // process until the next start.
        frame.update("file://" + PLUG, false, callback);
        assertEquals(asList("0:20037"), results);
        assertEquals(-1, frame.getDefault());

        restartAs(4321);
        assertEquals(20037, frame.getDefault());
        assertTrue(frame.isPlugProcess());

        // reset returns true but leaves the default in place for this process. Only after the
        // following restart does the frame fall back to the host.
        assertTrue(frame.reset());
        assertEquals(20037, frame.getDefault());
        restartAs(5432);
        assertEquals(-1, frame.getDefault());
        assertFalse(frame.isPlugProcess());
    }

    @Test
    public void aVersionThatCrashesSoonAfterTheStartIsRolledBackAndRefused() {
        signHostLikePlug(app);
        frame.update("file://" + PLUG, false, true, callback);
        // An uncaught exception right after the install goes through the crash handler, which logs
        // it. At the next start that version is rolled back, and installing it again is refused
        // with a status of its own.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        assertTrue(frame.getCrashLog(false).contains("boom"));
        restartAs(4321);
        assertEquals(-1, frame.getDefault());
        frame.update("file://" + PLUG, false, true, callback);
        assertEquals(asList("0:20037", "7:-1"), results);
    }
}
