/*
 * Tests the tabbed HomeActivity in a MailInstalled process. It covers the recommend page's
 * category toast and the tab icons following the pager, and the usage page's bar chart for each
 * period. The chart is built from time_chunk rows inserted straight into the app's database. Only
 * installed packages appear in it, at most ten bars are shown, and they are ordered by time used.
 */
package com.zendeno.gesture.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.db.chart.model.ChartSet;
import com.zenlavia.gesture.R;
import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.Touch;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.misc.FixWidthHorizontalBarChartView;
import com.zendeno.gesture.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The tabbed home: recommendations, usage per period, user page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class HomeActivityTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000;

    /** Ten more apps beside Mail. */
    public static class ElevenInstalled extends Touch.MailInstalled {
        /**
         * The ten apps are installed before super.onCreate, which adds Mail, so the app starts
         * with eleven installed apps.
         */
        @Override
        public void onCreate() {
            for (int i = 0; i < 10; i++) {
                Touch.install(this, "com.example.app" + i, "App" + i);
            }
            super.onCreate();
        }
    }

    @Test
    public void theRecommendPageToastsTheTappedCategoryAndTheTabIconsFollowThePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.recycler_view_type);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The toast text carries the adapter position of the tapped category.
        assertEquals("click position : 1", ShadowToast.getTextOfLatestToast());

        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.sliding_tabs);
        assertEquals(R.drawable.ic_tab_recommend, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        // The selected tab shows the "selected_" variant of its icon, and the other tabs keep the
        // plain one.
        assertEquals(R.drawable.selected_ic_tab_user, shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId());
        assertEquals(UserFragment.class, home.getSupportFragmentManager().getFragments().get(2).getClass());
    }

    @Test
    public void theUsagePageChartsEachPeriodsTimeOfInstalledAppsOnly() {
        Pair<Date, Date> today = DateUtils.getDayRange(DateUtils.getCalendar());
        Pair<Date, Date> year = DateUtils.getYearRange(DateUtils.getCalendar());
        SQLiteDatabase database = GestureDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Mail gets 2 hours starting one minute into today. The uninstalled "gone" package is left
        // off the chart, and the chunk 3 hours before this year starts falls outside every period.
        chunk(database, "com.example.mail", today.first.getTime() + 60000, 2 * HOUR);
        chunk(database, "com.example.gone", today.first.getTime() + 60000, HOUR);
        chunk(database, "com.example.mail", year.first.getTime() - 3 * HOUR, HOUR);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FixWidthHorizontalBarChartView chart = (FixWidthHorizontalBarChartView) home.findViewById(R.id.barchart);
        TabLayout periods = (TabLayout) home.findViewById(R.id.type_tabs);
        // Each of the four periods includes today, so each one shows Mail at 7200 (2 hours,
        // charted in seconds) in red, and the other nine bars are unlabeled.
        for (int period = 0; period < 4; period++) {
            periods.getTabAt(period).select();
            ChartSet bars = chart.getData().get(0);
            assertEquals(10, bars.size());
            assertEquals("Mail", bars.getLabel(0));
            assertEquals(7200f, bars.getValue(0), 0);
            assertEquals(home.getResources().getColor(R.color.red), bars.getEntry(0).getColor());
            assertEquals("", bars.getLabel(1));
        }
    }

    @Test
    @Config(application = ElevenInstalled.class)
    public void theUsagePageChartsTheTenLongestUsedApps() throws Exception {
        // Durations of 60000 + i ms make App9 the longest of the ten by a few milliseconds, so it
        // takes the second bar behind Mail.
        long start = DateUtils.getDayRange(DateUtils.getCalendar()).first.getTime() + 60000;
        SQLiteDatabase database = GestureDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        chunk(database, "com.example.mail", start, 2 * HOUR);
        for (int i = 0; i < 10; i++) {
            chunk(database, "com.example.app" + i, start, 60000 + i);
        }
        DataGraph.awaitBackground();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ChartSet bars = ((FixWidthHorizontalBarChartView) home.findViewById(R.id.barchart)).getData().get(0);
        assertEquals("Mail", bars.getLabel(0));
        assertEquals("App9", bars.getLabel(1));
    }

    /**
     * Inserts one time_chunk row whose end_time is start + duration, both in milliseconds.
     */
    private static void chunk(SQLiteDatabase database, String packageName, long start, long duration) {
        ContentValues chunk = new ContentValues();
        chunk.put("package_name", packageName);
        chunk.put("start_time", start);
        chunk.put("end_time", start + duration);
        chunk.put("duration", duration);
        database.insert("time_chunk", null, chunk);
    }
}
