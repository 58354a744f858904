/*
 * Shares one SQLiteDatabase among callers by reference counting. initialize must run before
 * getInstance. Each openDatabase call increments a counter and opens the database only when the
 * count reaches one, and each closeDatabase call decrements it and closes the database only at
 * zero. All state is static, so every caller sees the same helper and connection.
 */
package com.zendeno.gesture.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作管理对象
 *
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static GestureDbHelper helper;
    private static SQLiteDatabase database;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; for example open, open, close
     * leaves 1, so the database stays open.
     */
    private static AtomicInteger openCount = new AtomicInteger();

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initialize(..) method first.");
        }

        return instance;
    }

    /**
     * A later call swaps in the new helper but keeps the existing instance.
     */
    public static synchronized void initialize(GestureDbHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        DatabaseManager.helper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if(openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if(openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }
}
