package com.zenlavia.packer.hook;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.pp.util.Smith;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Proxies NotificationManager's static service and rewrites plug-in notifications so they no
 * longer depend on the plug-in's own resource ids.
 */
public class NotificationHook extends HookDispatcher {
    /**
     * Maps framework layout ids to field names. It is filled once by cacheLayoutIds during install
     * and is empty until then.
     */
    private static Map<Integer, String> LAYOUT_IDS = new HashMap<Integer, String>(0);

    private NotificationHook() {
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn at its
     * intrinsic size, in ARGB_8888 unless opaque. A drawable without an intrinsic size makes
     * createBitmap throw.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Returns false only when the content view cannot be adapted, and callers then drop the
     * notification. Optional views that fail are set to null instead. A null notification, or
     * getCurrent equal to the host versionCode, leaves everything unchanged and returns true.
     */
    static boolean hookNotification(LoaderInstance inst, Notification notification) {
        if (notification != null) {
            int hostVersionCode = inst.getHostPackageInfo().versionCode;
            if (inst.getCurrent() != hostVersionCode) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop both the icon and iconLevel take the host application's icon
                    // id.
                    notification.icon = inst.getHostPackageInfo().applicationInfo.icon;
                    notification.iconLevel = inst.getHostPackageInfo().applicationInfo.icon;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (notification.tickerView != null) {
                        try {
                            if (!hookRemoteViews(inst, notification.tickerView)) {
                                notification.tickerView = null;
                            }
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (notification.contentView != null) {
                    try {
                        if (!hookRemoteViews(inst, notification.contentView)) {
                            Log.e("packer", "Notification not by show");
                            notification.contentView = null;
                            return false;
                        }
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (notification.bigContentView != null) {
                        try {
                            if (!hookRemoteViews(inst, notification.bigContentView)) {
                                notification.bigContentView = null;
                            }
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (notification.headsUpContentView != null) {
                        try {
                            if (!hookRemoteViews(inst, notification.headsUpContentView)) {
                                notification.headsUpContentView = null;
                            }
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 将小图标转换为 Bitmap 图标
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Re-wrapping the icon as a bitmap removes its dependence on a resource id.
                    // The field is written by reflection because Notification has no public setter
                    // for it.
                    Icon smallIcon = notification.getSmallIcon();
                    if (smallIcon != null) {
                        Drawable drawable = smallIcon.loadDrawable(inst.getApplication());
                        Bitmap result = toBitmap(drawable);
                        if (result != null) {
                            Icon newIcon = Icon.createWithBitmap(result);
                            try {
                                new Smith<Icon>(notification, "mSmallIcon").set(newIcon);
                            } catch (IllegalAccessException | NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // 将大图标转换为 Bitmap 图标
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon largeIcon = notification.getLargeIcon();
                    if (largeIcon != null) {
                        Drawable drawable = largeIcon.loadDrawable(inst.getApplication());
                        Bitmap result = toBitmap(drawable);
                        if (result != null) {
                            Icon newIcon = Icon.createWithBitmap(result);
                            try {
                                new Smith<Icon>(notification, "mLargeIcon").set(newIcon);
                            } catch (IllegalAccessException | NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
        return true;
    }

    /**
     * Returns true once the views were adapted. From Lollipop on, a cached APK path stands in for
     * the source. For example, cache dir /c and current 3 give /c/notification_res_3.apk.
     */
    private static boolean hookRemoteViews(LoaderInstance inst, RemoteViews remoteViews) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        boolean hooked = false;
        // On Lollipop and later, point mApplication at a cached copy of the plug-in's resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ApplicationInfo appInfo = inst.getApplication().getApplicationInfo();
            // A copy, so the application's own ApplicationInfo is not altered.
            final ApplicationInfo resInfo = new ApplicationInfo(appInfo);
            final File externalCacheDir = inst.getApplication().getExternalCacheDir();
            if (externalCacheDir != null) {
                String resPath = String.format("%s/notification_res_%d.apk", externalCacheDir.getAbsolutePath(), inst.getCurrent());
                File resFile = new File(resPath);
                // An existing file is reused without checking its content.
                if (resFile.exists()) {
                    resInfo.publicSourceDir = resPath;
                } else {
                    // If the copy fails, the original sourceDir is used.
                    resInfo.publicSourceDir = resolveCachePath(resInfo.sourceDir, resPath);
                }
                new Smith<ApplicationInfo>(remoteViews, "mApplication").set(resInfo);
                hooked = true;
            }
        }

        // Otherwise only views using framework layouts can be shown; rewrite their actions
        if (!hooked && remoteViews.getLayoutId() < 0x7f000000) {
            if (LAYOUT_IDS.containsKey(remoteViews.getLayoutId())) {
                Object actions = new Smith<Object>(remoteViews, "mActions").get();
                if (actions instanceof Collection<?>) {
                    Collection<?> collection = (Collection<?>) actions;
                    remoteViews.getPackage();
                    Context context = inst.getApplication();
                    if (context != null) {
                        Iterator<?> iterator = collection.iterator();
                        Class<?> textViewDrawableActionClass = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // When this class is absent, those actions are kept.
                                textViewDrawableActionClass = Class.forName(RemoteViews.class.getName() + "$TextViewDrawableAction");
                            }
                        } catch (ClassNotFoundException ignore) {
                        }
                        // If ReflectionAction is missing, ClassNotFoundException reaches the
                        // caller.
                        final Class<?> reflectionActionClass = Class.forName(RemoteViews.class.getName() + "$ReflectionAction");
                        while (iterator.hasNext()) {
                            Object action = iterator.next();
                            if (reflectionActionClass.isInstance(action)) {
                                String methodName = new Smith<String>(action, "methodName").get();
                                if ("setImageResource".equals(methodName)) {
                                    // Resolve the resource locally and pass it on as a bitmap
                                    Object bitmapType = ReflectUtil.getStaticField(action.getClass().getName(), "BITMAP");
                                    int id = new Smith<Integer>(action, "value").get();

                                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                                    // type = BITMAP
                                    new Smith<Object>(action, "type").set(bitmapType);
                                    new Smith<Object>(action, "value").set(bitmap);
                                    new Smith<Object>(action, "methodName").set("setImageBitmap");

                                } else if ("setImageURI".equals(methodName)) {
                                    // These actions are dropped rather than adapted.
                                    iterator.remove();
                                } else if ("setLabelFor".equals(methodName)) {
                                    iterator.remove();
                                }
                            } else if ((textViewDrawableActionClass != null) && textViewDrawableActionClass.isInstance(action)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            hooked = true;
        }
        return hooked;
    }

    /**
     * Copies base to cachePath and returns cachePath on success; otherwise returns base unchanged.
     */
    private static String resolveCachePath(String base, String cachePath) {
        File resFile = new File(cachePath);
        if (com.zenlavia.pp.util.FileUtil.copyFile(base, resFile.getAbsolutePath())) {
            return resFile.getAbsolutePath();
        }
        return base;
    }

    public static void install(LoaderInstance inst) {

        // The proxy must replace sService before hooks are registered. cacheLayoutIds must run
        // before any notification arrives, or no action rewriting happens.
        Object notificationManager = ProxyFactory.createProxy(ReflectUtil.invokeStaticMethod(NotificationManager.class.getName(), com.zenlavia.packer.hook.HookNames.getServiceMethod(), null, null), new NotificationHook());

        ReflectUtil.setStaticField(NotificationManager.class.getName(), "sService", notificationManager);

        cacheLayoutIds();

        registerHooks(inst);
    }

    private static void registerHooks(LoaderInstance inst) {
        // Keyed by method name, so installing again replaces these entries.
        hooksByName.put(HookNames.enqueueNotificationMethod(), new EnqueueNotificationHook(inst));
        hooksByName.put(HookNames.enqueueNotificationWithTagMethod(), new EnqueueNotificationWithTagHook(inst));
        hooksByName.put(HookNames.enqueueNotificationWithTagPriorityMethod(), new EnqueueNotificationWithTagPriorityHook(inst));
    }

    /**
     * Caches the framework's internal layout ids from com.android.internal.R.layout.
     */
    private static void cacheLayoutIds() {
        // Only public static final fields are read. Any failure is logged, and the map may be left
        // partly filled.
        try {
            Class<?> layoutClazz = Class.forName("com.android.internal.R$layout");
            Field[] fields = layoutClazz.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                    try {
                        int layoutId = field.getInt(null);
                        LAYOUT_IDS.put(layoutId, field.getName());
                    } catch (IllegalAccessException ignored) {
                        String message = String.format("com.android.internal.R$layout.%s", field.getName());
                        Log.e("", message);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "read com.android.internal.R$layout", e);
        }
    }
}
