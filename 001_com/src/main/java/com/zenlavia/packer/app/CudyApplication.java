package com.zenlavia.packer.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Application that hands startup to the plugin loader when one is available.
 */
public class CudyApplication extends Application{

	LoaderInstance loaderInstance = null;

	  @Override
	    protected void attachBaseContext(Context base) {
	        super.attachBaseContext(base);
	        // The loader has to be initialized here, before onCreate, so the plugin can be
	        // attached to the base context.
	        loaderInstance = PluginLoader.getInstance().OnInit(this);
	      if(loaderInstance!=null){
	    	  String mode = loaderInstance.isPlug()?"插件":"宿主";
		        List<Integer> revisions = loaderInstance.getRevisions();
		        for (int i = 0; i < revisions.size(); i++) {
		        	Log.e("plug",mode+":"+revisions.get(i));
				}
		        Log.e(mode, " default:" + loaderInstance.getDefault());
		        Log.e(mode, " current:" + loaderInstance.getCurrent());
		        try {
					// Only a plugin process gets the plugin's base context attached.
					if(loaderInstance!=null && loaderInstance.isPlugProcess()){
							loaderInstance.plugAttachBaseContext(this, base);
					  }
				} catch (Exception e) {
					e.printStackTrace();
				}
	    }
	  }

	@Override
	public void onCreate() {
		// When OnInit returned null, super.onCreate() is not called at all.
		if(loaderInstance!=null){
			boolean isProcess = false;
			 try {
		    		if(loaderInstance!=null && loaderInstance.isPlugProcess()){
		    			isProcess = loaderInstance.loadPluginApplication(this);
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	// When the plugin application was loaded, it takes the place of the normal
		    	// onCreate.
		    	if(!isProcess){
					super.onCreate();
		    	}
		}
	}
}
