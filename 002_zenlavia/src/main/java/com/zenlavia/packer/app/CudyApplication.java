package com.zenlavia.packer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

/**
 * 宿主application代理
 */
public class CudyApplication extends Application {

	@SuppressWarnings("unused")
	private SharedPreferences sp;
	LoaderInstance loader = null;

	/**
	 * super.onCreate runs only when a loader exists and the plugin application did not take over.
	 * If loadPluginApplication returns true or no loader exists, it is skipped.
	 */
	@Override
	public void onCreate() {
		if(loader != null){
			try{
				if (loader != null && loader.isPlugProcess()) {
					if(loader.loadPluginApplication(this)){
						return;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			super.onCreate();
		}
		
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The loader is created here, before onCreate, so that onCreate can already use it.
		loader = PluginLoader.getInstance().OnInit(this);
		if(loader != null){
			 String role ;
			if(loader.isPlug()){
				role = "插件" ;
			}else{
				role = "宿主" ;
			}
			
			List<Integer> revisions = loader.getRevisions();
			for(int i = 0 ; i <revisions.size() ; i ++ ){
				Log.e("plug", role+":"+revisions.get(i));
			}
			Log.e(role, " default:"+loader.getDefault());
			Log.e(role, " current:"+loader.getCurrent());
			try{
				// Plugin attach failures are logged and swallowed so host startup continues.
				if (loader != null && loader.isPlugProcess()) {
					loader.plugAttachBaseContext(this, base);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
}
