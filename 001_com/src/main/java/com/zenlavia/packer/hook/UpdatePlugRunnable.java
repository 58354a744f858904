/*
 * Runnable that asks the activity's loader to install the bundled plug.apk asset. It passes itself
 * to InstallUpdateCallback so the result can reach the activity. Run it off the UI thread.
 */
package com.zenlavia.packer.hook;

import com.zenlavia.packer.app.LoadAssetsActivity;

import org.zenlavia.pack.InstallUpdateCallback;

/**
 * Installs the plug-in that ships in the assets, off the UI thread; InstallUpdateCallback reports
 * back to the activity.
 */
public class UpdatePlugRunnable implements Runnable {
	public final LoadAssetsActivity activity;

	public UpdatePlugRunnable(LoadAssetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loaderInstance.update("assets://plug.apk", false, false, new InstallUpdateCallback(this));
	}
}
