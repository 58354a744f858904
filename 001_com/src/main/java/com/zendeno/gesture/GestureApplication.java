/*
 * Application start-up. It lets the TxApplication base run first and returns early when its create
 * call returns true. It then sets a logging StrictMode thread policy, forces every activity to
 * portrait, and ties feedback-shake and analytics to activity resume and pause. Next it configures
 * sharing platforms and crash reporting and saves the current wallpaper as a bitmap on a
 * background thread. Last, it builds the Dagger component, injects this object and loads the
 * gesture store. Other classes reach the graph through the static getAppComponent, which returns
 * null until onCreate has built it.
 */
package com.zendeno.gesture;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;

import com.zenlavia.packersdk.app.TxApplication;
import com.zendeno.gesture.data.AppDataModule;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;
import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import javax.inject.Inject;

public class GestureApplication extends TxApplication {

    /**
     * Static so code holding no reference to this object can reach the graph; it is set in
     * onCreate, which runs once per process.
     */
    private static AppComponent appComponent;
    @Inject
    GestureStore repository;
    @Inject
    BitmapCache bitmapCache;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (TxAttachBaseContext(base)) {
            return;
        }
    }

    @Override
    public void onCreate() {
        // When this returns true, none of the set-up below runs, including the component build, so
        // getAppComponent stays null.
        if (TxOnCreate(this, "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQCwiFeJnaggK96GsYKqZMX4SvGfFdAct6ecFfJkNuLiAQsyn4Lr6njuBbnsDSeE0nLbAa1BVtNbC4JawWiHlIu8wz2g6lHlbvkfldd/YVAhrcFm3cpziZSJ+aJIt3txeY/jdFKlfYKtMkmi0G2ccFLwJGsgGCus22BYpz78OJ55uwIBAw==")) {
            return;
        }

        // detectAll with penaltyLog only logs main-thread violations and never crashes. The policy
        // is set before super.onCreate so that call is covered too.
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();

        StrictMode.setThreadPolicy(threadPolicyBuilder.build());

        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Applied as each activity is created, so every screen runs in portrait whatever
                // its manifest says.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                FeedbackActivity.setBarImmersive(true);
                // Registered on resume and unregistered on pause, so the shake listener follows
                // whichever activity is in the foreground.
                PgyFeedbackShakeManager.register(activity, false);
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PgyFeedbackShakeManager.unregister();
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        Logger.log("begin");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Reading and saving the wallpaper run on a new thread so onCreate does not wait for them.
        // Nothing joins the thread, so the saved "user_wallpaper" bitmap may not exist yet when
        // later code first runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(GestureApplication.this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                IconUtils.saveBitmap(GestureApplication.this, IconUtils.drawableToBitmap(wallpaperDrawable),
                        "user_wallpaper");
            }
        }).start();

        // Must be built before inject(this); repository and bitmapCache stay null until then.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .appDataModule(new AppDataModule())
                .build();

        appComponent.inject(this);

        // load runs on the main thread during start-up, before any activity is created, and needs
        // the injected repository.
        repository.load();


        Logger.log("density %f ", Resources.getSystem().getDisplayMetrics().density);
        Logger.log("end");
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }
}
