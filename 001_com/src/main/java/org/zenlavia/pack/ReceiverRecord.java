package org.zenlavia.pack;

import android.content.IntentFilter;

public class ReceiverRecord
{
	final com.zenlavia.packer.hook.ReceiverRegistrar	owner;
	public long					lastModified;
	public com.zenlavia.packer.hook.PlugBroadcastReceiver				receiver;
	public IntentFilter				filter;

	public ReceiverRecord(com.zenlavia.packer.hook.ReceiverRegistrar p1)
	{
		owner = p1;
		lastModified = -1;
		receiver = null;
		filter = null;
	}
}
