/*
 * Holds the fields of a version inquiry, set one by one after construction. The constructor throws
 * whatever HotPackerRequestBase's constructor throws.
 */
package com.zenlavia.packersdk.net.requests;

import com.zenlavia.packersdk.net.HotPackerRequestBase;

import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.UpdateException;

/**
 * Version inquiry: the host's versionCode and APK MD5, and the plug-in version when one runs.
 */
public class CheckVersionInfoRequest extends HotPackerRequestBase {
	private int install_version;
	private String install_apk_md5;
	private boolean need_info;
	/**
	 * A boxed Integer stays null until setPlug_version is called, so no plug-in can be told apart
	 * from version 0. install_version defaults to 0.
	 */
	private Integer plug_version;

	public CheckVersionInfoRequest() throws UpdateException, ConfigException {
	}

	public int getInstall_version() {
		return install_version;
	}

	public String getInstall_apk_md5() {
		return install_apk_md5;
	}

	public boolean isNeed_info() {
		return need_info;
	}

	public Integer getPlug_version() {
		return plug_version;
	}

	public void setInstall_version(int install_version) {
		this.install_version = install_version;
	}

	public void setInstall_apk_md5(String install_apk_md5) {
		this.install_apk_md5 = install_apk_md5;
	}

	public void setNeed_info(boolean need_info) {
		this.need_info = need_info;
	}

	public void setPlug_version(int plug_version) {
		this.plug_version = plug_version;
	}
}
