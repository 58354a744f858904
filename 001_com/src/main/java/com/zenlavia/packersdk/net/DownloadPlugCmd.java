/*
 * Downloads a plug-in bundle for a loader instance and reports each failure to the caller and the
 * server. The bundle comes either as a patch that is checked and then merged with the host APK, or
 * as a full package. downloadPlug records a PlugDownloadState, chooses the path and hands off to
 * downloadDiff or downloadComplete. Both enqueue on FileDownloader with an OnDownloadPlugListener
 * subclass that forwards results to the caller's OnHotDownloadListener. The static
 * HotUpdater.downloadPolicy is set by whichever path runs and is read later by the failure
 * reports. sendDownloadFail covers download and md5 failures, sendDiffFail covers base mismatch
 * and merge failures, and each posts two reports through SendDownloadInfoCmd.
 */
package com.zenlavia.packersdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlavia.libdownload.data.DownloadRequest;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.PackerManager;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.data.PlugDownloadState;
import com.zenlavia.packersdk.net.listeners.OnHotDownloadListener;
import com.zenlavia.packersdk.net.requests.SendDownloadInfoRequest;
import com.zenlavia.packersdk.net.requests.SendHotUpdateRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.pack.BaseCommand;
import org.zenlavia.pack.DownloadStateManager;
import org.zenlavia.pack.HotUpdater;
import org.zenlavia.pack.Md5Utils;
import org.zenlavia.pack.PathConfig;
import org.zenlavia.pack.UpdateException;
import org.zenlavia.pack.FileDownloader;
import org.zenlavia.pack.PatchMerger;
import org.zenlavia.pack.OnMergeListener;

public class DownloadPlugCmd extends BaseCommand {
	/*
	 * 下载bundle，失败时通知服务器
	 * 1、先验证是打补丁包方式还是完整包方式
	 * 2、验证 补丁方式是否是以安装到宿主的版本为基准
	 * 3、验证md5
	 */
	public void downloadPlug(LoaderInstance instance,
			final DownloadInfo bundleInfo, final OnHotDownloadListener listener) {
		try {
			PlugDownloadState state = new PlugDownloadState();
			state.setVersion(bundleInfo.getVersion());
			// Both the plug-in id and the plug-in name take the package name.
			state.setPulgId(bundleInfo.getPackage_name());
			state.setPlug_name(bundleInfo.getPackage_name());

			// This test only asks whether a diff exists. So the state carries the diff md5 and URI
			// even when the diff URI is null or patching is unsupported and the full package is
			// downloaded below.
			if (bundleInfo.getDiff() != null) {
				state.setMd5(bundleInfo.getDiff().getMd5());
				state.setUrl(bundleInfo.getDiff().getUri());
			} else {
				state.setMd5(bundleInfo.getMd5());
				state.setUrl(bundleInfo.getUri());
			}

			// The state is registered before any download is enqueued; the OnDownloadPlugListener
			// handlers later update entries held by DownloadStateManager.
			DownloadStateManager.getInstance().addState(state);
			// Built on both paths but passed only to downloadDiff, which uses it for the merge.
			final PatchMerger hotMergeHelper = new PatchMerger(
					PackerManager.getInstance().getContext());
			// The patch path needs a diff with a URI and PatchMerger.patchSupported set. Anything else downloads the
			// full package.
			if (bundleInfo.getDiff() != null
					&& bundleInfo.getDiff().getUri() != null
					&& PatchMerger.patchSupported) {
				DownloadRequest request = new DownloadRequest();
				request.setUrl(bundleInfo.getDiff().getUri());
				request.setMd5(bundleInfo.getDiff().getMd5());
				// Files in PathConfig.ZENLAVIA_DIR are named by md5. The patch (diff md5) and the package merged
				// from it (full md5) therefore get different paths.
				request.setDestPath(PathConfig.ZENLAVIA_DIR
						+ bundleInfo.getDiff().getMd5());

				downloadDiff(instance, bundleInfo, listener, hotMergeHelper,
						request);

			} else {
				downloadComplete(instance, bundleInfo, listener);
			}

		} catch (Exception e) {
			// Only exceptions thrown synchronously before or during enqueueing land here, such as
			// UpdateException from either path; failures inside the later download callbacks are
			// handled in those callbacks. The stack trace is rendered to a string so it can serve
			// as the failure message.
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			listener.onFailure(sw.toString());
			sendDownloadFail("download crash with exception:" + sw.toString(), instance, bundleInfo);
		}
	}

