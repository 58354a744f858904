/*
 * Handles the server's version-check result. An already-latest reply and errors both go to the
 * download listener's failure with the info text. On success, a cached file with the right MD5 is
 * handed over as if it had been downloaded, with "localhost" as its URL. Otherwise the download
 * policy is applied and the plugin is downloaded, with events passing through
 * DownloadListenerWrapper.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.DownloadPlugCmd;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.listeners.OnHotDownloadListener;

import java.io.PrintWriter;
import java.io.StringWriter;

class VersionCheckListener implements OnCheckVersionInfoListener {
    final HotUpdateManager manager;
    final OnHotDownloadListener listener;
    final LoaderInstance loader;

    VersionCheckListener(HotUpdateManager hotUpdateManager, OnHotDownloadListener onHotDownloadListener, LoaderInstance loaderInstance) {
        manager = hotUpdateManager;
        listener = onHotDownloadListener;
        loader = loaderInstance;
    }

    @Override
    public void onAlreadyLastVersion(String info) {
        listener.onFailure(info);
    }

    @Override
    public void onFailure(int code, String info) {
        listener.onFailure(info);
    }

    @Override
    public void onSuccess(DownloadInfo dnInfo, String downloadPolicy) {
        HotUpdateLog.log("download_check_s" + dnInfo.getMd5());
        try {
            // Any error while checking the cache stops the flow and reports the stack trace
            // instead of downloading.
            if (!manager.needsDownload(dnInfo)) {
                listener.onSuccess("localhost", PathConfig.ZENLAVIA_DIR + dnInfo.getMd5(), dnInfo);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            listener.onFailure(stringWriter.toString());
            return;
        }
        DownloadPlugCmd cmd = new DownloadPlugCmd();
        // Both wifi policies switch the shared NetworkPolicyManager to wifi-only, and nothing
        // shown here switches it back.
        if ("wifi".equals(downloadPolicy) || "wifi-diff".equals(downloadPolicy)) {
            NetworkPolicyManager.getInstance().setWifiOnly(true);
        }
        // "wifi-diff" needs a diff package. Without one, the listener is told and the server gets
        // a "download_failed" record.
        if ("wifi-diff".equals(downloadPolicy) && dnInfo.getDiff() == null) {
            listener.onFailure("there is no diff to match your download policy wifi-diff");
            manager.reportFailure("no patch", "download_failed", loader, dnInfo);
        } else {
            cmd.downloadPlug(loader, dnInfo, new DownloadListenerWrapper(this));
        }
    }
}
