package com.zenlavia.packer.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import com.zenlavia.packer.hook.LoadProgressHandler;
import com.zenlavia.packer.hook.UpdatePlugRunnable;

/**
 * Entry activity that starts the plugin right away once installed, or else installs it first on a
 * background thread.
 */
public class LoadAssetsActivity extends Activity {

	private ProgressDialog progressDialog;
    public LoaderInstance loaderInstance = null;
    private SharedPreferences installPrefs;

    /**
     * Static accessors give the handler and runnable classes access to the private state.
     */
    public static SharedPreferences getInstallPrefs(LoadAssetsActivity activity){
    	return activity.installPrefs;
    }
    private Handler mHandler = new LoadProgressHandler(this);

    private void launchPlugin(){
    	try {
			if(loaderInstance!=null && loaderInstance.isPlugProcess()){
				loaderInstance.plugAttachBaseContext(getApplication(), getApplication().getBaseContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 try {
 			if(loaderInstance!=null && loaderInstance.isPlugProcess()){
 				loaderInstance.loadPluginApplication(getApplication());
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
    	 // The activity finishes only when a main activity was found. Otherwise it stays open.
    	 ResolveInfo info = loaderInstance.getPlugInfo().getMainActivity();
    	if(info != null){
			Intent intent = new Intent();
			intent.setClassName(this, info.activityInfo.name);
			startActivity(intent);
			finish();
    	}
    }
    public static Handler getHandler(LoadAssetsActivity activity) {
		return activity.mHandler;
	}
	public static void launchPluginFor(LoadAssetsActivity activity){
		 activity.launchPlugin();
	}
	/**
	 * Returns null when the plugin was launched directly, since the dialog is shown only on the
	 * install path.
	 */
	public static ProgressDialog getProgressDialog(LoadAssetsActivity activity){
		return activity.progressDialog;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderInstance = PluginLoader.getInstance().OnInit(getApplication());
        if(loaderInstance!=null){
            installPrefs = getSharedPreferences("install", MODE_PRIVATE);
            boolean hasInstalled = installPrefs.getBoolean("install", false);
            // Being a plugin or having installed before skips the install step.
            if(hasInstalled || loaderInstance.isPlug()){
                launchPlugin();
            }else{
                progressDialog = ProgressDialog.show(this, "加載中...",
                        "正在加载资源... 请稍后！");
                // UpdatePlugRunnable works off the UI thread and reports progress through
                // mHandler.
                new Thread(new UpdatePlugRunnable(this)).start();
            }
        }
    }
}
