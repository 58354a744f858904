package com.zenlavia.packersdk.net;

import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.pack.HttpCallback;
import org.zenlavia.pack.HttpResponse;

/**
 * 检查升级接口v1.
 */
class CheckVersionInfoCmd$1 extends HttpCallback{
    final OnCheckVersionInfoListener listener;
    final CheckVersionInfoCmd owner;

    CheckVersionInfoCmd$1(CheckVersionInfoCmd owner,
            OnCheckVersionInfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onFailure(final int statusCode, HttpResponse response,
            final String msg) {
        // Transport failures are passed on unchanged, posted through mHandler so the listener runs
        // on the handler's thread.
        this.owner.mHandler.post(new Runnable() {
            public void run() {
                CheckVersionInfoCmd$1.this.listener.onFailure(statusCode, msg);
            }
        });
    }

    /**
     * Maps the v1 reply to listener calls. SUCCESS with a download gives onSuccess with "success".
     * SUCCESS without one gives failure 0. SYNC with err_detail gives onAlreadyLastVersion. Any
     * other reply with err_detail gives failure 1, and anything else gives failure 2.
     */
    public void onSuccess(int statusCode, HttpResponse response, String msg) {
        Gson parser = new Gson();
        try {
            final CheckVersionInfoCmd$ResponseStructure result = parser
                    .fromJson(response.getResult(), CheckVersionInfoCmd$ResponseStructure.class);
            if ("SUCCESS".equals(result.getReturn_code())) {
                final DownloadInfo downloadInfo = result.getReturn_msg();
                if (downloadInfo != null) {
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            CheckVersionInfoCmd$1.this.listener
                                    .onSuccess(downloadInfo, "success");
                        }
                    });
                    return;
                }
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        CheckVersionInfoCmd$1.this.listener
                                .onFailure(0, "downloadinfo is null");
                    }
                });
                return;
            }
            // A SYNC reply without err_detail fails this test and skips the next one, so it ends
            // as failure 2.
            if (("SYNC".equals(result.getReturn_code()))
                    && (result.getErr_detail() != null)) {
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        CheckVersionInfoCmd$1.this.listener
                                .onAlreadyLastVersion(result.getErr_detail());
                    }
                });
                return;
            }
            if (result.getErr_detail() != null) {
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        CheckVersionInfoCmd$1.this.listener
                                .onFailure(1, result.getErr_detail());
                    }
                });
                return;
            }
            this.owner.mHandler.post(new Runnable() {
                public void run() {
                    CheckVersionInfoCmd$1.this.listener
                            .onFailure(2, "unknown error");
                }
            });
        } catch (Exception e) {
            // Parse errors are reported as failure 0 with the stack trace. This call runs directly
            // on the callback's thread, not through mHandler.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            this.listener.onFailure(0, sw.toString());
        }
    }
}
