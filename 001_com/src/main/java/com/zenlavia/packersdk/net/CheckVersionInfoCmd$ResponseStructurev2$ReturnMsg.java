package com.zenlavia.packersdk.net;

import com.zenlavia.packersdk.data.DownloadConfig;
import com.zenlavia.packersdk.data.DownloadInfo;

/**
 * Body of a v2 SUCCESS reply. Download must be present for onSuccess; config is optional and only
 * supplies the download policy.
 */
class CheckVersionInfoCmd$ResponseStructurev2$ReturnMsg {
    DownloadConfig config;
    DownloadInfo download;
    final CheckVersionInfoCmd$ResponseStructurev2 owner;

    CheckVersionInfoCmd$ResponseStructurev2$ReturnMsg(
            CheckVersionInfoCmd$ResponseStructurev2 owner) {
        this.owner = owner;
    }

    public DownloadConfig getConfig() {
        return this.config;
    }

    public DownloadInfo getDownload() {
        return this.download;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    public void setDownload(DownloadInfo download) {
        this.download = download;
    }
}
