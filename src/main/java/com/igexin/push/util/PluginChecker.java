/*
 * Asks classes that may not be present at runtime, through reflection, whether a feature is
 * supported, and returns false when the class or member cannot be found or invoked. isSupported
 * first tries a static method taking a Context, then falls back to building an instance from the
 * context and calling a no-argument method. isSupportedFor builds a class name around the given
 * name, puts the context into a field of a new instance and calls a no-argument method. Each
 * result obtained is logged.
 */
package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PluginChecker {

	private static final String emptyValue = "";

	public static boolean isSupported(Context context) {
		String logPrefix = XorStringDecoder.decode("").intern();
		String className = XorStringDecoder.decode("").intern();
		String tag = XorStringDecoder.decode("").intern();

		try {
			Method method = Class
					.forName(className)
					.getDeclaredMethod(
							XorStringDecoder.decode("").intern(),
							new Class[] { Context.class });
			method.setAccessible(true);
			// Invoking with a null receiver requires a static method; any Exception here,
			// including a missing class or a non-Boolean result, sends control to the
			// instance-based fallback.
			boolean result = ((Boolean) method.invoke(null, new Object[] { context })).booleanValue();
			Log.i(tag, logPrefix.concat(String.valueOf(result)));
			return result;
		} catch (Exception exception) {
			try {
				Class clazz = Class.forName(className);
				Constructor constructor = clazz.getConstructor(new Class[] { Context.class });
				Object instance = constructor.newInstance(new Object[] { context });
				Method fallbackMethod = clazz.getDeclaredMethod(XorStringDecoder.decode("").intern());
				fallbackMethod.setAccessible(true);
				boolean fallbackResult = ((Boolean) fallbackMethod.invoke(instance, new Object[0])).booleanValue();
				Log.i(tag, logPrefix.concat(String.valueOf(fallbackResult)));
				return fallbackResult;
			} catch (Exception ignored) {
			}
			return false;
		}
	}

	public static boolean isSupportedFor(Context context, String name) {
		// String.valueOf makes a null name read as "null" in the tag, and concatenation puts the
		// same text into the class name.
		String nameText = String.valueOf(name);
		String tag = XorStringDecoder.decode("").intern().concat(nameText);
		boolean result = false;
		try {
			Class clazz = Class.forName(
					XorStringDecoder.decode("").intern() + name
							+ XorStringDecoder.decode("").intern());
			Constructor constructor = clazz.getConstructor(new Class[] { Context.class });
			Object instance = constructor.newInstance(new Object[] { context });
			Field field = clazz.getDeclaredField(XorStringDecoder.decode("").intern());
			// The field's previous accessibility is saved so it can be restored once the context
			// is set.
			boolean wasAccessible = field.isAccessible();
			field.setAccessible(true);
			field.set(instance, context);
			field.setAccessible(wasAccessible);
			result = ((Boolean) clazz
					.getDeclaredMethod(XorStringDecoder.decode("").intern(), new Class[0])
					.invoke(instance, new Object[0])).booleanValue();
			StringBuilder builder = new StringBuilder(
					XorStringDecoder.decode("").intern());
			Log.i(tag, builder.append(name)
					.append(XorStringDecoder.decode("").intern()).append(result)
					.toString());
		} catch (Throwable ignored) {
		}
		// Catching Throwable means even class-loading errors leave the result false.
		return result;
	}
}
