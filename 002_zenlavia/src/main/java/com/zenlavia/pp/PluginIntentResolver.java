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

	/**
	 * These codes select the component kind passed to findClassNameByIntent.
	 */
	public static final int UNKOWN = 0;
	public static final int BROADCAST = 1;
	public static final int ACTIVITY = 2;
	public static final int SERVICE = 4;
	public static final int PROVIDER = 6;
	public static final int FRAGMENT= 8;
	public static final int FUNCTION = 9;
	public static final String CLASS_PREFIX_SERVICE = "_SERVICE_";
	public static final String CLASS_PREFIX_RECEIVER = "_RECEIVER_";
	public static final String CLASS_SEPARATOR = "_RECEIVER_AND_ACTIVITY_";
	private static PluginIntentResolver _instance = null;
	private LoaderInstance loaderInstance = null;
	/**
	 * The single instance is created lazily under the class lock. onInit must run before any
	 * resolve method, since each of them uses loaderInstance.
	 */
	public static synchronized PluginIntentResolver getInstance() {
		if (_instance == null)
			_instance = new PluginIntentResolver();
		return _instance;
	}

	private PluginIntentResolver(){
	}

	public void onInit(LoaderInstance loaderInstance) {
		this.loaderInstance = loaderInstance;
	}

	/**
	 * 解析souceIntent
	 * 
	 * @param souceIntent
	 * @return
	 */
	public Intent resolveService(Intent souceIntent) {
		if (souceIntent == null)
			return souceIntent;
		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				souceIntent, SERVICE);
		if (classNameList != null && classNameList.size() > 0) {
			return souceIntent;
		}
		if (souceIntent.getComponent() == null){
			return souceIntent;
		}
		String souceServiceName = souceIntent.getComponent().getClassName();
		String newServiceName = loaderInstance.proxyService();
		if (newServiceName == null)
			return souceIntent;
		Intent newserviceintent = new Intent();
		newserviceintent.putExtra("apkplugservicename", souceServiceName);
		newserviceintent.setComponent(new ComponentName(loaderInstance.getApplication(),
				newServiceName));
		// A category built from the current milliseconds makes each wrapped intent differ from
		// earlier ones under Intent.filterEquals.
		newserviceintent.addCategory(System.currentTimeMillis()+"");
		newserviceintent.putExtra("apkplugservicebundleid", "0");
		newserviceintent.putExtra("apkplugservicebundleintent", souceIntent);
		return newserviceintent;
	}

	/**
	 * resolveReceiver
	 * 
	 * @param souceIntent
	 * @return
	 */
	public ArrayList<Intent> resolveReceiver(Intent souceIntent) {
		ArrayList<Intent> result = new ArrayList<Intent>();

		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				souceIntent, BROADCAST);
		// A match in the host yields an empty list; otherwise the list holds only souceIntent.
		if (classNameList != null && classNameList.size() > 0) {
		} else {
			result.add(souceIntent);
		}
		return result;
	}

	public String resolveRrovider(Context mContext) {
		// For package "com.example.app" this gives "com.example.app.packer.provider.proxy".
		return mContext.getPackageName() + ".packer.provider.proxy";
	}

	/**
	 * Rewrites souceIntent in place. It is left untouched when it is null, aimed at another
	 * package, matched by a host activity, or has no explicit component. An intent with neither
	 * package nor component counts as aimed at the host.
	 */
	public void resolveActivity(Intent souceIntent) {
		String targetpackage;
		if (souceIntent == null)
			return;

		targetpackage = souceIntent.getPackage();
		if (targetpackage == null && souceIntent.getComponent() != null)
			targetpackage = souceIntent.getComponent().getPackageName();
		if (targetpackage != null
				&& !targetpackage
						.equals(loaderInstance.getApplication()
								.getPackageName()))
			return;

		ArrayList<String> classNameList = loaderInstance.getHostPlugInfo().findClassNameByIntent(
				souceIntent, ACTIVITY);
		if (classNameList != null && classNameList.size() > 0) {
			return;
		}
		if (souceIntent.getComponent() == null)
			return;
		String souceServiceName = souceIntent.getComponent().getClassName();
		String newActivityName = loaderInstance.proxyActivity();
		souceIntent.setComponent(new ComponentName(loaderInstance.getApplication()
				.getPackageName(), newActivityName));

		String acion = souceIntent.getAction();
		// Component "a.B" with action "VIEW" becomes action "a.B_RECEIVER_AND_ACTIVITY_VIEW". A
		// null action leaves "a.B_RECEIVER_AND_ACTIVITY_".
		souceIntent.setAction(souceServiceName
				+ CLASS_SEPARATOR + (acion == null ? "" : acion));
		souceIntent.putExtra(CLASS_SEPARATOR, souceServiceName);
		return;
	}
	
	public static void resolveActivity(Intent souceIntent[]) {
		
	}

}
