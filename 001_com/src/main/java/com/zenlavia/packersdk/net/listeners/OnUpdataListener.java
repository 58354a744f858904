/*
 * Update callbacks: progress in bytes, a failure code with a message, or the finished file's path
 * and its info.
 */
package com.zenlavia.packersdk.net.listeners;

import com.zenlavia.packersdk.data.DownloadInfo;

public interface OnUpdataListener
{
    void onProgress(String url, String filePath, long downloadBytes, long totalBytes);

    void onFailure(int code, String msg);

    void onSuccess(String filePath, DownloadInfo downloadInfo);
}