	/**
	 * Full-package download. The file is saved under PathConfig.ZENLAVIA_DIR by the package md5 and passed to the
	 * listener as is, with no merge.
	 */
	private void downloadComplete(LoaderInstance instance,
			final DownloadInfo bundleInfo, final OnHotDownloadListener listener) throws UpdateException {

		// Both failure reports send HotUpdater.downloadPolicy as policy_download, so it is set before any download can
		// fail.
		HotUpdater.downloadPolicy = "full";

		DownloadRequest request = new DownloadRequest();
		request.setUrl(bundleInfo.getUri());
		request.setDestPath(PathConfig.ZENLAVIA_DIR
				+ bundleInfo.getMd5());
		request.setMd5(bundleInfo.getMd5());

		// The OnDownloadPlugListener base turns each downloader event into a state update and
		// calls the overrides below.
		FileDownloader.getInstance().enqueue(PackerManager.getInstance().getContext(),
				request, new OnDownloadPlugListener() {

					@Override
					public void onFailure(String err) {
						// The caller is told first, then the download_failed reports are sent; the
						// base class marks the state entry after this returns.
						listener.onFailure(err);
						sendDownloadFail(err, instance, bundleInfo);
					}

					@Override
					public void onSuccess(String key, String filePath) {
						// The file goes to the caller without an Md5Utils check here, unlike the
						// patch path.
						listener.onSuccess(key, filePath, bundleInfo);
					}

					@Override
					public void onProgress(int taskId, String key,
							String filePath, long byteWritted, long totalByte) {
						// The base call updates the state entry's percent and byte counts before
						// the caller sees the progress.
						super.onProgress(taskId, key, filePath, byteWritted,
								totalByte);
						listener.onProgress(key, filePath, byteWritted,
								totalByte);
					}
				});
	}

	/**
	 * Downloads the patch, verifies its md5, checks that the installed host APK is the patch's
	 * base, then merges the two into the full package path. A failing step calls
	 * listener.onFailure once, sends one set of reports and returns, so no later step runs after a
	 * failure.
	 */
	private void downloadDiff(LoaderInstance instance,final DownloadInfo bundleInfo,
			final OnHotDownloadListener listener, final PatchMerger hotMergeHelper,
			DownloadRequest request)throws UpdateException {
		// Set before enqueueing so every failure report from this flow sends patch as the policy.
		HotUpdater.downloadPolicy = "patch";
		FileDownloader.getInstance().enqueue(PackerManager.getInstance().getContext(),
				request, new OnDownloadPlugListener() {
					@Override
					public void onFailure(String err) {
						listener.onFailure(err);
						sendDownloadFail(err, instance, bundleInfo);
					}

					@Override
					public void onSuccess(String key, String filePath) {
						// 合并bundle
						try {
							// Verification reads the path the downloader reports, while the merge
							// below takes the request's destination path.
							File patchFile = new File(filePath);
							// A false result from Md5Utils.verify counts as a patch md5 mismatch and ends the
							// flow before any merge.
							if(!Md5Utils.verify(patchFile, bundleInfo.getDiff().getMd5())){
								listener.onFailure("download md5 verify fail");
								sendDownloadFail("file md5 check failed", instance, bundleInfo);
								return;
							}
						} catch (Exception e) {
							// An exception from verification is reported like a mismatch, except
							// the listener receives the stack trace instead of a fixed message.
							e.printStackTrace();
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							listener.onFailure(sw.toString());
							sendDownloadFail("file md5 check failed", instance, bundleInfo);
							return;
						}
						// The merged output uses the full package's path and md5, the same file
						// downloadComplete writes, so both paths leave the bundle at one place.
						MergeInfo mergeInfo = new MergeInfo();
						mergeInfo.setNewFilePath(PathConfig.ZENLAVIA_DIR
								+ bundleInfo.getMd5());
						mergeInfo.setNewFileVerifyMd5(bundleInfo.getMd5());
						mergeInfo.setPatchFileVerifyMd5(bundleInfo.getDiff()
								.getMd5());
						// When the package info lookup returns null, the base check is skipped and
						// no old file path is set on mergeInfo.
						PackageInfo packInfo = getAppPackageInfo(instance.getApplication());
						if (packInfo != null) {
							String oldMd5;
							try {
								oldMd5 = Md5Utils
										.getFileMd5(new File(packInfo.applicationInfo.sourceDir));

								// The patch only fits the host it was built from. Its base
								// identification must equal the MD5 of the host APK, ignoring case. A
								// null identification throws and is reported the same way.
								if (!bundleInfo.getDiff().getBase_identification()
										.toUpperCase().equals(oldMd5.toUpperCase())) {
									listener.onFailure("not found in file base");
									sendDiffFail("not found in file base --- "
											+ bundleInfo.getDiff()
											.getBase_identification(), instance, bundleInfo);
									return;

								}
							} catch (Exception e) {
								// Failures while hashing the host APK also land here and are
								// reported as a base mismatch with diff_failed.
								e.printStackTrace();
								StringWriter sw = new StringWriter();
								PrintWriter pw = new PrintWriter(sw);
								e.printStackTrace(pw);
								listener.onFailure(sw.toString());
								sendDiffFail("not found in file base --- "
										+ bundleInfo.getDiff()
										.getBase_identification(), instance, bundleInfo);
								return;

							}
							// Set only after the base check has passed.
							mergeInfo.setOldFilePath(packInfo.applicationInfo.sourceDir);
						}

						mergeInfo.setPatchFilePath(request.getDestPath());
						hotMergeHelper.merge(instance,
								mergeInfo, new OnMergeListener() {
									// filePath here is the merge callback's own parameter, the
									// merged file, which shadows the patch path; key is still the
									// downloader's key.
									@Override
									public void onSuccess(String filePath) {
										// 如果合并成功
										listener.onSuccess(key, filePath,
												bundleInfo);
									}

									@Override
									public void onFail(String error) {
										// 如果合并失败
										listener.onFailure("file merge fail --- "
												+ error);

										// Merge failures are sent as diff_failed reports, not
										// download_failed.
										sendDiffFail("file merge fail --- "
												+ error, instance, bundleInfo);
									}

								});
					}

					@Override
					public void onProgress(int taskId, String key,
							String filePath, long byteWritted, long totalByte) {
						super.onProgress(taskId, key, filePath, byteWritted,
								totalByte);
						listener.onProgress(key, filePath, byteWritted,
								totalByte);
					}
				});
	}

