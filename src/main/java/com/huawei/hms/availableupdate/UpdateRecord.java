package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.He6886228;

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
        SharedPreferences preferences = context.getSharedPreferences(He6886228._se_v1("").intern() + suffix, Context.MODE_PRIVATE);
        name = preferences.getString(He6886228._se_v1("").intern(), "");
        versionCode = preferences.getInt(He6886228._se_v1("").intern(), 0);
        url = preferences.getString(He6886228._se_v1("").intern(), "");
        state = preferences.getInt(He6886228._se_v1("").intern(), 0);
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
        SharedPreferences preferences = context.getSharedPreferences(He6886228._se_v1("").intern() + suffix, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(He6886228._se_v1("").intern(), name);
        editor.putInt(He6886228._se_v1("").intern(), versionCode);
        editor.putString(He6886228._se_v1("").intern(), url);
        editor.putInt(He6886228._se_v1("").intern(), state);
        editor.commit();
    }

    public boolean matches(String n, int v, String u) {
        return n != null && u != null && name != null && name.equals(n) && versionCode == v && url != null && url.equals(u) && state <= versionCode;
    }
}
