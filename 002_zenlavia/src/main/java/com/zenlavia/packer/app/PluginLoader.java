/*
 * Lazy process-wide singleton that builds a PluginFrame for an application context and keeps it.
 * PProxyProvider and others read the frame back through getFrame.
 */
package com.zenlavia.packer.app;

import android.content.Context;

import com.zenlavia.pp.PluginFrame;
import com.zenlavia.pp.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and holds the frame (the LoaderInstance) of this process. Each APK carries its own copy:
 * after an install, the installer calls update(Context, String) on the new APK's copy.
 */
public class PluginLoader {
	private static PluginLoader instance = null;
	private LoaderInstance frame = null;

	public PluginLoader() {
	}

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}

	/**
	 * The frame of this Application, built on its first call; null when it can't be built.
	 */
	public synchronized LoaderInstance OnInit(Context application) {
		// The frame is rebuilt whenever a different context is passed. A failed build leaves frame
		// null, and the next call tries again.
		if (frame == null || frame.getApplication() != application) {
			try {
				frame = new PluginFrame().initLoader(application);
			} catch (BundleException e) {
				e.printStackTrace();
				frame = null;
			}
		}
		return frame;
	}

	/**
	 * Read without the lock; null before the first successful OnInit.
	 */
	public LoaderInstance getFrame() {
		return frame;
	}

	/**
	 * Called on a newly installed APK's copy with the installing framework's version.
	 */
	public Map<String, String> update(Context context, String version) {
		// Installs nothing itself: it reports success with a message that names this copy's
		// Version.version() first and the caller's version second.
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "success");
		result.put("msg", String.format("framework %s installed by %s", Version.version(), version));
		return result;
	}
}
