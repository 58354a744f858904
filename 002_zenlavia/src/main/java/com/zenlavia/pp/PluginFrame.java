/*
 * Implements LoaderInstance for one process. initLoader reads the host's package info and detects
 * whether this copy was loaded by the plug-in class loader. It then starts the intent resolver,
 * provider manager and crash handler, and opens the Bundle that stores installed versions. Version
 * queries, installs, purges and resets all pass straight to that Bundle. plugAttachBaseContext
 * swaps in a class loader over the default version's APK and hooks the package manager;
 * loadPluginApplication then creates the plug-in's Application through that loader, so the calls
 * must come in this order.
 */
package com.zenlavia.pp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlavia.packer.app.BundleException;
import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PProxyService;
import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.app.UpdateCallback;
import com.zenlavia.packer.hook.SystemServiceHookInstaller;
import com.zenlavia.packer.proxy.ProxyProvider;
import com.zenlavia.packer.proxy.ProxyService;
import com.zenlavia.pp.classloader.IreaderSystemClassLoader;
import com.zenlavia.pp.classloader.MiniClassLoader;
import com.zenlavia.pp.classloader.systemservice.AndroidAppIPackageManager;
import com.zenlavia.pp.classloader.systemservice.BroadCastHandler.BroadcastReceiverManager;
import com.zenlavia.pp.classloader.systemservice.ContentProviderHandler.ContentProviderManager;
import com.zenlavia.pp.classloader.systemservice.ServiceHandler.ZenlaviaServiceManager;
import com.zenlavia.pp.content.Bundle;
import com.zenlavia.pp.content.PluginManifestUtil;
import com.zenlavia.pp.util.CrashHandler;
import com.zenlavia.pp.util.RefInvoker;
import com.zenlavia.pp.util.Smith;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The frame: the plug-in store of this app (a newer APK of the same package, kept as a Bundle) and
 * the hand-over to it. The host's copy runs the installed default version by loading it through
 * IreaderSystemClassLoader; the copy inside that version knows itself as the plug-in (isPlug).
 */
public class PluginFrame implements LoaderInstance {
	/**
	 * The context given to initLoader; PluginLoader compares against it to decide whether to build
	 * a new frame.
	 */
	private Context app;
	private Bundle plug;
	private boolean isPlug;
	private PackageInfo hostPackageInfo;
	/**
	 * Parsed from the host APK on first request and reused after that.
	 */
	private PlugInfo hostPlugInfo = null;
	private ZenlaviaServiceManager serviceManager = null;
	/**
	 * Set only after plugAttachBaseContext succeeds; while it is null, loadPluginApplication
	 * returns false.
	 */
	private IreaderSystemClassLoader classLoader = null;
	/**
	 * Assigned as soon as the plug-in class is instantiated; once non-null, later calls return
	 * true without redoing any work.
	 */
	private Application plugApplication = null;

