/*
 * Delivers a successful plugin update to the update listener, passing the file path and
 * DownloadInfo held by UpdateThread.
 */
package org.zenlavia.pack;

class SuccessRunnable implements Runnable {
    final UpdateResultCallback parent;

    SuccessRunnable(UpdateResultCallback updateResultCallback) {
        parent = updateResultCallback;
    }

    @Override
    public void run() {
        parent.parent.parent.listener.onSuccess(parent.parent.filePath, parent.parent.downloadInfo);
    }
}
