/*
 * Adapts download events for a VersionCheckListener: each event is passed unchanged to that
 * listener's own OnHotDownloadListener, and failures and successes are also written to
 * HotUpdateLog. Events are forwarded on whatever thread delivers them; no handler is involved.
 */
package org.zenlavia.pack;

import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnHotDownloadListener;

class DownloadListenerWrapper implements OnHotDownloadListener {
    /**
     * The target is the listener field of this VersionCheckListener, not the VersionCheckListener
     * itself.
     */
    final VersionCheckListener listenerWrapper;

    DownloadListenerWrapper(VersionCheckListener versionCheckListener) {
        listenerWrapper = versionCheckListener;
    }

    @Override
    public void onFailure(String filePath) {
        HotUpdateLog.log("hf_dp_f:" + filePath);
        listenerWrapper.listener.onFailure(filePath);
    }

    @Override
    public void onProgress(String url, String fileName, long downloadBytes, long totalBytes) {
        listenerWrapper.listener.onProgress(url, fileName, downloadBytes, totalBytes);
    }

    @Override
    public void onSuccess(String url, String fileName, DownloadInfo dnInfo) {
        HotUpdateLog.log("hf_dp_s：" + fileName);
        listenerWrapper.listener.onSuccess(url, fileName, dnInfo);
    }
}
