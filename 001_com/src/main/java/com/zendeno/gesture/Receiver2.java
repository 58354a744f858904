/*
 * Receives broadcasts and ignores them; onReceive does nothing with the context or intent.
 */
package com.zendeno.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
