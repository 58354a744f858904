package com.zenlavia.libuuid.net;

import org.zenlavia.pack.BaseResult;

/**
 * Response of the UUID request. Success needs return_code equal to RETURN_CODE_SUCCESS and a
 * non-null return_msg.
 */
class GetUUIDCmd$ResponseStructure extends BaseResult{

	static final String RETURN_CODE_SUCCESS = "SUCCESS";
	
	public String err_detail;
	public String return_code;
	public GetUUIDCmd$ResponseStructure$ReturnMsg return_msg;
	
	
	public String getErr_detail() {
		return err_detail;
	}
	public String getReturn_code() {
		return return_code;
	}
	public GetUUIDCmd$ResponseStructure$ReturnMsg getReturn_msg() {
		return return_msg;
	}
	public void setErr_detail(String err_detail) {
		this.err_detail = err_detail;
	}
	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}
	public void setReturn_msg(GetUUIDCmd$ResponseStructure$ReturnMsg return_msg) {
		this.return_msg = return_msg;
	}
}
