/*
 * Broadcast receiver whose onReceive is empty.
 */
package com.zendeno.gesture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Named by the graph (AppComponent.inject, a no-op); nothing registers it and it takes nothing
 * from the graph, so it does nothing with what it receives.
 */
public class InstallReceiver extends BroadcastReceiver {

    /**
     * onReceive runs on the main thread, so any work added here must finish quickly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
