/*
 * Downloads URLs to files one at a time. enqueue numbers each task and queues it on a
 * single-thread executor. The worker opens an HTTP connection, streams the body into the
 * destination file and reports each step to the listener. The wifi-only policy is read when a task
 * runs, not when it is queued. shutdown drops the executor, and the next enqueue creates a fresh
 * one through init.
 */
package org.zenlavia.pack;

import android.content.Context;

import com.zenlavia.libdownload.data.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader: fetches a request's URL to its dest path, one download at a time on a worker
 * thread, and tells the listener of start, progress, success and failure. When
 * NetworkPolicyManager says wifi only, it downloads on WIFI alone.
 */
public class FileDownloader {
    private static final FileDownloader instance = new FileDownloader();
    /**
     * Null before init and after shutdown; read and written only under the instance lock.
     */
    private ExecutorService executor;
    /**
     * Counter behind the task ids; the first task gets 1.
     */
    private int taskId;

    public static FileDownloader getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Ends the worker; a download under way is interrupted and reported as cancelled. */
    public synchronized void shutdown(Context context) {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized void enqueue(final Context context, final DownloadRequest request, final FileDownloadListener listener) {
        init(context);
        // Pre-increment under the lock gives every task a distinct id: 1, 2, 3 in enqueue order.
        final int task = ++taskId;
        executor.execute(new Runnable() {
            public void run() {
                download(context, task, request, listener);
            }
        });
    }

    private static void download(Context context, int task, DownloadRequest request, FileDownloadListener listener) {
        String url = request.getUrl();
        String path = request.getDestPath();
        // Checked per task at run time, so a policy change also affects downloads already queued;
        // a blocked task fails with code -1 and is not retried.
        if (NetworkPolicyManager.getInstance().isWifiOnly() && !"WIFI".equals(AppUtils.getNetworkType(context))) {
            listener.onFailure(task, url, path, -1, "download waits for wifi");
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int status = conn.getResponseCode();
            // Any status other than 200, such as 206 or 404, is reported with that status as the
            // code, and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                listener.onFailure(task, url, path, status, "http " + status);
                return;
            }
            long total = conn.getContentLengthLong();
            File file = new File(path);
            // A destination with no parent folder makes getParentFile null; the exception that
            // follows is caught below and reported as onFailure.
            file.getParentFile().mkdirs();
            listener.onStart(task, url, path, total);
            long written = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // shutdownNow interrupts the worker. The check between reads stops the copy
                    // and reports onCancel, and the partial file stays on disk.
                    if (Thread.currentThread().isInterrupted()) {
                        listener.onCancel(task, url, path);
                        return;
                    }
                    out.write(buf, 0, n);
                    written += n;
                    // Fires once per read of at most 16384 bytes; with full reads, a 40000-byte
                    // body reports 16384, 32768 and 40000.
                    listener.onProgress(task, url, path, written, total);
                }
            }
            listener.onSuccess(task, url, path);
        } catch (Exception e) {
            // Connection, I/O and path errors are all reported with code -1 and the exception
            // text. Exceptions thrown by the listener's own callbacks inside the try also land
            // here.
            listener.onFailure(task, url, path, -1, e.toString());
        }
    }
}
