/*
 * Carries a download error message to HotUpdater's handler thread and delivers it to the update
 * listener as failure code 0.
 */
package org.zenlavia.pack;

class ErrorRunnable implements Runnable {
    final HotDownloadCallback parent;
    final String message;

    ErrorRunnable(HotDownloadCallback hotDownloadCallback, String message) {
        parent = hotDownloadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        parent.listener.onFailure(0, message);
    }
}
