/*
 * Holds one progress event so it can be posted to HotUpdater's handler. The values are copied when
 * the event is posted, so later events cannot change what this one delivers to the listener.
 */
package org.zenlavia.pack;

class ProgressRunnable implements Runnable {
    final HotDownloadCallback parent;
    final String url;
    final String filePath;
    final long downloaded;
    final long total;

    ProgressRunnable(HotDownloadCallback hotDownloadCallback, String url, String filePath, long downloaded, long total) {
        parent = hotDownloadCallback;
        this.url = url;
        this.filePath = filePath;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        parent.listener.onProgress(url, filePath, downloaded, total);
    }
}
