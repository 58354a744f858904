package com.zenlavia.packersdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.net.listeners.OnCheckVersionInfoListener;
import com.zenlavia.packersdk.net.requests.CheckVersionInfoRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.pack.BaseCommand;
import org.zenlavia.pack.Md5Utils;

/**
 * Builds a version inquiry from the running host APK and posts it. Results reach the listener
 * through the matching callback class.
 */
public class CheckVersionInfoCmd extends BaseCommand {


    /**
     * 检查更新包是否更新.
     */
    public void checkVersionInfo(final OnCheckVersionInfoListener listener) {

        // If building the request throws (for example while reading or hashing the APK), no
        // request is sent. The listener gets failure code 0 with the stack trace as the message.
        try {
            LoaderInstance frame = PluginLoader.getInstance().getFrame();
            CheckVersionInfoRequest req = new CheckVersionInfoRequest();
            req.setInstall_version(frame.getHostPackageInfo().versionCode);
            // The installed APK at sourceDir is hashed, and the hash is sent in upper case.
            req.setInstall_apk_md5(Md5Utils.getFileMd5(new File(frame.getHostPackageInfo().applicationInfo.sourceDir)).toUpperCase());
            req.setNeed_info(true);

            // The plugin version is sent only when the frame reports isPlug(); otherwise the field
            // stays unset.
            if(frame.isPlug()){
                req.setPlug_version(frame.getCurrent());
            }


            firePostCommand("https://api.hotupdate.example/hotupdate/v1/inquire.json", req, new CheckVersionInfoCmd$1(this, listener));

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            listener.onFailure(0, sw.toString());
        }
    }


    /**
     * Returns null if the package manager throws. The caller's field access then throws, and its
     * catch reports failure 0.
     */
    private static PackageInfo getAppPackageInfo(Context context){
        PackageInfo packageInfo =null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 21967);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  packageInfo;
    }

    /**
     * Same as checkVersionInfo, but the version and APK path come from the package manager for the
     * application's own package. The request goes to the v2 endpoint with the v2 callback.
     */
    public void checkVersionInfov2(final OnCheckVersionInfoListener listener) {

        try {
            LoaderInstance frame = PluginLoader.getInstance().getFrame();

            CheckVersionInfoRequest req = new CheckVersionInfoRequest();

            PackageInfo packageInfo = getAppPackageInfo(frame.getApplication());

            req.setInstall_version(packageInfo.versionCode);
            req.setInstall_apk_md5(Md5Utils.getFileMd5(new File(packageInfo.applicationInfo.sourceDir)).toUpperCase());

            req.setNeed_info(true);

            if(frame.isPlug()){
                req.setPlug_version(frame.getCurrent());
            }

            firePostCommand("https://api.hotupdate.example/hotupdate/v2/inquire.json", req, new CheckVersionInfoCmd$2(this, listener));

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            listener.onFailure(0, sw.toString());
        }
    }
}
