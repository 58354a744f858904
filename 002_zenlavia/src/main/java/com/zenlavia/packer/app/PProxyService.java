package com.zenlavia.packer.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavia.packer.proxy.ProxyService;

/**
 * service代理类
 */
public class PProxyService extends Service {
	private static final String TAG = "ZenlaviaService"; 
	/**
	 * Cached once found; while the service manager is null, each call asks PluginLoader again.
	 */
	private ProxyService proxy = null ;
	public ProxyService getProxy(){
		if(proxy == null){
			proxy = PluginLoader.getInstance().getFrame().getServiceManager() ;
		}
		return proxy ;
	}
	
	@Override
	public void onDestroy() {
		try{
			if(getProxy()!=null){
				if(getProxy()!=null)
				getProxy().onDestroy();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try{
			if(getProxy()!=null){
				if(getProxy()!=null)
				getProxy().onUnbind(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Returning true makes the system call onRebind for later binds.
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		try{
			if(getProxy()!=null){
				if(getProxy()!=null)
				return getProxy().onBind(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Null when no proxy exists or it throws, so binding gets no interface.
		return null;
	}

	@Override
	public void onCreate() {
		//初始化框架.
		PluginLoader.getInstance().OnInit(this.getApplication());
		try{
			if(getProxy()!=null){
				if(getProxy()!=null)
				getProxy().onCreate(this);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try{
			if(getProxy()!=null){
				if(getProxy()!=null)
				getProxy().onStart(intent, startId);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onStart(intent, startId);
	}

	 @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
		 	try{
				if(getProxy()!=null){
					if(getProxy()!=null)
					getProxy().onStartCommand(intent, flags, startId);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		 	// Fixed to not sticky whatever the plugin does, so the system never restarts this
		 	// service after killing it.
		 	return START_NOT_STICKY;
	 }
}
