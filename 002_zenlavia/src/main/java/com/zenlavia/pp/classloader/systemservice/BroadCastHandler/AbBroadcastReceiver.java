/*
 * Stands in for a plugin receiver described by a ResolveInfo. On the first broadcast it loads the
 * declared class through the receiving context's class loader and creates it with its no-argument
 * constructor. It then forwards that broadcast and later ones to the instance. If loading fails,
 * the stack trace is printed, the broadcast is dropped, and the next broadcast tries again.
 */
package com.zenlavia.pp.classloader.systemservice.BroadCastHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class AbBroadcastReceiver extends BroadcastReceiver {
	private ResolveInfo receiver = null;
	private BroadcastReceiver plugReceiver = null;
	public static final String TAG = "BroadcastReceiver";
	public AbBroadcastReceiver(ResolveInfo receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// the plugin's receiver is created once and reused for every broadcast
		if (plugReceiver == null) {
			try {
				plugReceiver =((BroadcastReceiver) (context.getClassLoader().loadClass(this.receiver.activityInfo.name).newInstance()));
			} catch (ClassNotFoundException | InstantiationException
					| IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (plugReceiver != null) {
			// Extras are unparceled with the plugin receiver's class loader, so Parcelable classes
			// defined in the plugin can be resolved.
			intent.setExtrasClassLoader(plugReceiver.getClass().getClassLoader());
			plugReceiver.onReceive(context, intent);
		}
	}

}
