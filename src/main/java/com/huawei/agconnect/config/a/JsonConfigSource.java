/*
 * Reads config values from a JSON document supplied as a stream. The stream is read fully as text
 * and parsed once in the constructor. Unreadable or malformed input is logged and replaced by an
 * empty object, so every lookup then returns its default. A lookup splits the key on a separator
 * and walks nested objects.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConfigSource implements ConfigSource {
    private final JSONObject root;

    JsonConfigSource(InputStream inputStream) {
        this.root = parse(inputStream);
    }

    private JSONObject parse(InputStream inputStream) {
        String tag = XorStringDecoder.decode("").intern();
        if (inputStream != null) {
            try {
                // The stream is not closed here; AGConnectServicesConfigImpl closes the overlay
                // after construction.
                return new JSONObject(ConfigUtils.readString(inputStream, XorStringDecoder.decode("").intern()));
            } catch (IOException unused) {
                Log.e(tag, XorStringDecoder.decode("").intern());
            } catch (JSONException unused) {
                Log.e(tag, XorStringDecoder.decode("").intern());
            }
        }
        return new JSONObject();
    }

    // Walks the JSON tree along the separated path; the first segment is skipped
    @Override
    public String getValue(String key, String defaultValue) {
        String separator = XorStringDecoder.decode("").intern();
        // A key ending in the separator has no final segment, so it returns the default at once.
        if (key.endsWith(separator)) {
            return defaultValue;
        }
        String[] parts = key.split(separator);
        try {
            JSONObject node = this.root;
            // Starts at 1, so the first segment never names a JSON member: for segments p0, p1, p2
            // the value is root[p1][p2]. A key with a single segment skips the loop and gets the
            // default.
            for (int i = 1; i < parts.length; i++) {
                if (i == parts.length - 1) {
                    // The leaf may be any JSON type and comes back in its toString form, so
                    // numbers and booleans are returned as text.
                    return node.get(parts[i]).toString();
                }
                node = node.getJSONObject(parts[i]);
            }
        } catch (JSONException unused) {
            String message = XorStringDecoder.decode("").intern() + key;
            Log.w(XorStringDecoder.decode("").intern(), message);
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("").intern());
        // Shows a hash of the parsed JSON rather than its contents.
        sb.append(this.root.toString().hashCode());
        sb.append("");
        return sb.toString();
    }
}
