/*
 * Collects service names and turns them into a JSON report. `toJson` prefers names added through
 * `addService`. When none were added, it falls back to the service set stored by the local loader
 * for this app's package and base info. Both paths build one JSON object that maps a single
 * decoded key to an array of names, and they log the result.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.loader.GrsLocalLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesReport {
    /**
     * Base info and context are fixed at construction; the fallback path uses both to look up the
     * local loader instance.
     */
    private GrsBaseInfo baseInfo;

    private Context context;

    /**
     * A set, so adding the same service name twice stores it once, and the JSON array holds no
     * duplicates.
     */
    private Set<String> services = new HashSet<String>();

    public ServicesReport(GrsBaseInfo grsBaseInfo, Context context) {
        this.baseInfo = grsBaseInfo;
        this.context = context;
    }

    /**
     * Fallback source: returns an empty string rather than an empty array when the loader has no
     * stored services, so callers can treat "" as nothing to report.
     */
    private String buildStoredServicesJson() {
        // The loader is looked up by the context's package name, so the context must be non-null
        // here.
        Set<String> storedResult = GrsLocalLoader.getInstance(context.getPackageName(), baseInfo).getServices();
        if (storedResult.isEmpty()) {
            return "";
        }
        JSONObject data = new JSONObject();
        JSONArray serviceArray = new JSONArray();
        Iterator it = storedResult.iterator();
        while (it.hasNext()) {
            serviceArray.put((String) it.next());
        }
        String appNameKey = XorStringDecoder.decode("").intern();
        try {
            data.put(appNameKey, serviceArray);
        } catch (JSONException e) {
            return "";
        }
        Object objects[] = new Object[1];
        objects[0] = data.toString();
        Logger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), objects);
        return data.toString();
    }

    /**
     * Unlike the fallback, this path never returns "" for lack of names, because `toJson` only
     * calls it when at least one service was added.
     */
    private String buildServicesJson() {
        final String tag = XorStringDecoder.decode("").intern();
        Logger.v(tag, XorStringDecoder.decode("").intern());
        JSONObject data = new JSONObject();
        JSONArray serviceArray = new JSONArray();
        Iterator it = services.iterator();
        while (it.hasNext()) {
            serviceArray.put((String) it.next());
        }
        String appNameKey = XorStringDecoder.decode("").intern();
        try {
            data.put(appNameKey, serviceArray);
        } catch (JSONException e) {
            return "";
        }
        Object objects[] = new Object[1];
        objects[0] = data.toString();
        Logger.v(tag, XorStringDecoder.decode("").intern(), objects);
        return data.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addService(String serviceName) {
        services.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String toJson() {

        // An empty added set switches to the stored services; for example, with no `addService`
        // calls and stored names {a, b}, the array holds a and b.
        if (services.size() == 0) {
            return buildStoredServicesJson();
        }
        return buildServicesJson();
    }

    /**
     * Returns the live set itself, so changes made through the returned set affect the next
     * `toJson` result.
     */
    public Set<String> getServices() {
        return services;
    }
}
