package com.zenlavia.www.ireader;

import android.app.Activity;

/**
 * The screen the demo's "go" button opens.
 */
public class ServiceDemoActivity1 extends Activity {
}
