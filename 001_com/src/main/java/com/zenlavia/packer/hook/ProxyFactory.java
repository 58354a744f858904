/*
 * Builds a dynamic proxy for a service object and ties it to a HookDispatcher, setting the
 * dispatcher's target first.
 */
package com.zenlavia.packer.hook;

import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Makes a proxy that stands for a system service: it has every interface of the service's class
 * and hands each call to the dispatcher.
 */
public class ProxyFactory {

	public static Object createProxy(Object target, HookDispatcher dispatcher) {
		dispatcher.target = target;
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		// getInterfaces lists only the interfaces a class declares itself, so the superclasses are
		// walked too. The LinkedHashSet drops duplicates, which Proxy rejects.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				interfaces.add(i);
			}
		}
		return Proxy.newProxyInstance(target.getClass().getClassLoader(),
				interfaces.toArray(new Class<?>[interfaces.size()]), dispatcher);
	}
}
