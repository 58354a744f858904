/*
 * Copies files, assets and APK entries to disk and picks native libraries for a plug-in. copy is
 * the single writer, and it takes ownership of the given stream and closes it. Native libraries go
 * through two steps. unZipSo first extracts every lib/<abi>/<name>.so into a staging folder per
 * ABI. copySo then picks one ABI per library and copies it to destDir/lib.
 */
package com.zenlavia.pp.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File, asset and native-library helpers of the plug-in store. An APK keeps its libraries as
 * lib/&lt;abi&gt;/&lt;name&gt;.so.
 */
public class FileUtil {

	/**
	 * Depth-first, because a directory is deleted only once it is empty. listFiles is null for a
	 * plain file or an unreadable directory, and then only the file itself is deleted.
	 */
	public static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Writes the stream to dest; on failure no file is left at dest. */
	private static boolean copy(InputStream in, String dest) {
		File out = new File(dest);
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				// The loop ends when read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					os.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed whatever happens, so callers must not use in afterwards.
				os.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
			return false;
		}
	}

	public static boolean copyFile(String src, String dest) {
		try {
			// A missing source throws FileNotFoundException, which is caught below and gives
			// false.
			return copy(new FileInputStream(src), dest);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyAssets(Context context, String assetPath, String dest) {
		try {
			return copy(context.getAssets().open(assetPath), dest);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The ABI folders under lib/ in the APK; empty when it has none or can't be read. */
	public static Set<String> getZipLibCatalog(String apk) {
		Set<String> abis = new HashSet<String>();
		try {
			ZipFile zip = new ZipFile(apk);
			try {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					// Only three-part names count: lib/arm64-v8a/libx.so gives arm64-v8a, while
					// lib/libx.so and deeper paths are ignored. A directory entry such as
					// lib/arm64-v8a/ splits into two parts, because split drops the trailing empty
					// part.
					String[] parts = e.nextElement().getName().split("/");
					if (parts.length == 3 && parts[0].equals("lib")) {
						abis.add(parts[1]);
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return abis;
	}

	/**
	 * Extracts lib/&lt;abi&gt;/&lt;name&gt;.so to tmpDir/&lt;abi&gt;/&lt;name&gt;.so and returns the library
	 * names; null when the APK can't be read.
	 */
	public static Set<String> unZipSo(String apk, File tmpDir) {
		Set<String> names = new HashSet<String>();
		try {
			ZipFile zip = new ZipFile(apk);
			try {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					String[] parts = entry.getName().split("/");
					// Same three-part rule as getZipLibCatalog, and the file name must also end in
					// .so.
					if (parts.length == 3 && parts[0].equals("lib") && parts[2].endsWith(".so")) {
						File dir = new File(tmpDir, parts[1]);
						dir.mkdirs();
						// A library whose copy fails is left out of the names, and the remaining
						// entries are still processed.
						if (copy(zip.getInputStream(entry), new File(dir, parts[2]).getAbsolutePath())) {
							names.add(parts[2]);
						}
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// null here, unlike the empty set of getZipLibCatalog, lets the caller tell an
			// unreadable APK from one with no libraries.
			return null;
		}
		return names;
	}

	/**
	 * Copies the library to destDir/lib, taken from the first ABI this device supports that the
	 * host also ships (any supported ABI when the host ships none), since a process loads one ABI.
	 */
	public static boolean copySo(File tmpDir, String soName, String destDir, Set<String> hostLibs) {
		// SUPPORTED_ABIS lists the device's ABIs in order of preference, so the first match is the
		// preferred one. Example: on a device listing arm64-v8a then armeabi-v7a, with a host that
		// ships armeabi-v7a only, the arm64-v8a copy is skipped and the armeabi-v7a one is copied.
		for (String abi : Build.SUPPORTED_ABIS) {
			File so = new File(new File(tmpDir, abi), soName);
			if (so.exists() && (hostLibs == null || hostLibs.isEmpty() || hostLibs.contains(abi))) {
				File libDir = new File(destDir, "lib");
				libDir.mkdirs();
				// Returns on the first match whatever the copy's result, so no other ABI is tried;
				// false comes only when no ABI matches.
				return copyFile(so.getAbsolutePath(), new File(libDir, soName).getAbsolutePath());
			}
		}
		return false;
	}
}
