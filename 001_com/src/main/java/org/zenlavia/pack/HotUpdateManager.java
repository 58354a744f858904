/*
 * Starts the server version check and supplies two helpers that its result handler uses:
 * needsDownload decides whether a cached file can be reused, and reportFailure sends a FAIL
 * hot-update record.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.CheckVersionInfoCmd;
import com.zenlavia.packersdk.net.SendDownloadInfoCmd;
import com.zenlavia.packersdk.net.listeners.OnHotDownloadListener;
import com.zenlavia.packersdk.net.requests.SendHotUpdateRequest;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class HotUpdateManager
{
	/**
	 * UpdateException and ConfigException are only printed. A NumberFormatException from parsing
	 * the version is not caught and reaches the caller.
	 */
	final void reportFailure(String reason, String code, LoaderInstance loader, DownloadInfo downloadInfo) {
		try {
			SendHotUpdateRequest request = new SendHotUpdateRequest();
			request.setError_msg(reason);
			request.setError_code(code);
			request.setPolicy_download(HotUpdater.downloadPolicy);
			request.setResult("FAIL");
			request.setInstall_version(loader.getHostPackageInfo().versionCode);
			request.setUpload_version(Integer.parseInt(downloadInfo.getVersion()));
			new SendDownloadInfoCmd().sendHotUpdateInfo(request);
		} catch (UpdateException e) {
			e.printStackTrace();
		} catch (ConfigException e) {
			e.printStackTrace();
		}
	}

	final boolean needsDownload(DownloadInfo downloadInfo) throws IOException, NoSuchAlgorithmException {
		// The cached file is named after the expected MD5 inside ZENLAVIA_DIR. A download is
		// needed when that file is missing, is not a regular file, or its upper-cased hash differs
		// from the server value.
		File file = new File(PathConfig.ZENLAVIA_DIR + downloadInfo.getMd5());
		if(!(file.isFile() && file.exists()) || !Md5Utils.getFileMd5(file).toUpperCase().equals(downloadInfo.getMd5())) {
			return true;
		}
		return false;
	}

	void checkVersion(LoaderInstance loader, OnHotDownloadListener listener) {
		// The result arrives in VersionCheckListener, which holds this manager, the download
		// listener and the loader.
		new CheckVersionInfoCmd().checkVersionInfov2(new VersionCheckListener(this, listener, loader));
	}
}
