/*
 * Looks up config values as resources of the given package. Each path maps to a resource name made
 * of a prefix and the hex form of a digest of the path's bytes, and the value is read through
 * Resources by that name. A missing name, a missing resource or a failed read all give the
 * default.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceConfigSource implements ConfigSource {
    private final Context context;
    private final String packageName;

    ResourceConfigSource(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    // Resource name is a prefix followed by the hex digest of the path
    private static String resourceName(String path) {
        try {
            // The same path always maps to the same name, so only exact path equality finds a
            // resource.
            return XorStringDecoder.decode("").intern() + HexCodec.encode(digest(path.getBytes(XorStringDecoder.decode("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException unused) {
            // An empty name makes getValue return the default.
            return "";
        }
    }

    private static byte[] digest(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(XorStringDecoder.decode("").intern()).digest(bytes);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        String resourceName = resourceName(key);
        if (TextUtils.isEmpty(resourceName)) {
            return defaultValue;
        }
        Resources resources = this.context.getResources();
        String resourcePackage = this.packageName;
        int identifier = resources.getIdentifier(resourceName, XorStringDecoder.decode("").intern(), resourcePackage);
        // getIdentifier returns 0 when no resource of that name and type exists.
        if (identifier == 0) {
            return defaultValue;
        }
        try {
            return this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException unused) {
            return defaultValue;
        }
    }
}