	@Override
	public LoaderInstance initLoader(Context base) throws BundleException {
		app = base;
		try {
			// A missing own package is rethrown as BundleException, which PluginLoader catches and
			// turns into a null frame.
			hostPackageInfo = base.getPackageManager().getPackageInfo(base.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BundleException(e.toString());
		}
		// A plug-in's classes are defined by the MiniClassLoader over its dex. Compared by name:
		// inside the plug-in, the name MiniClassLoader denotes the plug-in's own copy of that class.
		isPlug = MiniClassLoader.class.getName().equals(getClass().getClassLoader().getClass().getName());
		// The resolver, provider manager and crash handler are set up before the Bundle is opened,
		// so they exist even when no version is installed.
		PluginIntentResolver.getInstance().onInit(this);
		ContentProviderManager.getInstance().onInit(base);
		CrashHandler.getInstance().init(base, this);
		plug = new Bundle(this, base);
		// A current version of 0 or less means none is installed, and the host runs without
		// receivers or hooks.
		if (!isPlug && plug.getCurrent() > 0) {
			// A plug-in version runs in this process: its receivers, and the hooks that its calls go
			// through. Done once, by the frame the start goes through, not again by the plug-in's own.
			new BroadcastReceiverManager().registerReceiverForBundle(base, getPlugInfo(), 0);
			SystemServiceHookInstaller.install(this);
		}
		return this;
	}

	@Override
	public Context getApplication() {
		return app;
	}

	@Override
	public boolean isPlug() {
		return isPlug;
	}

	@Override
	public ProxyService getServiceManager() {
		if (serviceManager == null) {
			serviceManager = new ZenlaviaServiceManager(this, app);
		}
		return serviceManager;
	}

	@Override
	public ProxyProvider getProviderManager() {
		return ContentProviderManager.getInstance();
	}

	/** The host's frame hands over when a plug-in version is installed as the default. */
	@Override
	public boolean isPlugProcess() {
		// For example, the host copy with default version 3 answers true; the plug-in copy, or a
		// default of 0, answers false.
		return !isPlug && plug.getDefault() > 0;
	}

	/** Without resetCurrent the new version is staged for the next start. */
	@Override
	public void update(String path, boolean resetCurrent, UpdateCallback callback) {
		// installInTheHide is always the opposite of resetCurrent here: true installs as the
		// default now and then makes it current.
		update(path, !resetCurrent, resetCurrent, callback);
	}

	/**
	 * Installs the APK at file://path or assets://path. installInTheHide stages it for the next
	 * start, else it becomes the default now; resetCurrent then makes the default the current one.
	 * The certificate is always checked.
	 */
	@Override
	public void update(String path, boolean installInTheHide, boolean resetCurrent, UpdateCallback callback) {
		plug.installPlug(app, path, true, installInTheHide, callback);
		// The reset runs only after installPlug has returned.
		if (resetCurrent) {
			resetCurrent();
		}
	}

	@Override
	public List<Integer> getRevisions() {
		return plug.getRevisions();
	}

	@Override
	public int getDefault() {
		return plug.getDefault();
	}

	@Override
	public boolean setDefault(int version) {
		return plug.setDefault(version);
	}

	@Override
	public int getCurrent() {
		return plug.getCurrent();
	}

	@Override
	public void resetCurrent() {
		plug.resetCurrent();
	}

	@Override
	public Bundle getPlug() {
		return plug;
	}

	@Override
	public void purge(int version) {
		plug.purge(version);
	}

	@Override
	public void purgeAll() {
		plug.purgeAll();
	}

	/** Back to the host from the next start on. */
	@Override
	public boolean reset() {
		return plug.reset();
	}

	@Override
	public boolean isDebug(Context context) {
		// Read from the given context's flags, not from the stored app context.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Runs the plug-in's Application in place of the host's. Only an Application class that comes
	 * from the plug-in's dex counts; false when there is none, and the host's goes on.
	 */
	@Override
	public boolean loadPluginApplication(Context context) {
		// Already created, so repeated calls never make a second Application.
		if (plugApplication != null) {
			return true;
		}
		PlugInfo info = getPlugInfo();
		// Needs the loader from plugAttachBaseContext and a plug-in manifest that names an
		// Application class; otherwise false is returned and the host's Application stays.
		if (classLoader == null || info == null || info.getApplicationInfo() == null || info.getApplicationInfo().className == null) {
			return false;
		}
		try {
			Class<?> appClass = classLoader.loadClass(info.getApplicationInfo().className);
			// A class found only through the parent loaders, that is in the host, is rejected
			// here.
			if (!(appClass.getClassLoader() instanceof MiniClassLoader)) {
				return false;
			}
			// context must be an Application; the plug-in's Application is attached to that
			// Application's base context, so both use the same base.
			Context base = ((Application) context).getBaseContext();
			plugApplication = (Application) appClass.newInstance();
			Method attach = RefInvoker.getDeclaredMethod(plugApplication, "attach", Context.class);
			attach.invoke(plugApplication, base);
			// Replaces the Application recorded in the base context's package info with the
			// plug-in's, before its onCreate runs, so later reads of that field return it.
			new Smith<Object>(new Smith<Object>(base, "mPackageInfo").get(), "mApplication").set(plugApplication);
			plugApplication.onCreate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Makes the default version's APK this process's class loader (its own dex first, then the
	 * host's classes) and shows the plug-in's package info for the own package.
	 */
	@Override
	public boolean plugAttachBaseContext(Context context, Context baseContext) {
		// The loader is installed only once per frame.
		if (classLoader != null) {
			return true;
		}
		try {
			String source = plug.getSource();
			// The APK path serves as both the dex source and the resource source; the loader of
			// System and the context's current loader are the two parents.
			IreaderSystemClassLoader loader = new IreaderSystemClassLoader(source, source, plug.getDexCacheParentDirectPath(),
					plug.getLibraryDirectory(), System.class.getClassLoader(), context.getClassLoader());
			// From here on, loads through the package info's class loader field use the new
			// loader.
			new Smith<ClassLoader>(new Smith<Object>(baseContext, "mPackageInfo").get(), "mClassLoader").set(loader);
			AndroidAppIPackageManager.install(context, plug);
			// Recorded only after both the loader swap and the package-manager hook have
			// succeeded.
			classLoader = loader;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String proxyActivity() {
		// Null: no proxy activity is offered.
		return null;
	}

	@Override
	public String proxyService() {
		// Service intents of the plug-in are redirected to this class, the host's proxy service.
		return PProxyService.class.getName();
	}

	@Override
	public PackageInfo getHostPackageInfo() {
		return hostPackageInfo;
	}

	@Override
	public PlugInfo getHostPlugInfo() {
		if (hostPlugInfo == null) {
			// A null parse result is not cached, so the next call parses again.
			hostPlugInfo = PluginManifestUtil.parseManifest(hostPackageInfo.applicationInfo.sourceDir);
		}
		return hostPlugInfo;
	}

	@Override
	public PlugInfo getPlugInfo() {
		return plug.getPlugInfo();
	}

	@Override
	public void setCrashMonitorTime(int time) {
		// Crash settings live in the shared CrashHandler singleton, not in this frame.
		CrashHandler.getInstance().setMonitorTime(time);
	}

	@Override
	public String getCrashLog(boolean clean) {
		return CrashHandler.getInstance().getCrashLog(clean);
	}
}
