package org.zenlavia.pack;

import android.os.Handler;
import android.os.Looper;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HotUpdater {
    Handler handler = new Handler(Looper.myLooper());
    public static String downloadPolicy = null;

    public void checkUpdate(OnUpdataListener paramOnUpdataListener) {
        try {
            LoaderInstance localLoaderInstance = PluginLoader.getInstance().getFrame();
            new HotUpdateManager().checkVersion(localLoaderInstance, new HotDownloadCallback(this, paramOnUpdataListener, localLoaderInstance));
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter localStringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(localStringWriter));
            paramOnUpdataListener.onFailure(0, localStringWriter.toString());
        }
    }

}
