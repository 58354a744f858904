/*
 * Process-wide entry point of the update SDK. init stores the app context and writes shared static
 * settings: public key, cache directory and debug flag. It then starts the file downloader,
 * fetches a device id on devices below Android 6.0, and reports a rollback built from the plugin
 * loader's crash log. getContext throws until init has run and again after onDestroy clears the
 * context, so init must come before any call that needs it. Version checks and updates are handed
 * to command objects owned by the single instance.
 */
package com.zenlavia.packersdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.net.CheckVersionInfoCmd;
import com.zenlavia.packersdk.net.SendDownloadInfoCmd;
import com.zenlavia.packersdk.net.SendDownloadInfoCmd.CrashJson;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.listeners.OnUpdataListener;
import com.zenlavia.packersdk.net.requests.SendRollbackRequest;

import java.io.File;

import com.google.gson.Gson;

import org.zenlavia.pack.AppUtils;
import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.DeviceIdFetcher;
import org.zenlavia.pack.HotUpdater;
import org.zenlavia.pack.PathConfig;
import org.zenlavia.pack.UpdateException;
import org.zenlavia.pack.PackerKey;
import org.zenlavia.pack.FileDownloader;

public class PackerManager
{
    /**
     * Set by getInstance and never cleared, so every caller shares one manager for the life of the
     * process.
     */
    private static PackerManager instance;
    private Context context;
    private CheckVersionInfoCmd checkVersionInfoCmd = new CheckVersionInfoCmd();
    private HotUpdater hotUpdater = new HotUpdater();

    private PackerManager()
    {

    }

    /**
     * 热部署类
     */
    public static PackerManager getInstance()
    {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock keeps a thread that waited on the lock from creating another instance.
        if (instance == null)
        {
            synchronized (PackerManager.class)
            {
                if (instance == null)
                {
                    instance = new PackerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 反馈回滚结果
     */
    private void sendRollbackInfo()
    {
        LoaderInstance frame = PluginLoader.getInstance().getFrame();
        // Gson returns null for a null log, and then nothing is sent.
        String crashLog = frame.getCrashLog(false);
        Gson gson = new Gson();
        CrashJson crashJson = gson.fromJson(crashLog, CrashJson.class);
        if (crashJson != null)
        {
            try
            {
                SendRollbackRequest sendRollbackRequest = new SendRollbackRequest(crashJson);
                // The report carries the host package's versionCode as the installed version.
                sendRollbackRequest.setInstall_version(frame.getHostPackageInfo().versionCode);
                SendDownloadInfoCmd sendDownloadInfoCmd = new SendDownloadInfoCmd();
                sendDownloadInfoCmd.sendRollback(frame, sendRollbackRequest);
            } catch (UpdateException e)
            {
                e.printStackTrace();
            } catch (ConfigException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * 检查哪些更新需要更新
     *
     * @param onCheckVersionInfoListener 最终回调
     */

    public void checkVersionInfo(OnCheckVersionInfoListener onCheckVersionInfoListener)
    {
        // Delegated to the command object held by this instance; the outcome goes to the listener.
        this.checkVersionInfoCmd.checkVersionInfo(onCheckVersionInfoListener);
    }

    /**
     * @return 返回当前APP的Context
     * @throws UpdateException
     */
    public Context getContext() throws UpdateException
    {
        // Null before init and again after onDestroy.
        if (context == null)
        {
            throw new UpdateException("you hove to init before user any api");
        }
        return context;
    }

    /**
     * 初始化，调试模式取自应用是否可调试
     */
    public void init(Context context, String publicKey)
    {
        // Debug is true when the FLAG_DEBUGGABLE bit is set in flags, since the AND is then
        // nonzero.
        init(context, publicKey, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * 初始化
     *
     * @param debug 是否是调试模式
     */
    public void init(Context context, String publicKey, boolean debug)
    {
        this.context = context;
        // These static fields are shared by all SDK code, so a second init overwrites the key,
        // directory and debug flag for every user.
        PackerKey.publicKey = publicKey;
        // External cache first, then internal cache. If both are null, PathConfig.ZENLAVIA_DIR keeps whatever it
        // held before. The trailing separator lets file names be appended directly.
        if (context.getExternalCacheDir() != null)
        {
            PathConfig.ZENLAVIA_DIR = context.getExternalCacheDir().getPath() + File.separator;
        } else if (context.getCacheDir() != null)
        {
            PathConfig.ZENLAVIA_DIR = context.getCacheDir().getPath() + File.separator;
        }
        PathConfig.debugEnabled = debug;
        FileDownloader.getInstance().init(context);
        // The device id is fetched with the public key only below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            DeviceIdFetcher.fetch(context, PackerKey.publicKey);// 授权插件
        }
        // Runs last. Its UpdateException and ConfigException failures are only printed, so init still completes.
        sendRollbackInfo();
    }

    /**
     * APP退出时需要调用
     */
    public void onDestroy()
    {
        // The downloader is shut down with the context before it is cleared; if this runs before
        // init, shutdown receives null.
        FileDownloader.getInstance().shutdown(context);
        context = null;
    }


    public void requestPermission(Activity activity)
    {
        // The permission callback is empty, so the outcome of the request is ignored here.
        AppUtils.requestPermissions(activity, permission -> { });
    }

    /**
     * 升级模块部分
     */
    public void updata(OnUpdataListener onUpdataListener)
    {
        // The whole check is delegated to the updater held by this instance.
        hotUpdater.checkUpdate(onUpdataListener);
    }
}
