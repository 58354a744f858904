package com.zenlavia.packersdk.app;

import android.app.Application;
import android.content.Context;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.PackerManager;

/**
 * 这里展示了一个TxApplication扩展类Application。
 */
public class TxApplication extends Application
{
    public TxApplication()
    {
    }

    //Zenlavia loader app
    LoaderInstance loader = null;

    /**
     * 私有化逻辑，放到子类去
     *
     * @param base Application context
     * @return 是否加载了模块，是否不需要继续执行
     */
    protected boolean TxAttachBaseContext(Context base)
    {
        // True means the plugin attach was done and the caller should stop. False covers the main
        // process and any failure.
        try
        {
            loader = PluginLoader.getInstance().OnInit(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Called before the process check, so it runs in every process that has a loader.
        if (null != loader)
        {
            loader.purgeAll();
        }
        try
        {
            if (null != loader && loader.isPlugProcess())
            {
                return loader.plugAttachBaseContext(this, base);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 私有化逻辑，放到子类去
     *
     * @param app
     * @return 是否加载了模块
     */
    protected boolean TxOnCreate(Context app, String publicKey)
    {
        // True only when a plugin process loaded its plugin Application. Otherwise the SDK is
        // initialised with publicKey on this instance, not app, and false is returned.
        try
        {
            if (null != loader && loader.isPlugProcess())
            {
                if (loader.loadPluginApplication(app))
                {
                    return true;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        PackerManager.getInstance().init(this, publicKey);
        return false;
    }

}
