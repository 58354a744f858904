/*
 * Delivers an install failure code and message to the update listener on the handler thread,
 * reaching the listener through UpdateResultCallback, UpdateThread and HotDownloadCallback.
 */
package org.zenlavia.pack;

class FailureRunnable implements Runnable {
    final UpdateResultCallback parent;
    final int code;
    final String message;

    FailureRunnable(UpdateResultCallback updateResultCallback, int code, String message) {
        parent = updateResultCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        parent.parent.parent.listener.onFailure(code, message);
    }
}
