/*
 * Links a broadcast receiver and its IntentFilter to the bundle id it belongs to. The fields are
 * public and filled in after construction, with -1 and null meaning not set yet.
 */
package org.zenlavia.pack;

import android.content.IntentFilter;

import com.zenlavia.pp.classloader.systemservice.BroadCastHandler.AbBroadcastReceiver;
import com.zenlavia.pp.classloader.systemservice.BroadCastHandler.BroadcastReceiverManager;

public class ReceiverRecord
{
	final BroadcastReceiverManager	owner;
	public long					bundleId;
	public AbBroadcastReceiver				receiver;
	public IntentFilter				filter;

	public ReceiverRecord(BroadcastReceiverManager manager)
	{
		owner = manager;
		bundleId = -1;
		receiver = null;
		filter = null;
	}
}
