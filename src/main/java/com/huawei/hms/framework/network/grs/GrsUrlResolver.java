/*
 * Parses the content as a JSON object of service objects and returns the key's string from the
 * named service: for {"s":{"k":"v"}} with s and k the result is "v". Empty content, malformed JSON
 * or a missing service all give "", and optString gives "" for a missing key.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the URL of a service key out of the services content of a GRS answer.
 */
public class GrsUrlResolver {
    public static String resolve(String content, String serviceName, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(content).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
