/*
 * Wraps a package manager object as a dynamic-proxy handler: each call is logged and forwarded to
 * it, and calls about the package named mPackageName get their answers changed. getApplicationInfo
 * results take their data, native library, source and process fields from the context's own
 * ApplicationInfo. getPackageInfo instead returns mPlug's info, fetched once and cached, carrying
 * the context's ApplicationInfo.
 */
package com.zenlavia.www.ireader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.zenlavia.pp.content.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InvocationHandlerImpl implements InvocationHandler {

	private final Object mPackageManager;
	private PackageInfo mPackageInfo;
	private Context mContext;
	private Bundle mPlug;
	private final String mPackageName;
	public InvocationHandlerImpl(Object packageManager,Context context,Bundle plug,String packageName) {
		mPackageManager = packageManager;
		mContext = context;
		mPlug = plug;
		mPackageName = packageName;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			 {
		Log.e("InvocationHandlerImpl",method.getName());
		Object ret = null;
		try {
			// A failed forward is printed and swallowed, leaving ret null; the checks below still
			// run.
			ret = method.invoke(mPackageManager, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Queries for the plug-in's own package are answered with the host context's paths
		if(method.getName().equals("getApplicationInfo")&& args[0].equals(mPackageName)){
			ApplicationInfo appInfo= (ApplicationInfo) ret;
			// Null when the forward failed or found nothing, so there is nothing to patch.
			if(appInfo!=null){
				appInfo.dataDir=mContext.getApplicationInfo().dataDir;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
				appInfo.nativeLibraryDir=mContext.getApplicationInfo().nativeLibraryDir;
				}
				appInfo.sourceDir=mContext.getApplicationInfo().sourceDir;
				appInfo.publicSourceDir=mContext.getApplicationInfo().publicSourceDir;
				appInfo.processName=mContext.getApplicationInfo().processName;
			}
		}
		if (method.getName().equals("getPackageInfo")&& args[0].equals(mPackageName)) {
			if(mPackageInfo==null){
				// Fetched with flags 0 on the first matching call and reused after.
				mPackageInfo=mPlug.getPackageInfo(0);
			}
			mPackageInfo.applicationInfo=mContext.getApplicationInfo();
			// The forwarded result is dropped here.
			ret=mPackageInfo;
		}
		return ret;
	}

}
