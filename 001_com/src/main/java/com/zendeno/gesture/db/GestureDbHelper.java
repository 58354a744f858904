/*
 * Opens or creates the app's SQLite file at schema version 2 and creates the gesture/action and
 * time-chunk tables when the file is first created.
 */
package com.zendeno.gesture.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理对象.
 *
 */
public class GestureDbHelper extends SQLiteOpenHelper {

    private static GestureDbHelper instance;

    public static final String databaseName = "delightful.db";
    public static final int version = 2;

    /**
     * Creates the helper lazily and keeps it, so the Context from the first call is retained and
     * later arguments are ignored.
     */
    public static GestureDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GestureDbHelper(context);
        }
        return instance;
    }

    private GestureDbHelper(Context context) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(GestureActionColumns.createTableSql);
        database.execSQL(TimeChunkColumns.createTableSql);
    }

    /**
     * The method is empty, so a database from an older version keeps its existing tables unchanged
     * after a version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          int oldVersion,
                          int newVersion) {
    }
}
