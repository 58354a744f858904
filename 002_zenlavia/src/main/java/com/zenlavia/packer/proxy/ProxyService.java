/*
 * Contract mirroring the Service callbacks, so one host service can pass each create, bind, start,
 * stop and destroy event, with its intent, to an implementation.
 */
package com.zenlavia.packer.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service lifecycle that the host's PProxyService hands on to the plug-in's services.
 */
public interface ProxyService {

	void onCreate(Service service);

	IBinder onBind(Intent intent);

	void onRebind(Intent intent);

	boolean onUnbind(Intent intent);

	void onStart(Intent intent, int startId);

	int onStartCommand(Intent intent, int flags, int startId);

	boolean onStop(Intent intent);

	void onTaskRemoved(Intent rootIntent);

	void onDestroy();
}
