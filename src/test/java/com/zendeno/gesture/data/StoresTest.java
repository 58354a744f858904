/*
 * Tests the two stores DataGraph builds. GestureStore lists installed apps, sorted and searchable,
 * and it turns them into "app/" action keys. ActionStore loads contacts that have phones from a
 * fake contacts provider registered under the contacts authority. It groups them by initial and
 * publishes them only once the load has finished. The provider's latches let one test stop the
 * load partway through.
 */
package com.zendeno.gesture.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.data.model.ActionItem;
import com.zendeno.gesture.data.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresTest {
    private Application app;

    /**
     * The contacts provider: three contacts, of which "Carol" has no phone number.
     */
    public static class Contacts extends ContentProvider {
        /** When set, the phone query of contact 3 (the last one read) waits here. */
        static CountDownLatch reached, gate;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"1", "Bob", 1});
                contacts.addRow(new Object[]{"2", "Carol", 0});
                contacts.addRow(new Object[]{"3", "张三", 1});
                contacts.addRow(new Object[]{"4", "Amy", 1});
                return contacts;
            }
            // Blocks only while gate is set. It first signals reached so the test knows the load
            // has reached this point, and then waits until the test opens the gate.
            if (gate != null && args[0].equals("3")) {
                reached.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"555-010" + args[0]});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under the contacts authority, so content resolver queries on
        // ContactsContract URIs reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void installedAppsLoadSortedWithoutUntouchedSystemApps() throws Exception {
        // User apps have flag 0. A plain system app is left out, while an updated system app,
        // Chrome here, is listed.
        install("com.example.zoo", "Zoo", 0);
        install("com.example.pay", "支付宝", 0);
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        install("com.android.chrome", "Chrome", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        GestureStore store = new DataGraph(app).gestureStore.get();
        // The store loads apps in the background, so it must finish before the samples are read.
        DataGraph.awaitBackground();

        List<String> labels = new ArrayList<>();
        for (AppInfo info : store.getSamples()) {
            // The device also lists other packages, such as the app itself, so only the packages
            // installed here are compared.
            if (info.packageName.startsWith("com.example") || info.packageName.startsWith("com.android")) {
                labels.add(info.label);
            }
        }
        // 支付宝 sorts by its pinyin, "zhifubao", which places it between Chrome and Zoo and lets the
        // search "zhifu" find it.
        assertEquals(Arrays.asList("Chrome", "支付宝", "Zoo"), labels);
        assertEquals("com.example.pay", store.getSamplesOf("zhifu").get(0).packageName);
        // Each app becomes an action key "app/" + package name.
        assertTrue(store.getActionKeys().contains("app/com.example.zoo"));
    }

    @Test
    public void contactsWithPhonesLoadSortedAndGroupedByInitial() throws Exception {
        // Without this grant the store reads no contacts, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActionStore store = new DataGraph(app).actionStore.get();
        store.load();
        DataGraph.awaitBackground();

        List<String> names = new ArrayList<>();
        for (ActionItem contact : store.getActions()) {
            names.add(contact.getName());
        }
        // Carol, who has no phone, is left out, and the rest are sorted by name with 张三 under Z.
        assertEquals(Arrays.asList("Amy", "Bob", "张三"), names);
        assertEquals("555-0103", store.getAction("3").getNumbers().get(0));
        // Each initial starts a new row of three in the grid.
        assertEquals(Arrays.asList("contact/4", "padding", "padding", "contact/1", "padding", "padding",
                "contact/3"), store.getActionKeys());
        // Initials come from the names, so 张三 falls under "Z".
        assertEquals(Arrays.asList("A", "B", "Z"), store.getInitials());
    }

    @Test
    public void contactsReadMidLoadAreNoneUntilTheLoadIsComplete() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActionStore store = new DataGraph(app).actionStore.get();
        // The latches are set after the store is built but before load, so only the load's phone
        // query for contact 3 blocks.
        Contacts.reached = new CountDownLatch(1);
        Contacts.gate = new CountDownLatch(1);
        try {
            store.load();
            assertTrue(Contacts.reached.await(10, TimeUnit.SECONDS));
            assertNull(store.getAction("1"));
            assertTrue(store.getActions().isEmpty());
        } finally {
            Contacts.gate.countDown();
            Contacts.gate = null;
        }
        DataGraph.awaitBackground();
        assertEquals("Bob", store.getAction("1").getName());
        // Three contacts have phones, so all three appear once the load ends.
        assertEquals(3, store.getActions().size());
    }

    @Test
    public void contactsStayUnloadedWithoutThePermission() throws Exception {
        ActionStore store = new DataGraph(app).actionStore.get();
        store.load();
        DataGraph.awaitBackground();
        // With no READ_CONTACTS permission granted, the load ends with no contacts.
        assertTrue(store.getActions().isEmpty());
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Unlike Touch.install, this registers no launcher activity, and it sets the given flags
        // so system apps can be simulated.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
