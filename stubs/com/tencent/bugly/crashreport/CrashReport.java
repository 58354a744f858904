package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.inner.InnerAPI;

/**
 * Stand-in for the Bugly crash-report SDK: init keeps the application context in InnerAPI, where
 * the app reads it back; no crash is reported anywhere.
 */
public class CrashReport {

    /**
     * Only keeps the context; Bugly also starts crash capture.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        InnerAPI.context = context.getApplicationContext();
    }
}
