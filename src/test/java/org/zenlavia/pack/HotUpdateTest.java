/*
 * Runs the SDK's update flow end to end against the stub UpdateServer: version checks, full and
 * patch downloads, md5 checks, installation into the loader's plug-in store, and the analysis
 * reports sent back. The server offers whatever files a test writes into the versions folder. A
 * file name carries the version and its kind, and a patch names the md5 of the apk it applies to.
 * The server records every request's parameters with its path, and sent filters them. Before each
 * test both service URLs point at the server, the device id is fixed, no download policy is set,
 * Wi-Fi-only is off and PackerManager is initialised. Listener callbacks and reports arrive
 * asynchronously, so await polls for each outcome.
 */
package org.zenlavia.pack;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenlavia.packer.app.CudyApplication;
import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.PackerManager;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;
import com.zenlavia.pp.util.CrashHandler;
import com.zenlavia.pp.util.PackageVerifier;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.UpdateServer;

/** Version check, update download and install, and the reports, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CudyApplication.class)
public class HotUpdateTest {
    /** The build's plug.apk: this package at versionCode 20037. */
    static final File PLUG = new File("target/plug/plug.apk");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The list is synchronized because the test thread polls it while listener callbacks add to
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private UpdateServer server;
    private File versions;
    private Application app;
    private LoaderInstance frame;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        versions = tmp.newFolder("versions");
        server = new UpdateServer(versions, 0, "all");
        System.setProperty("zenlavia.hotupdate.url", server.base());
        System.setProperty("zenlavia.service.url", server.base());
        DeviceId.value = "device-1";
        HotUpdater.downloadPolicy = null;
        NetworkPolicyManager.getInstance().setWifiOnly(false);
        // init runs after both URL properties are set, so every SDK request in a test goes to the
        // stub server.
        PackerManager.getInstance().init(app, DeviceIdTest.KEY);
        frame = PluginLoader.getInstance().getFrame();
    }

    @After
    public void stop() {
        System.clearProperty("zenlavia.hotupdate.url");
        System.clearProperty("zenlavia.service.url");
        server.stop();
    }

    @Test
    public void checkVersionInfoOffersANewerVersionAndSaysWhenTheAppIsCurrent() throws Exception {
        // An offer of 20040 against the host's 20036 must come back as an install. The inquiry
        // must carry the installed version, a 32-character md5 of the installed apk, and the sign,
        // app id and channel id.
        offer("20040-install.apk", "new app".getBytes());
        PackerManager.getInstance().checkVersionInfo(checkListener());
        await(() -> !events.isEmpty());
        assertEquals(asList("success:20040:install"), events);
        Map<String, String> asked = sent("/hotupdate/v1/inquire.json").get(0);
        assertEquals("20036", asked.get("install_version"));
        assertEquals(32, asked.get("install_apk_md5").length());
        assertTrue(asked.containsKey("sign") && asked.containsKey("app_id") && asked.containsKey("channel_id"));

        // Once only the host's own version is offered, the check reports the app as already
        // current.
        Files.delete(new File(versions, "20040-install.apk").toPath());
        offer("20036-install.apk", "same app".getBytes());
        events.clear();
        PackerManager.getInstance().checkVersionInfo(checkListener());
        await(() -> !events.isEmpty());
        assertEquals(asList("latest:already the newest version 20036"), events);
    }

    @Test
    public void anInstallIsDownloadedCheckedHandedOverAndNotFetchedTwice() throws Exception {
        byte[] apk = "new app".getBytes();
        offer("20040-install.apk", apk);
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("success:20040"));
        // onSuccess appends the file path and then success:version, so the path is the entry just
        // before the success entry.
        String path = events.get(events.size() - 2);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertTrue(path.startsWith(PathConfig.ZENLAVIA_DIR));
        // Waits for the update-result report before reading both reports. The download report must
        // show SUCCESS and the byte count of the offered file.
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 1);
        Map<String, String> download = sent("/hotupdate/v1/analysis/download.json").get(0);
        assertEquals("SUCCESS", download.get("result"));
        assertEquals(String.valueOf(apk.length), download.get("file_size"));
        Map<String, String> result = sent("/hotupdate/v1/analysis/update/result.json").get(0);
        assertEquals("SUCCESS", result.get("result"));
        assertEquals("full", result.get("policy_download"));
        assertEquals("20040", result.get("upload_version"));
        String uri = server.base() + "/files/20040-install.apk";
        // The download state is kept per URL and reads success after a completed download.
        assertEquals("success", DownloadStateManager.getInstance().findStateByUrl(uri).getState());

        events.clear();
        // A second updata for the same offer must hand over the same path. The server must still
        // have received only one request for the file, so the finished download is reused.
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("success:20040"));
        assertEquals(path, events.get(0));
        assertEquals(1, sent("/files/20040-install.apk").size());
    }

    @Test
    public void anUpdateIsInstalledThroughTheLoader() throws Exception {
        // Signing the host like the plug-in lets the loader accept the update apk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageVerifier.collectCertificates(PLUG.getPath(), false);
        offer("20037-update.apk", Files.readAllBytes(PLUG.toPath()));
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("success:20037"));
        assertEquals(asList(20037), frame.getRevisions());
        // The update becomes the plug's next version. It appears as the only revision, with its
        // bundle in the store.
        assertEquals(20037, frame.getPlug().getNextVersion());
        assertTrue(new File(app.getFilesDir(), "zenlavia_plugins/version20037/bundle.apk").exists());
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 1);
        assertEquals("SUCCESS", sent("/hotupdate/v1/analysis/update/result.json").get(0).get("result"));
    }

    @Test
    public void aPatchFromTheInstalledApkIsMergedAndInstalledLikeAFullDownload() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageVerifier.collectCertificates(PLUG.getPath(), false);
        byte[] plug = Files.readAllBytes(PLUG.toPath());
        File host = new File(app.getApplicationInfo().sourceDir);
        offer("20037-update.apk", plug);
        // A patch is named by its target version and the md5 of its base apk, here the installed
        // host apk. It is built with jbsdiff from the host bytes to the plug-in bytes.
        String patch = "20037-" + Md5Utils.getFileMd5(host) + ".patch";
        try (OutputStream out = new FileOutputStream(new File(versions, patch))) {
            Diff.diff(Files.readAllBytes(host.toPath()), plug, out);
        }
        // The patch is merged only while the merge service runs, so MergeTest starts it first.
        MergeTest.startMergeService(app);
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("success:20037"));
        // The merged file sits in the SDK directory under the upper-case md5 of its content and
        // must equal the plug-in byte for byte. The next check shows that only the patch was
        // fetched, never the full apk.
        assertArrayEquals(plug, Files.readAllBytes(new File(PathConfig.ZENLAVIA_DIR + Md5Utils.getFileMd5(PLUG).toUpperCase()).toPath()));
        assertEquals(asList(20037), frame.getRevisions());
        assertEquals(asList(1, 0), asList(sent("/files/" + patch).size(), sent("/files/20037-update.apk").size()));
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 1);
        Map<String, String> result = sent("/hotupdate/v1/analysis/update/result.json").get(0);
        assertEquals(asList("SUCCESS", "patch"), asList(result.get("result"), result.get("policy_download")));
    }

    @Test
    public void aPatchForAnotherBaseApkIsRefusedAndReported() throws Exception {
        offer("20037-update.apk", Files.readAllBytes(PLUG.toPath()));
        // The patch's name carries an md5 other than the installed apk's. The listener therefore
        // gets not found in file base, both reports say diff_failed, and nothing is installed.
        offer("20037-" + "0".repeat(32) + ".patch", "a patch from another apk".getBytes());
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("fail:0:not found in file base"));
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 1);
        Map<String, String> download = sent("/hotupdate/v1/analysis/download.json").get(0);
        assertEquals(asList("FAIL", "diff_failed"), asList(download.get("result"), download.get("error_code")));
        Map<String, String> result = sent("/hotupdate/v1/analysis/update/result.json").get(0);
        assertEquals(asList("FAIL", "diff_failed", "patch"), asList(result.get("result"), result.get("error_code"), result.get("policy_download")));
        assertEquals(asList(), frame.getRevisions());
    }

    @Test
    public void aFileWhoseMd5IsNotTheOfferedOneIsRefusedAndReported() throws Exception {
        offer("20040-install.apk", "new app".getBytes());
        PackerManager.getInstance().updata(updataListener());
        // The offer has reached the main thread; the file changes before it is downloaded.
        for (int i = 0; i < 500 && (sent("/hotupdate/v2/inquire.json").isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        // The downloaded bytes then differ from the md5 given in the offer. The listener gets
        // check md5 fail, and both reports say FAIL, the download report with install_failed.
        offer("20040-install.apk", "broken app".getBytes());
        await(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("fail"));
        assertEquals("fail:0:check md5 fail", events.get(events.size() - 1));
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 1);
        Map<String, String> download = sent("/hotupdate/v1/analysis/download.json").get(0);
        assertEquals("FAIL", download.get("result"));
        assertEquals("install_failed", download.get("error_code"));
        assertEquals("FAIL", sent("/hotupdate/v1/analysis/update/result.json").get(0).get("result"));
    }

    @Test
    public void aWifiPolicyHoldsTheDownloadOffWifiAndWifiDiffNeedsAPatch() throws Exception {
        offer("20040-install.apk", "new app".getBytes());
        // Under the wifi policy with no Wi-Fi, the download is held back and reported as
        // download_failed.
        server.policy = "wifi";
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("fail:0:download waits for wifi"));
        await(() -> sent("/hotupdate/v1/analysis/download.json").size() == 1);
        assertEquals("download_failed", sent("/hotupdate/v1/analysis/download.json").get(0).get("error_code"));

        // Under wifi-diff with no patch offered, nothing is fetched and a second result report
        // follows.
        server.policy = "wifi-diff";
        PackerManager.getInstance().updata(updataListener());
        await(() -> events.contains("fail:0:there is no diff to match your download policy wifi-diff"));
        await(() -> sent("/hotupdate/v1/analysis/update/result.json").size() == 2);
        assertEquals(0, sent("/files/20040-install.apk").size());
    }

    @Test
    public void aCrashedPlugInIsReportedAtTheNextInit() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageVerifier.collectCertificates(PLUG.getPath(), false);
        // The install makes the plug-in current, and then a crash is simulated. The next init must
        // report the logged crash in a rollback request carrying the plug-in version and the host
        // version.
        frame.update("file://" + PLUG.getAbsolutePath(), false, true, (status, version, msg) -> { });
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        PackerManager.getInstance().init(app, DeviceIdTest.KEY);
        await(() -> sent("/hotupdate/v1/analysis/rollback.json").size() == 1);
        Map<String, String> rollback = sent("/hotupdate/v1/analysis/rollback.json").get(0);
        assertEquals("20037", rollback.get("plug_version"));
        assertEquals("20036", rollback.get("install_version"));
        assertTrue(rollback.get("crash_log").contains("boom"));
    }

    @Test
    public void requestPermissionAsksForThePermissionsNotYetGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With network state already granted, only phone state and external-storage write are
        // requested, in that order.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PackerManager.getInstance().requestPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private void offer(String name, byte[] bytes) throws Exception {
        Files.write(new File(versions, name).toPath(), bytes);
    }

    private List<Map<String, String>> sent(String path) {
        // Locks the server's list while streaming it, since the server adds to it as requests
        // arrive.
        synchronized (server.received) {
            return server.received.stream().filter(p -> p.get("_path").equals(path)).collect(Collectors.toList());
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted callbacks run, then sleeps 10 ms. After 1000
        // rounds, about 10 s, the final assert fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private OnCheckVersionInfoListener checkListener() {
        return new OnCheckVersionInfoListener() {
            public void onSuccess(DownloadInfo info, String msg) {
                // Entries read success:version:execute, fail:code:msg or latest:msg, and the tests
                // compare them as exact strings.
                events.add("success:" + info.getVersion() + ":" + info.getExecute());
            }

            public void onFailure(int code, String msg) {
                events.add("fail:" + code + ":" + msg);
            }

            public void onAlreadyLastVersion(String msg) {
                events.add("latest:" + msg);
            }
        };
    }

    private OnUpdataListener updataListener() {
        return new OnUpdataListener() {
            // Progress is ignored, because the tests look only at outcomes.
            public void onProgress(String url, String filePath, long downloadBytes, long totalBytes) {
            }

            public void onFailure(int code, String msg) {
                events.add("fail:" + code + ":" + msg);
            }

            public void onSuccess(String filePath, DownloadInfo info) {
                events.add(filePath);
                events.add("success:" + info.getVersion());
            }
        };
    }
}
