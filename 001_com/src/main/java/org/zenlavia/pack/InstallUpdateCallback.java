/*
 * Runs when a plugin update finishes, whatever the status. It logs the message, stores
 * install=true in the install preferences, resets the loader's current plugin and sends message 0
 * to LoadAssetsActivity's handler.
 */
package org.zenlavia.pack;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.zenlavia.packer.app.LoadAssetsActivity;
import com.zenlavia.packer.app.UpdateCallback;

public class InstallUpdateCallback implements UpdateCallback
{
	final com.zenlavia.packer.hook.UpdatePlugRunnable	owner;

	public InstallUpdateCallback(com.zenlavia.packer.hook.UpdatePlugRunnable runnable)
	{
		owner = runnable;
	}

	@Override
	public void callback(int status, int versionCode, String errorMsg)
	{
		Log.e("update", errorMsg);
		SharedPreferences.Editor edit = LoadAssetsActivity.getInstallPrefs(owner.activity).edit();
		edit.putBoolean("install", true);
		// commit writes synchronously, so the flag is stored before the handler message goes out.
		edit.commit();
		owner.activity.loaderInstance.resetCurrent();
		Message msg = new Message();
		msg.what = 0;
		LoadAssetsActivity.getHandler(owner.activity).sendMessage(msg);
	}
}
