/*
 * Holds one of the two constants; FloatingWindowController.query sets it from
 * Settings.canDrawOverlays.
 */
package com.zendeno.gesture.permission;

/**
 * Whether a permission is granted.
 */
public class FloatingWindowState {
    public static final int ALLOWED = 0;
    public static final int DENIED = 1;

    public final int state;

    FloatingWindowState(int state) {
        this.state = state;
    }
}
