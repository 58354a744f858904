/*
 * Finds a method by name and parameter types, walking up from the target's own class so that
 * private and inherited methods are found too, and opens it to reflection.
 */
package com.zenlavia.pp.util;

import java.lang.reflect.Method;

public class RefInvoker {

	/**
	 * The method declared on the target's class or the nearest superclass, made accessible; null
	 * when none has it.
	 */
	public static Method getDeclaredMethod(Object target, String name, Class<?>... params) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}
}
