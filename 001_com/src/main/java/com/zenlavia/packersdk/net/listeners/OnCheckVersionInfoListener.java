/*
 * Outcome of a version check: a download to make, a failure with a code, or no newer version.
 */
package com.zenlavia.packersdk.net.listeners;

import com.zenlavia.packersdk.data.DownloadInfo;

public interface OnCheckVersionInfoListener
{
    void onSuccess(DownloadInfo downloadInfo, String msg);

    void onFailure(int code, String msg);

    void onAlreadyLastVersion(String msg);
}
