/*
 * Calls a named public method by reflection and turns an object into a trimmed string. Any failure
 * in the reflective call is printed and gives null.
 */
package com.tordaren.online.site.util;

import java.lang.reflect.Method;

public class ObjectUtil {

	@Deprecated
	public static Object invokeMethod(Object cl_obj, String method, Object[] objs) {
		try {

			Class cls = cl_obj.getClass();
			// Parameter types come from the arguments' runtime classes, so a method declared with
			// a supertype or primitive parameter is not matched.
			Class[] partypes = castToClassArray(objs);
			Method meth = cls.getMethod(method, partypes);
			return meth.invoke(cl_obj, objs);

		} catch (Exception e) {
			System.err.println(e);
		}
		return null;

	}

	@Deprecated
	private static Class[] castToClassArray(Object[] objs) {
		if (objs == null)
			return null;

		int lenObj = (objs != null) ? objs.length : 0;
		Class[] aryClass = new Class[lenObj];
		for (int i = 0; i < lenObj; i++) {
			aryClass[i] = objs[i].getClass();
		}
		return aryClass;
	}
	
	@Deprecated
	public static String toString(Object obj) {
		if (obj == null)
			return "";

		if (obj instanceof String)
			return ((String)obj).trim();

		// Any non-String object also gives an empty string.
		return "";

	}
}
