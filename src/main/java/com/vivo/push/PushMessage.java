/*
 * Wraps one Bundle that PushRequest subclasses write to and read from by string key. The source
 * and target packages are held beside it.
 */
package com.vivo.push;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One wire unit between the client and the push service: a typed view of a Bundle.
 */
public final class PushMessage {
    private final String srcPackage;
    private final String targetPackage;
    private final Bundle data;

    public PushMessage(String srcPkg, String targetPkg, Bundle data) {
        this.srcPackage = srcPkg;
        this.targetPackage = targetPkg;
        // A null Bundle is replaced by an empty one, so the put and get methods always have a
        // Bundle to work on.
        this.data = data == null ? new Bundle() : data;
    }

    public final Bundle getData() {
        // Returns the live Bundle, so values put through this object show in it, and changes to it
        // show here.
        return this.data;
    }

    public final void putString(String key, String value) {
        this.data.putString(key, value);
    }

    public final String getString(String key) {
        // A missing key gives null here, null from getStringList and false from getBoolean. getInt
        // and getLong return the default passed in.
        return this.data.getString(key);
    }

    public final void putInt(String key, int value) {
        this.data.putInt(key, value);
    }

    public final int getInt(String key, int def) {
        return this.data.getInt(key, def);
    }

    public final void putLong(String key, long value) {
        this.data.putLong(key, value);
    }

    public final long getLong(String key, long def) {
        return this.data.getLong(key, def);
    }

    public final void putBoolean(String key, boolean value) {
        this.data.putBoolean(key, value);
    }

    public final boolean getBoolean(String key) {
        return this.data.getBoolean(key);
    }

    public final void putStringList(String key, ArrayList<String> value) {
        this.data.putStringArrayList(key, value);
    }

    public final ArrayList<String> getStringList(String key) {
        return this.data.getStringArrayList(key);
    }
}
