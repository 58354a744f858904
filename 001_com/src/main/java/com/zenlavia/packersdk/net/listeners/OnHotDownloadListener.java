/*
 * Progress and outcome of a hot download: byte counts while it runs, then the URL, file path and
 * info, or an error.
 */
package com.zenlavia.packersdk.net.listeners;

import com.zenlavia.packersdk.data.DownloadInfo;

public interface OnHotDownloadListener
{
    void onFailure(String error);

    void onProgress(String url, String filePath, long downloadBytes, long totalBytes);

    void onSuccess(String url, String filePath, DownloadInfo downloadInfo);
}