	/**
	 * Returns the PackageInfo of the context's own package with the listed sections filled in, or
	 * null if the lookup throws; downloadDiff reads only applicationInfo.sourceDir from it.
	 */
	static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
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
            return packageInfo;
        }
        return packageInfo;
    }
	/**
	 * Sends two FAIL reports tagged diff_failed. The download-info report carries the host version
	 * code and an md5. The hot-update report carries the plug-in version, the current
	 * HotUpdater.downloadPolicy and the host version code. Any exception stops the remaining steps
	 * and is only printed.
	 */
	final void sendDiffFail(String error,LoaderInstance instance,DownloadInfo bundleInfo) {
		try {
			
			
			SendDownloadInfoRequest req = new SendDownloadInfoRequest(
					instance.getHostPackageInfo().versionCode, "FAIL");

			req.setError_code("diff_failed");
			req.setError_msg(error);
			// Uses the diff md5 when present, else the full package md5; a null diff throws here,
			// and every call in this class comes from the patch path where the diff is set.
			if (bundleInfo.getDiff().getMd5()!=null) {
				req.setMd5(bundleInfo.getDiff().getMd5());
			}else {
				req.setMd5(bundleInfo.getMd5());
			}
			SendDownloadInfoCmd cmd=new SendDownloadInfoCmd();
			cmd.sendDownladInfo(req);
			
			SendHotUpdateRequest hotUpdateReq = new SendHotUpdateRequest();
			hotUpdateReq.setError_code("diff_failed");
			hotUpdateReq.setError_msg(error);
			// A non-numeric version makes parseInt throw after the first report has been posted,
			// so only the hot-update report is lost; the version goes to setPlug_version here but
			// to setUpload_version in sendDownloadFail.
			hotUpdateReq.setPlug_version(Integer.parseInt(bundleInfo.getVersion()));
			hotUpdateReq.setPolicy_download(HotUpdater.downloadPolicy);
			hotUpdateReq.setResult("FAIL");
			hotUpdateReq.setInstall_version(instance.getHostPackageInfo().versionCode);
			
			cmd.sendHotUpdateInfo(hotUpdateReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same two reports as sendDiffFail but tagged download_failed, with no md5 on the
	 * download-info report and the plug-in version sent as upload_version.
	 */
	final void sendDownloadFail(String error,LoaderInstance instance,DownloadInfo bundleInfo) {
		try {
			
		
			SendDownloadInfoRequest req = new SendDownloadInfoRequest(
					instance.getHostPackageInfo().versionCode, "FAIL");
			req.setError_code("download_failed");
			req.setError_msg(error);
			
			SendDownloadInfoCmd cmd=new SendDownloadInfoCmd();
			cmd.sendDownladInfo(req);
			
			SendHotUpdateRequest hotUpdateReq = new SendHotUpdateRequest();
			// As in sendDiffFail, a non-numeric version throws here and drops only this second
			// report.
			hotUpdateReq.setUpload_version(Integer.parseInt(bundleInfo.getVersion()));
			hotUpdateReq.setInstall_version(instance
					.getHostPackageInfo().versionCode);
			hotUpdateReq.setResult("FAIL");
			hotUpdateReq.setPolicy_download(HotUpdater.downloadPolicy);
			hotUpdateReq.setError_code("download_failed");
			hotUpdateReq.setError_msg(error);
			
			cmd.sendHotUpdateInfo(hotUpdateReq);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
