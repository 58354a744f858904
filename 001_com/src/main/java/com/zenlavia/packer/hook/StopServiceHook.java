/*
 * Hook for stopService, with the same intent rewrite as the startService hook. The resolved type
 * is logged first, then the intent in args[1] is replaced and the call is forwarded.
 */
package com.zenlavia.packer.hook;

import android.content.Intent;

import com.zenlavia.packer.app.LoaderInstance;

import java.lang.reflect.Method;
import com.zenlavia.pp.util.LogUtil;
import com.zenlavia.pp.PluginIntentResolver;

/**
 * Replaces the intent argument with the result of resolveService.
 */
public class StopServiceHook extends InvocationHook{
    private LoaderInstance loaderInstance = null;
    public StopServiceHook(LoaderInstance loaderInstance) {
        this.loaderInstance = loaderInstance ;
    }
    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        LogUtil.e("beforeInvoke", method.getName());
        Intent intent = (Intent) args[1];
        // Logs the resolved type before the intent is replaced. Both casts fail if the method's
        // argument order differs.
        LogUtil.e("resolvedType", (String) args[2]);
        args[1] = PluginIntentResolver.getInstance().resolveService(intent);

        // super forwards the changed array to the real activity manager.
        return super.intercept(proxy, method, args);
    }
}
