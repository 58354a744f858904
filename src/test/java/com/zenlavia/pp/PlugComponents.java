/*
 * Supplies the service, receiver and provider of the test plug-in. Each component appends a line
 * naming every callback that reaches it to the shared calls list. Tests clear that list and then
 * compare it against the sequence they expect. The provider answers any query with a one-column
 * cursor holding the queried URI's path, so a test can tell which URI arrived.
 */
package com.zenlavia.pp;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/** The test plug-in's components (src/test/plug): each notes what reached it. */
public class PlugComponents {
    /**
     * The list is static, so instances created by the platform and by the test write to the same
     * list. Tests clear it before each run.
     */
    public static final List<String> calls = new ArrayList<String>();

    public static class Service extends android.app.Service {
        @Override
        public void onCreate() {
            calls.add("onCreate");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Recording the component's class name shows which service the intent finally targeted
            // after passing through the host's proxy.
            calls.add("onStartCommand " + intent.getComponent().getClassName());
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            calls.add("onBind");
            return new Binder();
        }
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            calls.add("onReceive " + intent.getAction());
        }
    }

    public static class Provider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The single column is named path, and its one row holds the path of the URI that was
            // queried.
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods do nothing: getType and insert return null, and
            // delete and update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
