/*
 * Writes info-level messages under the tag HotUpdate; a null message prints as "null".
 */
package org.zenlavia.pack;

import android.util.Log;

/**
 * The hot-update SDK's log.
 */
public class HotUpdateLog {
    public static void log(String msg) {
        Log.i("HotUpdate", String.valueOf(msg));
    }
}
