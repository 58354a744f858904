package com.zenlavia.packer.hook;

import java.lang.reflect.Method;
import com.zenlavia.pp.util.LogUtil;

/**
 * This hook prints a log before the method is invoked.
 */
public class ClipboardLogHook extends InvocationHook {

	@Override
	public Object intercept(Object proxy, Method method, Object[] args) {
		// Logs the method name, then defers to the base interception unchanged.
		LogUtil.e("beforeInvoke", method.getName());
		return super.intercept(proxy, method, args);
	}

}
