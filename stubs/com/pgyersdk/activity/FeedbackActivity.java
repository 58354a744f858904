package com.pgyersdk.activity;

/**
 * Stand-in for the Pgyer feedback SDK's FeedbackActivity: the feedback dialog (PgyFeedback) has
 * no bar to style.
 */
public class FeedbackActivity {

    public static void setBarImmersive(boolean immersive) {
    }
}
