/*
 * Thin wrapper over android.util.Log that puts one fixed tag on every entry. log and info write at
 * info level, debug and d at debug level, and error and e at error level; the two methods in each
 * pair behave the same.
 */
package com.zendeno.gesture.util;

import android.util.Log;

/**
 * The app's log, printf-style when arguments follow the message.
 */
public class Logger {
    private static final String TAG = "gesture";

    public static void log(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object[] args) {
        // With no arguments the message is logged as it is, so a percent sign in it is not read as
        // a pattern. With arguments, String.format throws when the pattern does not fit them.
        return args.length == 0 ? message : String.format(message, args);
    }
}
