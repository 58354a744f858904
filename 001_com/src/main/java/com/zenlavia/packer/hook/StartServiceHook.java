/*
 * Hook for startService. It swaps the intent argument for the one that resolveService returns,
 * then forwards the call with the same array. The replacement is written into args itself, so the
 * array the proxy received is changed.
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
public class StartServiceHook extends InvocationHook{
    private LoaderInstance loaderInstance = null;
    public StartServiceHook(LoaderInstance loaderInstance) {
        this.loaderInstance = loaderInstance ;
    }
    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        LogUtil.e("beforeInvoke", method.getName());
        // The intent in the second argument is replaced before the call goes on. The third
        // argument must be a String or null, or the cast fails.
        Intent intent = (Intent) args[1];
        // If resolveService returns null, the service receives null as its intent.
        args[1] =  PluginIntentResolver.getInstance().resolveService(intent);
        LogUtil.e("resolvedType", (String) args[2]);
        return super.intercept(proxy, method, args);
    }
}
