/*
 * Report of a plug-in crash, copied from a CrashJson when the request is built.
 */
package com.zenlavia.packersdk.net.requests;

import com.zenlavia.packersdk.net.HotPackerRequestBase;
import com.zenlavia.packersdk.net.SendDownloadInfoCmd.CrashJson;

import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.UpdateException;

/**
 * Rollback report: the plug-in version that crashed, when, its stack trace, and the host version.
 */
public class SendRollbackRequest extends HotPackerRequestBase {
	private int plug_version;
	private long crash_time;
	private String crash_log;
	private int install_version;

	/**
	 * The crash fields are copied once, so later changes to the CrashJson don't reach the request.
	 * install_version is not taken from the CrashJson; it stays 0 until set. A null crash throws
	 * NullPointerException.
	 */
	public SendRollbackRequest(CrashJson crash) throws UpdateException, ConfigException {
		plug_version = crash.plug_version;
		crash_time = crash.crash_time;
		crash_log = crash.crash_log;
	}

	public int getPlug_version() {
		return plug_version;
	}

	public long getCrash_time() {
		return crash_time;
	}

	public String getCrash_log() {
		return crash_log;
	}

	public int getInstall_version() {
		return install_version;
	}

	public void setInstall_version(int install_version) {
		this.install_version = install_version;
	}
}
