package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceConfigSource implements ConfigSource {
    private final Context a;
    private final String b;

    ResourceConfigSource(Context context, String packageName) {
        this.a = context;
        this.b = packageName;
    }

    // Resource name is a prefix followed by the hex digest of the path
    private static String a(String path) {
        try {
            return XorStringDecoder.decode("").intern() + HexCodec.a(a(path.getBytes(XorStringDecoder.decode("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException unused) {
            return "";
        }
    }

    private static byte[] a(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(XorStringDecoder.decode("").intern()).digest(bytes);
    }

    @Override
    public String a(String key, String defaultValue) {
        String resourceName = a(key);
        if (TextUtils.isEmpty(resourceName)) {
            return defaultValue;
        }
        Resources resources = this.a.getResources();
        String resourcePackage = this.b;
        int identifier = resources.getIdentifier(resourceName, XorStringDecoder.decode("").intern(), resourcePackage);
        if (identifier == 0) {
            return defaultValue;
        }
        try {
            return this.a.getResources().getString(identifier);
        } catch (Resources.NotFoundException unused) {
            return defaultValue;
        }
    }
}
