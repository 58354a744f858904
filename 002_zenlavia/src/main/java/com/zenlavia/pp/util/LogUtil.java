/*
 * Error-level logging, under the fixed zenlavia tag or under a tag the caller gives.
 */
package com.zenlavia.pp.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "zenlavia";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
