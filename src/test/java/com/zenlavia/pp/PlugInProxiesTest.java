/*
 * Starts each test with the test plug-in installed and current. The notification and activity
 * manager services are replaced with recording proxies, and then a new frame is built through
 * PluginFrame so the plug-in's hooks wrap those recorders. Each test drives a component the host
 * lacks, such as a service, a provider, a receiver or a notification. It checks that the component
 * reaches the host's proxy components, or that the call arrives at the recorder after the hooks.
 * After each test the plug-in store is deleted and the frame's current version is reset, so the
 * next test starts on the host.
 */
package com.zenlavia.pp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.util.Singleton;

import com.zenlavia.gesture.R;
import com.zenlavia.packer.app.CudyApplication;
import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PProxyService;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packer.hook.ReflectUtil;
import com.zenlavia.pp.classloader.systemservice.BroadCastHandler.BroadcastReceiverManager;
import com.zenlavia.pp.classloader.systemservice.ContentProviderHandler.ContentProviderManager;
import com.zenlavia.pp.util.FileUtil;
import com.zenlavia.pp.util.PackageVerifier;
import com.zenlavia.pp.util.Smith;
import com.zenlavia.www.ireader.ServiceDemo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A start with a plug-in version current: its components reach the host's proxies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CudyApplication.class)
public class PlugInProxiesTest {
    /** The tests' plug-in (src/test/plug): a service, a receiver and a provider the host lacks. */
    static final String PLUG = new File("target/test-plug.apk").getAbsolutePath();

    /** Calls that reached the real system services under the hooks, each as {method, args...}. */
    private final List<Object[]> serviceCalls = new ArrayList<Object[]>();
    private Application app;
    private LoaderInstance frame;

    @Before
    public void startWithThePlugInCurrent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlugComponents.calls.clear();
        // The host must carry the plug-in's certificate, or the install on the next line is
        // refused.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageVerifier.collectCertificates(PLUG, false);
        // The final true makes the plug-in current in this process. The callback ignores the
        // outcome.
        PluginLoader.getInstance().getFrame().update("file://" + PLUG, false, true, (status, version, msg) -> { });
        // The recorders are put in place before initLoader, so the hooks it installs wrap them.
        // Whatever passes through the hooks then ends up in serviceCalls.
        ReflectUtil.setStaticField(NotificationManager.class.getName(), "sService", recorder(INotificationManager.class));
        // Replaces the instance cached in the activity manager's singleton, so its get returns the
        // recorder.
        new Smith<Object>(activityManagerSingleton(), "mInstance").set(recorder(IActivityManager.class));

        frame = new PluginFrame().initLoader(app);
    }

    @After
    public void backToTheHost() {
        FileUtil.deleteAll(new File(app.getFilesDir(), "zenlavia_plugins"));
        // Removing the stored bundle and resetting the current version keep this plug-in out of
        // the next test's start.
        frame.resetCurrent();
    }

    private <T> T recorder(Class<T> service) {
        // Each call is stored as an array: the method name first, then its arguments in order.
        // Every call is answered with null.
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<Object>(asList(args));
            call.add(0, method.getName());
            serviceCalls.add(call.toArray());
            return null;
        }));
    }

    private static Object activityManagerSingleton() {
        return ReflectUtil.getStaticField(ActivityManager.class.getName(), "IActivityManagerSingleton");
    }

    @Test
    public void aPlugInServiceRunsBehindPProxyService() throws Exception {
        IActivityManager activityManager = (IActivityManager) ((Singleton<?>) activityManagerSingleton()).get();
        // The first intent names a host service and reaches the recorder unchanged. The second
        // names the plug-in service and arrives retargeted at PProxyService. Argument 2 of each
        // recorded startService call is the intent.
        activityManager.startService(null, new Intent().setClassName(app, ServiceDemo.class.getName()), null, false, "p", null, 0);
        activityManager.startService(null, new Intent().setClassName(app, PlugComponents.Service.class.getName()), null, false, "p", null, 0);

        assertEquals(ServiceDemo.class.getName(), ((Intent) serviceCalls.get(0)[2]).getComponent().getClassName());
        Intent sent = (Intent) serviceCalls.get(1)[2];
        assertEquals(PProxyService.class.getName(), sent.getComponent().getClassName());

        // Running PProxyService with the retargeted intent must create, start and bind the real
        // plug-in service, in that order.
        Robolectric.buildService(PProxyService.class, sent).create().startCommand(0, 1).bind();
        assertEquals(asList("onCreate", "onStartCommand " + PlugComponents.Service.class.getName(), "onBind"),
                PlugComponents.calls);
    }

    @Test
    public void aQueryOnAPlugInAuthorityReachesItsProviderThroughTheHostProvider() throws Exception {
        // What the plug-in's own frame does as it starts (Bundle, in the plug-in's classes).
        ContentProviderManager.getInstance().registerProviderForBundle(frame.getPlugInfo());
        // Both of the provider's authorities map to the host's proxy authority. A query through
        // the proxy reaches the plug-in provider, and the returned path shows which URI arrived.
        String authority = ContentProviderManager.getInstance().getAuthority("com.zenlavia.gesture.plug");
        assertEquals("com.zenlavia.gesture.packer.provider.proxy", authority);

        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(authority);
        Cursor cursor = client.query(Uri.parse("content://com.zenlavia.gesture.plug/books"), null, null, null, null);
        cursor.moveToFirst();
        assertEquals("/books", cursor.getString(0));
        // The provider's second authority reaches it too.
        assertEquals(authority, ContentProviderManager.getInstance().getAuthority("com.zenlavia.gesture.plug2"));
        cursor = client.query(Uri.parse("content://com.zenlavia.gesture.plug2/notes"), null, null, null, null);
        cursor.moveToFirst();
        assertEquals("/notes", cursor.getString(0));
    }

    @Test
    public void aPlugInReceiverGetsABroadcastThatMatchesItsFilter() {
        // Only the action that matches the plug-in receiver's filter may reach it. Idling the main
        // looper delivers the queued broadcasts before the check.
        app.sendBroadcast(new Intent("com.zenlavia.pp.PLUG"));
        app.sendBroadcast(new Intent("com.zenlavia.pp.OTHER"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList("onReceive com.zenlavia.pp.PLUG"), PlugComponents.calls);
    }

    @Test
    public void aPlugInReceiverRegistersWithAnExportFlagWhereTheAppTargets34() {
        int target = app.getApplicationInfo().targetSdkVersion;
        // With export-flag validation on and target 34, registering a receiver without an export
        // flag throws, so the test passes only if registration supplies one. The finally block
        // restores both settings for later tests.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        app.getApplicationInfo().targetSdkVersion = 34;
        try {
            new BroadcastReceiverManager().registerReceiverForBundle(app, frame.getPlugInfo(), 0);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
            app.getApplicationInfo().targetSdkVersion = target;
        }
    }

    @Test
    public void aNotificationPostedWhileThePlugInRunsGoesThroughTheFilter() throws Exception {
        Notification notification = new Notification.Builder(app, "updates").setSmallIcon(R.drawable.ic_logo).build();
        // The recorded call keeps its arguments unchanged. On the way, though, the notification's
        // small icon has been turned into a bitmap icon.
        NotificationManager.getService().enqueueNotificationWithTag("p", "p", "tag", 1, notification, 0);

        Object[] call = serviceCalls.get(0);
        assertEquals(asList("enqueueNotificationWithTag", "p", "p", "tag", 1, notification, 0), asList(call));
        assertEquals(Icon.TYPE_BITMAP, notification.getSmallIcon().getType());
    }
}
