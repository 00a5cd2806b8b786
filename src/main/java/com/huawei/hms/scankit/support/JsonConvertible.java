/*
 * Contract for objects that serialize themselves into a JSONObject, letting JSONException reach
 * the caller.
 */
package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson() throws JSONException;
}
