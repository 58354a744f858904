package com.zenlavia.pp.classloader.systemservice.ServiceHandler;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavia.packer.app.LoaderInstance;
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
	

	public static final String servicebundleid = "apkplugservicebundleid";
	/**
	 * Extra key under which the proxy intent carries the plugin-targeted intent as a Parcelable.
	 */
	public static final String servicebundleintent = "apkplugservicebundleintent";
	public static final String servicename = "apkplugservicename";

	public ZenlaviaServiceManager(LoaderInstance loaderInstance,Context mContexts) {
		this.mContext = mContexts;
		this. loaderInstance =  loaderInstance;
		try {
			// Walks mBase, then mPackageInfo, then mActivityThread by reflection. If a field is
			// missing, the later fields stay null.
			mBase = (Context) new Smith<Context>(mContexts, "mBase").get();
			Object mPackageInfo = new Smith<Object>(mBase, "mPackageInfo").get();
			mActivityThread = new Smith<Object>(mPackageInfo, "mActivityThread").get();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private Service s = null;
	private LoaderInstance loaderInstance;
	private Context mContext;
	private Object mActivityManager = null;
	private Context mBase = null;
	private Object mActivityThread = null;

	@Override
	public boolean onStop(Intent intent) {
		// The proxy intent must carry extras, because the inner intent is read from them.
		Intent intentnew = intent.getExtras().getParcelable(servicebundleintent);
		
		mService mService = getService(intentnew);		
		if (mService != null) {
			if (mService.getService() != null){
				mService.getService().onDestroy();
			}
			removeService(intentnew);
			return true;
		}
		return false;
	}
	
	//通知Service 现在关闭
	@Override
	public void onDestroy() {
		
		// Each onDestroy and removal is posted to a Handler on the current looper. serviceMap is
		// therefore not changed while this loop walks its key set.
		for (final String key : serviceMap.keySet()) {
        	final mService holder = serviceMap.get(key);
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
		Intent intentnew = intent.getExtras().getParcelable(servicebundleintent);
		mService sh = getServiceCache(intentnew);
		if (sh != null) {
			if (sh.getService() != null) {
				// Plugin extras are unmarshalled with the plugin service's class loader so its own
				// Parcelable classes resolve.
				intent.setExtrasClassLoader(sh.getService().getClassLoader());
				if (intentnew != null) {
					intentnew.setExtrasClassLoader(sh.getService().getClassLoader());
				}
				
				// Bind and rebind each add one connection. onUnbind subtracts one and destroys the
				// service at zero or below.
				sh.ConnectionNum++;
				
				if (intentnew != null) {
					sh.getService().onRebind(intentnew);
				} else {
					sh.getService().onRebind(intent);
				}
			}
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

	}

	@Override
	public boolean onUnbind(Intent intent) {
		Intent intentnew = intent.getExtras().getParcelable(servicebundleintent);
		mService sh = getService(intentnew);
		if (sh != null) {
			if (sh.getService() != null) {
				intent.setExtrasClassLoader(sh.getService().getClassLoader());
				if (intentnew != null) {
					intentnew.setExtrasClassLoader(sh.getService().getClassLoader());
				}
				sh.ConnectionNum--;
				// Passes the inner intent when present, otherwise the proxy intent. The same rule
				// applies in every callback.
				boolean re =sh.getService().onUnbind((intentnew != null)?intentnew:intent);
				if (sh.ConnectionNum <= 0) {
					sh.getService().onDestroy();
					removeService(intentnew);
				}
				return re;
			}
		}
		return false;
	}

	//bindservice 时会被调用
	@Override
	public IBinder onBind(Intent intent) {
		Intent intentnew = intent.getExtras().getParcelable(
				servicebundleintent);
		mService sh = getServiceCache(intentnew);
		if (sh != null) {
			if (sh.getService() != null) {
				intent.setExtrasClassLoader(sh.getService().getClassLoader());
				if (intentnew != null) {
					intentnew.setExtrasClassLoader(sh.getService().getClassLoader());
				}
				sh.ConnectionNum++;
				IBinder result = null;
				if (intentnew != null) {
					result = sh.getService().onBind(intentnew);
				} else {
					result = sh.getService().onBind(intent);
				}
				return result;
			}
		}

		return null;
	}

	@Override
	public void onCreate(Service s) {
		this.s = s;
		// get hook point
		try {
			mActivityManager = new Smith<Object>(s, "mActivityManager")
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
		Intent intentnew = intent.getExtras().getParcelable(servicebundleintent);
		mService sh = getServiceCache(intentnew);
		if (sh != null) {
			intent.setExtrasClassLoader(sh.getService().getClassLoader());
			if (intentnew != null) {
				intentnew.setExtrasClassLoader(sh.getService().getClassLoader());
			}
			if (sh.getService() != null) {
				if (intentnew != null) {
					sh.getService().onStart(intentnew, startId);
				} else {
					sh.getService().onStart(intent, startId);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent intentnew = intent.getExtras().getParcelable(servicebundleintent);
		mService sh = getServiceCache(intentnew);
		if (sh != null) {
			if (sh.getService() != null) {
				intent.setExtrasClassLoader(sh.getService().getClassLoader());
				if (intentnew != null) {
					intentnew.setExtrasClassLoader(sh.getService().getClassLoader());
				}				
				if (intentnew != null) {
					sh.getService().onStartCommand(intentnew, flags, startId);
				} else {
					sh.getService().onStartCommand(intent, flags, startId);
				}
			}
		}
		// Always START_NOT_STICKY; the plugin's own return value is discarded.
		return Service.START_NOT_STICKY;
	}




	/**
	 * Returns the cached holder, or creates the plugin service on first use. If the
	 * soft-referenced service was collected, a new instance is made and the connection count
	 * resets to 0. Returns null if no instance can be created.
	 */
	public mService getServiceCache(Intent intent) {

		mService sh = getService(intent);

		if (sh != null) {
			if (sh.getService() == null) {
				sh.ConnectionNum = 0;
				sh.setService(getServiceBy(intent));
			}
			if (sh.getService() == null) {
				sh = null;
			}
		} else {
			Service s = getServiceBy(intent);
			if (s != null) {
				sh = new mService();
				sh.BundleID = "0";
				sh.servicename = servicename;
				sh.setService(s);
				addService(intent, sh);
			}
		}
		return sh;

	}

	private Service getServiceBy(Intent intent) {

		// 获取intent取对应的ClassName列表
		ArrayList<String> names=loaderInstance.getPlugInfo().findClassNameByIntent(intent,4);
		Service s = null;
		if (names != null && names.size() != 0) {
			String ZenlaviaServiceManagerName = names.get(0);

			
			
			try {
				if (ZenlaviaServiceManagerName != null) {
					
					// 得到ClassLoader
					LogUtil.e(mContext.getClassLoader().getClass().getCanonicalName());
					Class<?> sClass = mContext.getClassLoader().loadClass(ZenlaviaServiceManagerName);
					
					Application mApplication = null;
					Context mcontext2 = null;
					if (mApplication == null) {
						mApplication = this.s.getApplication();
					}
					if (mcontext2 == null) {
						mcontext2 = this.s.getBaseContext();
					}
					
					Object object = sClass.newInstance();
					s =(Service)object; 
					
					// Service.attach is not public, so it is found by reflection using the
					// platform's parameter list. If it is not found, no instance is returned.
					Method method = RefInvoker.getDeclaredMethod(s, "attach", Context.class, mActivityThread.getClass(), String.class, IBinder.class, Application.class, Object.class);
					if(method!=null){
						method.setAccessible(true);
						
						try {
							// The plugin service shares the proxy's base context and Application.
							// It gets a null token and "service" as its class name.
							method.invoke(s, mcontext2, mActivityThread, "service", null, mApplication, null);
							// 替换原有对象到新的
							new Smith<Object>(s, "mActivityManager").set(mActivityManager);

							// An exception from the plugin's onCreate is only logged. The instance
							// is still returned and cached.
							try {
								s.onCreate();
							} catch (Throwable t) {
								t.printStackTrace();
							}
							return s; // 返回具体创建的Service;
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

	class mService { // 定一个代理Service
		// 定义绑定Service的数量
		int ConnectionNum = 0;
		String BundleID = null;
		String servicename = null;

		// soft cache
		private SoftReference<Service> mservice = new SoftReference<Service>(null);

		public Service getService() {
			return mservice.get();
		}

		public void setService(Service s) {
			mservice = new SoftReference<Service>(s);
		}

		@Override
		public String toString() {
			return String.format("bundleid:%s servicename:%s connectionNum:%d service%s", BundleID, servicename, ConnectionNum, getService());
		}

	}

	/**
	 * Keyed by the inner intent's toString(). Intents with equal string forms share one holder.
	 */
	private Map<String, mService> serviceMap = new HashMap<String, mService>();

	private mService getService(Intent intent) {
		if (serviceMap.containsKey(intent.toString())) {
			return serviceMap.get(intent.toString());
		} else {
			return null;
		}
	}

	private void addService(Intent intent, mService sh) {
		serviceMap.put(intent.toString(), sh);
	}

	private void removeService(Intent intent) {
		serviceMap.remove(intent.toString());
	}

	private void removeService(String intent) {
		serviceMap.remove(intent);
	}

}
