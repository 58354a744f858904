/*
 * Asks a hot-update server whether a newer package exists for the running host app. It builds a
 * request from the host's installed version code, the uppercase MD5 of its APK file and, in plug
 * mode, the loader frame's current plug version. Two entry points post this request to a v1 or v2
 * inquire endpoint through the inherited firePostCommand, each with its own callback. The
 * callbacks parse the JSON body with Gson and post one outcome to the OnCheckVersionInfoListener
 * through the owner's mHandler: a download, an already-latest notice (v1 only), or a failure with
 * a numeric code.
 */
package com.zenlavia.packersdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.data.DownloadConfig;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.requests.CheckVersionInfoRequest;

import com.google.gson.Gson;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.pack.BaseCommand;
import org.zenlavia.pack.BaseResult;
import org.zenlavia.pack.HotUpdateLog;
import org.zenlavia.pack.HttpCallback;
import org.zenlavia.pack.HttpResponse;
import org.zenlavia.pack.Md5Utils;

/**
 * Extends BaseCommand for firePostCommand and for the mHandler that both callbacks use to deliver
 * results. It declares no fields of its own, so nothing is shared between separate checks issued
 * on one instance.
 */
public class CheckVersionInfoCmd extends BaseCommand {


    /**
     * 检查更新包是否更新.
     */
    public void checkVersionInfo(final OnCheckVersionInfoListener listener) {

        try {
            // v1 reads the version code and APK path from the frame's cached host package info,
            // not from PackageManager as v2 does.
            LoaderInstance frame = PluginLoader.getInstance().getFrame();
            CheckVersionInfoRequest req = new CheckVersionInfoRequest();
            req.setInstall_version(frame.getHostPackageInfo().versionCode);
            // Hashes the whole APK file at sourceDir. If getFileMd5 returned null, toUpperCase
            // would throw, and the catch below would report it as failure code 0.
            req.setInstall_apk_md5(Md5Utils.getFileMd5(new File(frame.getHostPackageInfo().applicationInfo.sourceDir)).toUpperCase());
            req.setNeed_info(true);

            // The plug version is set only in plug mode; otherwise it keeps whatever default
            // CheckVersionInfoRequest gives it.
            if(frame.isPlug()){
                req.setPlug_version(frame.getCurrent());
            }


            // The callback keeps a reference to this command so it can reach mHandler when the
            // response arrives.
            firePostCommand("https://api.hotupdate.example/hotupdate/v1/inquire.json", req, new InquireV1Callback(this, listener));

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // Failure code 0 carries the full stack trace text as the message. The same code 0
            // also reports a missing download info, so listeners cannot tell these cases apart by
            // code alone.
            listener.onFailure(0, sw.toString());
        }
    }


    /**
     * Looks up this app's own package with many detail flags set. Any exception is swallowed and
     * null is returned, so the caller's first field access throws NullPointerException inside its
     * try and ends in onFailure(0, trace).
     */
    private static PackageInfo getAppPackageInfo(Context context){
        PackageInfo packageInfo =null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS
                            | PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_SERVICES
                            | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_GIDS
                            | PackageManager.GET_SIGNATURES
                            | PackageManager.GET_META_DATA
                            | PackageManager.GET_SHARED_LIBRARY_FILES
                            | PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  packageInfo;
    }

    /**
     * Same request as v1, but the package info is read fresh through the frame's application. It
     * posts to the v2 endpoint with InquireV2Callback, which also yields a download policy.
     */
    public void checkVersionInfov2(final OnCheckVersionInfoListener listener) {

        try {
            LoaderInstance frame = PluginLoader.getInstance().getFrame();

            CheckVersionInfoRequest req = new CheckVersionInfoRequest();

            PackageInfo packageInfo = getAppPackageInfo(frame.getApplication());

            req.setInstall_version(packageInfo.versionCode);
            req.setInstall_apk_md5(Md5Utils.getFileMd5(new File(packageInfo.applicationInfo.sourceDir)).toUpperCase());

            req.setNeed_info(true);

            if(frame.isPlug()){
                req.setPlug_version(frame.getCurrent());
            }

            firePostCommand("https://api.hotupdate.example/hotupdate/v2/inquire.json", req, new InquireV2Callback(this, listener));

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            listener.onFailure(0, sw.toString());
        }
    }

