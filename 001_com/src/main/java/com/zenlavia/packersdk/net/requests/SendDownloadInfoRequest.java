/*
 * Report of one download's outcome. The constructor fixes the host version and the result; setters
 * add the file's MD5 and size on success, or an error code and message on failure. Strings that
 * are not set stay null, and file_size stays 0.
 */
package com.zenlavia.packersdk.net.requests;

import com.zenlavia.packersdk.net.HotPackerRequestBase;

import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.UpdateException;

/**
 * Download report: "SUCCESS" or "FAIL" for the host version, with the file's MD5 and size or the
 * error.
 */
public class SendDownloadInfoRequest extends HotPackerRequestBase {
	private int install_version;
	private String result;
	private String md5;
	private long file_size;
	private String error_code;
	private String error_msg;

	/**
	 * Both exceptions can only come from the base constructor, which runs before these fields are
	 * assigned.
	 */
	public SendDownloadInfoRequest(int install_version, String result) throws UpdateException, ConfigException {
		this.install_version = install_version;
		this.result = result;
	}

	public int getInstall_version() {
		return install_version;
	}

	public String getResult() {
		return result;
	}

	public String getMd5() {
		return md5;
	}

	public long getFile_size() {
		return file_size;
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
