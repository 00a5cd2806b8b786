/*
 * Reaches hidden or optional platform APIs and app metadata, turning every failure into a logged
 * default instead of an exception. invokeStatic checks its arguments and calls a public static
 * method by reflection; invokeStaticByName loads the class by name first. getPropertyOrFallback
 * builds on that to call a two-String static lookup, and getPropertyOrDefault and
 * getDisplayVersion layer fallbacks on top. The remaining helpers read package data and settings
 * through a Context, returning an empty string for a null Context where they check for one.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectUtil {

    private static class ReflectException extends Exception {

        public ReflectException(String str) {
            super(str);
        }
    }

    /**
     * Argument types and values must be both null or both non-null with equal lengths; any
     * mismatch, or a null class, throws ReflectException before lookup.
     */
    public static Object invokeStatic(Class cls, String str, Class[] clsArr, Object[] objArr) throws ReflectException {
        String str2;
        String str3 = XorStringDecoder.decode("").intern();
        if (cls == null) {
            throw new ReflectException(XorStringDecoder.decode("").intern());
        }
        if (clsArr == null) {
            if (objArr != null) {
                throw new ReflectException(XorStringDecoder.decode("").intern());
            }
        } else if (objArr == null) {
            throw new ReflectException(XorStringDecoder.decode("").intern());
        } else {
            int length = clsArr.length;
            int length2 = objArr.length;
            if (length != length2) {
                throw new ReflectException(LogBuilder.create(XorStringDecoder.decode("").intern())
                        .append(clsArr.length)
                        .append(XorStringDecoder.decode("").intern())
                        .append(objArr.length)
                        .toString());
            }
        }
        try {
            // getMethod only finds public methods; missing methods, access failures, wrong
            // arguments and exceptions thrown by the target are all logged and give null.
            Method method = cls.getMethod(str, clsArr);
            try {
                // Static method, so no receiver instance
                return method.invoke(null, objArr);
            } catch (IllegalAccessException unused) {
                str2 = XorStringDecoder.decode("").intern();
                ReportLog.error(str3, str2);
                return null;
            } catch (IllegalArgumentException unused2) {
                str2 = XorStringDecoder.decode("").intern();
                ReportLog.error(str3, str2);
                return null;
            } catch (InvocationTargetException unused3) {
                str2 = XorStringDecoder.decode("").intern();
                ReportLog.error(str3, str2);
                return null;
            }
        } catch (NoSuchMethodException unused4) {
            str2 = XorStringDecoder.decode("").intern();
            ReportLog.error(str3, str2);
            return null;
        }
    }

    /**
     * Folds ReflectException and ClassNotFoundException into a logged null, so callers only have
     * to handle a null result.
     */
    public static Object invokeStaticByName(String str, String str2, Class[] clsArr, Object[] objArr) {
        String str3;
        String str4 = XorStringDecoder.decode("").intern();
        try {
            return invokeStatic(Class.forName(str), str2, clsArr, objArr);
        } catch (ReflectException unused) {
            str3 = XorStringDecoder.decode("").intern();
            ReportLog.error(str4, str3);
            return null;
        } catch (ClassNotFoundException unused2) {
            str3 = XorStringDecoder.decode("").intern();
            ReportLog.error(str4, str3);
            return null;
        }
    }

    public static String getDisplayVersion() {
        String tag = XorStringDecoder.decode("").intern();
        String systemProperty = getPropertyOrFallback(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), "");
        ReportLog.info(tag, XorStringDecoder.decode("").intern() + systemProperty);
        // An empty property result falls back to Build.DISPLAY, and each of the two candidate
        // values is logged.
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = Build.DISPLAY;
            ReportLog.info(tag, XorStringDecoder.decode("").intern() + systemProperty);
        }
        return systemProperty;
    }

    public static String getSystemProperty() {
        return getPropertyOrDefault(XorStringDecoder.decode("").intern(), "");
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        String str = "";
        if (context == null) {
            return str;
        }
        try {
            str = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
            return str;
        } catch (PackageManager.NameNotFoundException unused) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return str;
        }
    }

    /**
     * Returns an empty string for a null Context; otherwise returns whatever Settings.Secure gives
     * for the key, which may be null.
     */
    public static String getSecureSetting(Context context) {
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), XorStringDecoder.decode("").intern());
    }

    /**
     * An empty key returns the default with no reflection at all; otherwise the second lookup
     * class is tried only when the first gives an empty result.
     */
    public static String getPropertyOrDefault(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return str2;
        }
        String propertyOrFallback = getPropertyOrFallback(XorStringDecoder.decode("").intern(), str, str2);
        if (TextUtils.isEmpty(propertyOrFallback)) {
            propertyOrFallback = getPropertyOrFallback(XorStringDecoder.decode("").intern(), str, str2);
        }
        return propertyOrFallback;
    }

    /**
     * The target is called as a static method taking two Strings, the key and the default, and its
     * result is cast to String.
     */
    public static String getPropertyOrFallback(String str, String str2, String str3) {
        Class[] clsArr = {String.class, String.class};
        Object[] objArr = {str2, str3};
        Object objInvokeStaticByName = invokeStaticByName(str, XorStringDecoder.decode("").intern(), clsArr, objArr);
        // A null result, whether from a failed call or from the method itself, becomes the
        // default.
        if (objInvokeStaticByName != null) {
            return (String) objInvokeStaticByName;
        }
        return str3;
    }

    /**
     * Unlike the other Context helpers this one does not check for null, so the Context must be
     * non-null.
     */
    public static String getMetaDataString(Context context) {
        String str = XorStringDecoder.decode("").intern();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData would not be filled
            // in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object obj = applicationInfo.metaData.get(XorStringDecoder.decode("").intern());
                if (obj != null) {
                    String strObj = obj.toString();
                    // Overlong values are ignored and the default is kept
                    if (strObj.length() > 256) {
                        return str;
                    }
                    str = strObj;
                }
            }
        } catch (PackageManager.NameNotFoundException unused) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
        return str;
    }
}
