/*
 * Public entry point for a hot-update check. It takes the current loader frame from PluginLoader
 * and starts the version check with a HotDownloadCallback that reports to the given listener.
 */
package org.zenlavia.pack;

import android.os.Handler;
import android.os.Looper;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HotUpdater {
    /**
     * Bound to the looper of the thread that creates the HotUpdater, so it must be created on a
     * thread that has a Looper. Posted progress and results run on that thread.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Shared by every update and read when server reports are built.
     */
    public static String downloadPolicy = null;

    public void checkUpdate(OnUpdataListener listener) {
        try {
            LoaderInstance frame = PluginLoader.getInstance().getFrame();
            new HotUpdateManager().checkVersion(frame, new HotDownloadCallback(this, listener, frame));
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            listener.onFailure(0, sw.toString());
        }
    }

}
