/*
 * Robolectric tests that open screens directly and check what they show or start, plus the live
 * wallpaper engine. NATIVE graphics mode draws into real bitmaps, which the wallpaper test needs
 * in order to read pixels. Started activities and services are read back through the shadows, not
 * launched. The main looper is idled wherever a view must be laid out first.
 */
package com.zendeno.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.home.LocalFragment;
import com.zendeno.gesture.main.MainActivity;
import com.zendeno.gesture.main.ReminderSettingActivity;
import com.zendeno.gesture.ui.main.MainFragment;
import com.zendeno.gesture.wallpaper.Wallpaper;
import com.zendeno.gesture.wallpaper.WallpaperSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** The screens that nothing in the app opens, and the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Test
    public void webLoadsTheGuidePage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The shadow WebView records the last URL passed to loadUrl; nothing is fetched.
        assertEquals("http://.../system/guide/index?device=",
                shadowOf((WebView) web.findViewById(R.id.web_guide)).getLastLoadedUrl());
    }

    @Test
    public void recommendOpensWithItsListAndButtons() {
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // assertSame proves each field holds the very view from the layout, not just a view of the
        // same type.
        assertSame(recommend.findViewById(R.id.rv_recommend), recommend.mRvRecommend);
        assertSame(recommend.findViewById(R.id.btn_use_recommend), recommend.mBtnUseRecommend);
        assertSame(recommend.findViewById(R.id.btn_ignore_recommend), recommend.mBtnIgnoreRecommend);
    }

    @Test
    public void theGuidesLastPageStartsTheGestureList() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        // Index 2 is the third page. Idling the main looper lets the pager create and lay out that
        // page, so start_btn can be found.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pages.findViewById(R.id.start_btn).performClick();
        // The click must both start MainActivity and finish the guide.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void reminderSettingsShowTheStepsAboveTheReminderPreferences() {
        // commit writes before the activity is built, so the activity reads 1200 when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("miaozhi", Context.MODE_PRIVATE)
                .edit().putInt("steps", 1200).commit();
        ReminderSettingActivity settings = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        // The screen appends 步 to the count.
        assertEquals("1200步", ((TextView) settings.findViewById(R.id.steps)).getText().toString());
        // The preference fragment is a framework Fragment, found through getFragmentManager rather
        // than the support manager.
        PreferenceFragment reminders = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_setting);
        assertNotNull(reminders.findPreference("pref_work_reminder"));
    }

    @Test
    public void theLocalFragmentShowsItsPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment and creates its view at once, so getView is not null on
        // the next line; the fragment's root view is itself a TextView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalFragment(), "local").commitNow();
        assertEquals("手势列表", ((TextView) host.getSupportFragmentManager().findFragmentByTag("local").getView()).getText());
    }

    @Test
    public void theMainFragmentsRowsAskForTheWindowAndOpenTheWallpaperScreens() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        // This screen shows an upper-case V, unlike the About screen's lower-case one.
        assertEquals("V2.3.6", ((TextView) host.findViewById(R.id.version)).getText().toString());
        RecyclerView rows = (RecyclerView) host.findViewById(R.id.recycler_view);
        // Six rows; the test clicks rows 0, 1, 2 and 5.
        assertEquals(6, rows.getAdapter().getItemCount());

        row(rows, 0).performClick();
        // Row 0 is checked only through the text of the latest toast.
        assertEquals(host.getString(R.string.toast_floatwindow_setting_not_found), ShadowToast.getTextOfLatestToast());
        row(rows, 1).performClick();
        // Each getNextStartedActivity call takes the next intent off the shadow's list, so the
        // rows must be checked in click order.
        Intent picker = shadowOf(host).getNextStartedActivity();
        // The picker intent must name Wallpaper as the live wallpaper component.
        assertEquals(new ComponentName(host, Wallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        row(rows, 2).performClick();
        assertEquals(WallpaperSettingsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        row(rows, 5).performClick();
        // Row 5 opens the store page, by market URI, for the app's package.
        assertEquals("market://details?id=com.zenlavia.gesture", shadowOf(host).getNextStartedActivity().getDataString());
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolling and then idling lets RecyclerView lay out and bind the row; without this,
        // findViewHolderForAdapterPosition can return null for a row that is not on screen.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theLiveWallpaperStartsTheServiceAndPaintsTheSystemWallpaper() {
        Wallpaper wallpaper = Robolectric.buildService(Wallpaper.class).create().get();
        // The engine draws into a 48 by 80 bitmap; (24, 40) is its centre.
        Bitmap screen = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        // A dynamic-proxy SurfaceHolder: lockCanvas returns a Canvas over the bitmap and every
        // other method returns null, so only drawing reaches the test.
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        // Creating the engine is expected to start FloatingWindowService and paint the system
        // wallpaper, which DeviceWallpaper makes a plain COLOR.
        engine.onCreate(surface);
        assertEquals(FloatingWindowService.class.getName(),
                shadowOf(wallpaper).getNextStartedService().getComponent().getClassName());
        assertEquals(DeviceWallpaper.COLOR, screen.getPixel(24, 40));

        // Clearing to transparent first shows that the next check sees a fresh paint, not the
        // first one left over.
        screen.eraseColor(0);
        engine.onVisibilityChanged(true);
        assertEquals(DeviceWallpaper.COLOR, screen.getPixel(24, 40));
    }
}
