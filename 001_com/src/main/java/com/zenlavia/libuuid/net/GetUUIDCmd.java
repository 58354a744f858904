/*
 * Requests a device UUID with firePostCommand and parses the reply with Gson. On success it saves
 * the UUID under Config.UUID_FILE and Config.UUID_FILE_COPY and then passes it to the listener. A
 * listener, if one is given, otherwise receives one of these failure messages: the missing-UUID
 * message, the file-write stack trace, the server's err_detail, "unknown error", or the raw body
 * of a failed HTTP call. Exceptions thrown while starting the request are only printed.
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import com.google.gson.Gson;

import org.zenlavia.pack.BaseCommand;
import org.zenlavia.pack.BaseResult;
import org.zenlavia.pack.Config;
import org.zenlavia.pack.DeviceUtils;
import org.zenlavia.pack.HttpCallback;
import org.zenlavia.pack.HttpResponse;

public class GetUUIDCmd extends BaseCommand {
	
	@SuppressWarnings({ "deprecation" })
	public void getUUId(final Context context,GetUUIDRequest req,final OnGetUUIDListener listener){

		try {
			firePostCommand("https://api.service.example/v1/device/apuuid.json",
					req, new HttpCallback() {
						@Override
						public void onSuccess(int statusCode, HttpResponse response, String body) {
							String apuuid = null;
							// Parses response.getResult() into the reply structure rather than the
							// body argument.
							ResponseStructure rst = new Gson().fromJson(response.getResult(), ResponseStructure.class);
							if(ResponseStructure.RETURN_CODE_SUCCESS.equals(rst.getReturn_code()) && rst.getReturn_msg()!=null){
								apuuid = rst.getReturn_msg().getApuuid();
								if(apuuid == null){
									if(listener!=null){
										listener.onFailure("uuid is null");
									}
									return;
								};
								try {
									// If the first write throws, the copy is not written, and the
									// listener gets the stack trace text instead of the UUID.
									DeviceUtils.saveValue(
											context,
											Config.UUID_FILE,apuuid);
									DeviceUtils.saveValue(
											context,
											Config.UUID_FILE_COPY,apuuid);
								} catch (IOException e) {
									e.printStackTrace();
									StringWriter strw = new StringWriter();
									PrintWriter pw = new PrintWriter(strw);
									e.printStackTrace(pw);
									// With no listener the error is only printed. Execution then
									// falls through to the success call, which is also guarded by
									// the listener, so nothing more happens.
									if(listener!=null){
										listener.onFailure("write file fail:"+strw.toString());
										return ;
									}
								}
								if(listener!=null){
									listener.onSuccess(apuuid);
								}
							}else if(listener!=null && rst.getErr_detail()!=null){
								listener.onFailure(rst.getErr_detail());
							}else if(listener!=null){
								listener.onFailure("unknown error");
							}
						}

						@Override
						public void onFailure(int statusCode, HttpResponse response, String body) {
							if(listener!=null){
								listener.onFailure(body);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return; 
	}

	/**
	 * Gson fills these public fields by matching their names, so err_detail, return_code and
	 * return_msg must match the keys in the reply JSON.
	 */
	static class ResponseStructure extends BaseResult{

		static final String RETURN_CODE_SUCCESS = "SUCCESS";
	
		public String err_detail;
		public String return_code;
		public ReturnMsg return_msg;
	
	
		public String getErr_detail() {
			return err_detail;
		}
		public String getReturn_code() {
			return return_code;
		}
		public ReturnMsg getReturn_msg() {
			return return_msg;
		}
		public void setErr_detail(String err_detail) {
			this.err_detail = err_detail;
		}
		public void setReturn_code(String return_code) {
			this.return_code = return_code;
		}
		public void setReturn_msg(ReturnMsg return_msg) {
			this.return_msg = return_msg;
		}

		/**
		 * Body of a SUCCESS reply to the UUID request.
		 */
		static class ReturnMsg {

			public String apuuid;

			public String getApuuid() {
				return apuuid;
			}
		}
	}
}
