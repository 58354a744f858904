package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for Umeng's Weibo share callback activity: a plain activity.
 */
public class WBShareCallBackActivity extends Activity {
}
