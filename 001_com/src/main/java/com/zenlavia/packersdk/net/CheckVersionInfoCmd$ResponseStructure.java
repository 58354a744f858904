package com.zenlavia.packersdk.net;

import com.zenlavia.packersdk.data.DownloadInfo;

import org.zenlavia.pack.BaseResult;

/**
 * 升级接口v1响应.
 */
class CheckVersionInfoCmd$ResponseStructure extends BaseResult {
    /**
     * The v1 callback compares return_code to these. SUCCESS expects a DownloadInfo in return_msg,
     * and SYNC leads to onAlreadyLastVersion with err_detail.
     */
    static final String RETURN_CODE_SUCCESS = "SUCCESS";
    static final String RETURN_CODE_SYNC = "SYNC";
    public String err_detail;
    public String return_code;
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
