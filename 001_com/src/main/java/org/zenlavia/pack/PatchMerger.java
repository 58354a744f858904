/*
 * Merges an old file and a patch into a new file inside a separate service process. It first
 * checks the patch's MD5, then binds the merge service and sends the three paths in a Message. The
 * Message's replyTo Messenger receives the patcher's code on the main thread. The reply handler
 * unbinds, and it checks the new file's MD5 before reporting success.
 */
package org.zenlavia.pack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zenlavia.apkpacker.utils.PatchUtils;
import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.packer.app.LoaderInstance;

import java.io.File;

/**
 * Merge client: binds MergeServeice (process ":merge"), sends it a MergeInfo's paths through a
 * Messenger, and hands the result to an OnMergeListener after checking the MD5s that the MergeInfo carries.
 */
public class PatchMerger {

	/** Whether patching can run: the native patcher is loaded. */
	public static boolean patchSupported = PatchUtils.loaded;

	private final Context context;

	public PatchMerger(Context context) {
		this.context = context;
	}

	public void merge(LoaderInstance instance, final MergeInfo info, final OnMergeListener callback) {
		// A patch whose MD5 differs, or that cannot be read, fails here before binding, so the
		// service is never started for it.
		if (!verify(info.getPatchFilePath(), info.getPatchFileVerifyMd5())) {
			callback.onFail("patch md5 verify fail");
			return;
		}
		context.bindService(new Intent(context, MergeServeice.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Kept so the reply handler, an inner object where this refers to something else,
				// can unbind this same connection.
				final ServiceConnection connection = this;
				Message msg = Message.obtain();
				Bundle data = msg.getData();
				data.putString(MergeHandler.OLD, info.getOldFilePath());
				data.putString(MergeHandler.NEW, info.getNewFilePath());
				data.putString(MergeHandler.PATCH, info.getPatchFilePath());
				// The reply handler unbinds first, so the service is released after every merge,
				// and only then reports the outcome.
				msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message reply) {
						context.unbindService(connection);
						// For example, arg1 = 3 reports "patch failed with code 3", and the new
						// file is not checked.
						if (reply.arg1 != 0) {
							callback.onFail("patch failed with code " + reply.arg1);
						} else if (!verify(info.getNewFilePath(), info.getNewFileVerifyMd5())) {
							callback.onFail("merged file md5 verify fail");
						} else {
							callback.onSuccess(info.getNewFilePath());
						}
					}
				});
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					context.unbindService(this);
					callback.onFail(e.toString());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Turns any error, such as a missing file or a null path, into false.
	 */
	private static boolean verify(String path, String md5) {
		try {
			return Md5Utils.verify(new File(path), md5);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
