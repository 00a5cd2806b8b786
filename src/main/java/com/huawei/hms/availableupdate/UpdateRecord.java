/*
 * Persists one update download record (name, version code, URL and state) in a private
 * SharedPreferences file whose name ends with a caller-given suffix, so each suffix keeps a
 * separate record. setInfo resets the fields in memory only. save or setState writes them, and
 * load reads them back.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

public class UpdateRecord {
    public String name;

    public int versionCode;

    public String url;

    public int state;

    public int getState() {
        return state;
    }

    public void setState(Context context, int s, String suffix) {
        state = s;
        save(context, suffix);
    }

    public void load(Context context, String suffix) {
        // Missing keys load as empty strings and zero, so a never-saved record has versionCode 0
        // and state 0.
        SharedPreferences preferences = context.getSharedPreferences(XorStringDecoder.decode("").intern() + suffix, Context.MODE_PRIVATE);
        name = preferences.getString(XorStringDecoder.decode("").intern(), "");
        versionCode = preferences.getInt(XorStringDecoder.decode("").intern(), 0);
        url = preferences.getString(XorStringDecoder.decode("").intern(), "");
        state = preferences.getInt(XorStringDecoder.decode("").intern(), 0);
    }

    public void setInfo(String n, int v, String u) {
        name = n;
        versionCode = v;
        url = u;
        state = 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public final void save(Context context, String suffix) {
        SharedPreferences preferences = context.getSharedPreferences(XorStringDecoder.decode("").intern() + suffix, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(XorStringDecoder.decode("").intern(), name);
        editor.putInt(XorStringDecoder.decode("").intern(), versionCode);
        editor.putString(XorStringDecoder.decode("").intern(), url);
        editor.putInt(XorStringDecoder.decode("").intern(), state);
        editor.commit();
    }

    public boolean matches(String n, int v, String u) {
        // A match needs equal non-null names and URLs, an equal version code and a state no
        // greater than that code. For example, versionCode 5 with state 7 fails even when
        // everything else agrees.
        return n != null && u != null && name != null && name.equals(n) && versionCode == v && url != null && url.equals(u) && state <= versionCode;
    }
}
