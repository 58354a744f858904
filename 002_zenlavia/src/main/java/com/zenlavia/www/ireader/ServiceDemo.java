/*
 * Every bind gets the same Stub, whose getPid returns the service's process id, so a client can
 * compare it with its own to see whether the service runs in a separate process.
 */
package com.zenlavia.www.ireader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

/**
 * The demo's service: its binder tells the caller which process it runs in.
 */
public class ServiceDemo extends Service {

	private final ITaskService.Stub binder = new ITaskService.Stub() {
		@Override
		public int getPid() {
			return Process.myPid();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
