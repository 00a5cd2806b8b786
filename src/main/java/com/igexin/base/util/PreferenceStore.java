/*
 * Static helpers that hash text with SHA-256, make a random Base64 salt, encode and decode Base64
 * with fallbacks, compare strings in a null-aware way, and read one string from the SDK's shared
 * preferences through CoreState.appContext. Every failure path returns null or the caller's
 * default instead of throwing.
 */
package com.igexin.base.util;

import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.MessageDigest;
import java.security.SecureRandom;

import com.igexin.push.core.CoreState;

// Hash and encode helpers for stored values.
public final class PreferenceStore {
    private PreferenceStore() {
    }

    // hex SHA-256 of the text
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, so the 32-byte hash gives a
                // 64-character string.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Null text also throws inside the try, so it too returns null.
            return null;
        }
    }

    // random salt
    public static String generate() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // The 16 random bytes encode to 24 Base64 characters, with no line breaks.
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    // Base64 text back to a string, or the default when it is no Base64
    public static String decodeString(String encoded, String def) {
        if (encoded == null) {
            return def;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean matches(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static byte[] encodeBytes(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    // a value stored by the SDK under the key, in its preferences
    public static String getString(String key, String def) {
        // Until appContext is set, the default is returned, so callers may run before
        // initialization.
        if (CoreState.appContext == null) {
            return def;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        return CoreState.appContext.getSharedPreferences(XorStringDecoder.decode("").intern(), 0).getString(key, def);
    }
}
