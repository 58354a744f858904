package com.zenlavia.packer.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 用于宿主app首次安装时，从assets加载插件资源。
 */
public class LoadAssetsActivity extends Activity {
	private SharedPreferences sp ;
	private ProgressDialog dialog ;
	LoaderInstance loader = null;
	/**
	 * Created on the main thread, so the update callback, which runs on the worker thread, uses it
	 * to get plugin init and dialog dismissal back onto the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			LoadAssetsActivity.this.onInitPlug();
			if(msg.what == 0){
				dialog.dismiss();
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = PluginLoader.getInstance().OnInit(getApplication());
		if(loader != null){
			sp = getSharedPreferences("install", Context.MODE_PRIVATE);
			// Assets are unpacked only when the install flag is unset and no plugin is present
			// yet. Every other launch goes straight to onInitPlug.
			if (!sp.getBoolean("install", false) && !loader.isPlug()) {//首次安装加载
				dialog = ProgressDialog.show(LoadAssetsActivity.this, "加載中...", "正在加载资源... 请稍后！");
				// The update runs off the main thread while the progress dialog stays up.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						loader.update("assets://plug.apk", false, false, new UpdateCallback(){

							@Override
							public void callback(int stutas, int versionCode,
									String error_msg) {
								Log.e("update", error_msg);
								// The flag is written whatever the status, so the assets copy is
								// attempted only once per install.
								SharedPreferences.Editor editor = sp.edit() ;
								editor.putBoolean("install", true);
								editor.commit();
								
								// Reset before handing off, so onInitPlug sees the version just
								// installed.
								loader.resetCurrent() ;
								
								Message msg = new Message() ;
								msg.what = 0 ;
								mHandler.sendMessage(msg);
							}
							
						});
					}
				});
				thread.start();
			} else {
				onInitPlug();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void onInitPlug() {
		try{
			if (loader != null && loader.isPlugProcess()) {
				loader.plugAttachBaseContext(getApplication(), getApplication().getBaseContext());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			if (loader != null && loader.isPlugProcess()) {
				loader.loadPluginApplication(getApplication());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		ResolveInfo ri = loader.getPlugInfo().getMainActivity();
		// Without a MAIN/LAUNCHER activity in the plugin, this activity stays open.
		if(ri!=null){
			Intent intent = new Intent() ;
			intent.setClassName(this, ri.activityInfo.name) ;
			startActivity(intent);
			finish();
		}
	};
}