    /**
     * 检查升级接口v1.
     */
    private static class InquireV1Callback extends HttpCallback{
        final OnCheckVersionInfoListener listener;
        final CheckVersionInfoCmd owner;

        InquireV1Callback(CheckVersionInfoCmd owner,
                OnCheckVersionInfoListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        /**
         * A transport-level failure is forwarded with its status code and message unchanged,
         * posted through the owner's mHandler.
         */
        public void onFailure(final int statusCode, HttpResponse response,
                final String msg) {
            this.owner.mHandler.post(new Runnable() {
                public void run() {
                    InquireV1Callback.this.listener.onFailure(statusCode, msg);
                }
            });
        }

        /**
         * Decides in this order. SUCCESS with download info gives onSuccess(info, "success"), and
         * SUCCESS without it gives onFailure(0). SYNC with err_detail gives onAlreadyLastVersion.
         * Any other case with err_detail gives onFailure(1, detail), and everything else gives
         * onFailure(2, "unknown error"). For example, a body with return_code "SYNC" and no
         * err_detail falls through to code 2.
         */
        public void onSuccess(int statusCode, HttpResponse response, String msg) {
            Gson parser = new Gson();
            try {
                // Gson returns null for a null or empty body, so the next line then throws
                // NullPointerException, which the catch turns into onFailure(0, trace).
                final ResponseStructure result = parser
                        .fromJson(response.getResult(), ResponseStructure.class);
                // Calling equals on the constant keeps a null return_code from throwing; it simply
                // fails the comparison.
                if (ResponseStructure.RETURN_CODE_SUCCESS.equals(result.getReturn_code())) {
                    final DownloadInfo downloadInfo = result.getReturn_msg();
                    if (downloadInfo != null) {
                        this.owner.mHandler.post(new Runnable() {
                            public void run() {
                                InquireV1Callback.this.listener
                                        .onSuccess(downloadInfo, "success");
                            }
                        });
                        // Each branch returns right after posting, so only one listener call is
                        // queued per response.
                        return;
                    }
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            InquireV1Callback.this.listener
                                    .onFailure(0, "downloadinfo is null");
                        }
                    });
                    return;
                }
                if ((ResponseStructure.RETURN_CODE_SYNC.equals(result.getReturn_code()))
                        && (result.getErr_detail() != null)) {
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            InquireV1Callback.this.listener
                                    .onAlreadyLastVersion(result.getErr_detail());
                        }
                    });
                    return;
                }
                // With any return_code other than SUCCESS or SYNC, including a null one, a
                // non-null err_detail is passed through as failure code 1.
                if (result.getErr_detail() != null) {
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            InquireV1Callback.this.listener
                                    .onFailure(1, result.getErr_detail());
                        }
                    });
                    return;
                }
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        InquireV1Callback.this.listener
                                .onFailure(2, "unknown error");
                    }
                });
            } catch (Exception e) {
                // Covers parse errors and unexpected shapes, such as JSON that does not match
                // ResponseStructure.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                this.listener.onFailure(0, sw.toString());
            }
        }
    }

    /**
     * Maps results like InquireV1Callback except that it has no SYNC branch, so an up-to-date
     * answer reaches the listener as onFailure(1, err_detail) or onFailure(2). It also logs
     * failures and raw bodies.
     */
    private static class InquireV2Callback extends HttpCallback {
        final OnCheckVersionInfoListener listener;
        final CheckVersionInfoCmd owner;

        InquireV2Callback(CheckVersionInfoCmd owner,
                OnCheckVersionInfoListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        public void onFailure(final int statusCode, HttpResponse response,
                final String msg) {
            this.owner.mHandler.post(new Runnable() {
                public void run() {
                    // Logging happens inside the posted runnable, so it runs in the same place as
                    // the listener call.
                    HotUpdateLog.log(new StringBuilder().append("getinfofail:")
                            .append(statusCode).toString());
                    InquireV2Callback.this.listener.onFailure(statusCode,
                            msg);
                }
            });
        }

        public void onSuccess(int statusCode, HttpResponse response, String msg) {
            Gson parser = new Gson();
            try {
                // The raw response body is written to HotUpdateLog and to the Android error log
                // together with the endpoint URL.
                HotUpdateLog.log(response.getResult());

                Log.e("checkinfov2", response.getResult());
                Log.e("checkinfov2url",
                        "https://api.hotupdate.example/hotupdate/v2/inquire.json");
                final ResponseStructurev2 result = parser
                        .fromJson(response.getResult(),
                                ResponseStructurev2.class);
                if (ResponseStructurev2.RETURN_CODE_SUCCESS.equals(result.getReturn_code())) {
                    // If return_msg is absent, getConfig throws NullPointerException and the catch
                    // reports onFailure(0, trace).
                    final DownloadConfig config = result.getReturn_msg()
                            .getConfig();
                    final DownloadInfo downloadInfo = result.getReturn_msg()
                            .getDownload();
                    if (downloadInfo != null) {
                        this.owner.mHandler.post(new Runnable() {
                            public void run() {
                                // The policy defaults to "wifi" only when config is missing. A
                                // config whose policy_download is null passes null to the
                                // listener. For example, download present and config absent gives
                                // onSuccess(info, "wifi").
                                String policyDownload = ResponseStructurev2.POLICY_WIFI;
                                if (config != null) {
                                    policyDownload = config
                                            .getPolicy_download();
                                }
                                InquireV2Callback.this.listener
                                        .onSuccess(downloadInfo,
                                                policyDownload);
                            }
                        });
                        return;
                    }
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            InquireV2Callback.this.listener.onFailure(0,
                                    "downloadinfo is null");
                        }
                    });
                    return;
                }

                // With any non-SUCCESS return_code, a non-null err_detail becomes failure code 1,
                // as in v1.
                if (result.getErr_detail() != null) {
                    this.owner.mHandler.post(new Runnable() {
                        public void run() {
                            InquireV2Callback.this.listener.onFailure(1,
                                    result.getErr_detail());
                        }
                    });
                    return;
                }
                this.owner.mHandler.post(new Runnable() {
                    public void run() {
                        InquireV2Callback.this.listener.onFailure(2,
                                "unknown error");
                    }
                });
            } catch (Exception e) {
                // Parse failures and a missing return_msg both end here with code 0.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                this.listener.onFailure(0, sw.toString());
            }
        }
    }

    /**
     * 升级接口v1响应.
     */
    static class ResponseStructure extends BaseResult {
        /**
         * The v1 server uses SYNC to mean the installed package is already current, provided
         * err_detail is also set.
         */
        static final String RETURN_CODE_SUCCESS = "SUCCESS";
        static final String RETURN_CODE_SYNC = "SYNC";
        /**
         * Gson maps JSON keys by field name, so these snake_case names must match the server's
         * keys exactly.
         */
        public String err_detail;
        public String return_code;
        /**
         * In v1 the download info sits directly under return_msg, with no config wrapper.
         */
        public DownloadInfo return_msg;

        public String getErr_detail() {
            return this.err_detail;
        }

        public String getReturn_code() {
            return this.return_code;
        }

        public DownloadInfo getReturn_msg() {
            return this.return_msg;
        }

        public void setErr_detail(String errDetail) {
            this.err_detail = errDetail;
        }

        public void setReturn_code(String returnCode) {
            this.return_code = returnCode;
        }

        public void setReturn_msg(DownloadInfo returnMsg) {
            this.return_msg = returnMsg;
        }
    }

    /**
     * 升级接口v2响应.
     */
    static class ResponseStructurev2 extends BaseResult {
        static final String POLICY_ALL = "all";
        /**
         * Used as the fallback download policy when a v2 response has no config object.
         */
        static final String POLICY_WIFI = "wifi";
        static final String RETURN_CODE_SUCCESS = "SUCCESS";
        public String err_detail;
        public String return_code;
        /**
         * In v2, return_msg wraps a config object and a download object; see ReturnMsg.
         */
        public ReturnMsg return_msg;

        public String getErr_detail() {
            return this.err_detail;
        }

        public String getReturn_code() {
            return this.return_code;
        }

        public ReturnMsg getReturn_msg() {
            return this.return_msg;
        }

        public void setErr_detail(String errDetail) {
            this.err_detail = errDetail;
        }

        public void setReturn_code(String returnCode) {
            this.return_code = returnCode;
        }

        public void setReturn_msg(ReturnMsg returnMsg) {
            this.return_msg = returnMsg;
        }

        /**
         * Holds the v2 payload's "config" and "download" objects, read by field name. Only
         * getConfig and getDownload are read in this file.
         */
        static class ReturnMsg {
            DownloadConfig config;
            DownloadInfo download;
            final ResponseStructurev2 owner;

            ReturnMsg(
                    ResponseStructurev2 owner) {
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
    }
}
