/*
 * Builds a URL-encoded query string: after add("a", "x y") and add("b", "1"), toString gives
 * a=x%20y&b=1.
 */
package com.meizu.cloud.pushsdk.tracker.payload;

import android.net.Uri;

public class KeyValuePayload {
    private final StringBuilder encoded = new StringBuilder();

    public void add(String key, String value) {
        // The & is placed only between pairs, never before the first one.
        if (encoded.length() > 0) {
            encoded.append('&');
        }
        encoded.append(Uri.encode(key)).append('=').append(Uri.encode(value));
    }

    @Override
    public String toString() {
        return encoded.toString();
    }
}
