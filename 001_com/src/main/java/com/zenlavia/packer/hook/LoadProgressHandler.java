/*
 * Main-looper handler that is messaged once the install finishes. Every message launches the
 * plug-in through LoadAssetsActivity; only what == 0 also dismisses the progress dialog.
 */
package com.zenlavia.packer.hook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavia.packer.app.LoadAssetsActivity;

/**
 * On the UI thread once the install is done: launches the plug-in and, for message 0, closes the
 * progress dialog.
 */
public class LoadProgressHandler extends Handler {
	private final LoadAssetsActivity activity;

	public LoadProgressHandler(LoadAssetsActivity activity) {
		// Bound to the main looper, so it can be created on any thread and still handle messages
		// on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadAssetsActivity.launchPluginFor(activity);
		if (msg.what == 0) {
			LoadAssetsActivity.getProgressDialog(activity).dismiss();
		}
	}
}
