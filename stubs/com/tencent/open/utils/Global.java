package com.tencent.open.utils;

import android.app.ActivityThread;

/**
 * Stand-in for Tencent Open's Global: answers the running application's package name.
 */
public class Global {

    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
