/*
 * Hook for the activity manager's startActivity. It hands the intent to
 * PluginIntentResolver.resolveActivity, then the base class forwards the same argument array to
 * the real service.
 */
package com.zenlavia.packer.hook;

import android.content.Intent;

import com.zenlavia.packer.app.LoaderInstance;

import java.lang.reflect.Method;
import com.zenlavia.pp.util.LogUtil;
import com.zenlavia.pp.PluginIntentResolver;

/**
 * Passes the intent argument to resolveActivity before the call goes on.
 */
public class StartActivityHook  extends InvocationHook{
    private LoaderInstance loaderInstance = null;
    public StartActivityHook(LoaderInstance loaderInstance) {
        this.loaderInstance = loaderInstance ;
    }
    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        // Logged at error level on every call, whatever the outcome.
        LogUtil.e("beforeInvoke", method.getName());
        // Expects the Intent as the third argument. The intent is changed in place, and the return
        // value of resolveActivity is not used.
        Intent intent = (Intent) args[2];
        PluginIntentResolver.getInstance().resolveActivity(intent);
        return super.intercept(proxy, method, args);
    }
}
