/*
 * Invocation handler behind each service proxy that ProxyFactory makes. It looks up a hook by the
 * invoked method's name and lets that hook call the real target. When no hook is found it falls
 * back to a plain pass-through hook.
 */
package com.zenlavia.packer.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler behind a proxied system service: each call goes to the hook registered under the
 * method's name, or straight to the real service when none is.
 */
public class HookDispatcher implements InvocationHandler {

	/** Hooks by method name, shared by every proxied service. */
	protected static final Map<String, InvocationHook> hooksByName = new ConcurrentHashMap<String, InvocationHook>();

	/**
	 * Base hook that only invokes the real method. It is used whenever no hook matches.
	 */
	private static final InvocationHook PASS = new InvocationHook();

	/** The real service, set by ProxyFactory. */
	Object target;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		InvocationHook hook = hooksByName.get(method.getName());
		// The lookup uses the name only, so all overloads of a method share one hook.
		return (hook != null ? hook : PASS).intercept(target, method, args);
	}
}
