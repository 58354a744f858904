/*
 * Robolectric tests for Main2Activity that open it with the "isFirstIn" preference set or cleared,
 * click rows of its settings RecyclerView and items of its toolbar menu, and check the intents,
 * services, toasts and dialogs that follow. A server started once per class through StartTest
 * backs the update check, which is fed by files written into StartTest.versions. The first-run
 * tests deliver the tour's result by hand and find the guide overlays by searching the decor
 * view's later children for a title text.
 */
package com.zendeno.gesture.main;

import static com.zendeno.gesture.Touch.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.AboutActivity;
import com.zendeno.gesture.StartTest;
import com.zendeno.gesture.data.StoresTest;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.overlay.TourGuideActivity;
import com.zendeno.gesture.wallpaper.WallpaperSettingsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings list's rows and menu, and the first run's guides. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    private Application app;
    private SharedPreferences prefs;

    /**
     * Started once for the whole class, because the update test writes files into
     * StartTest.versions and expects the update check to see them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These are the preferences that hold the "isFirstIn" flag, which decides whether the
        // activity starts the tour or the floating window service.
        prefs = app.getSharedPreferences("miaozhi", Context.MODE_PRIVATE);
        // The grants and the StoresTest.Contacts provider for the contacts authority are in place
        // before any test builds an activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(StoresTest.Contacts.class, ContactsContract.AUTHORITY);
    }

    private Main2Activity open(boolean firstRun) {
        // commit writes synchronously, so the flag is stored before setup runs the activity.
        // Idling afterwards runs work the activity posted during setup, such as the first-run
        // guides.
        prefs.edit().putBoolean("isFirstIn", firstRun).commit();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View row(Main2Activity main, int position) {
        // findViewByPosition returns null for a row that is not laid out. The tests use positions
        // 0 to 3 for the floating window, wallpaper, apps and rating rows.
        return ((RecyclerView) main.findViewById(R.id.rv_setting)).getLayoutManager().findViewByPosition(position);
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started. Each call therefore sees only the starts made since the previous call.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * performIdentifierAction runs the menu item with this id as if the user had picked it.
     */
    private void menu(Main2Activity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void laterRunsStartTheFloatingWindowService() {
        open(false);
        assertEquals(FloatingWindowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theFloatingWindowRowAsksForThePermissionOnlyWhereAPageGrantsIt() {
        Main2Activity main = open(false);
        row(main, 0).performClick();
        assertEquals("找不到此机型悬浮窗设置，请自己打开悬浮窗", ShadowToast.getTextOfLatestToast());

        ComponentName page = new ComponentName("com.android.settings", "Overlays");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The "package" scheme is needed for the filter to match the intent's package: data.
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        ShadowSettings.setCanDrawOverlays(false);
        row(main, 0).performClick();
        Intent asked = next(main);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.zenlavia.gesture", asked.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        row(main, 0).performClick();
        assertNull(next(main));
        assertEquals("您的悬浮窗已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWallpaperRowOpensTheWallpaperSettings() {
        Main2Activity main = open(false);
        row(main, 1).performClick();
        Intent settings = next(main);
        assertEquals(WallpaperSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The started intent is used to build a WallpaperSettingsActivity. That screen has one
        // preference stored in "wallpaper_settings", and tapping it opens the live wallpaper
        // chooser.
        WallpaperSettingsActivity screen = Robolectric.buildActivity(WallpaperSettingsActivity.class, settings).setup().get();
        assertEquals("wallpaper_settings", screen.getPreferenceManager().getSharedPreferencesName());
        assertEquals(1, screen.getPreferenceScreen().getPreferenceCount());
        assertEquals(app.getString(R.string.set_live_wallpaper), screen.getPreferenceScreen().getPreference(0).getTitle());
        ListView list = screen.getListView();
        // performItemClick at position 0 acts as a tap on that single preference row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(screen).getAction());
    }

    @Test
    public void theAppsRowOpensTheGestureList() {
        Main2Activity main = open(false);
        row(main, 2).performClick();
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void theRatingRowOpensTheMarketPage() {
        Main2Activity main = open(false);
        row(main, 3).performClick();
        assertEquals("market://details?id=com.zenlavia.gesture", next(main).getDataString());
    }

    @Test
    public void theMenuSharesGivesFeedbackAndOpensTheTourAndAbout() {
        Main2Activity main = open(false);
        menu(main, R.id.action_sharing);
        // Sharing starts a chooser that wraps the real share intent in its EXTRA_INTENT extra.
        // That intent's text is the introduction string, a space and HOMEPAGE_URL.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.introduction) + " " + Main2Activity.HOMEPAGE_URL,
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu(main, R.id.action_feedback);
        assertNotNull(ShadowDialog.getLatestDialog());

        menu(main, R.id.action_tourguide);
        assertEquals(TourGuideActivity.class.getName(), next(main).getComponent().getClassName());
        menu(main, R.id.action_about);
        assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void theUpdateItemSaysWhenTheAppIsTheNewestAndOffersANewerInstall() throws Exception {
        Main2Activity main = open(false);
        menu(main, R.id.action_update);
        // With no newer files in StartTest.versions, the check answers with the latest-version
        // toast. The toast is read through waitFor, as are the dialog and the install intent
        // below.
        assertEquals(app.getString(R.string.is_latest_version),
                waitFor(ShadowToast::getTextOfLatestToast));

        // An apk and a txt file named by the same number make a newer version. The txt's UTF-8
        // text becomes the dialog message, and the apk's three bytes are what the install intent
        // must lead to.
        Files.write(new File(StartTest.versions, "20040-install.apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(StartTest.versions, "20040.txt").toPath(), "修复了一些问题".getBytes("UTF-8"));
        menu(main, R.id.action_update);
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button starts ACTION_VIEW with the package-archive type on a file: URI. The
        // file behind that URI holds the same three bytes, so the apk's content was written to a
        // local file first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitFor(() -> next(main));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theFirstRunTourIsFollowedByGuidesOverRowsZeroAndOneThatEndInTheService() {
        // On a first run the tour starts first. After its RESULT_OK arrives and the looper idles,
        // clicking the floating window guide leads to the wallpaper guide. Clicking that guide
        // removes it, clears "isFirstIn" and starts the service.
        Main2Activity main = open(true);
        Intent tour = next(main);
        assertEquals(TourGuideActivity.class.getName(), tour.getComponent().getClassName());

        shadowOf(main).receiveResult(tour, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        guide(main, "打开悬浮窗").performClick();
        guide(main, "壁纸").performClick();
        assertNull(guide(main, "壁纸"));
        assertFalse(prefs.getBoolean("isFirstIn", true));
        assertEquals(FloatingWindowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTourThatEndsBeforeTheListIsFirstLaidOutGuidesRowZeroOnceItIs() {
        prefs.edit().putBoolean("isFirstIn", true).commit();
        // Only create and start run here, so the tour's result is delivered before the list has
        // been laid out. The guide over row zero must still appear once postCreate, resume and
        // visible have laid the list out.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).create().start();
        Main2Activity main = controller.get();

        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, null);
        controller.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(guide(main, "打开悬浮窗"));
    }

    /** The guide's overlay, laid over the screen's content, that shows this title, or null. */
    public static View guide(Activity activity, String title) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Index 0 is skipped, so only children added to the decor after its first one are
        // searched.
        for (int i = 1; i < decor.getChildCount(); i++) {
            if (shows(decor.getChildAt(i), title)) return decor.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // A TextView counts only on an exact text match. Groups are searched depth first, and any
        // other kind of view never matches.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
