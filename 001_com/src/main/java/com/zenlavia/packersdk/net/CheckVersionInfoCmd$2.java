package com.zenlavia.packersdk.net;

import android.util.Log;

import com.zenlavia.packersdk.data.DownloadConfig;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.pack.HttpCallback;
import org.zenlavia.pack.HttpResponse;
import org.zenlavia.pack.HotUpdateLog;

/**
 * Callback for the v2 inquiry, where return_msg nests the download info and an optional download
 * config.
 */
class CheckVersionInfoCmd$2 extends HttpCallback {
    final OnCheckVersionInfoListener listener;
    final CheckVersionInfoCmd owner;

    CheckVersionInfoCmd$2(CheckVersionInfoCmd owner,
            OnCheckVersionInfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onFailure(final int statusCode, HttpResponse response,
            final String msg) {
        // The status code is logged, then the failure is passed on unchanged on the handler's
        // thread.
        this.owner.mHandler.post(new Runnable() {
            public void run() {
                HotUpdateLog.log(new StringBuilder().append("getinfofail:")
                        .append(statusCode).toString());
                CheckVersionInfoCmd$2.this.listener.onFailure(statusCode,
                        msg);
            }
        });
    }

    public void onSuccess(int statusCode, HttpResponse response, String msg) {
        Gson parser = new Gson();
        try {
            HotUpdateLog.log(response.getResult());

            Log.e("checkinfov2", response.getResult());
            Log.e("checkinfov2url",
                    "https://api.hotupdate.example/hotupdate/v2/inquire.json");
            final CheckVersionInfoCmd$ResponseStructurev2 result = parser
                    .fromJson(response.getResult(),
                            CheckVersionInfoCmd$ResponseStructurev2.class);
            // On SUCCESS, return_msg is dereferenced directly, so a reply without it throws and
            // ends in the catch as failure 0.
            if ("SUCCESS".equals(result.getReturn_code())) {
                final DownloadConfig config = result.getReturn_msg()
                        .getConfig();
                final DownloadInfo downloadInfo = result.getReturn_msg()
                        .getDownload();
                if (downloadInfo != null) {
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            // The download policy defaults to "wifi" when the reply has no config;
                            // otherwise the config's value is passed on.
                            String policyDownload = "wifi";
                            if (config != null) {
                                policyDownload = config
                                        .getPolicy_download();
                            }
                            CheckVersionInfoCmd$2.this.listener
                                    .onSuccess(downloadInfo,
                                            policyDownload);
                        }
                    });
                    return;
                }
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        CheckVersionInfoCmd$2.this.listener.onFailure(0,
                                "downloadinfo is null");
                    }
                });
                return;
            }

            // Unlike v1 there is no SYNC branch. Any non-SUCCESS reply with err_detail becomes
            // failure 1, and one without it becomes failure 2.
            if (result.getErr_detail() != null) {
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        CheckVersionInfoCmd$2.this.listener.onFailure(1,
                                result.getErr_detail());
                    }
                });
                return;
            }
            this.owner.mHandler.post(new Runnable() {
                public void run() {
                    CheckVersionInfoCmd$2.this.listener.onFailure(2,
                            "unknown error");
                }
            });
        } catch (Exception e) {
            // As in v1, this failure is reported directly on the callback's thread rather than
            // through mHandler.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            this.listener.onFailure(0, sw.toString());
        }
    }
}
