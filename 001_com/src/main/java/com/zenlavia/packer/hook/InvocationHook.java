/*
 * Base of the hook chain used by HookDispatcher. intercept forwards a call reflectively to the
 * real service object. Subclasses override it to inspect or rewrite the arguments and then call
 * super.
 */
package com.zenlavia.packer.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import com.zenlavia.pp.util.LogUtil;

/**
 * What a proxied system service does for one of its methods. This base passes the call on to the
 * real service; subclasses look at or change the arguments first.
 */
public class InvocationHook {

	/**
	 * Calls method on the real service target. A call whose arguments no longer fit the method
	 * (a filter dropped them) does not reach the service and answers null. What the service
	 * throws is thrown on, as the service threw it.
	 */
	public Object intercept(Object target, Method method, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwraps the service's own exception. The generic rethrow lets a checked cause escape
			// without being declared, because the cast to T is erased at runtime.
			throw InvocationHook.<RuntimeException>rethrow(e.getCause());
		} catch (IllegalAccessException | IllegalArgumentException e) {
			LogUtil.e("intercept", method.getName() + " not passed on: " + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
