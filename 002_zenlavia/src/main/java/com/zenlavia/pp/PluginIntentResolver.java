/*
 * Rewrites intents for a plugin host. The singleton gets a LoaderInstance through onInit, then
 * checks each intent against the host plug info's class lookup. When the host has no match,
 * explicit service and activity intents are sent to proxy components named by the loader. Service
 * intents are wrapped in a new intent that carries the original as an extra. Activity intents are
 * changed in place, with the original class name stored in the action and an extra.
 */
package com.zenlavia.pp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenlavia.packer.app.LoaderInstance;

import java.util.ArrayList;

/***
 * 插件Intent处理解析器
 *
 */
public class PluginIntentResolver {

	public static final int UNKNOWN = 0;
	public static final int BROADCAST = 1;
	public static final int ACTIVITY = 2;
	public static final int SERVICE = 4;
	public static final int PROVIDER = 6;
	public static final int FRAGMENT= 8;
	public static final int FUNCTION = 9;
	public static final String CLASS_PREFIX_SERVICE = "_SERVICE_";
	public static final String CLASS_PREFIX_RECEIVER = "_RECEIVER_";
	public static final String CLASS_SEPARATOR = "_RECEIVER_AND_ACTIVITY_";
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls still produce one
	 * shared instance.
	 */
	private static PluginIntentResolver _instance = null;
	private LoaderInstance loaderInstance = null;
	public static synchronized PluginIntentResolver getInstance() {
		if (_instance == null)
			_instance = new PluginIntentResolver();
		return _instance;
	}

	private PluginIntentResolver(){
	}

	/**
	 * The resolve methods dereference loaderInstance once past their null-intent checks, so this
	 * must run before them.
	 */
	public void onInit(LoaderInstance loaderInstance) {
		this.loaderInstance = loaderInstance;
	}

	/**
	 * 解析sourceIntent
	 * 
	 * @param sourceIntent
	 * @return
	 */
	public Intent resolveService(Intent sourceIntent) {
		if (sourceIntent == null)
			return sourceIntent;
		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				sourceIntent, SERVICE);
		// A non-empty list means the host itself declares a matching service, so the intent needs
		// no proxy.
		if (classNameList != null && classNameList.size() > 0) {
			return sourceIntent;
		}
		if (sourceIntent.getComponent() == null){
			return sourceIntent;
		}
		String sourceServiceName = sourceIntent.getComponent().getClassName();
		String newServiceName = loaderInstance.proxyService();
		// With no proxy service name available, the caller gets the original intent back
		// unchanged.
		if (newServiceName == null)
			return sourceIntent;
		Intent proxyIntent = new Intent();
		proxyIntent.putExtra("apkplugservicename", sourceServiceName);
		proxyIntent.setComponent(new ComponentName(loaderInstance.getApplication(),
				newServiceName));
		// Intent.filterEquals compares categories, so a timestamp category makes each proxy intent
		// distinct from earlier ones to the same proxy service.
		proxyIntent.addCategory(System.currentTimeMillis()+"");
		proxyIntent.putExtra("apkplugservicebundleid", "0");
		// The original intent travels whole as a parcelable extra next to its class name and a
		// fixed bundle id of "0".
		proxyIntent.putExtra("apkplugservicebundleintent", sourceIntent);
		return proxyIntent;
	}

	/**
	 * resolveReceiver
	 * 
	 * @param sourceIntent
	 * @return
	 */
	public ArrayList<Intent> resolveReceiver(Intent sourceIntent) {
		ArrayList<Intent> result = new ArrayList<Intent>();

		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				sourceIntent, BROADCAST);
		// A match in the host yields an empty list; otherwise the list holds only sourceIntent.
		if (classNameList != null && classNameList.size() > 0) {
		} else {
			result.add(sourceIntent);
		}
		return result;
	}

	public String resolveProvider(Context context) {
		// For example, package "com.example" yields "com.example.packer.provider.proxy".
		return context.getPackageName() + ".packer.provider.proxy";
	}

	/**
	 * Rewrites sourceIntent in place. It is left untouched when it is null, aimed at another
	 * package, matched by a host activity, or has no explicit component. An intent with neither
	 * package nor component counts as aimed at the host.
	 */
	public void resolveActivity(Intent sourceIntent) {
		String targetpackage;
		if (sourceIntent == null)
			return;

		targetpackage = sourceIntent.getPackage();
		if (targetpackage == null && sourceIntent.getComponent() != null)
			targetpackage = sourceIntent.getComponent().getPackageName();
		// For example, with the application package "com.a" and a component in "com.b", the method
		// returns here and leaves the intent as it was.
		if (targetpackage != null
				&& !targetpackage
						.equals(loaderInstance.getApplication()
								.getPackageName()))
			return;

		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				sourceIntent, ACTIVITY);
		if (classNameList != null && classNameList.size() > 0) {
			return;
		}
		if (sourceIntent.getComponent() == null)
			return;
		String sourceClassName = sourceIntent.getComponent().getClassName();
		String newActivityName = loaderInstance.proxyActivity();
		sourceIntent.setComponent(new ComponentName(loaderInstance.getApplication()
				.getPackageName(), newActivityName));

		String action = sourceIntent.getAction();
		// For example, class "p.Main" with action "VIEW" becomes action
		// "p.Main_RECEIVER_AND_ACTIVITY_VIEW", and a null action gives
		// "p.Main_RECEIVER_AND_ACTIVITY_".
		sourceIntent.setAction(sourceClassName
				+ CLASS_SEPARATOR + (action == null ? "" : action));
		sourceIntent.putExtra(CLASS_SEPARATOR, sourceClassName);
		return;
	}
	
	public static void resolveActivity(Intent sourceIntent[]) {
		
	}

}
