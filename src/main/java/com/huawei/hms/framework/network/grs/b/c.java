/*
 * Parses JSON configuration text into model objects kept in fields inherited from the parent
 * class. a(String) reads a header object into a fresh model a. b(String) fills a list of model b
 * entries. e(String) adds model c entries to the model in this.a. Both b(String) and the helper
 * a(JSONArray, JSONObject) use the same per-service loop, which tries a primary key from
 * XorStringDecoder and then a fallback key. Results come back as codes, 0 for success and -1 for
 * failure, and JSON errors are logged rather than thrown.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c extends a {
    @Override
    public int a(String json) {
        // A new model replaces any earlier one before parsing, so on any failure below this.a is
        // left empty rather than holding stale values.
        this.a = new com.huawei.hms.framework.network.grs.local.model.a();
        try {
            JSONObject root = new JSONObject(json);
            // Each lookup has its own handler, so a missing header, field or array returns -1
            // before either setter runs; the setters run only once all three values have been
            // read.
            try {
                JSONObject header = root.getJSONObject(XorStringDecoder.decode("").intern());
                try {
                    String stringValue = header.getString(XorStringDecoder.decode("").intern());
                    try {
                        long longValue = header.getLong(XorStringDecoder.decode("").intern());
                        try {
                            JSONArray entries = header.getJSONArray(XorStringDecoder.decode("").intern());
                            this.a.b(stringValue);
                            this.a.a(longValue);
                            // The string and long are stored even when the array is empty, so a
                            // return of -1 here still leaves them set: an array of length 0 gives
                            // -1 and one of length 3 gives 0. The array contents are only checked,
                            // not stored.
                            return (entries == null || entries.length() == 0) ? -1 : 0;
                        } catch (JSONException ex) {
                            Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), ex);
                            return -1;
                        }
                    } catch (JSONException ex) {
                        Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), ex);
                        return -1;
                    }
                } catch (JSONException ex) {
                    Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), ex);
                    return -1;
                }
            } catch (JSONException ex) {
                Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), ex);
                return -1;
            }
        } catch (JSONException ex) {
            Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), ex);
            return -1;
        }
    }

    /**
     * The flag is stored before the inherited a(String, Context, boolean) call, so it is already
     * in place while that call runs; this.d becomes true only when that call returns 0 and
     * otherwise keeps its prior value.
     */
    public c(Context context, boolean enabled) {
        this.e = enabled;
        if (a(XorStringDecoder.decode("").intern(), context, false) == 0) {
            this.d = true;
        }
    }

    /**
     * Builds one model b per key of the object from two string fields and a value array, read
     * under the primary key or else the fallback key. Returns an empty list when the object is
     * null or empty, when any service has a missing or empty value array, or on a JSONException,
     * so callers get either every service or none.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray array, JSONObject object) {
        String arrayKey = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        if (object == null || object.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.b> services = new ArrayList<>(16);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                com.huawei.hms.framework.network.grs.local.model.b service = new com.huawei.hms.framework.network.grs.local.model.b();
                service.b(key);
                JSONObject serviceJson = object.getJSONObject(key);
                service.c(serviceJson.getString(XorStringDecoder.decode("").intern()));
                service.a(serviceJson.getString(XorStringDecoder.decode("").intern()));
                JSONArray values = null;
                if (serviceJson.has(arrayKey)) {
                    values = serviceJson.getJSONArray(arrayKey);
                } else {
                    String fallbackKey = XorStringDecoder.decode("").intern();
                    if (serviceJson.has(fallbackKey)) {
                        values = serviceJson.getJSONArray(fallbackKey);
                    } else {
                        // Missing both array keys is only logged here; the emptiness check below
                        // then rejects the service.
                        Logger.w(tag, XorStringDecoder.decode("").intern());
                    }
                }
                Set<String> valueSet = new HashSet<>(16);
                // A single service without values invalidates the whole result
                if (values == null || values.length() == 0) {
                    return new ArrayList<>();
                }
                // Duplicates collapse in the set, so values ["x","x","y"] give a set of two. Each
                // element is cast to String, and a non-string element raises ClassCastException,
                // which is not a JSONException and leaves this method.
                for (int i = 0; i < values.length(); i++) {
                    valueSet.add((String) values.get(i));
                }
                service.a(valueSet);
                services.add(service);
            }
            return services;
        } catch (JSONException ex) {
            Logger.w(tag, XorStringDecoder.decode("").intern(), ex);
            return new ArrayList<>();
        }
    }

    @Override
    public int b(String json) {
        String arrayKey = XorStringDecoder.decode("").intern();
        String objectKey = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        this.b = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject services;
            if (root.has(objectKey)) {
                services = root.getJSONObject(objectKey);
            } else {
                String fallbackKey = XorStringDecoder.decode("").intern();
                services = root.has(fallbackKey) ? root.getJSONObject(fallbackKey) : null;
            }
            if (services != null) {
                if (services.length() == 0) {
                    return 0;
                }
                Iterator<String> keys = services.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    com.huawei.hms.framework.network.grs.local.model.b service = new com.huawei.hms.framework.network.grs.local.model.b();
                    service.b(key);
                    JSONObject serviceJson = services.getJSONObject(key);
                    service.c(serviceJson.getString(XorStringDecoder.decode("").intern()));
                    service.a(serviceJson.getString(XorStringDecoder.decode("").intern()));
                    JSONArray values = null;
                    if (serviceJson.has(arrayKey)) {
                        values = serviceJson.getJSONArray(arrayKey);
                    } else {
                        String fallbackArrayKey = XorStringDecoder.decode("").intern();
                        if (serviceJson.has(fallbackArrayKey)) {
                            values = serviceJson.getJSONArray(fallbackArrayKey);
                        } else {
                            Logger.w(tag, XorStringDecoder.decode("").intern());
                        }
                    }
                    Set<String> valueSet = new HashSet<>(16);
                    // Unlike the helper, this returns -1 mid-loop, and services added to this.b
                    // before the failing one stay in the list.
                    if (values == null || values.length() == 0) {
                        return -1;
                    }
                    for (int i = 0; i < values.length(); i++) {
                        valueSet.add((String) values.get(i));
                    }
                    service.a(valueSet);
                    this.b.add(service);
                }
                return 0;
            }
            // Reached only when neither the primary nor the fallback services key exists in the
            // root object.
            Logger.e(tag, XorStringDecoder.decode("").intern());
            return -1;
        } catch (JSONException ex) {
            Logger.w(tag, XorStringDecoder.decode("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int e(String json) {
        String nameKey = XorStringDecoder.decode("").intern();
        String fallbackServicesKey = XorStringDecoder.decode("").intern();
        String servicesKey = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject services = root.getJSONObject(XorStringDecoder.decode("").intern());
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String serviceName = keys.next();
                com.huawei.hms.framework.network.grs.local.model.c service = new com.huawei.hms.framework.network.grs.local.model.c();
                service.b(serviceName);
                // Each service is parsed only once, and only when parsing is enabled
                if (this.f_3.contains(serviceName)) {
                    continue;
                }
                // The name is recorded before the enabled check, so a name met while this.e is
                // false is also skipped by later calls on this instance.
                this.f_3.add(serviceName);
                if (!this.e) {
                    continue;
                }
                JSONObject serviceJson = services.getJSONObject(serviceName);
                service.c(serviceJson.getString(XorStringDecoder.decode("").intern()));
                // Each element of this array is cast to JSONObject; any other element type raises
                // ClassCastException rather than a JSONException.
                JSONArray details = serviceJson.getJSONArray(XorStringDecoder.decode("").intern());
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detailJson = (JSONObject) details.get(i);
                    com.huawei.hms.framework.network.grs.local.model.d detail = new com.huawei.hms.framework.network.grs.local.model.d();
                    String name;
                    if (detailJson.has(nameKey)) {
                        name = detailJson.getString(nameKey);
                    } else {
                        String fallbackNameKey = XorStringDecoder.decode("").intern();
                        if (detailJson.has(fallbackNameKey)) {
                            name = detailJson.getString(fallbackNameKey);
                        } else {
                            Logger.v(tag, XorStringDecoder.decode("").intern());
                            // When neither name key is present, a fixed default from
                            // XorStringDecoder is used instead of failing the parse.
                            name = XorStringDecoder.decode("").intern();
                        }
                    }
                    detail.a(name);
                    JSONObject entriesJson = detailJson.getJSONObject(XorStringDecoder.decode("").intern());
                    HashMap<String, String> entries = new HashMap<>(16);
                    Iterator<String> entryKeys = entriesJson.keys();
                    while (entryKeys.hasNext()) {
                        String entryKey = entryKeys.next();
                        // Every value is read with getString, so the map holds string values keyed
                        // by the entry names.
                        entries.put(entryKey, entriesJson.getString(entryKey));
                    }
                    detail.a(entries);
                    service.a(detail.b(), detail);
                }
                // serviceList stays null when neither services key exists and is passed to the
                // model as null; when the helper rejects the map it is an empty list instead.
                List<com.huawei.hms.framework.network.grs.local.model.b> serviceList = null;
                if (serviceJson.has(servicesKey)) {
                    serviceList = a(null, serviceJson.getJSONObject(servicesKey));
                } else if (serviceJson.has(fallbackServicesKey)) {
                    serviceList = a(null, serviceJson.getJSONObject(fallbackServicesKey));
                } else {
                    Logger.v(tag, XorStringDecoder.decode("").intern());
                }
                service.a(serviceList);
                // this.a is created only if absent, so services are added to the model left by
                // a(String) when that ran first.
                if (this.a == null) {
                    this.a = new com.huawei.hms.framework.network.grs.local.model.a();
                }
                this.a.a(serviceName, service);
            }
            // Returns 0 even when the enabled flag skipped every service; only a JSONException
            // gives -1, and services stored before it remain in this.a.
            return 0;
        } catch (JSONException ex) {
            Logger.w(tag, XorStringDecoder.decode("").intern(), ex);
            return -1;
        }
    }
}
