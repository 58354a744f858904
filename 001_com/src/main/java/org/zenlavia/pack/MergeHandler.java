/*
 * Handles merge requests in the service process. Each message's bundle carries the old, new and
 * patch paths, which go to MergeServeice.invokePatch. The result is sent back through the sender's
 * Messenger.
 */
package org.zenlavia.pack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zenlavia.libmerge.common.MergeServeice;

/**
 * MergeServeice's side of the Messenger: takes the three paths a PatchMerger sends, runs the patch, and
 * replies to msg.replyTo with the patcher's code in arg1 (0 is success).
 */
public class MergeHandler extends Handler {

	/**
	 * Bundle keys shared with PatchMerger, which fills them on the sending side.
	 */
	static final String OLD = "old";
	static final String NEW = "new";
	static final String PATCH = "patch";

	private final MergeServeice service;

	/** The second argument is unused. */
	public MergeHandler(MergeServeice service, Object unused) {
		// Messages are handled one at a time on the main thread, so merges never run in parallel
		// inside the service.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int code = MergeServeice.invokePatch(service, data.getString(OLD),
				data.getString(NEW), data.getString(PATCH));
		try {
			// Echoing msg.what lets the client match this reply to its request; arg2 is always 0.
			msg.replyTo.send(Message.obtain(null, msg.what, code, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
