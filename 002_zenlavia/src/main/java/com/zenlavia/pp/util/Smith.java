/*
 * Each get or set looks the field up again through field(), then reads or writes it on the stored
 * target.
 */
package com.zenlavia.pp.util;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of an object by name, wherever in its class hierarchy the field is
 * declared, whatever its visibility.
 */
public class Smith<T> {
	private final Object target;
	private final String fieldName;

	public Smith(Object target, String fieldName) {
		this.target = target;
		this.fieldName = fieldName;
	}

	/**
	 * The nearest declaration wins, so a subclass field hides a superclass field of the same name.
	 */
	private Field field() throws NoSuchFieldException {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

	@SuppressWarnings("unchecked")
	public T get() throws NoSuchFieldException, IllegalAccessException {
		// The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
		// uses the value.
		return (T) field().get(target);
	}

	public void set(T value) throws NoSuchFieldException, IllegalAccessException {
		field().set(target, value);
	}
}
