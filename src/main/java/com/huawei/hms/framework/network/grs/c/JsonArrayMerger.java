/*
 * Combines two JSON texts, each an object holding a string array under one fixed key, into one
 * object whose array is their set union. For example, arrays [x, y] and [y, z] give x, y and z
 * once each.
 */
package com.huawei.hms.framework.network.grs.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges the string arrays that two JSON objects hold under the same key.
 */
public class JsonArrayMerger {
    public static String merge(String first, String second) throws JSONException {
        // Equal texts are returned as they are without parsing, so duplicates inside a single text
        // survive only on this path.
        if (first.equals(second)) {
            return first;
        }
        return union(first, second);
    }

    private static String union(String first, String second) throws JSONException {
        // A HashSet drops duplicates but keeps no order, so the merged array's order can differ
        // from both inputs.
        Set<String> unionSet = new HashSet<>();
        String key = XorStringDecoder.decode("").intern();

        // Parse first string into the set
        if (!TextUtils.isEmpty(first)) {
            // getJSONArray throws JSONException when the key is absent or not an array, and the
            // exception propagates to the caller.
            JSONArray jsonArray = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                unionSet.add(jsonArray.getString(i));
            }
        }

        // Parse second string into the set
        if (!TextUtils.isEmpty(second)) {
            JSONArray jsonArray = new JSONObject(second).getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                unionSet.add(jsonArray.getString(i));
            }
        }

        // Convert the set into a JSON array and build JSON string
        if (unionSet.isEmpty()) {
            return "";
        }

        JSONObject result = new JSONObject();
        JSONArray resultArray = new JSONArray();
        for (String entry : unionSet) {
            resultArray.put(entry);
        }
        result.put(key, resultArray);
        return result.toString();
    }
}
