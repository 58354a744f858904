/*
 * Takes all its share-callback behaviour from WBShareCallBackActivity and adds nothing of its own.
 */
package com.zendeno.gesture;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
