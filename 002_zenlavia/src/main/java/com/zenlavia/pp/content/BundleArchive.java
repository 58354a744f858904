/*
 * Stores plugin APK revisions as files/zenlavia_plugins/version<code>/bundle.apk and keeps the
 * default revision in SharedPreferences. A default change requested from the main process is
 * staged as "pid:version" under the next-version key. getDefault promotes it only when it runs in
 * a main process with a different pid, so the running process keeps its revision until a restart.
 * installPlug checks an APK, stores it as a new revision, selects it through setDefault, unpacks
 * its native libraries and reflectively calls an update method inside it. Per-revision paths come
 * from the revision directory, and PackageInfo, manifest data and signatures are cached in fields.
 */
package com.zenlavia.pp.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.app.UpdateCallback;
import com.zenlavia.pp.Version;
import com.zenlavia.pp.classloader.systemservice.AndroidAppIPackageManager;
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

public class BundleArchive {
	public static final transient String BUNDLE_SHARED_PREFS = "bundle_shared_prefs";
	public static final transient String BUNDLE_DEFAULT_VERSION = "bundle_default_version";
	public static final transient String BUNDLE_NEXT_VERSION = "bundle_next_version";
	private final static transient String REVISION_DIRECTORY = "version";
	public final static transient String DALVIK_CACHE_DIRECTORY = "dalvik-cache";
	public static final transient String BUNDLE_JAR_FILE = "bundle.apk";
	public static final transient String PLUGIN_DIRECTORY = "zenlavia_plugins";
	/**
	 * Static and reassigned by every constructor; the static getRevisionDir depends on it, so no
	 * path method works before a BundleArchive has been constructed.
	 */
	private static File m_dir = null;
	private final static transient String LIBRARY_DIRECTORY = "lib";
	/**
	 * Keyed by "revision:flags", e.g. "7:0"; with weak keys, dropped entries are simply rebuilt
	 * from the APK on the next call.
	 */
	private Map<String,PackageInfo> packageInfoMap = new WeakHashMap<String,PackageInfo>();
	private PlugInfo plugInfo = null;
	/**
	 * Revision that plugInfo was parsed from; -1 marks the cache as unusable.
	 */
	private int plugInfoRevision = -1;
	private Signature[] signature = null;
	/**
	 * Revision that signature was collected from, used the same way as plugInfoRevision.
	 */
	private int signatureRevision = -1;
	private long m_id = -1;
	private int m_revisionCount = 0;
	private PlugInfo pluginfo = null;
	private Context mContext;
	private LoaderInstance loaderInstance;
	/**
	 * Native library entries of the host APK, read once and passed to copySo for every revision.
	 */
	private Set<String> host_lib_dirs = null;
	private SharedPreferences sp;
	public BundleArchive(LoaderInstance loaderInstance , Context mContext) {
		this.mContext = mContext;
		this.loaderInstance = loaderInstance;
		m_dir = new File(mContext.getFilesDir() , PLUGIN_DIRECTORY);
		if(!m_dir.exists()) m_dir.mkdir();
		sp = mContext.getSharedPreferences(BUNDLE_SHARED_PREFS, Context.MODE_PRIVATE);
	}
	/**
	 * Refuses a revision whose bundle.apk is absent; getSource creates the revision directory as a
	 * side effect even then.
	 */
	public boolean setDefault(int versionCode,boolean process_protection){
		File f = new File(getSource(versionCode));
		if(!f.exists()){
			return false;
		}
		return setDefaultUnCheck(versionCode,process_protection);
	}
	boolean setDefaultUnCheck(int versionCode,boolean process_protection){
		// Main process with protection: only stages "pid:version", e.g. "1234:8", and leaves the
		// default key as is. Other processes, or protection off, write the default directly and
		// clear any staged value.
		if(process_protection &&mContext.getPackageName().equals(getCurProcessName(mContext))){
	    	int pid = android.os.Process.myPid();
	    	SharedPreferences.Editor e = this.sp.edit();
	    	e.putString(BUNDLE_NEXT_VERSION, String.format("%d:%d", pid,versionCode));
	    	// commit writes synchronously, so a process started right afterwards reads the new
	    	// value.
	    	e.commit();
	    }else{
			SharedPreferences.Editor e = this.sp.edit();
			e.putInt(BUNDLE_DEFAULT_VERSION, versionCode);
			e.putString(BUNDLE_NEXT_VERSION, null);
			e.commit();
	    }
		return true;
	}
	/**
	 * Returns the staged version whichever pid staged it; -1 when nothing is staged or the value
	 * does not split into two parts.
	 */
	public int getNextVersion(){
		String next_version = sp.getString(BUNDLE_NEXT_VERSION, null);
		if(next_version!=null){
			String[] pid_version = next_version.split(":");
			if(pid_version.length==2){
    			int pid = Integer.parseInt(pid_version[0]);
    			return Integer.parseInt(pid_version[1]);
    		}
		}
		return -1;
	}
	 public int getDefault(){
		// Promotion happens only in the main process. A staged "1234:8" read by a main process
		// with a pid other than 1234 becomes default 8 and the staged value is cleared; read in
		// pid 1234 it stays staged.
		if(mContext.getPackageName().equals(getCurProcessName(mContext))){
			int pid = android.os.Process.myPid();
			String next_version = sp.getString(BUNDLE_NEXT_VERSION, null);
			if(next_version!=null){
				String[] pid_version = next_version.split(":");
				if(pid_version.length==2){
	    			int prc_id = Integer.parseInt(pid_version[0]);
	    			int version = Integer.parseInt(pid_version[1]);
	    			if(prc_id!=pid){
						SharedPreferences.Editor e = sp.edit();
						e.putInt(BUNDLE_DEFAULT_VERSION, version);
						e.putString(BUNDLE_NEXT_VERSION, null);
						e.commit();
					}
	    		}
			}
		}
		// A recorded default whose bundle.apk is gone reports -1, but the stored preference is not
		// rewritten.
		int version = sp.getInt(BUNDLE_DEFAULT_VERSION, -1);
		if(version>=0){
			File f = new File(getSource(version));
			if(!f.exists()){
				return -1;
			}
		}
		 return version;
	 }
	public int getRevisionCount()
    {
    	// Counts every entry whose name starts with "version", including ones without bundle.apk,
    	// so the result can exceed getRevisions().size().
    	m_revisionCount = 0;
    	File[] files = m_dir.listFiles();
        for(int i =0;files!=null && i< files.length ;i++){
        	if(files[i].getName().startsWith(REVISION_DIRECTORY)){
        		m_revisionCount++; 
        	}
        }
    	return m_revisionCount;
    }
	  public List<Integer> getRevisions(){
		  List<Integer> versions = new ArrayList<Integer>();
		  File[] files = m_dir.listFiles();
	        for(int i =0;files!=null && i< files.length ;i++){
	        	if(files[i].getName().startsWith(REVISION_DIRECTORY)){
	        		// "version12" gives 12; a non-numeric suffix throws NumberFormatException.
	        		int version= Integer.parseInt(files[i].getName().replace(REVISION_DIRECTORY, ""));
	        		File f = new File(getSource(version));
	        		// Revision directories without bundle.apk are deleted while listing, so this
	        		// getter also cleans up.
	        		if(!f.exists()){
	        			FileUtil.deleteAll(getRevisionDir(version));
	        			continue;
	        		}
	        		versions.add(version);
	        	}
	        }
	    	return versions;
	  }
	  /**
	   * filter_version lists versions to keep; each listed revision is compared against all of its
	   * entries, and the rest are deleted.
	   */
	  public void purgeAll(int[] filter_version){
		  List<Integer> versions = getRevisions();
		  for(int i = 0; i< versions.size();i++){
			  int v =  versions.get(i);
			  boolean del = true;
			  for(int j = 0; j<filter_version.length;j++){
				  if(v==filter_version[j]){
					  del = false;
					  break;
				  }
			  }
			  if(del){
				  FileUtil.deleteAll(getRevisionDir(v));
			  }
		  }
	  }
	public  void purge(int versionCode){
		// Protects the default and the staged next version; Bundle.purge additionally protects its
		// current version.
		if(versionCode==this.getDefault()||versionCode==this.getNextVersion()){
			return;
		}
		FileUtil.deleteAll(BundleArchive.getRevisionDir(versionCode));
	}
    private static File getRevisionDir(int versionCode)
    {
    	// Creates the directory when it is missing, so every path getter leaves a versionN
    	// directory behind, even for unknown revisions.
    	File r = new File(m_dir , REVISION_DIRECTORY+versionCode);
    	if (!r.mkdir())  r.mkdir();
    	return r;
    }
    
