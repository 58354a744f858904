/*
 * Each send method logs a marker, posts its request to a fixed analysis endpoint through the
 * inherited firePostCommand, and routes the HTTP callback to logSuccess or logFailure.
 * DownloadPlugCmd creates a fresh instance per failure and calls sendDownladInfo then
 * sendHotUpdateInfo. CrashJson is a plain holder of public fields with no behavior.
 */
package com.zenlavia.packersdk.net;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.net.requests.SendDownloadInfoRequest;
import com.zenlavia.packersdk.net.requests.SendHotUpdateRequest;
import com.zenlavia.packersdk.net.requests.SendRollbackRequest;

import org.zenlavia.pack.BaseCommand;
import org.zenlavia.pack.HotUpdateLog;
import org.zenlavia.pack.HttpCallback;
import org.zenlavia.pack.HttpResponse;

/**
 * Posts download, update-result and rollback reports. Outcomes are only logged through HotUpdateLog, and
 * nothing returns to the caller.
 */
public class SendDownloadInfoCmd extends BaseCommand {

	/**
	 * The crash log the frame keeps: the plug-in version that crashed, when, and its stack trace.
	 */
	public static class CrashJson {
		public int plug_version;
		public long crash_time;
		public String crash_log;
	}

	/**
	 * With a response, the log line carries both the callback message and the response result; a
	 * null response logs a fixed text and drops the message.
	 */
	final void logFailure(HttpResponse response,String error) {
		try {
			if (response!=null) {
				HotUpdateLog.log("sendfailure:" + error + "\nresponse:" + response.getResult());
			}else {
				HotUpdateLog.log("sendfailure:" + "response is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Here a null response throws inside the try, so only the stack trace is printed and the log
	 * line is skipped.
	 */
	final void logSuccess(HttpResponse response, String msg) {
		try {
			
			HotUpdateLog.log("sendsuccess:" + msg + "\nresponse:" + response.getResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendDownladInfo(SendDownloadInfoRequest downloadRequest) {
		HotUpdateLog.log("senddownloadinfo");
		// The post runs only when the endpoint string starts with http; otherwise only url is null
		// is logged and nothing is sent.
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/download.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/download.json".startsWith("https")) {
			// The request's file size is logged before posting.
			HotUpdateLog.log("filesize:" + downloadRequest.getFile_size());
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/download.json", downloadRequest,new HttpCallback() {
				
				@Override
				public void onSuccess(int status, HttpResponse response, String msg) {
					// The status code is neither checked nor logged; only the message and response
					// body reach the log.
					logSuccess(response,msg);
				}
				
				@Override
				public void onFailure(int status, HttpResponse response, String msg) {
					// As on success, the status code is ignored and only the message and response
					// reach the log.
					logFailure(response,msg);
				}
			});
		}else {
			HotUpdateLog.log("url is null");
		}
		
		
	}
	
	/**
	 * Posts the update-result report with the same guard and logging as sendDownladInfo.
	 */
	public void sendHotUpdateInfo(SendHotUpdateRequest updateRequest) {
		HotUpdateLog.log("sendupdateinfo");
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json".startsWith("https")) {
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json", updateRequest,new HttpCallback() {
				
				@Override
				public void onSuccess(int status, HttpResponse response, String msg) {
					logSuccess(response, msg);
				}
				
				@Override
				public void onFailure(int status, HttpResponse response, String msg) {
					logFailure(response, msg);
				}
			});
		}else {
			HotUpdateLog.log("url is null");
		}
		
	}
	
	/**
	 * Posts the rollback report with the same guard and logging as the other two sends.
	 */
	public void sendRollback(LoaderInstance instance,SendRollbackRequest rollbackRequest) {
		HotUpdateLog.log("sendrollbackinfo");
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json".startsWith("https")) {
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json", rollbackRequest,new HttpCallback() {
				
				@Override
				public void onSuccess(int status, HttpResponse response, String msg) {
					logSuccess(response, msg);
					
				}
				
				@Override
				public void onFailure(int status, HttpResponse response, String msg) {
					logFailure(response, msg);
				}
			});
		}else {
			HotUpdateLog.log("url is null");
		}
		
	}
}
