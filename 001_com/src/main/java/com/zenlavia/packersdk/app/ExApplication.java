/*
 * Sample Application subclass that lets a plugin loader take over plugin processes and, in other
 * processes, starts the SDK and an update check. attachBaseContext creates the loader and, in a
 * plugin process, passes the base context to it. onCreate then asks the loader to load the plugin
 * Application and returns before super.onCreate if that succeeds. Otherwise onCreate runs
 * super.onCreate, calls init with the built-in key, and then calls updata with a listener that
 * only logs. The private helpers build a notification that opens a downloaded APK in the system
 * installer, using the host package's info when that package is installed.
 */
package com.zenlavia.packersdk.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.PackerManager;
import com.zenlavia.packersdk.data.DownloadInfo;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;

import java.io.File;

/**
 * 这里展示了一个ExApplication扩展类Application。
 */
public class ExApplication extends Application
{
    //主程序的公钥
    private final String zenlavia_publickey = "defult_zenlavia_publickey_onley";
    //Zenlavia loader app
    LoaderInstance loader = null;

    public ExApplication()
    {
    }

    /**
     * 优先取宿主包的ApplicationInfo
     */
    private ApplicationInfo getApplicationInfo(Context context)
    {
        ApplicationInfo info = null;
        try
        {
            PackageManager packageManager = context.getPackageManager();

            // The host package's name is this package's name plus "-host", so "com.example.app"
            // becomes "com.example.app-host"; if no such package exists, this app's own info is
            // used.
            info = packageManager.getApplicationInfo(context.getPackageName() + "-host", 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            info = context.getApplicationInfo();
        }
        return info;
    }

    /**
     * @param context
     * @return
     */
    private String getApplicationName(Context context)
    {
        // Same lookup as getApplicationInfo, but returns the label. packageManager is set before the lookup
        // can throw, so the fallback path still has it.
        PackageManager packageManager = null;
        ApplicationInfo info = null;
        try
        {
            packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(context.getPackageName() + "-host", 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            info = context.getApplicationInfo();
        }
        return (String) packageManager.getApplicationLabel(info);
    }

    /**
     * 使用内部方法安装
     *
     * @param context
     * @param path
     */
    private void showIntentApkNotify(Context context, String path)
    {
        Notification notify = new Notification();
        notify.when = System.currentTimeMillis();
        notify.number = 1;
        // Auto-cancel removes the notification once it is tapped.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // The icon comes from the host package when it is installed.
        notify.icon = getApplicationInfo(context).icon;

        Intent notificationIntent = new Intent();
        // NEW_TASK is needed because the activity is started from the notification, outside any
        // activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(android.content.Intent.ACTION_VIEW);
        // A file URI with the APK MIME type lets the system package installer handle the view
        // action.
        notificationIntent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notify.contentIntent = intent;
        notify.setLatestEventInfo(context,
                getApplicationName(context) + "新版本已经下载，点击安装", "点击安装",
                intent);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 100, a later call replaces this notification instead of
        // adding another.
        manager.notify(100, notify);// 显示通知
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        try
        {
            // If OnInit throws, the error is printed and loader stays null, so both lifecycle
            // methods fall through to the normal path.
            loader = PluginLoader.getInstance().OnInit(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (null != loader && loader.isPlugProcess())
            {
                loader.plugAttachBaseContext(this, base);
                return;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate()
    {
        try
        {
            // When the plugin Application loads, onCreate returns before super.onCreate and the
            // SDK is not initialised in this process; if loading fails or throws, the normal path
            // runs.
            if (null != loader && loader.isPlugProcess())
            {
                if (loader.loadPluginApplication(this))
                {
                    return;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onCreate();
        if (zenlavia_publickey != null)
        {
            // init runs first so the context and static settings exist before the update check
            // starts.
            PackerManager.getInstance().init(this, zenlavia_publickey);
            // 更新
            PackerManager.getInstance().updata(new OnUpdataListener()
            {
                @Override
                public void onProgress(String url, String filePath, long downloadBytes, long totalBytes)
                {
                }

                @Override
                public void onFailure(int code, String msg)
                {
                    // Both callbacks log with an empty tag.
                    Log.e("", code + " : " + msg);
                }

                @Override
                public void onSuccess(String filePath, DownloadInfo downloadInfo)
                {

                    Log.e("", filePath + " : " + downloadInfo.getMd5());
                }
            });
        }
    }

}
