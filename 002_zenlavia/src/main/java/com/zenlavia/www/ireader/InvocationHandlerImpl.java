package com.zenlavia.www.ireader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.zenlavia.pp.content.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards every call to the wrapped package manager, then rewrites results that concern the
 * plug-in's own package name.
 */
public class InvocationHandlerImpl implements InvocationHandler {

	private final Object mPackageManager;
	private PackageInfo mPackageInfor;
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
			// If the underlying call throws, the error is only printed and the result stays null.
			ret = method.invoke(mPackageManager, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Queries for the plug-in's own package are answered with the host context's paths
		if(method.getName().equals("getApplicationInfo")&& args[0].equals(mPackageName)){
			ApplicationInfo a= (ApplicationInfo) ret;
			if(a!=null){
				a.dataDir=mContext.getApplicationInfo().dataDir;
				// nativeLibraryDir exists only from API level 9.
				if(Build.VERSION.SDK_INT>=9){
				a.nativeLibraryDir=mContext.getApplicationInfo().nativeLibraryDir;
				}
				a.sourceDir=mContext.getApplicationInfo().sourceDir;
				a.publicSourceDir=mContext.getApplicationInfo().publicSourceDir;
				a.processName=mContext.getApplicationInfo().processName;
			}
		}
		if (method.getName().equals("getPackageInfo")&& args[0].equals(mPackageName)) {
			// Loaded once and cached; applicationInfo on that shared instance is replaced with the
			// host's on every call.
			if(mPackageInfor==null){
				mPackageInfor=mPlug.getPackageInfo(0);
			}
			mPackageInfor.applicationInfo=mContext.getApplicationInfo();
			ret=mPackageInfor;
		}
		return ret;
	}

}
