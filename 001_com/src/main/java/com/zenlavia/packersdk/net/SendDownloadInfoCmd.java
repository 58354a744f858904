package com.zenlavia.packersdk.net;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packersdk.net.requests.SendDownloadInfoRequest;
import com.zenlavia.packersdk.net.requests.SendHotUpdateRequest;
import com.zenlavia.packersdk.net.requests.SendRollbackRequest;

import org.zenlavia.pack.B;
import org.zenlavia.pack.au;
import org.zenlavia.pack.w;
import org.zenlavia.pack.x;

/**
 * Posts download, update-result and rollback reports. Outcomes are only logged through au.c, and
 * nothing returns to the caller.
 */
public class SendDownloadInfoCmd extends B {

	/**
	 * A null response is logged without a result instead of throwing.
	 */
	final void sendFail(x response,String error) {
		try {
			if (response!=null) {
				au.c("sendfailure:" + error + "\nresponse:" + response.getResult());
			}else {
				au.c("sendfailure:" + "response is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Here a null response throws inside the try, so only the stack trace is printed and the au.c
	 * line is skipped.
	 */
	final void sendSuccess(x response, String msg) {
		try {
			
			au.c("sendsuccess:" + msg + "\nresponse:" + response.getResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendDownladInfo(SendDownloadInfoRequest sdRequest) {
		au.c("senddownloadinfo");
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/download.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/download.json".startsWith("https")) {
			au.c("filesize:" + sdRequest.getFile_size());
			// The status code is dropped, and only the response and message reach the log.
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/download.json", sdRequest,new w() {
				
				@Override
				public void onSuccess(int status, x response, String msg) {
					sendSuccess(response,msg);
				}
				
				@Override
				public void onFailure(int status, x response, String msg) {
					sendFail(response,msg);
				}
			});
		}else {
			au.c("url is null");
		}
		
		
	}
	
	public void sendHotUpdateInfo(SendHotUpdateRequest suRequest) {
		au.c("sendupdateinfo");
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json".startsWith("https")) {
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/update/result.json", suRequest,new w() {
				
				@Override
				public void onSuccess(int status, x response, String msg) {
					sendSuccess(response, msg);
				}
				
				@Override
				public void onFailure(int status, x response, String msg) {
					sendFail(response, msg);
				}
			});
		}else {
			au.c("url is null");
		}
		
	}
	
	public void sendRollback(LoaderInstance instance,SendRollbackRequest rollbackRequest) {
		au.c("sendrollbackinfo");
		if ("https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json".startsWith("http")
				|| "https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json".startsWith("https")) {
			firePostCommand("https://api.hotupdate.example/hotupdate/v1/analysis/rollback.json", rollbackRequest,new w() {
				
				@Override
				public void onSuccess(int status, x response, String msg) {
					sendSuccess(response, msg);
					
				}
				
				@Override
				public void onFailure(int status, x response, String msg) {
					sendFail(response, msg);
				}
			});
		}else {
			au.c("url is null");
		}
		
	}
}
