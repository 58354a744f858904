package com.zenlavia.packer.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavia.packer.proxy.ProxyService;

/**
 * Forwards service lifecycle calls to the loader's ProxyService. Each call is wrapped so an
 * exception from the proxy is logged and the service goes on.
 */
public class PProxyService extends Service{
	
	private static final String TAG = "ZenlaviaService";
	private ProxyService proxy = null;
	
	/**
	 * Fetched lazily on first use and cached after that.
	 */
	public ProxyService getProxy() {
		if(proxy == null){
			  proxy = PluginLoader.getInstance().getFrame().getServiceManager();
		}
		return proxy;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		try{
			if(getProxy() != null &&  getProxy() != null ){
				return getProxy().onBind(intent);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			// null is returned when there is no proxy or it throws, so the bind gets no binder.
			return null;
	}
	
	@Override
	public void onCreate() {
		// The loader is initialized before the proxy is first fetched, because the proxy comes
		// from it.
		PluginLoader.getInstance().OnInit(getApplication());
		try{
			if(getProxy() != null && getProxy() != null )
			getProxy().onCreate(this);
			}catch(Exception e){
				e.printStackTrace();
			}
		super.onCreate();
    }
	
	@Override
	public void onDestroy() {
		try{
			if(getProxy()!=null && getProxy() != null )
			getProxy().onDestroy();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
    }
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		try{
			if(getProxy() != null && getProxy() != null )
			getProxy().onStart(intent, startId);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			if(getProxy()!=null && getProxy()!=null )
			getProxy().onStartCommand(intent, flags, startId);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Always non-sticky, whatever the proxy returns, so the system does not recreate the
		// service after killing it.
		return Service.START_NOT_STICKY;
    }
	
	@Override
	public boolean onUnbind(Intent intent) {
		try{
			if(getProxy()!=null && getProxy()!=null )
			getProxy().onUnbind(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Returning true asks the system to call onRebind on later binds.
			return true;
	}
}
