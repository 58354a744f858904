/*
 * A bound service that gives clients a Messenger backed by a MergeHandler holding this service.
 * Its invokePatch passes three file paths to the native patch routine. When a client unbinds and
 * the service runs in the package's ":merge" process, that whole process is ended.
 */
package com.zenlavia.libmerge.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.zenlavia.apkpacker.utils.PatchUtils;

import org.zenlavia.pack.MergeHandler;

public class MergeServeice extends Service{

	static {
		try {
			System.loadLibrary("ZenlaViaPatchLibrary");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private Messenger  messenger = new Messenger(new MergeHandler(this, null));
	
	public static int invokePatch(MergeServeice merger,String oldApk, String newApk, String patch){
		return merger.patch(oldApk, newApk, patch);
	}

	/**
	 * Returns -10 if the native call throws, which includes the library having failed to load;
	 * otherwise it returns the native result.
	 */
	private int patch(String oldApk, String newApk, String patch){
		Log.e("mergefile","mergefile");
		int code = -10;
		try {
			code = PatchUtils.patch(oldApk, newApk, patch);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	   return code;
	}
	
	/**
	 * Finds the current process name by matching this pid in the running-process list, and returns
	 * null if no entry matches.
	 */
	String getCurProcessName(Context context) {
		  int pid = android.os.Process.myPid();  
		  String processName = null;
		  ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
		  for  (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {   
		      if  (process.pid == pid) {  
		    	  processName =  process.processName;    
		    	  break;
		      } 
		  } 
		  
		  return  processName;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		String processName = getCurProcessName(this);
		if(processName.equals(getPackageName()+":merge")){
			System.exit(0);
		}
		return super.onUnbind(intent);
	}
}
