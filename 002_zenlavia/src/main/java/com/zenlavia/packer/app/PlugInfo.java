package com.zenlavia.packer.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Component lists collected from a plugin package, used to resolve intents to class names.
 * Activities exist from construction; the other lists are created on first add or get.
 */
public class PlugInfo {
	private List<ResolveInfo> receivers;
	private List<ResolveInfo> services;
	private List<ResolveInfo> activities;
	private List<ProviderInfo> providers;
	private ResolveInfo mainActivity;
	private String packageName = null;
	private String versionName = null;
	private String versionCode = null;
	private ApplicationInfo applicationInfo = null;

	public PlugInfo() {
		activities = new ArrayList<ResolveInfo>();
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 根据Action查找匹配的activity
	 * 
	 * @param action
	 */
	public ActivityInfo findActivityByAction(String action) {
		// Returns the first activity whose filter has the action, or null.
		ActivityInfo ai = null;
		if (activities != null && !activities.isEmpty()) {
			for (ResolveInfo ri : activities) {
				if (ri.filter != null) {
					if (ri.filter.hasAction(action)) {
						ai = ri.activityInfo;
						return ai;
					}
				}
			}
		}
		return ai;
	}

	public ServiceInfo findServiceByAction(String action) {
		ServiceInfo si = null;
		if (services != null && !services.isEmpty()) {
			for (ResolveInfo ri : services) {
				if (ri.filter != null) {
					if (ri.filter.hasAction(action)) {
						si = ri.serviceInfo;
						return si;
					}
				}
			}
		}
		return si;
	}

	/**
	 * The first added activity with both MAIN and LAUNCHER becomes mainActivity; later ones never
	 * replace it.
	 */
	public void addActivity(ResolveInfo ri) {
		activities.add(ri);
		if (mainActivity == null) {
			if (ri.filter != null) {
				if (ri.filter.hasAction("android.intent.action.MAIN")) {
					if (ri.filter.hasCategory("android.intent.category.LAUNCHER")) {
						mainActivity = ri;
					}
				}
			}
		}
	}

	public void addReceiver(ResolveInfo ri) {
		if (receivers == null) {
			receivers = new ArrayList<ResolveInfo>();
		}
		receivers.add(ri);
	}

	public void addService(ResolveInfo ri) {
		if (services == null) {
			services = new ArrayList<ResolveInfo>();
		}
		services.add(ri);
	}

	public void addProvider(ProviderInfo ri) {
		if (providers == null) {
			providers = new ArrayList<ProviderInfo>();
		}
		providers.add(ri);
	}

	public List<ResolveInfo> getActivities() {
		if (activities == null) {
			activities = new ArrayList<ResolveInfo>();
		}
		return activities;
	}

	public List<ResolveInfo> getServices() {
		if (services == null) {
			services = new ArrayList<ResolveInfo>();
		}
		return services;
	}

	/**
	 * Passing null is allowed; getServices then creates a new empty list.
	 */
	public void setServices(List<ResolveInfo> services) {
		this.services = services;
	}

	public List<ProviderInfo> getProviders() {
		if (providers == null) {
			providers = new ArrayList<ProviderInfo>();
		}
		return providers;
	}

	public void setProviders(List<ProviderInfo> providers) {
		this.providers = providers;
	}

	public ResolveInfo getMainActivity() {
		return mainActivity;
	}

	public List<ResolveInfo> getReceivers() {
		if (receivers == null) {
			receivers = new ArrayList<ResolveInfo>();
		}
		return receivers;
	}

	/**
	 * Component types are compared with ==, not as bit masks: PROVIDER equals ACTIVITY|SERVICE and
	 * FUNCTION equals FRAGMENT|BROADCAST.
	 */
	public final static int BROADCAST = 0x01;
	public final static int ACTIVITY = 0x02;
	public final static int SERVICE = 0x04;
	public final static int PROVIDER = 0x06;
	public final static int FRAGMENT = 0x08;
	public final static int FUNCTION = 0x09;
	public final static int UNKNOWN = 0x00;

	/**
	 * 查找匹配的组件
	 * @param intent
	 * @param type
	 */
	public ArrayList<String> findClassNameByIntent(Intent intent,int type) {
		// Types other than ACTIVITY, SERVICE and BROADCAST return null. For those three the list
		// is never null, so a null result means nothing matched.
		List<ResolveInfo> components = null;
		if(type == PlugInfo.ACTIVITY){
			components = getActivities();
		}else if(type == PlugInfo.SERVICE){
			components = getServices();
		}else if(type == PlugInfo.BROADCAST){
			components = getReceivers() ;
		}
		if (components != null) {
			ArrayList<String> classNames = null;
			String targetClass =null;
			// An explicit component wins: the class name must equal a declared name exactly, and
			// filters are then ignored.
			if(intent.getComponent()!=null){
				targetClass = intent.getComponent().getClassName();
			}
			for (ResolveInfo ri : components) {
				// 请求打开指定组件
				if(type == PlugInfo.ACTIVITY){
					if (targetClass != null) {
						if (targetClass.equals(ri.activityInfo.name)) {
							classNames = new ArrayList<String>(1);
							classNames.add(targetClass);
							return classNames;
						}
					} else {
						if (ri.filter != null) {
							// The string "o" is the log tag for IntentFilter.match.
							int match = ri.filter.match(intent.getAction(),
									intent.getType(), intent.getScheme(),
									intent.getData(), intent.getCategories(), "o");
							// These four constants cover every negative no-match result, so any
							// other value counts as a match. Only the first match is returned.
							if (match != IntentFilter.NO_MATCH_ACTION
									&& match != IntentFilter.NO_MATCH_CATEGORY
									&& match != IntentFilter.NO_MATCH_DATA
									&& match != IntentFilter.NO_MATCH_TYPE) {
								if (classNames == null) {
									classNames = new ArrayList<String>();
								}
								classNames.add(ri.activityInfo.name);
								return  classNames;
							}
						}
					}
				}else if(type == PlugInfo.SERVICE){
					if (targetClass != null) {
						if (targetClass.equals(ri.serviceInfo.name)) {
							classNames = new ArrayList<String>(1);
							classNames.add(targetClass);
							return classNames;
						}
					} else {
						if (ri.filter != null) {
							int match = ri.filter.match(intent.getAction(),
									intent.getType(), intent.getScheme(),
									intent.getData(), intent.getCategories(), "o");
							if (match != IntentFilter.NO_MATCH_ACTION
									&& match != IntentFilter.NO_MATCH_CATEGORY
									&& match != IntentFilter.NO_MATCH_DATA
									&& match != IntentFilter.NO_MATCH_TYPE) {
								if (classNames == null) {
									classNames = new ArrayList<String>();
								}
								classNames.add(ri.serviceInfo.name);
								return classNames;
							}
						}
					}
				}else if(type == PlugInfo.BROADCAST){
					// Receivers are stored as ResolveInfo with their data in activityInfo, as
					// PackageManager reports them.
					if (targetClass != null) {
						if (targetClass.equals(ri.activityInfo.name)) {
							classNames = new ArrayList<String>(1);
							classNames.add(targetClass);
							return classNames;
						}
					} else {
						if (ri.filter != null) {
							int match = ri.filter.match(intent.getAction(),
									intent.getType(), intent.getScheme(),
									intent.getData(), intent.getCategories(), "o");
							if (match != IntentFilter.NO_MATCH_ACTION
									&& match != IntentFilter.NO_MATCH_CATEGORY
									&& match != IntentFilter.NO_MATCH_DATA
									&& match != IntentFilter.NO_MATCH_TYPE) {
								if (classNames == null) {
									classNames = new ArrayList<String>();
								}
								classNames.add(ri.activityInfo.name);
								return classNames;
							}
						}
					}
				}
			}
			
			// Reached only without a match, so classNames is null here.
			return classNames;
		} else {
			return null;
		}
	}
	
	//==标志 ============================================================================================//
	private final static int FLAG_FinishActivityOnbackPressed = 1<<0 ; //onbackpress直接结束 
	private final static int FLAG_INVOKE_SUPER_ONBACKPRESSED = 1<<1 ;  //调用super onbackpress 
	
}
