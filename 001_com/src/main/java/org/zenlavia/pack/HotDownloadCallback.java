/*
 * Turns hot-update download events into results for the app's OnUpdataListener. Progress and
 * errors are posted to HotUpdater's handler. On success, the file's MD5 is checked against the
 * server's value, and the execute field decides the outcome: "install" reports success at once,
 * "update" hands the file to UpdateThread for the plugin loader, and any other value fails. Each
 * install result is sent to the server as two requests, download info first and then hot-update
 * info, using the file size from the last progress event.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.SendDownloadInfoCmd;
import com.zenlavia.packersdk.net.listeners.OnHotDownloadListener;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;
import com.zenlavia.packersdk.net.requests.SendDownloadInfoRequest;
import com.zenlavia.packersdk.net.requests.SendHotUpdateRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

class HotDownloadCallback implements OnHotDownloadListener
{
	final HotUpdater	manager;
	final OnUpdataListener listener;
	final LoaderInstance	loader;
	/**
	 * Holds the total from the latest progress event. It stays 0 when the file was already cached,
	 * because VersionCheckListener then calls onSuccess without any progress.
	 */
	long				fileSize;

	/**
	 * Sends a SUCCESS download record with the host versionCode, MD5 and size, then a SUCCESS
	 * hot-update record with the install version, the global policy and the uploaded version. The
	 * plug version is added only when the loader is a plug. Exceptions from either send go to the
	 * caller.
	 */
	final void reportInstallSuccess(String checkMd5, int version) throws ConfigException, UpdateException {
		HotUpdateLog.log("insendsuccess");
		SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
		SendDownloadInfoRequest request = new SendDownloadInfoRequest(loader.getHostPackageInfo().versionCode, "SUCCESS");
		request.setMd5(checkMd5);
		request.setFile_size(fileSize);
		cmd.sendDownladInfo(request);

		SendHotUpdateRequest hotUpdateInfo = new SendHotUpdateRequest();
		hotUpdateInfo.setInstall_version(loader.getHostPackageInfo().versionCode);
		hotUpdateInfo.setResult("SUCCESS");
		if(loader.isPlug()) {
			hotUpdateInfo.setPlug_version(loader.getCurrent());
		}
		hotUpdateInfo.setPolicy_download(HotUpdater.downloadPolicy);
		hotUpdateInfo.setUpload_version(version);
		cmd.sendHotUpdateInfo(hotUpdateInfo);
	}

	/**
	 * Mirrors reportInstallSuccess with a FAIL result, and puts error code "install_failed" plus
	 * the message in both records.
	 */
	final void reportInstallFailure(String errorMsg, String checkMD5, int version) throws ConfigException, UpdateException {
		SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
		SendDownloadInfoRequest request = new SendDownloadInfoRequest(loader.getHostPackageInfo().versionCode, "FAIL");
		request.setFile_size(fileSize);
		request.setMd5(checkMD5);
		request.setError_code("install_failed");
		request.setError_msg(errorMsg);
		cmd.sendDownladInfo(request);

		SendHotUpdateRequest failureInfo = new SendHotUpdateRequest();
		failureInfo.setPolicy_download(HotUpdater.downloadPolicy);
		failureInfo.setInstall_version(loader.getHostPackageInfo().versionCode);
		if(loader.isPlug()) {
			failureInfo.setPlug_version(loader.getCurrent());
		}
		failureInfo.setPolicy_download(HotUpdater.downloadPolicy);
		failureInfo.setResult("FAIL");
		failureInfo.setUpload_version(version);
		failureInfo.setError_msg(errorMsg);
		failureInfo.setError_code("install_failed");
		cmd.sendHotUpdateInfo(failureInfo);
	}

	@Override
	public void onFailure(String error) {
		// Posting makes the listener run on the handler's looper thread rather than the thread
		// that reported the error.
		manager.handler.post(new ErrorRunnable(this, error));
	}

	@Override
	public void onProgress(String url, String filepath, long current, long total) {
		// The size is recorded before posting, so a success or failure report that follows uses
		// the latest total.
		fileSize = total;
		manager.handler.post(new ProgressRunnable(this, url, filepath, current, total));
	}

	@Override
	public void onSuccess(String url, String filepath, DownloadInfo dnInfo) {
		HotUpdateLog.log("downloadurl:" + url);
		String downloadMd5 = dnInfo.getMd5();
		try {
			// The local hash is upper-cased but the server value is compared as given, so a server
			// MD5 in lower case never matches.
			if (Md5Utils.getFileMd5(new File(filepath)).toUpperCase().equals(downloadMd5)) {
				HotUpdateLog.log("execut:" + dnInfo.getExecute());
				// The "install" branch and the branches below call the listener directly on the
				// calling thread. Only the "update" result travels through the handler.
				if ("install".equals(dnInfo.getExecute())) {
					listener.onSuccess(filepath, dnInfo);
					// A version that is not numeric makes parseInt throw, and the catch below
					// turns that into a listener failure.
					reportInstallSuccess(downloadMd5, Integer.parseInt(dnInfo.getVersion()));
				} else if ("update".equals(dnInfo.getExecute())) {
					// The plugin update runs on a separate thread, and its outcome comes back
					// through UpdateResultCallback.
					new UpdateThread(this, filepath, dnInfo, downloadMd5).start();
				} else {
					listener.onFailure(0, String.format("execute error %s", dnInfo.getExecute()));
					reportInstallFailure("execute is " + dnInfo.getExecute(), downloadMd5, Integer.parseInt(dnInfo.getVersion()));
				}

			} else {
				listener.onFailure(0, "check md5 fail");
				reportInstallFailure("check md5 fail", downloadMd5, Integer.parseInt(dnInfo.getVersion()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The full stack trace becomes the failure message with code 0. Nothing is reported to
			// the server on this path.
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			listener.onFailure(0, stringWriter.toString());
		}
	}

	HotDownloadCallback(HotUpdater hotUpdater, OnUpdataListener onUpdataListener, LoaderInstance loaderInstance) {
		manager = hotUpdater;
		listener = onUpdataListener;
		loader = loaderInstance;
		fileSize = 0;
	}
}
