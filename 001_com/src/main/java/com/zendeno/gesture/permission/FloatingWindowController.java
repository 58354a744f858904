/*
 * Built by FloatingWindowManager.create once the settings page is known to exist. query caches a
 * map with a single entry, taken from Settings.canDrawOverlays under key 4. requestPermission
 * opens the stored page for that key.
 */
package com.zendeno.gesture.permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.SparseArray;

/**
 * Reads and requests the floating-window permission, which callers name by the key 4.
 */
public class FloatingWindowController {
    private static final int FLOATING_WINDOW = 4;

    private final Context context;
    private final Intent page;
    /**
     * Cached result of query; null until the first query.
     */
    private SparseArray<FloatingWindowState> states;

    FloatingWindowController(Context context, Intent page) {
        this.context = context;
        this.page = page;
    }

    /**
     * The states by key, read on the first query and again on each one that asks to refresh.
     */
    public SparseArray<FloatingWindowState> query(boolean refresh) {
        // The cached map does not follow later changes the user makes in settings; passing refresh
        // rebuilds it from the current grant.
        if (states == null || refresh) {
            states = new SparseArray<>();
            // Settings.canDrawOverlays is available from API 23.
            states.put(FLOATING_WINDOW, new FloatingWindowState(Settings.canDrawOverlays(context)
                    ? FloatingWindowState.ALLOWED : FloatingWindowState.DENIED));
        }
        return states;
    }

    /**
     * Opens the settings page where the user grants the permission of that key.
     */
    public void requestPermission(int key) {
        // Any other key is ignored without error.
        if (key == FLOATING_WINDOW) {
            context.startActivity(page);
        }
    }
}
