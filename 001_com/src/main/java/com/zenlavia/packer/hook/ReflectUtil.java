/*
 * Reaches static methods and fields of classes by name through reflection, and makes them
 * accessible first. Every failure is caught and logged, from a missing class to an exception
 * thrown inside the method, so callers get null or nothing.
 */
package com.zenlavia.packer.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import com.zenlavia.pp.util.LogUtil;

/**
 * Static members of framework classes, by name. A member that can't be reached is logged, and
 * reads as null.
 */
public class ReflectUtil {

	public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
		try {
			// getDeclaredMethod finds only methods declared on that class itself, not inherited
			// ones. types must match the parameter list exactly.
			Method method = Class.forName(className).getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			return method.invoke(null, args);
		} catch (Exception e) {
			LogUtil.e("ReflectUtil", className + "." + methodName + ": " + e);
			return null;
		}
	}

	public static Object getStaticField(String className, String fieldName) {
		try {
			// get(null) works only for static fields; an instance field throws here and so reads
			// as null.
			return staticField(className, fieldName).get(null);
		} catch (Exception e) {
			LogUtil.e("ReflectUtil", className + "." + fieldName + ": " + e);
			return null;
		}
	}

	public static void setStaticField(String className, String fieldName, Object value) {
		try {
			staticField(className, fieldName).set(null, value);
		} catch (Exception e) {
			LogUtil.e("ReflectUtil", className + "." + fieldName + ": " + e);
		}
	}

	private static Field staticField(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		return field;
	}
}
