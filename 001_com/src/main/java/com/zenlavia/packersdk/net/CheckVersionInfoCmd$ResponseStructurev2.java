package com.zenlavia.packersdk.net;

import org.zenlavia.pack.BaseResult;

/**
 * 升级接口v2响应.
 */
class CheckVersionInfoCmd$ResponseStructurev2 extends BaseResult {
    /**
     * Values for the download policy; the v2 callback uses "wifi" when no config is sent.
     */
    static final String POLICY_ALL = "all";
    static final String POLICY_WIFI = "wifi";
    static final String RETURN_CODE_SUCCESS = "SUCCESS";
    public String err_detail;
    public String return_code;
    /**
     * Unlike v1, return_msg is a wrapper holding both the download info and its config rather than
     * the DownloadInfo itself.
     */
    public CheckVersionInfoCmd$ResponseStructurev2$ReturnMsg return_msg;

    public String getErr_detail() {
        return this.err_detail;
    }

    public String getReturn_code() {
        return this.return_code;
    }

    public CheckVersionInfoCmd$ResponseStructurev2$ReturnMsg getReturn_msg() {
        return this.return_msg;
    }

    public void setErr_detail(String errDetail) {
        this.err_detail = errDetail;
    }

    public void setReturn_code(String returnCode) {
        this.return_code = returnCode;
    }

    public void setReturn_msg(CheckVersionInfoCmd$ResponseStructurev2$ReturnMsg returnMsg) {
        this.return_msg = returnMsg;
    }
}
