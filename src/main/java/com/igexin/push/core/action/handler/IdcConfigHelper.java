/*
 * Picks the first entry of a JSON array as a config URL, or returns null for a null or empty
 * array.
 */
package com.igexin.push.core.action.handler;

import org.json.JSONArray;

public final class IdcConfigHelper {
    private IdcConfigHelper() {
    }

    // the first URL of the IDC list
    public static String getConfigUrl(JSONArray list) {
        return list == null || list.length() == 0 ? null : list.optString(0);
    }
}
