/*
 * Replaces the process's package-manager binder with a Java dynamic proxy, so every call passes
 * through InvocationHandlerImpl with the real manager behind it.
 */
package com.zenlavia.pp.classloader.systemservice;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.IPackageManager;

import com.zenlavia.pp.content.Bundle;
import com.zenlavia.pp.util.Smith;
import com.zenlavia.www.ireader.InvocationHandlerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The process's package manager as the plug-in sees it.
 */
public class AndroidAppIPackageManager {

	/** The package whose certificates a plug-in must carry: the host's own. */
	public static String hostProxyPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Puts InvocationHandlerImpl in front of the process's IPackageManager, so that queries for the
	 * own package answer with the plug-in's package info and the host's paths.
	 */
	public static void install(Context context, Bundle plug) throws Exception {
		// Both holders of the binder are swapped: ActivityThread's static cache, which new
		// package-manager instances read, and the mPM field of the context's existing package
		// manager, which already cached the old binder.
		Object pm = ActivityThread.getPackageManager();
		// The proxy is defined in IPackageManager's own loader so that framework code can cast it
		// to that interface.
		Object proxy = Proxy.newProxyInstance(IPackageManager.class.getClassLoader(), new Class<?>[] { IPackageManager.class },
				new InvocationHandlerImpl(pm, context, plug, context.getPackageName()));
		Field field = ActivityThread.class.getDeclaredField("sPackageManager");
		field.setAccessible(true);
		field.set(null, proxy);
		new Smith<Object>(context.getPackageManager(), "mPM").set(proxy);
	}
}
