/*
 * Reads and writes typed values in one private SharedPreferences file and treats a null context as
 * having no store. get returns the default when the key is missing or holds a different type from
 * the default's. put picks the editor method by the value's type and saves with apply.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

// The SDK's SharedPreferences.
public final class PrefsHelper {
    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        if (context == null) {
            return def;
        }
        Object value = prefs(context).getAll().get(key);
        // Example: a stored Integer 5 read with a Long default returns the default Long; a null
        // default accepts any stored type.
        return value == null || (def != null && value.getClass() != def.getClass()) ? def : value;
    }

    public static void put(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Types other than Integer, Long and Boolean, such as Float, are stored as their text.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    // whether the app lets the SDK keep its service name on file
    public static boolean isAllowed(Context context) {
        // A missing or mistyped entry reads as allowed; a null context reads as not allowed.
        return context != null && (Boolean) get(context, XorStringDecoder.decode("").intern(), Boolean.TRUE);
    }
}
