/*
 * Report of an update attempt, built with setters. The version fields are boxed Integers that stay
 * null until set, while the setters take plain ints. So a version can be left out, but once set it
 * can't be cleared back to null.
 */
package com.zenlavia.packersdk.net.requests;

import com.zenlavia.packersdk.net.HotPackerRequestBase;

import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.UpdateException;

/**
 * Update result report: the result, the versions involved, the download policy and the error.
 * Versions not set are not sent.
 */
public class SendHotUpdateRequest extends HotPackerRequestBase {
	/**
	 * Free text chosen by the caller; nothing here restricts its values.
	 */
	private String result;
	private Integer install_version;
	private Integer upload_version;
	private Integer plug_version;
	private String policy_download;
	private String error_code;
	private String error_msg;

	/**
	 * Only runs HotPackerRequestBase's constructor, which may throw UpdateException or
	 * ConfigException.
	 */
	public SendHotUpdateRequest() throws UpdateException, ConfigException {
	}

	public String getResult() {
		return result;
	}

	public Integer getInstall_version() {
		return install_version;
	}

	public Integer getUpload_version() {
		return upload_version;
	}

	public Integer getPlug_version() {
		return plug_version;
	}

	public String getPolicy_download() {
		return policy_download;
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setInstall_version(int install_version) {
		this.install_version = install_version;
	}

	public void setUpload_version(int upload_version) {
		this.upload_version = upload_version;
	}

	public void setPlug_version(int plug_version) {
		this.plug_version = plug_version;
	}

	public void setPolicy_download(String policy_download) {
		this.policy_download = policy_download;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
