package com.pgyersdk.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * Stand-in for the Pgyer feedback dialog: it shows a plain dialog with a text field; nothing is
 * sent anywhere.
 */
public class PgyFeedback {

    private static final PgyFeedback INSTANCE = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    /**
     * The typed text goes nowhere; Pgyer's dialog submits feedback.
     */
    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(new EditText(activity))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
