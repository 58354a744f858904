/*
 * Loads the native patch library when the class loads, recording in loaded whether that succeeded.
 */
package com.zenlavia.apkpacker.utils;

public class PatchUtils {

	public static boolean loaded = true;

	static {
		try {
			System.loadLibrary("ZenlaViaPatchLibrary");
		} catch (Throwable e) {
			loaded = false;
			e.printStackTrace();
		}
	}

	public static native int patch(String oldApk, String newApk, String patch);
}
