package org.zenlavia.pack;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.zenlavia.packer.app.LoadAssetsActivity;
import com.zenlavia.packer.app.UpdateCallback;

public class InstallUpdateCallback implements UpdateCallback
{
	final com.zenlavia.packer.hook.UpdatePlugRunnable	owner;

	public InstallUpdateCallback(com.zenlavia.packer.hook.UpdatePlugRunnable p1)
	{
		owner = p1;
	}

	@Override
	public void callback(int p1, int p2, String p3)
	{
		Log.e("update", p3);
		SharedPreferences.Editor edit = LoadAssetsActivity.getInstallPrefs(owner.activity).edit();
		edit.putBoolean("install", true);
		edit.commit();
		owner.activity.loaderInstance.resetCurrent();
		Message msg = new Message();
		msg.what = 0;
		LoadAssetsActivity.getHandler(owner.activity).sendMessage(msg);
	}
}
