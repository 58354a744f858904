/*
 * Installs the loader's hooks. The notification hook goes first, then a proxy takes the place of
 * the activity manager held by its framework Singleton, and last the intent hooks are added to
 * HookDispatcher's shared map. If the swap fails, the method returns early and no intent hook is
 * registered.
 */
package com.zenlavia.packer.hook;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Singleton;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.pp.util.LogUtil;
import com.zenlavia.pp.util.Smith;

/**
 * Puts the loader's hooks on the system services they are written for: the notification filter
 * on NotificationManager's service, and the intent hooks on the activity manager, so that the
 * plug-in's activities and services are reached through the host's proxies.
 */
public class SystemServiceHookInstaller {

	public static void install(LoaderInstance inst) {
		NotificationHook.install(inst);

		// The activity manager that the framework's calls go through, as its Singleton holds it.
		boolean sinceOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		// The owner class and field name are chosen by API level: 26 and up versus earlier.
		Object singleton = ReflectUtil.getStaticField(sinceOreo ? ActivityManager.class.getName() : "android.app.ActivityManagerNative",
				sinceOreo ? "IActivityManagerSingleton" : "gDefault");
		try {
			// A null singleton from a failed lookup makes get throw here, and the catch turns that
			// into the early return.
			Object activityManager = ((Singleton<?>) singleton).get();
			new Smith<Object>(singleton, "mInstance").set(ProxyFactory.createProxy(activityManager, new HookDispatcher()));
		} catch (Exception e) {
			LogUtil.e("SystemServiceHookInstaller", e);
			return;
		}
		if (inst.proxyActivity() != null) {
			// Without a proxy activity there is nothing to send an activity intent to.
			HookDispatcher.hooksByName.put("startActivity", new StartActivityHook(inst));
		}
		// Every proxied service sees these entries, because the map is static.
		HookDispatcher.hooksByName.put("startService", new StartServiceHook(inst));
		HookDispatcher.hooksByName.put("stopService", new StopServiceHook(inst));
	}
}
