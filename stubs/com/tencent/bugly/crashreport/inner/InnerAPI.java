package com.tencent.bugly.crashreport.inner;

import android.content.Context;

/**
 * Stand-in for Bugly's InnerAPI: holds the context that CrashReport.initCrashReport was given.
 */
public class InnerAPI {

    public static Context context;
}
