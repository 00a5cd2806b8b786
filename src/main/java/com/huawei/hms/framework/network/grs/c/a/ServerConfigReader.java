/*
 * Loads the GRS server settings from an asset once per process. The JSON holds an object with an
 * array of servers and fields for a path format, a path and a query timeout, which are copied into
 * a GrsServerConfig. The result stays in a static field under the class lock, so later calls
 * return it without reading the asset again.
 */
package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.GrsServerConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigReader {
    private static final String TAG = "";

    private static GrsServerConfig config;

    /**
     * Reads and parses the configuration once and keeps it; a parse error leaves what was set so far.
     */
    public synchronized static GrsServerConfig read(Context context) {
        if (config != null) {
            return config;
        }
        String fileData = AssetReader.readAssetFile(XorStringDecoder.decode("").intern(), context);
        // A missing or empty asset returns null and caches nothing, so every later call reads the
        // asset again.
        if (TextUtils.isEmpty(fileData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(fileData);
            JSONObject rootObject =
                    jsonObject.getJSONObject(XorStringDecoder.decode("").intern());
            String serviceName = XorStringDecoder.decode("").intern();
            JSONArray countryOrArea = rootObject.getJSONArray(serviceName);
            List<String> countryOrAreaStr = null;
            // An empty array leaves the server list null rather than empty. Elements are stored
            // through toString, so numbers become text.
            if ((countryOrArea != null) && (countryOrArea.length() > 0)) {
                countryOrAreaStr = new ArrayList<>();
                for (int j = 0; j < countryOrArea.length(); j++) {
                    Object obj = countryOrArea.get(j);
                    countryOrAreaStr.add(obj.toString());
                }
            }
            // The config is stored in the static field before the remaining fields are read, so an
            // error after this point leaves a cached config that is never reread.
            config = new GrsServerConfig();
            config.setServerList(countryOrAreaStr);
            serviceName = XorStringDecoder.decode("").intern();
            String server = rootObject.getString(serviceName);
            config.setPathFormat(server);
            serviceName = XorStringDecoder.decode("").intern();
            String servicePath = rootObject.getString(serviceName);
            config.setPath(servicePath);
            serviceName = XorStringDecoder.decode("").intern();
            // getInt also accepts a numeric string and throws for anything else.
            int ep = rootObject.getInt(serviceName);
            config.setQueryTimeout(ep);
        } catch (JSONException e) {
            // An error before the config is created returns null and caches nothing.
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
        }
        return config;
    }
}
