/*
 * Builds the intent for this package's overlay-permission screen, and returns a
 * FloatingWindowController only when some activity can handle that intent.
 */
package com.zendeno.gesture.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Finds the settings page where the user lets this app draw its floating window over other apps.
 */
public class FloatingWindowManager {

    /**
     * Null when this device has no such page.
     */
    public static FloatingWindowController create(Context context) {
        Intent page = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // resolveActivity returns null when no installed activity handles the intent; that is how
        // a missing page is detected.
        if (context.getPackageManager().resolveActivity(page, 0) == null) {
            return null;
        }
        return new FloatingWindowController(context, page);
    }
}
