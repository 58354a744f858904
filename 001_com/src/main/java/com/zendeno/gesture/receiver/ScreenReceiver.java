/*
 * onReceive shares one SessionState across broadcasts. Screen on resets it and records the start
 * time. Screen off records the end time, looks up the foreground app for that window and, when the
 * session is valid, inserts a row built by TimeChunkBuilder. The session is reset after every
 * screen off, whether or not a row was written. The database field has to be injected, through
 * ScreenReceiverInjector, before the first screen off.
 */
package com.zendeno.gesture.receiver;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.db.TimeChunk;
import com.zendeno.gesture.db.TimeChunkColumns;
import com.zendeno.gesture.stats.SessionState;

import javax.inject.Inject;

/**
 * Times each screen session: screen on starts it, screen off ends it and writes it to time_chunk
 * for the app in the foreground, the one TrackFragment sums per package.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Set by ScreenReceiverInjector; only the screen-off branch reads it.
     */
    @Inject
    GestureDbHelper database;

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionState session = SessionState.getInstance();
        // Wall-clock milliseconds, the same time base that UsageStatsManager.queryEvents takes.
        long now = System.currentTimeMillis();
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Drops any session left open, such as one from a screen on with no screen off after
            // it, before the new one starts.
            session.reset();
            session.setStartTime(now);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            session.setEndTime(now);
            // The window runs from screen on to now.
            session.setPackageName(foregroundPackage(context, session.getStartTime(), now));
            // Not valid without a screen on before it, or with no app known to be in front.
            if (session.isValid()) {
                // getWritableDatabase may open or create the database, and the insert runs
                // synchronously inside onReceive.
                database.getWritableDatabase().insert(TimeChunkColumns.tableName, null,
                        new TimeChunk.TimeChunkBuilder()
                                .setStartTime(session.getStartTime())
                                .setEndTime(session.getEndTime())
                                .setDuration(session.getDuration())
                                .setPackageName(session.getPackageName())
                                .getValues());
            }
            // Reset whether or not a row was written, so a later screen off without a screen on
            // cannot reuse this start time.
            session.reset();
        }
    }

    /**
     * The app last brought to the front during the session. From API 21 on this reads the usage
     * events, which are empty unless the user has granted usage access.
     */
    private static String foregroundPackage(Context context, long start, long end) {
        // Before API 21, the top running task gives the app in front at this moment;
        // getRunningTasks(1) asks for only that one task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return manager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        // The literal names the usage stats service; Context.USAGE_STATS_SERVICE only exists as a
        // constant from API 22.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
        UsageEvents events = usm.queryEvents(start, end);
        // One event object is reused and filled in place by every getNextEvent.
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Each foreground event overwrites the one before it; with none in the window, the
            // method returns null.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