    public String getDexCacheParentDirectPath(int revision) {
		File  DexCache = new File(getRevisionDir(revision) , DALVIK_CACHE_DIRECTORY);
		if(!DexCache.exists()){
			DexCache.mkdir();
		}
		return DexCache.getAbsolutePath();
	}
    
    public String getSource(int revision){
    	return new File(getRevisionDir(revision) , BUNDLE_JAR_FILE).getAbsolutePath();
    }
    public String getDataDir(int revision){
    	// Creates the .cache subdirectory but returns the revision directory itself; getFileDir
    	// does the same with files.
    	File cache = new File(getRevisionDir(revision) , ".cache");
    	if(!cache.exists()){
    		cache.mkdir();
    	}
    	return getRevisionDir(revision).getAbsolutePath();
    }
    public String getFileDir(int revision){
    	File cache = new File(getRevisionDir(revision) , "files");
    	if(!cache.exists()){
    		cache.mkdir();
    	}
    	return getRevisionDir(revision).getAbsolutePath();
    }
	public PackageInfo getPackageInfo(int revision,int flags) {
		// Same revision with different flags gets a separate entry, e.g. "7:0" and "7:64".
		String key = String.format("%d:%d", revision,flags);
		PackageInfo packageInfo = packageInfoMap.get(key);
		if (packageInfo==null){
			packageInfo = getApkPackageInfo(mContext, getSource(revision) ,flags);
			if(packageInfo==null){
				return null;
			}
			// nativeLibraryDir exists on ApplicationInfo only from API 9 (Gingerbread).
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				packageInfo.applicationInfo.nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
			}	
			// Host application fields are copied over the plugin's, so the plugin presents the
			// host's uid, process name, flags, data dir and source paths.
			packageInfo.applicationInfo.backupAgentName = mContext.getApplicationInfo().backupAgentName;
			packageInfo.applicationInfo.flags =  mContext.getApplicationInfo().flags;
			packageInfo.applicationInfo.processName = mContext.getApplicationInfo().processName;
			packageInfo.applicationInfo.uid = mContext.getApplicationInfo().uid;
			packageInfo.applicationInfo.sourceDir = mContext.getApplicationInfo().sourceDir;
			packageInfo.applicationInfo.publicSourceDir = mContext.getApplicationInfo().publicSourceDir;
			packageInfo.applicationInfo.dataDir = mContext.getApplicationInfo().dataDir;
			packageInfoMap.put(key, packageInfo);
		}
		return packageInfo;
	}
	public PlugInfo getPlugInfo(int revision)  {
		PlugInfo pluginfo = null;
		// Reused only for the revision it was parsed from; a failed parse is not reused.
		if(revision==plugInfoRevision&&plugInfo!=null){
			pluginfo = plugInfo;
		}else{
			plugInfo = new PlugInfo();
			// Reset before parsing so that a failed parse leaves the cache marked invalid; the
			// catch branches then return null.
			plugInfoRevision = -1;
			try {
				PluginManifestUtil.setManifestInfo(getSource(revision),plugInfo);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return pluginfo;
			} catch (IOException e) {
				e.printStackTrace();
				return pluginfo;
			}
			pluginfo = plugInfo;
			plugInfoRevision = revision;
		}
		return pluginfo;
	}
	public Signature[] getSignature(int revision) {
		if(revision==signatureRevision&&signature!=null){
			return signature;
		}else{
			// A null result is stored too, but the null check above makes the next call collect it
			// again.
			signature = PackageVerifier.collectCertificates(getSource(revision), false);
			signatureRevision = revision;
		}
		return signature;
	}
	public PlugInfo getAndroidManifest(int revision) {
		return PluginManifestUtil.parseManifest(getSource(revision));
	}
	public String getLibraryDirectory(int revision) throws Exception{
		// Host APK path, scanned for its native library entries only on the first call.
		String hostapk = loaderInstance.getHostPackageInfo().applicationInfo.sourceDir;
		if(host_lib_dirs==null){
			host_lib_dirs = FileUtil.getZipLibCatalog(hostapk);
		}
		FileUtil.getZipLibCatalog(getSource(revision));
    	File libDir = new File(getRevisionDir(revision) , LIBRARY_DIRECTORY);
    	// Extraction runs only while lib is missing. Libraries are unzipped to a temp directory,
    	// copied with copySo and the temp directory is removed. The lib path is returned even when
    	// nothing was extracted.
    	if(!libDir.exists()){
    		File tempSoDir = new File(getRevisionDir(revision) , "temp");
    		Set<String> soList = FileUtil.unZipSo(getSource(revision), tempSoDir);
    		if(soList!=null){
    			for(String soName : soList){
    				FileUtil.copySo(tempSoDir, soName, getRevisionDir(revision).getAbsolutePath() ,host_lib_dirs);
    			}
    			FileUtil.deleteAll(tempSoDir);
    		}
    	}
	    return  libDir.getAbsolutePath();
	}
	public  void installPlug(Context base, String uri ,boolean NEED_VERIFY_CERT,boolean process_protection,
			UpdateCallback callback) {
		// Only the process named after the package may install; any other process gets UPDATE_FAIL
		// at once.
		if(!mContext.getPackageName().equals(getCurProcessName(mContext))){
			String error_msg = String.format("Only the master process is allowed to update", uri);
			callback.callback(UpdateCallback.UPDATE_FAIL, -1, error_msg);
			return;
		}
		File tmpFile = null;
		String tmpPluginFile = null;
		if(uri.startsWith("assets://")){
			String filePath = (String)uri.subSequence(9, uri.length());
			tmpFile = new File(base.getCacheDir(),"bundle.apk");
			FileUtil.copyAssets(base,filePath, tmpFile.getAbsolutePath());
			tmpPluginFile = tmpFile.getAbsolutePath();
			if(!new File(tmpPluginFile).exists()){
				String error_msg = String.format("File copy failed : %s", filePath);
				callback.callback(UpdateCallback.COPY_FILE_FAIL, -1, error_msg);
				return;
			}
			// Flags 0 are enough here, since only versionCode is read.
			PackageInfo packageInfo = getApkPackageInfo(base,tmpPluginFile,0);
			if(packageInfo==null){
				callback.callback(UpdateCallback.PARSE_PACKAGEINFO_FAIL, -1, "Apk parsing failed");
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			int versionCode = packageInfo.versionCode;
			// Rejects the version that CrashHandler has recorded as crashing.
			if(versionCode==CrashHandler.getInstance().CrashVersion()){
				String error_msg = String.format("This version (%d) of the crash occurred in the monitoring time exception", versionCode);
				callback.callback(UpdateCallback.UPDATE_FAIL, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			// Must be strictly newer when a default exists: default 5 and APK 5 give
			// VERSION_TO_LOW; with no default (-1) any version passes.
			if(getDefault()>=0&&versionCode<=getDefault()){
				String error_msg = String.format("The APK version(%d) is <= Current(%d)", versionCode,getDefault());
				callback.callback(UpdateCallback.VERSION_TO_LOW, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			// Signatures are collected even when the host comparison is skipped; a null result
			// aborts the install.
			Signature[] pluginSignatures = PackageVerifier.collectCertificates(tmpPluginFile, false);
			if(pluginSignatures==null){
				String error_msg = "Get signature verification failed";
				callback.callback(UpdateCallback.SIGNATURES_INVALIDATE, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			// The host comparison is skipped when NEED_VERIFY_CERT is false or loaderInstance
			// reports debug. If the host lookup fails, mainSignatures stays null and is passed on
			// as is.
			if(NEED_VERIFY_CERT == true&&loaderInstance.isDebug(base)==false){
				Signature[] mainSignatures = null;
				try {
					mainSignatures = base.getPackageManager().getPackageInfo(AndroidAppIPackageManager.hostProxyPackageName(base), PackageManager.GET_SIGNATURES).signatures;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	           //判断NEED_VERIFY_CERT == true,证书不匹配禁止更新
				if(!PackageVerifier.isSignaturesSame(mainSignatures, pluginSignatures)){
					LogUtil.e("插件证书和宿主证书不一致", tmpPluginFile);
					String error_msg = "Certificate and host certificate is not consistent";
					callback.callback(UpdateCallback.VERIFY_SIGNATURES_FAIL, -1, error_msg);
					if(tmpFile!=null){	
						new File(tmpPluginFile).delete();
					}
				    return;
				}
			}
			// Copied into versionN/bundle.apk before setDefault, because setDefault requires that
			// file to exist.
			FileUtil.copyFile(tmpPluginFile,new File(getRevisionDir(versionCode),"bundle.apk").getAbsolutePath());
			if(tmpFile!=null){	
				new File(tmpPluginFile).delete();
			}
			 // With protection in the main process this only stages the version; it becomes the
			 // default after a restart.
			 boolean success = setDefault(versionCode,process_protection);
			if (success) {
			try {
					// Native libraries are unpacked before the plugin's code is loaded.
					getLibraryDirectory(versionCode);
					//进入进行自动更新进行回调
          dalvik.system.DexClassLoader dexClassLoader = new dalvik.system.DexClassLoader(
                      getSource(versionCode),
                      getDexCacheParentDirectPath(versionCode),
                      null, System.class.getClassLoader());
          // The parent is System's class loader, so classes resolve from the framework and the new
          // APK rather than from the host.
          String classname = "com.zenlavia.packer.app.PluginLoader";
          Class loaderClass = dexClassLoader.loadClass(classname);
          if (loaderClass != null) {
              Object newInstance = loaderClass.newInstance();
              try {         	  
                  // update(Context, String) receives Version.version(); the "result" and "msg" of
                  // its returned Map are only logged.
                  Method method = loaderClass.getDeclaredMethod("update", new Class[]{Context.class,String.class});
                  method.setAccessible(true);
    	          Map map = (Map) method.invoke(newInstance, base, Version.version());
            	  LogUtil.e("result", map.get("result"));
            	  LogUtil.e("msg", map.get("msg"));
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }

				} catch (Exception e) {
					e.printStackTrace();
				}
	            // SUCCESS is reported even if library extraction or the reflective call threw,
	            // since those exceptions are only printed.
	            String error_msg = String.format("Update success version is %d", versionCode);
	            callback.callback(UpdateCallback.SUCCESS, versionCode, error_msg);
	            if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
	        } else {
	        	String error_msg = String.format("update failed : %s", filePath);
				callback.callback(UpdateCallback.UPDATE_FAIL, versionCode, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
	        }
		}else if(uri.startsWith("file://")){
			String filePath = (String)uri.subSequence(7, uri.length());
		    tmpPluginFile = new File(filePath).getAbsolutePath();
			if(!new File(tmpPluginFile).exists()){
				String error_msg = String.format("File copy failed : %s", filePath);
				callback.callback(UpdateCallback.COPY_FILE_FAIL, -1, error_msg);
				return;
			}
			PackageInfo packageInfo = getApkPackageInfo(base,tmpPluginFile,0);
			if(packageInfo==null){
				callback.callback(UpdateCallback.PARSE_PACKAGEINFO_FAIL, -1, "Apk parsing failed");
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			int versionCode = packageInfo.versionCode;
			if(versionCode==CrashHandler.getInstance().CrashVersion()){
				String error_msg = String.format("This version (%d) of the crash occurred in the monitoring time exception", versionCode);
				callback.callback(UpdateCallback.UPDATE_FAIL, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			if(getDefault()>=0&&versionCode<=getDefault()){
				String error_msg = String.format("The APK version(%d) is <= Current(%d)", versionCode,getDefault());
				callback.callback(UpdateCallback.VERSION_TO_LOW, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			Signature[] pluginSignatures = PackageVerifier.collectCertificates(tmpPluginFile, false);
			if(pluginSignatures==null){
				String error_msg = "Get signature verification failed";
				callback.callback(UpdateCallback.SIGNATURES_INVALIDATE, -1, error_msg);
				if(tmpFile!=null){	
					new File(tmpPluginFile).delete();
				}
				return;
			}
			if(NEED_VERIFY_CERT == true&&loaderInstance.isDebug(base)==false){
				Signature[] mainSignatures = null;
				try {
					mainSignatures = base.getPackageManager().getPackageInfo(AndroidAppIPackageManager.hostProxyPackageName(base), PackageManager.GET_SIGNATURES).signatures;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	           //判断NEED_VERIFY_CERT == true,证书不匹配禁止更新
				if(!PackageVerifier.isSignaturesSame(mainSignatures, pluginSignatures)){
					LogUtil.e("插件证书和宿主证书不一致", tmpPluginFile);
					String error_msg = "Certificate and host certificate is not consistent";
					callback.callback(UpdateCallback.VERIFY_SIGNATURES_FAIL, -1, error_msg);
					if(tmpFile!=null){	
						new File(tmpPluginFile).delete();
					}
				    return;
				}
			}
			// Stored as the revision's bundle.apk before setDefault, which checks for that file.
			FileUtil.copyFile(tmpPluginFile,new File(getRevisionDir(versionCode),"bundle.apk").getAbsolutePath());
			if(tmpFile!=null){	
				new File(tmpPluginFile).delete();
			}
			 boolean success = setDefault(versionCode,process_protection);
				// Same sequence as the assets branch: libraries, then the reflective update call;
				// SUCCESS is reported whatever these throw.
				if (success) {
				try {
						getLibraryDirectory(versionCode);
						//进入进行自动更新进行回调
						DexClassLoader dexClassLoader = new DexClassLoader(
								getSource(versionCode),
								getDexCacheParentDirectPath(versionCode),
								null, System.class.getClassLoader());
						String classname = "com.zenlavia.packer.app.PluginLoader";
						Class loaderClass = dexClassLoader.loadClass(classname);
						if (loaderClass != null) {
							Object newInstance = loaderClass.newInstance();
							try {
								Method method = loaderClass.getDeclaredMethod("update", new Class[]{Context.class,String.class});
								method.setAccessible(true);
								Map map = (Map) method.invoke(newInstance, base, Version.version());
								LogUtil.e("result", map.get("result"));
								LogUtil.e("msg", map.get("msg"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				} catch (Exception e) {
						e.printStackTrace();
					}
		            String error_msg = String.format("Update success version is %d", versionCode);
		            callback.callback(UpdateCallback.SUCCESS, versionCode, error_msg);
		            if(tmpFile!=null){	
						new File(tmpPluginFile).delete();
					}
		        } else {
		        	String error_msg = String.format("update failed : %s", filePath);
					callback.callback(UpdateCallback.UPDATE_FAIL, versionCode, error_msg);
					if(tmpFile!=null){	
						new File(tmpPluginFile).delete();
					}
		        }
		}else{
			// Any other scheme is rejected with SRC_FILE_NOT_FOUND.
			String error_msg = String.format("URI must be file:// or assets:// : %s", uri);
			callback.callback(UpdateCallback.SRC_FILE_NOT_FOUND, -1, error_msg);
			return;
		}
	}
	/**
	 * getPackageArchiveInfo returns null for a file it cannot parse, and callers treat that as a
	 * parse failure.
	 */
	private static PackageInfo getApkPackageInfo(Context application,
			String apkPath,int flags) {
		PackageManager pm = application.getPackageManager();
		return pm.getPackageArchiveInfo(apkPath, flags);
	}
	/**
	 * Reads signatures through the hidden PackageParser class by reflection: it parses the APK,
	 * collects certificates into the parsed package, then reads its mSignatures field.
	 */
	private static Signature[] getApkSignature(String path) throws Exception {
		// 这里是通过Java的反射机制获取签名
		Class<?> clazz = Class.forName("android.content.pm.PackageParser");
		Method parsePackageMethod = clazz.getMethod("parsePackage", File.class,
				String.class, DisplayMetrics.class, int.class);
		Object packageParser = clazz.getConstructor(String.class).newInstance("");
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplayMetrics.setToDefaults();
		Object parsedPackage = parsePackageMethod.invoke(packageParser,new File(path), null, localDisplayMetrics, 4);
		Method collectCertificatesMethod = clazz.getMethod("collectCertificates",
                        Class.forName("android.content.pm.PackageParser$Package"),int.class);
		collectCertificatesMethod.invoke(packageParser, parsedPackage,PackageManager.GET_SIGNATURES);
		return (Signature[]) parsedPackage.getClass().getField("mSignatures").get(parsedPackage);
	}
	/**
	 * Finds this pid among the running app processes. It returns null when the pid is absent, and
	 * every main-process check then fails, so the caller acts as a secondary process.
	 */
	String getCurProcessName(Context context) {  
	    int pid = android.os.Process.myPid();  
	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager  
	            .getRunningAppProcesses()) {  
	        if (appProcess.pid == pid) {  
	            return appProcess.processName;  
	        }  
	    }  
	    return null;  
	}
	
}
