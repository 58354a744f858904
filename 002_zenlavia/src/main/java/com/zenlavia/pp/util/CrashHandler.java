/*
 * Keeps one process-wide handler for crashes in a plug-in. While a plug-in runs, it records any
 * uncaught crash that comes within monitorTime milliseconds of init and asks the loader to reset.
 * It then passes the crash on to the handler it replaced. init must run first, since it supplies
 * the SharedPreferences and loader that uncaughtException and the getters use; until then the
 * getters return -1 or null.
 */
package com.zenlavia.pp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.zenlavia.packer.app.LoaderInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the plug-in's code for crashes. A plug-in version that crashes within the monitoring time
 * after the start is recorded with its crash log, and the frame is reset to the host (applied at
 * the next start); that version is then refused when offered again.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String PREFS = "zenlavia_crash";
	private static final String CRASH_VERSION = "crash_version";
	private static final String CRASH_LOG = "crash_log";
	private static CrashHandler instance = null;
	private SharedPreferences sp = null;
	private LoaderInstance loader = null;
	private Thread.UncaughtExceptionHandler previous = null;
	/**
	 * elapsedRealtime at init; it counts from boot and is unaffected by wall-clock changes.
	 */
	private long startTime;
	private int monitorTime = 10 * 1000;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Gives the handler its store; in a plug-in's frame it also starts watching the threads.
	 */
	public void init(Context context, LoaderInstance loader) {
		this.loader = loader;
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		startTime = SystemClock.elapsedRealtime();
		// Installing only when not already installed keeps previous from pointing at this handler,
		// which would make uncaughtException call itself.
		if (loader.isPlug() && Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/** The plug-in version that crashed within the monitoring time, or -1. */
	public int CrashVersion() {
		return sp == null ? -1 : sp.getInt(CRASH_VERSION, -1);
	}

	/** Milliseconds after the start during which a crash rolls the plug-in back. */
	public void setMonitorTime(int time) {
		monitorTime = time;
	}

	/** The last crash as JSON (plug_version, crash_time, crash_log), or null; clean drops it. */
	public String getCrashLog(boolean clean) {
		if (sp == null) {
			return null;
		}
		String log = sp.getString(CRASH_LOG, null);
		if (clean) {
			sp.edit().remove(CRASH_LOG).commit();
		}
		return log;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		int version = loader == null ? -1 : loader.getCurrent();
		// Only a positive plug-in version counts. Example: init at 5000 ms and a crash at 14000 ms
		// are 9000 ms apart, within the default 10000, so the crash is recorded; a crash at 16000
		// is not.
		if (version > 0 && SystemClock.elapsedRealtime() - startTime <= monitorTime) {
			try {
				JSONObject crash = new JSONObject();
				crash.put("plug_version", version);
				crash.put("crash_time", System.currentTimeMillis());
				crash.put("crash_log", Log.getStackTraceString(ex));
				// commit writes before returning, so the record is stored before the crash goes on
				// to the previous handler.
				sp.edit().putInt(CRASH_VERSION, version).putString(CRASH_LOG, crash.toString()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loader.reset();
		}
		// The crash is always passed on, whether it was recorded or not.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
