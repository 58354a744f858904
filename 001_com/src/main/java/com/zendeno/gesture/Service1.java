/*
 * Unbound service that, on creation, only logs and starts FloatingWindowService; onBind returns
 * null, so binding yields no interface.
 */
package com.zendeno.gesture;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.util.Logger;

public class Service1 extends Service {
    public Service1() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("onCreate");
        startService(new Intent(this, FloatingWindowService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
