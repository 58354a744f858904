/*
 * A Robolectric shadow of WallpaperManager whose getDrawable always returns a plain drawable of
 * COLOR. Tests compare drawn pixels against COLOR to see that the system wallpaper was painted.
 */
package com.zendeno.gesture;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The host's part: the device's system wallpaper, a plain teal one. Robolectric's WallpaperManager
 * gives none. Set for every test in robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {
    public static final int COLOR = Color.rgb(0x50, 0xB0, 0xAA);

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(COLOR);
    }
}
