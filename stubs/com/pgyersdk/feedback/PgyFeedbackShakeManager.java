package com.pgyersdk.feedback;

import android.app.Activity;

/**
 * Stand-in for the Pgyer shake-to-feedback manager: no shake is listened for; feedback is opened
 * from the menu (PgyFeedback).
 */
public class PgyFeedbackShakeManager {

    /**
     * This is empty here; Pgyer's manager listens for shakes.
     */
    public static void register(Activity activity, boolean showScreenshot) {
    }

    public static void unregister() {
    }
}
