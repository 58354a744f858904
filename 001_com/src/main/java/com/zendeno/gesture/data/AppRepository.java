/*
 * Keeps the list of installed, user-visible apps behind the GestureStore interface and answers
 * lookups against it. The constructor calls load, which scans the package manager on a background
 * thread, sorts the result and publishes it into the volatile apps field with a single assignment.
 * Until then readers get an empty list. Lookups by package, by search text and for action keys all
 * read that field. getRecentSamples combines it with recently used packages, taken from running
 * tasks before Lollipop and from usage stats from Lollipop on.
 */
package com.zendeno.gesture.data;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;

import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppRepository implements GestureStore {
    BitmapCache bitmapCache;
    private final Context context;
    /**
     * volatile so that a list assigned on the background thread is visible to reader threads
     * without locking. The code here never modifies a list after publishing it.
     */
    private volatile ArrayList<AppInfo> apps = new ArrayList<>();
    private List<String> sampleNames = new ArrayList<>();

    public AppRepository(Context context, BitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;
        this.context = context;
        load();
    }

    @Override
    public List<AppInfo> getSamples() {
        // Returns the current list. The background load in load() builds a new list and puts it in
        // place only once it is complete and sorted.
        return apps;
    }

    @Override
    public List<AppInfo> getRecentSamples() {
        // Takes up to five recent packages and keeps those found in the loaded list, without
        // repeats. The result can be shorter than five, for example when the list is still empty
        // or a recent package is a skipped system app.
        ArrayList<AppInfo> apps = new ArrayList<>(0);
        List<String> packages = getRecentPackages(5);
        for (String packageName : packages) {
            AppInfo app = getSample(packageName);
            if (app != null && !apps.contains(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public List<AppInfo> getSamplesOf(String query) {
        // Case-insensitive: both the query and each label are lowercased before comparing.
        String lowercase = query.toLowerCase();
        ArrayList<AppInfo> matched = new ArrayList<>(0);
        for (AppInfo app : apps) {
            String appName = app.label.toLowerCase();
            // Besides a substring of the label, a query also matches when it is a prefix of the
            // lowercased sort key derived from the label.
            String sortKey = IconUtils.toSortKey(appName).toLowerCase();
            if (appName.equals(lowercase)) {
                matched.add(app);
                // An exact label match ends the scan. Partial matches found before it stay in the
                // result; later apps are not examined.
                break;
            } else
              if (appName.contains(lowercase)
                || sortKey.startsWith(lowercase)) {
                matched.add(app);
            }
        }
        return matched;
    }

    @Override
    public @Nullable AppInfo getSample(String packageName) {
        // Linear scan over the current list. Returns null for an unknown package, and for every
        // package while the first load is still running.
        for (AppInfo app : apps) {
            if (app.packageName.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    @Override
    public List<String> getActionKeys() {
        sampleNames.clear();
        List<AppInfo> samples = getSamples();
        ArrayList<String> actions = new ArrayList<>();
        for (AppInfo sample : samples) {
            // Each key is the prefix app/ followed by the package name, for example
            // app/com.example.mail.
            actions.add("app/" + sample.packageName);
        }
        return actions;
    }

    /**
     * Loads installed apps on a background thread, and only when the list is empty. A second call
     * after a successful load does nothing. Readers see the old list until the new one is sorted.
     */
    @Override
    public void load() {
        // After a load has published a non-empty list this check fails, so load does nothing.
        if (apps.size() <= 0) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> loaded = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                // Flags 0 asks only for basic package data, which is enough for the label, name
                // and version read below.
                List<PackageInfo> installedApps = pm.getInstalledPackages(0);
                for (PackageInfo installedApp : installedApps) {
                    // Skip system apps unless they were updated by the user
                    if ((installedApp.applicationInfo.flags & ApplicationInfo
                            .FLAG_SYSTEM) != 0 && (installedApp
                            .applicationInfo.flags & ApplicationInfo
                            .FLAG_UPDATED_SYSTEM_APP) == 0) {
                        continue;
                    } else {
                        AppInfo sample = new AppInfo();
                        sample.label = installedApp.applicationInfo.loadLabel
                                (context.getPackageManager()).toString();
                        sample.packageName = installedApp.packageName;
                        sample.versionName = installedApp.versionName;
                        sample.versionCode = installedApp.versionCode;
                        loaded.add(sample);
                    }
                }
                Collections.sort(loaded, new SampleNameComparator());
                apps = loaded;
            }
        });}
    }

    @Override
    public List<String> getSampleNames() {
        return sampleNames;
    }

    public List<String> getRecentPackages(int count) {
        // Picks the source by API level: getRunningTasks below Lollipop (API 21),
        // UsageStatsManager on 21 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return recentPackagesFromTasks(count);
        } else {
            return recentPackagesFromUsage(count);
        }
    }

    private List<String> recentPackagesFromTasks(int count) {
        // The platform caps the returned tasks at count.
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> tasks =
                activityManager().getRunningTasks(count);
        int taskCount = tasks.size();

        ArrayList<String> packageNames = new ArrayList<>();
        for (int i = 0; i < taskCount; i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            Logger.log("recently app %s", task.topActivity.getPackageName());
            packageNames.add(task.topActivity.getPackageName());
        }
        return packageNames;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<String> recentPackagesFromUsage(int count) {
        List<UsageStats> usageStats = getUsageStats(
                UsageStatsManager.INTERVAL_WEEKLY);
        Collections.sort(usageStats, new UsageStatsComparator());
        int statCount = usageStats.size();
        // Takes the first min(statCount, count) entries. For example, 12 stats with count 5 yield
        // the five most recently used.
        int tail = statCount <= count ? statCount : count;
        ArrayList<String> packageNames = new ArrayList<>();
        for (int i = 0; i < tail; i++) {
            UsageStats stat = usageStats.get(i);
            String packageName = stat.getPackageName();
            Logger.log("recently app %s", packageName);
            packageNames.add(packageName);
        }
        return packageNames;
    }

    private ActivityManager activityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<UsageStats> getUsageStats(int intervalType) {
        Calendar calendar = Calendar.getInstance();
        // The query window runs from one year ago to now. With weekly intervals the system returns
        // one entry per bucket, so a package can appear more than once; getRecentSamples drops the
        // repeats.
        calendar.add(Calendar.YEAR, -1);
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService
                ("usagestats");
        return usm.queryUsageStats(intervalType,
                calendar.getTimeInMillis(),
                System.currentTimeMillis());
    }

    // Orders usage stats by last use, most recent first
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class UsageStatsComparator implements Comparator<UsageStats> {

        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            return compareUsage(lhs, rhs);
        }

        public int compareUsage(UsageStats lhs, UsageStats rhs) {
            // The arguments are reversed to produce descending order: a stat last used at 500
            // sorts before one used at 300.
            return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
        }
    }
}
