/*
 * Hook for enqueueNotificationWithTag. It filters the argument list through
 * NotificationHook.hookNotification before InvocationHook.intercept forwards the call. When a
 * notification is refused, the shortened list no longer fits the method. The base class then
 * catches the IllegalArgumentException, logs it and answers null, so the real service is never
 * reached for that call.
 */
package com.zenlavia.packer.hook;

import android.app.Notification;

import com.zenlavia.packer.app.LoaderInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the notification argument for the plug-in; if it cannot be shown,
 * the notification and all later arguments are dropped.
 */
public class EnqueueNotificationWithTagHook extends InvocationHook {
    private LoaderInstance loaderInstance = null;

    public EnqueueNotificationWithTagHook(LoaderInstance loaderInstance) {
        this.loaderInstance = loaderInstance;
    }

    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        // Arguments before the first Notification are copied unchanged. hookNotification may
        // rewrite the notification in place first. A null args array throws.
        List<Object> argsList = new ArrayList<Object>();
        for (Object arg : args) {
            if (arg instanceof Notification) {
                if (NotificationHook.hookNotification(loaderInstance, (Notification) arg)) {
                    argsList.add(arg);
                    continue;
                }
                break;
            } else {
                argsList.add(arg);
            }
        }
        return super.intercept(proxy, method, argsList.toArray());
    }
}
