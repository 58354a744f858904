/*
 * Callbacks for one FileDownloader task: taskId is the number that enqueue assigned, and filePath
 * is the destination.
 */
package org.zenlavia.pack;

/**
 * Events of one FileDownloader download; id is the download's URL.
 */
public interface FileDownloadListener {
    void onStart(int taskId, String id, String filePath, long totalByte);

    /**
     * fileSize is the Content-Length, or -1 when the server sends none; byteWritted is the running
     * total.
     */
    void onProgress(int taskId, String id, String filePath, long byteWritted, long fileSize);

    void onSuccess(int taskId, String id, String filePath);

    void onFailure(int taskId, String id, String filePath, int code, String error);

    void onCancel(int taskId, String id, String filePath);

    void onRetry(int taskId, String id, String filePath);

    void onStop(int taskId, String id, String filePath);
}
