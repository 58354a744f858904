package com.zenlavia.packer.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenlavia.packer.hook.VersionManager;
import com.zenlavia.packer.proxy.ProxyProvider;
import com.zenlavia.packer.proxy.ProxyService;

import java.util.List;

/**
 * Loader contract used by the application, the loading activity and the proxy service. Instances
 * come from PluginLoader.getInstance().OnInit.
 */
public interface LoaderInstance {

	void update(String url,boolean restart,UpdateCallback callback);
	
	void update(String url,boolean restart,boolean checkSign,UpdateCallback callback);
	
	boolean reset();
	
	String proxyActivity();
	
	String proxyService();
	
	void setCrashMonitorTime(int t);
	
	void purgeAll();
	
	void purge(int generation);
	
	ProxyService getServiceManager();
	
	boolean setDefault(int over);
	
	int getDefault();
	
	int getCurrent();
	
	List<Integer> getRevisions();
	
	void resetCurrent();
	
	VersionManager getPlug();
	
	boolean isPlug();
	
	boolean isPlugProcess();
	
	/**
	 * Callers invoke this only in a plugin process. A true result makes CudyApplication skip
	 * super.onCreate().
	 */
	boolean loadPluginApplication(Context base);
	
	boolean plugAttachBaseContext(Context application,Context base);
	
	LoaderInstance initLoader(Context context);
	
	Context getApplicatoin();
	
	boolean isDebug(Context context);
	
	String getCrashLog(boolean clear);
	
	PackageInfo getHostPackageInfo();
	
	PlugInfo getPlugInfo();
	
	PlugInfo getHostPlugInfo();
	
	ProxyProvider getProviderManager();
}
