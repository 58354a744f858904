/*
 * Runs a frame update from a local file on a separate thread, passing an UpdateResultCallback
 * built around this thread.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.data.DownloadInfo;

class UpdateThread extends Thread {
    final HotDownloadCallback parent;
    final String filePath;
    final DownloadInfo downloadInfo;
    final String md5;

    UpdateThread(HotDownloadCallback hotDownloadCallback, String filePath, DownloadInfo downloadInfo, String md5) {
        parent = hotDownloadCallback;
        this.filePath = filePath;
        this.downloadInfo = downloadInfo;
        this.md5 = md5;
    }

    @Override
    public void run() {
        PluginLoader.getInstance().getFrame().update("file://" + filePath, false, new UpdateResultCallback(this));
    }
}
