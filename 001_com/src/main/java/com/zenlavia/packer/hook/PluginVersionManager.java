package com.zenlavia.packer.hook;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.app.UpdateCallback;
import com.zenlavia.pp.Version;
import com.zenlavia.pp.classloader.systemservice.AndroidAppIPackageManager;
import com.zenlavia.pp.content.PluginManifestUtil;
import com.zenlavia.pp.util.CrashHandler;
import com.zenlavia.pp.util.FileUtil;
import com.zenlavia.pp.util.LogUtil;
import com.zenlavia.pp.util.PackageVerifier;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class PluginVersionManager {
	private SharedPreferences prefs;

	private Context mContext;
	private LoaderInstance loader;
	/**
	 * Static and overwritten by every constructor call; getVersionDir and the directory scans
	 * depend on it being set.
	 */
	private static File pluginsDir = null;
	/**
	 * Keyed by "versionCode:flags", so the same APK parsed with different flags is cached
	 * separately.
	 */
	private Map<String, PackageInfo> packageInfoCache = new WeakHashMap<String, PackageInfo>();
    private PlugInfo plugInfo = null;
    /**
     * -1 marks that plugInfo holds no successfully parsed manifest.
     */
    private int plugInfoVersion = -1;
    private Signature[] signatureCache = null;
    private long cacheTimestamp = -1;
    private int versionCount = 0;
    private PlugInfo currentPlugInfo = null;
    /**
     * Native library names of the host APK, read once on the first getLibDir call and passed to
     * copySo for every version.
     */
    private Set<String> hostLibNames = null;
	@SuppressWarnings("deprecation")
	public PluginVersionManager(LoaderInstance loader, Context context) {
		mContext = context;
		this.loader = loader;
		pluginsDir = new File(context.getFilesDir(), "zenlavia_plugins");
		
		if (!pluginsDir.exists()) {
			pluginsDir.mkdir();
		}
        // Holds bundle_default_version as an int and bundle_next_version as a "pid:version"
        // string.
        prefs = context.getSharedPreferences("bundle_shared_prefs", Context.MODE_PRIVATE);
	}
	private static PackageInfo parseArchiveInfo(Context context, String path, int flags) {
		return context.getPackageManager().getPackageArchiveInfo(path, flags);
	}
	
	@SuppressLint("SdCardPath")
	private static File getVersionDir(int versionCode){
        // Creates the version directory when absent, so every caller gets a path whose directory
        // exists.
        File file = new File(pluginsDir, "version" + versionCode);
        if (!file.mkdir()) {
			file.mkdir();
        }
        return file;
	}
    public PackageInfo getPackageInfo(int versionCode, int flags) {
        // For example, version 12 with flags 64 gives the key "12:64".
        String key = String.format("%d:%d", versionCode, flags);
        PackageInfo info = packageInfoCache.get(key);
        if (info == null) {
        	info = PluginVersionManager.parseArchiveInfo(mContext, getApkPath(versionCode), flags);
            // A missing or unparsable apk has no info to fill in.
            if (info == null) {
                return null;
            }
            // nativeLibraryDir only exists from API level 9.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            	//这个参数是sdk9 
                info.applicationInfo.nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
            }
            // Overwrites the plugin's application fields with the host's, so the plugin reports
            // the host's uid, process name, source paths and data directory.
            info.applicationInfo.backupAgentName = mContext.getApplicationInfo().backupAgentName;
            info.applicationInfo.flags = mContext.getApplicationInfo().flags;
            info.applicationInfo.processName = mContext.getApplicationInfo().processName;
            info.applicationInfo.uid = mContext.getApplicationInfo().uid;
            info.applicationInfo.sourceDir = mContext.getApplicationInfo().sourceDir;
            info.applicationInfo.publicSourceDir = mContext.getApplicationInfo().publicSourceDir;
            info.applicationInfo.dataDir = mContext.getApplicationInfo().dataDir;
        
            packageInfoCache.put(key, info);
        
        }	
        return info;
    }
	/**
	 * 
	 * 1，完整性 安装包文件是否存在，能否解析
	 * 2，签名 如果非调试模式下，验证安装包签名，不通过直接退出
	 * 3，装入插件包
	 * 4，解析插件包
	 * @param context
	 * @param uri
	 * @param verifySignature
	 * @param useProcess
	 * @param callback
	 */
	public void update(Context context, String uri, boolean verifySignature, boolean useProcess, UpdateCallback callback){
		
		// Only the process whose name equals the package name may update; if the process is not
		// found, getCurProcessName returns null and the update fails here.
		if (this.mContext.getPackageName().equals(getCurProcessName(this.mContext))) {
		} else {
			callback.callback(UpdateCallback.UPDATE_FAIL, -1, String.format("Only the master process is allowed to update", uri));
			return;
		}

		String tempFileToDelete = null;
		/**
		 * 1，完整性 安装包文件是否存在，能否解析
		 */
		
		String sourcePath;
		String apkTempPath;
		if (uri.startsWith("assets://")) {
			sourcePath = uri.subSequence(9, uri.length()).toString();
			File tmpFile = new File(context.getCacheDir(), "bundle.apk");
			FileUtil.copyAssets(context, sourcePath, tmpFile.getAbsolutePath());
			apkTempPath = tmpFile.getAbsolutePath();
			tempFileToDelete = apkTempPath;
		} else if (uri.startsWith("file://")) {
			sourcePath = uri.subSequence(7, uri.length()).toString();
			apkTempPath = new File(sourcePath).getAbsolutePath();
		} else {
			callback.callback(UpdateCallback.SRC_FILE_NOT_FOUND, -1, String.format("URI must be file:// or assets:// : %s", uri));
			return;
		}

		// For an asset, a missing file means the copy failed; this path sends COPY_FILE_FAIL and
		// ends without further work.
		if (new File(apkTempPath).exists() == false) {
			callback.callback(UpdateCallback.COPY_FILE_FAIL, -1, String.format("File copy failed : %s", sourcePath));
		} else {

			/**
			 * 2，签名 如果非调试模式下，验证安装包签名，不通过直接退出
			 */
			PackageInfo packageInfo = PluginVersionManager.parseArchiveInfo(context, apkTempPath, 0);
			if (packageInfo == null) {
				callback.callback(UpdateCallback.PARSE_PACKAGEINFO_FAIL, -1, "Apk parsing failed");
				if (tempFileToDelete != null) {
					new File(tempFileToDelete).delete();
				}
				return;
			}
			int versionCode = packageInfo.versionCode;
			// Refuses the version the crash handler recorded as crashing, so a bad build is not
			// reinstalled.
			if (versionCode == CrashHandler.getInstance().CrashVersion()) {
				callback.callback(UpdateCallback.UPDATE_FAIL, -1, String.format("This version (%d) of the crash occurred in the monitoring time exception", versionCode));
				if (tempFileToDelete != null) {
					new File(tempFileToDelete).delete();
				}
				return;
			}
			// getDefault may first promote a pending version; -1 means no default, so any version
			// passes. With default 5, version 5 is rejected and 6 accepted.
			if ((getDefault() >= 0) && (versionCode <= getDefault())) {
				callback.callback(UpdateCallback.VERSION_TO_LOW, -1, String.format("The APK version(%d) is <= Current(%d)", versionCode, getDefault()));
				if (tempFileToDelete != null) {
					new File(tempFileToDelete).delete();
				}
				return;
			}
			// Certificates are collected even when verifySignature is false, so an unsigned or
			// unreadable APK fails with code 3 either way.
			Signature[] signatures = PackageVerifier.collectCertificates(apkTempPath, false);
			if (signatures == null) {
				callback.callback(3, -1, "Get signature verification failed");
				if (tempFileToDelete != null) {
					new File(tempFileToDelete).delete();
				}
				return;
			}

			if (verifySignature) {
				// 验证宿主的签名与插件是否一致
				if (!this.loader.isDebug(context)) {
					// Stays null if the host package lookup fails, and is then compared as is
					// against the plugin signatures.
					Signature[] hostSignatures = null;
					try {
						hostSignatures = context.getPackageManager().getPackageInfo(AndroidAppIPackageManager.hostProxyPackageName(context),
								PackageManager.GET_SIGNATURES).signatures;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (!PackageVerifier.isSignaturesSame(hostSignatures, signatures)) {
						LogUtil.e("插件证书和宿主证书不一致", apkTempPath);
						callback.callback(4, -1, "Certificate and host certificate is not consistent");
						if (tempFileToDelete != null) {
							new File(tempFileToDelete).delete();
						}
						return;
					}
				}
			}
			// The version directory is created here, before any copy.
			File updateApkPath = new File(getVersionDir(versionCode), "bundle.apk");
			/**
			 *3，装入插件包
			 */
			// 如果校验都通过，这个就是下一个需要运行的版本
			FileUtil.copyFile(apkTempPath, updateApkPath.getAbsolutePath());
			if (tempFileToDelete != null) {
				new File(tempFileToDelete).delete();
			}
			// activate only checks that bundle.apk now exists, then records the version as default
			// or pending.
			if (activate(versionCode, useProcess) == false) {
				callback.callback(UpdateCallback.UPDATE_FAIL, versionCode, String.format("update failed : %s", sourcePath));
				if (tempFileToDelete != null) {
					new File(tempFileToDelete).delete();
				}
				return;
			}
			/**
			 * * 4，解析插件包
			 */
			try {
				// Native libraries are extracted before the plugin's classes are loaded.
				getLibDir(versionCode);
				// The parent is the loader of System, so the plugin resolves framework classes but
				// not the host's own classes; optimized dex goes to the version's dalvik-cache
				// directory.
				DexClassLoader dexloader = new DexClassLoader(getApkPath(versionCode),
						getDalvikCacheDir(versionCode), null, System.class.getClassLoader());
				Class<?> pluginLoaderClass = dexloader.loadClass("com.zenlavia.packer.app.PluginLoader");
				if (pluginLoaderClass != null) {
					Object pluginLoader = pluginLoaderClass.newInstance();
					try {
						// The plugin must declare update(Context, String) returning a Map with
						// "result" and "msg"; any failure here is only logged, and SUCCESS is
						// still reported.
						Method updateMethod = pluginLoaderClass.getDeclaredMethod("update", Context.class,String.class);
						updateMethod.setAccessible(true);
						@SuppressWarnings("unchecked")
						Map<String,String> result =(Map<String,String>) updateMethod.invoke(pluginLoader, context,Version.version());
						LogUtil.e("result",result.get("result"));
						LogUtil.e("msg",result.get("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/**
			 *  5，成功返回
			 */
			callback.callback(UpdateCallback.SUCCESS, versionCode, String.format(
					"Update success version is %d", versionCode));
			if (tempFileToDelete != null) {
				new File(tempFileToDelete).delete();
			}
		}
	}
	/**
	 * Deletes every stored version whose code is not in validVersions; getRevisions has already
	 * removed directories lacking bundle.apk.
	 */
	public void purgeExcept(int[] validVersions) {
		List<Integer> versions = getRevisions();
		boolean hasMoreVersions = false;
		for (int i = 0; i < versions.size(); ++i) {
			int version = versions.get(i);
			hasMoreVersions = true;

			for (int j = 0; j < validVersions.length; ++j) {
				if (version == validVersions[j]) {
					hasMoreVersions =false;
					break;
				}
			}

			if (hasMoreVersions) {
				FileUtil.deleteAll(getVersionDir(version));
			}
		}
	}
	/**
	 * 激活新版本
	 * @param newVersionCode
	 * @param useProcess
	 * @return
	 */
	public boolean activate(int newVersionCode, boolean useProcess) {
		// Activation needs the APK already copied into its version directory.
		String apkPath = getApkPath(newVersionCode);
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return false;
		}
		return saveActiveVersion(newVersionCode, useProcess);
	}
	/**
	 * 保存新版本
	 * @param newVersionCode
	 * @param useProcess
	 * @return
	 */
	boolean saveActiveVersion(int newVersionCode, boolean useProcess) {
		// With useProcess in the main process the switch is deferred: the version is stored with
		// the current pid and only becomes default when getDefault runs in a main process with
		// another pid. Otherwise it becomes default immediately and any pending entry is cleared.
		if (useProcess && this.mContext.getPackageName().equals(getCurProcessName(this.mContext))) {
			SharedPreferences.Editor editor = prefs.edit();
			int pid = android.os.Process.myPid();
			// For example, pid 1234 and version 7 are stored as "1234:7".
			String next = String.format("%d:%d", pid, newVersionCode);
			editor.putString("bundle_next_version", next);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("bundle_default_version", newVersionCode);
			editor.putString("bundle_next_version", null);
			editor.commit();
		}
		return true;
	}
	/**
	 * 获取DalvikCacheDir所在目录
	 * @param versionCode
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public String getDalvikCacheDir(int versionCode) {
		// Output directory for DexClassLoader's optimized dex, one per version so versions never
		// share compiled files.
		File appCacheDir = new File(getVersionDir(versionCode), "dalvik-cache");
		if (!appCacheDir.exists()) {
			appCacheDir.mkdir();
		}
		return appCacheDir.getAbsolutePath();
	}
	/**
	 * 获取Package所在目录
	 * @param versionCode
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public String getApkPath(int versionCode) {
		File apkFileName = new File(getVersionDir(versionCode), "bundle.apk");
		return apkFileName.getAbsolutePath();
	}
	/**
	* 创建files子目录，返回版本目录
	* @param versionCode
	* @return
	*/
	public String getFilesDirPath(int versionCode) {
		// Creates the files subdirectory but returns the path of the version directory that
		// contains it.
		File dir = new File(getVersionDir(versionCode), "files");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return getVersionDir(versionCode).getAbsolutePath();
	}
	public PlugInfo getPlugInfo(int versionCode) {
		// Only one PlugInfo is kept. It is reused only for the version it was parsed from, and any
		// other request parses again and replaces it. A failed parse is not reused.
		if (versionCode == plugInfoVersion && plugInfo != null) {
			return plugInfo;
		}
		plugInfo = new PlugInfo();
		plugInfoVersion = -1;
		try {
			PluginManifestUtil.setManifestInfo(getApkPath(versionCode), plugInfo);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		plugInfoVersion = versionCode;
		return plugInfo;
	}
	/**
	 * 解压插件的动态链接库，返回lib目录
	 * @param versionCode
	 * @return
	 */
 	public String getLibDir(int versionCode) {
    	// The host APK's library list is read only once; later versions reuse it.
    	String apkPath = loader.getHostPackageInfo().applicationInfo.sourceDir;
 		if (hostLibNames == null) {
			hostLibNames = FileUtil.getZipLibCatalog(apkPath);
		}
    	FileUtil.getZipLibCatalog(getApkPath(versionCode));
    	File appLibDir = new File(getVersionDir(versionCode), "lib");
    	// Extraction happens only when the lib directory is absent.
    	if (!appLibDir.exists()) {
    		File tempLibDir = new File(getVersionDir(versionCode), "temp");
                // Libraries are unpacked into a temp directory, each one is handed to copySo
                // together with the host library names, and the temp directory is removed only
                // when the unpack returned a list.
                Set<String> excludeLibs = FileUtil.unZipSo(getApkPath(versionCode), tempLibDir);
                if (excludeLibs != null) {
                        for (String excludeLib : excludeLibs) {
                        	FileUtil.copySo(tempLibDir, excludeLib,
                                                        getVersionDir(versionCode).getAbsolutePath(),
                                                        hostLibNames);
                        }
                        FileUtil.deleteAll(tempLibDir);
                }
    	}
        return appLibDir.getAbsolutePath();
	}
 	
	/**
	 * Looks up the current pid among running app processes; returns null when it is not listed.
	 */
	String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	/**
	 * 默认版本
	 * @return
	 */
	public int getDefault() {
		// Promotion of a pending version happens only in the main process.
		if (this.mContext.getPackageName().equals(getCurProcessName(this.mContext))) {
			SharedPreferences.Editor editor = prefs.edit();
			int pid = android.os.Process.myPid();

			String nextVersion = prefs.getString("bundle_next_version", null);
			if (nextVersion != null) {
				String[] parts = nextVersion.split(":");
				if (parts.length == 2) {
					int nextPid = Integer.parseInt(parts[0]);
					int nextVersionCode = Integer.parseInt(parts[1]);
					// A different pid means an earlier process recorded the entry, so it is
					// promoted. If this same process wrote it, it stays pending. For example,
					// "1234:7" read by pid 5678 makes 7 the default.
					if (nextPid != pid) {
						editor.putInt("bundle_default_version", nextVersionCode);
						editor.putString("bundle_next_version", null);
						editor.commit();
					}
				}
			}
		}
		int versionCode = prefs.getInt("bundle_default_version", -1);
		// A default whose APK is gone reads as -1, though the stored preference is left unchanged.
		if (versionCode >= 0) {
			File defaultPath = new File(getApkPath(versionCode));
			if (!defaultPath.exists()) {
				return -1;
			}
		}

		return versionCode;
	}
	/**
	 * 遍历所有的版本
	 * @return
	 */
	public List<Integer> getRevisions() {
		 List<Integer> revisions = new ArrayList<Integer>();
		// 遍历所有的版本
		File dir;
		// Scans entries named version<code>, such as "version12", which parses to 12.
		File[] files = pluginsDir.listFiles();
		for (int i = 0; files != null && i < files.length; ++i) {
			if (files[i].getName().startsWith("version")) {
				int version = Integer.parseInt(files[i].getName().replace("version", ""));
				dir = new File(getVersionDir(version).getAbsolutePath()+"/"+"bundle.apk");			
				// A version directory without bundle.apk is treated as incomplete and deleted
				// instead of being listed.
				if (!dir.exists()) {
					dir = getVersionDir(version);
					FileUtil.deleteAll(dir);
					continue;
				} else {
					revisions.add(version);
				}
			}
		}
		return revisions;
	}
	public void purge(int versionCode) {
		// The default and the pending version are never deleted; calling getDefault here may first
		// promote a pending version.
		if (versionCode != getDefault() && versionCode != getNextVersion()) {
			FileUtil.deleteAll(getVersionDir(versionCode));
		}
	}
	public int getNextVersion() {
	        // Returns the pending version whatever pid recorded it, or -1 when none is stored or
	        // the entry is malformed.
	        String nextVersion = prefs.getString("bundle_next_version", null);
	        if (nextVersion != null) {
	            String []parts = nextVersion.split(":");
	            if (parts.length == 2) {
	                int nextPid = Integer.parseInt(parts[0]);
	                int nextVersionCode = Integer.parseInt(parts[1]);

	                return nextVersionCode;
	            }
	        }
	        
	        return -1;
	}
	/**
	 * 统计有多少个版本号
	 * @return
	 */
	public int countVersions(){
		// Counts every entry named version*, including incomplete ones that getRevisions would
		// delete.
		this.versionCount = 0;
		File[] files = pluginsDir.listFiles();
		for (int i = 0; files != null && i < files.length; ++i) {
			if (files[i].getName().startsWith("version")) {
				this.versionCount++;
			}
		}
		return this.versionCount;
	}
}
