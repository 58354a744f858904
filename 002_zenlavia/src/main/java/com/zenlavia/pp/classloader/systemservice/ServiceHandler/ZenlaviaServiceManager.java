/*
 * Runs plugin services inside one host proxy service. Each lifecycle call carries the real target
 * Intent as a parcelable extra, and that Intent selects a cached ServiceEntry or causes the plugin
 * Service to be built. A new plugin service is loaded through the host context's class loader and
 * attached by reflection with the ActivityThread read in the constructor. It also gets the proxy's
 * Application, base context and mActivityManager before its onCreate runs. Entries live in
 * serviceMap, keyed by the inner Intent's string form, and hold the service through a soft
 * reference, so a cleared one is rebuilt on next use. onCreate(Service) must run before any
 * service is built, and bind and unbind counts decide when an entry is destroyed and dropped.
 */
package com.zenlavia.pp.classloader.systemservice.ServiceHandler;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.proxy.ProxyService;
import com.zenlavia.pp.util.LogUtil;
import com.zenlavia.pp.util.RefInvoker;
import com.zenlavia.pp.util.Smith;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenlaviaServiceManager implements ProxyService{
	public static final String TAG = "ZenlaviaServiceManager";
	

	/**
	 * Extras keys; servicebundleintent names the extra holding the inner Intent that every
	 * lifecycle method reads first.
	 */
	public static final String servicebundleid = "apkplugservicebundleid";
	public static final String servicebundleintent = "apkplugservicebundleintent";
	public static final String servicename = "apkplugservicename";

	/**
	 * Walks context.mBase, then its mPackageInfo, then that object's mActivityThread by
	 * reflection; if a step fails, the error is printed and the fields from that step onward stay
	 * null.
	 */
	public ZenlaviaServiceManager(LoaderInstance loaderInstance,Context context) {
		this.mContext = context;
		this. loaderInstance =  loaderInstance;
		try {
			mBase = new Smith<Context>(context, "mBase").get();
			Object mPackageInfo = new Smith<Object>(mBase, "mPackageInfo").get();
			mActivityThread = new Smith<Object>(mPackageInfo, "mActivityThread").get();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private Service proxyService = null;
	private LoaderInstance loaderInstance;
	private Context mContext;
	/**
	 * The proxy service's mActivityManager, read in onCreate and copied into each plugin service.
	 */
	private Object mActivityManager = null;
	private Context mBase = null;
	private Object mActivityThread = null;

	@Override
	public boolean onStop(Intent intent) {
		// Consults only the cache, so a stop never creates a service; returns false when no entry
		// exists for the inner Intent.
		Intent innerIntent = intent.getExtras().getParcelable(servicebundleintent);
		
		ServiceEntry entry = getService(innerIntent);		
		if (entry != null) {
			if (entry.getService() != null){
				entry.getService().onDestroy();
			}
			removeService(innerIntent);
			return true;
		}
		return false;
	}
	
	//通知Service 现在关闭
	@Override
	public void onDestroy() {
		
		// Destruction is posted to a Handler on the current thread's Looper instead of done
		// inline, because removeService changes serviceMap while this loop iterates it. Entries
		// whose service was already reclaimed are left in the map.
		for (final String key : serviceMap.keySet()) {
        	final ServiceEntry holder = serviceMap.get(key);
        	if(holder.getService() != null) {
        		new Handler(){
        			@Override
        			public void handleMessage(Message msg) {
        				holder.getService().onDestroy();
    					removeService(key);
						super.handleMessage(msg);
        			}
        		}.sendEmptyMessage(0);
			}
        }
	}

	@Override
	public void onRebind(Intent intent) {
		Intent innerIntent = intent.getExtras().getParcelable(servicebundleintent);
		// getServiceCache builds the plugin service if needed, and the rebind counts as one more
		// connection.
		ServiceEntry entry = getServiceCache(innerIntent);
		if (entry != null) {
			if (entry.getService() != null) {
				// Both Intents get the plugin's class loader so extras holding plugin Parcelable
				// classes can be unpacked; the inner Intent is preferred as the one passed on.
				intent.setExtrasClassLoader(entry.getService().getClassLoader());
				if (innerIntent != null) {
					innerIntent.setExtrasClassLoader(entry.getService().getClassLoader());
				}
				
				entry.ConnectionNum++;
				
				if (innerIntent != null) {
					entry.getService().onRebind(innerIntent);
				} else {
					entry.getService().onRebind(intent);
				}
			}
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

	}

	@Override
	public boolean onUnbind(Intent intent) {
		Intent innerIntent = intent.getExtras().getParcelable(servicebundleintent);
		ServiceEntry entry = getService(innerIntent);
		if (entry != null) {
			if (entry.getService() != null) {
				intent.setExtrasClassLoader(entry.getService().getClassLoader());
				if (innerIntent != null) {
					innerIntent.setExtrasClassLoader(entry.getService().getClassLoader());
				}
				// Each unbind undoes one bind. Example: two binds give 2; the first unbind leaves
				// 1 and keeps the service; the second reaches 0, so the service is destroyed and
				// its entry dropped.
				entry.ConnectionNum--;
				boolean result =entry.getService().onUnbind((innerIntent != null)?innerIntent:intent);
				if (entry.ConnectionNum <= 0) {
					entry.getService().onDestroy();
					removeService(innerIntent);
				}
				return result;
			}
		}
		return false;
	}

	//bindservice 时会被调用
	@Override
	public IBinder onBind(Intent intent) {
		Intent innerIntent = intent.getExtras().getParcelable(
				servicebundleintent);
		ServiceEntry entry = getServiceCache(innerIntent);
		if (entry != null) {
			if (entry.getService() != null) {
				intent.setExtrasClassLoader(entry.getService().getClassLoader());
				if (innerIntent != null) {
					innerIntent.setExtrasClassLoader(entry.getService().getClassLoader());
				}
				// Counted before onBind is delivered, so onUnbind can later balance it.
				entry.ConnectionNum++;
				IBinder result = null;
				if (innerIntent != null) {
					result = entry.getService().onBind(innerIntent);
				} else {
					result = entry.getService().onBind(intent);
				}
				return result;
			}
		}

		return null;
	}

	@Override
	public void onCreate(Service proxyService) {
		this.proxyService = proxyService;
		// get hook point
		try {
			// Kept for getServiceBy, which writes it into each plugin service it builds; stays
			// null if the field cannot be read.
			mActivityManager = new Smith<Object>(proxyService, "mActivityManager")
					.get();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Intent innerIntent = intent.getExtras().getParcelable(servicebundleintent);
		ServiceEntry entry = getServiceCache(innerIntent);
		if (entry != null) {
			intent.setExtrasClassLoader(entry.getService().getClassLoader());
			if (innerIntent != null) {
				innerIntent.setExtrasClassLoader(entry.getService().getClassLoader());
			}
			if (entry.getService() != null) {
				if (innerIntent != null) {
					entry.getService().onStart(innerIntent, startId);
				} else {
					entry.getService().onStart(intent, startId);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent innerIntent = intent.getExtras().getParcelable(servicebundleintent);
		ServiceEntry entry = getServiceCache(innerIntent);
		if (entry != null) {
			if (entry.getService() != null) {
				intent.setExtrasClassLoader(entry.getService().getClassLoader());
				if (innerIntent != null) {
					innerIntent.setExtrasClassLoader(entry.getService().getClassLoader());
				}				
				if (innerIntent != null) {
					entry.getService().onStartCommand(innerIntent, flags, startId);
				} else {
					entry.getService().onStartCommand(intent, flags, startId);
				}
			}
		}
		// The plugin's own onStartCommand result is discarded; the proxy always returns
		// START_NOT_STICKY.
		return Service.START_NOT_STICKY;
	}




	/**
	 * Returns the live entry for the Intent, building the service when needed. An entry whose soft
	 * reference was cleared is rebuilt with its connection count reset to 0. If that rebuild
	 * fails, null is returned but the empty entry stays in the map. A new entry is added only when
	 * its service could be built.
	 */
	public ServiceEntry getServiceCache(Intent intent) {

		ServiceEntry entry = getService(intent);

		if (entry != null) {
			if (entry.getService() == null) {
				entry.ConnectionNum = 0;
				entry.setService(getServiceBy(intent));
			}
			if (entry.getService() == null) {
				entry = null;
			}
		} else {
			Service service = getServiceBy(intent);
			if (service != null) {
				entry = new ServiceEntry();
				entry.BundleID = "0";
				entry.servicename = servicename;
				entry.setService(service);
				addService(intent, entry);
			}
		}
		return entry;

	}

	/**
	 * Uses the first class name the plugin info maps the Intent to. Returns null when no name is
	 * found, the class cannot be loaded or instantiated, no matching attach method exists, or
	 * attach throws.
	 */
	private Service getServiceBy(Intent intent) {

		// 获取intent取对应的ClassName列表
		ArrayList<String> names=loaderInstance.getPlugInfo().findClassNameByIntent(intent, PlugInfo.SERVICE);
		Service service = null;
		if (names != null && names.size() != 0) {
			String serviceClassName = names.get(0);

			
			
			try {
				if (serviceClassName != null) {
					
					// 得到ClassLoader
					LogUtil.e(mContext.getClassLoader().getClass().getCanonicalName());
					Class<?> serviceClass = mContext.getClassLoader().loadClass(serviceClassName);
					
					Application application = null;
					Context baseContext = null;
					if (application == null) {
						application = this.proxyService.getApplication();
					}
					if (baseContext == null) {
						baseContext = this.proxyService.getBaseContext();
					}
					
					service = (Service) serviceClass.newInstance();
					
					// attach is looked up by this exact parameter list, using the runtime class of
					// mActivityThread because the field is typed only as Object.
					Method method = RefInvoker.getDeclaredMethod(service, "attach", Context.class, mActivityThread.getClass(), String.class, IBinder.class, Application.class, Object.class);
					if(method!=null){
						method.setAccessible(true);
						
						try {
							// Passes the proxy's base context and Application, the host
							// ActivityThread, the string "service", and nulls for the remaining
							// arguments.
							method.invoke(service, baseContext, mActivityThread, "service", null, application, null);
							// 替换原有对象到新的
							new Smith<Object>(service, "mActivityManager").set(mActivityManager);

							try {
								// A failure in the plugin's onCreate is printed, but the service
								// is still returned and cached.
								service.onCreate();
							} catch (Throwable t) {
								t.printStackTrace();
							}
							return service; // 返回具体创建的Service;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Per-Intent record: ConnectionNum counts binds minus unbinds. The service is held softly so
	 * the garbage collector may reclaim it, after which getServiceCache builds a new one.
	 */
	class ServiceEntry { // 定一个代理Service
		// 定义绑定Service的数量
		int ConnectionNum = 0;
		String BundleID = null;
		String servicename = null;

		// soft cache
		private SoftReference<Service> serviceRef = new SoftReference<Service>(null);

		public Service getService() {
			return serviceRef.get();
		}

		public void setService(Service service) {
			serviceRef = new SoftReference<Service>(service);
		}

		@Override
		public String toString() {
			return String.format("bundleid:%s servicename:%s connectionNum:%d service%s", BundleID, servicename, ConnectionNum, getService());
		}

	}

	/**
	 * Keyed by Intent.toString(), so two Intent objects with the same string form share one entry.
	 */
	private Map<String, ServiceEntry> serviceMap = new HashMap<String, ServiceEntry>();

	private ServiceEntry getService(Intent intent) {
		if (serviceMap.containsKey(intent.toString())) {
			return serviceMap.get(intent.toString());
		} else {
			return null;
		}
	}

	private void addService(Intent intent, ServiceEntry entry) {
		serviceMap.put(intent.toString(), entry);
	}

	private void removeService(Intent intent) {
		serviceMap.remove(intent.toString());
	}

	/**
	 * Used by onDestroy, which already has the map key rather than an Intent.
	 */
	private void removeService(String intent) {
		serviceMap.remove(intent);
	}

}
