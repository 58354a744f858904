package com.zenlavia.packer.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenlavia.packer.proxy.ProxyProvider;
import com.zenlavia.packer.proxy.ProxyService;
import com.zenlavia.pp.content.Bundle;

import java.util.List;

public interface LoaderInstance {

	/**
	 * 初始化插件框架
	 * @throws BundleException 
	 */
	LoaderInstance initLoader(Context base)throws BundleException;

	/**
	 * 返回框架 Application
	 */
	Context getApplication();

	/**
	 * 是否包含插件
	 */
	boolean isPlug();

	/**
	 * 获取服务代理
	 */
	ProxyService getServiceManager();

	/**
	 * 获取Provider代理
	 */
	ProxyProvider getProviderManager();

	/**
	 * 是否需要处理插件进程
	 */

	boolean isPlugProcess();

	/**
	 * 以版本号进行升级
	 * @param path
	 */
	void update(String path, boolean resetCurrent,
			UpdateCallback callback);

	/**
	 * 以版本号进行升级
	 * @param path
	 */
	void update(String path, boolean installInTheHide, boolean resetCurrent,
			UpdateCallback callback);

	/**
	 * 返回插件收集到的可用版本号。
	 */
	List<Integer> getRevisions();

	/**
	 * 获取插件默认的版本号。
	 */
	int getDefault();

	/**
	 * 设置加载的默认版本号。
	 * @param version
	 */
	boolean setDefault(int version);

	/**
	 * 获取当前使用的版本号。
	 */
	int getCurrent();

	/**
	 * 重置当前版本号。
	 */
	void resetCurrent();

	/**
	 * 获取插件上的Bundle
	 */
	Bundle getPlug();
	
	/**
	 * 根据版本号清理升级包等文件。
	 * @param version
	 */
	void purge(int version);

	/**
	 * 清理升级包目录。
	 */
	void purgeAll();

	/**
	 * 重置插件框架包。
	 */
	boolean reset();
	/**
	 * 是否debug包。
	 * @param context 上下文
	 */
	boolean isDebug(Context context);

	/**
	 * 加载插件application
	 */
	boolean loadPluginApplication(Context context);

	/**
	 * 初始化Application 
	 * @param context
	 */
	boolean plugAttachBaseContext(Context context,Context baseContext);

	/**
	 * 获取代理Activity类名
	 */
	String proxyActivity();

	/**
	 * 获取代理Service类名
	 */
	String proxyService();

	/**
	 * 获取宿主包的PackageInfo
	 */
	PackageInfo getHostPackageInfo();

	/**
	 * 获取宿主插件信息
	 */
	PlugInfo getHostPlugInfo();

	/**
	 * 获取插件信息。
	 */
	PlugInfo getPlugInfo();

	/**
	 * 设置崩溃监听的时间。
	 * @param time
	 */
	void setCrashMonitorTime(int time);

	/**
	 * 获取崩溃信息。
	 * @param clean
	 */
	String getCrashLog(boolean clean);

}
