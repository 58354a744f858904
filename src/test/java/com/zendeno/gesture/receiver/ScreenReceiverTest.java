/*
 * Checks that the screen receiver records foreground time. A screen-off that follows a screen-on
 * writes one time_chunk row for the package that the usage-stats service last saw move to the
 * foreground. Unmatched screen events, or a screen-on/off pair with no foreground app, write
 * nothing. The receiver gets its database through the app component's injection, and each test
 * starts from an empty table.
 */
package com.zendeno.gesture.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendeno.gesture.GestureApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {
    private Application app;
    private SQLiteDatabase database;
    private ScreenReceiver receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        receiver = new ScreenReceiver();
        // Injection must come first, because the next line reads receiver.database, which
        // injection sets.
        GestureApplication.getAppComponent().inject(receiver);
        database = receiver.database.getWritableDatabase();
        // Clearing the table keeps rows written by earlier tests out of the row counts below.
        database.delete("time_chunk", null, null);
    }

    @Test
    public void aScreenOffAfterAScreenOnWritesOneChunkForTheAppInFront() throws Exception {
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // The two 5 ms sleeps put the foreground event strictly between screen-on and screen-off.
        // They also make the recorded span at least 10 ms.
        Thread.sleep(5);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.mail",
                System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(5);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));

        Cursor chunk = database.rawQuery("SELECT * FROM time_chunk", null);
        assertEquals(1, chunk.getCount());
        chunk.moveToFirst();
        assertEquals("com.example.mail", chunk.getString(chunk.getColumnIndex("package_name")));
        long start = chunk.getLong(chunk.getColumnIndex("start_time"));
        long end = chunk.getLong(chunk.getColumnIndex("end_time"));
        // The span must cover both sleeps, 5 + 5 = 10 ms. The stored duration must equal end minus
        // start.
        assertTrue(end - start >= 10);
        assertEquals(end - start, chunk.getLong(chunk.getColumnIndex("duration")));
        chunk.close();
    }

    @Test
    public void noChunkWithoutAScreenOnOrWithoutAnAppInFront() throws Exception {
        // The calls are a screen-off with no screen-on, then an on/off pair with no foreground
        // event, then a repeated off. None of them may produce a row.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        Thread.sleep(5);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Cursor chunks = database.rawQuery("SELECT * FROM time_chunk", null);
        assertEquals(0, chunks.getCount());
        chunks.close();
    }
}
