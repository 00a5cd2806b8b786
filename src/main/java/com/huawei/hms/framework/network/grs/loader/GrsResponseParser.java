/*
 * Loads and parses GRS service configuration JSON. The constructor picks a config name from
 * GrsApp, falling back to a decoded default when that name is empty, then calls the inherited
 * loadConfig and sets loaded only when it returns 0. parseLocal, parseSpecific and parseRemote
 * share the same convention of returning 0 on success and -1 on failure. They store their results
 * in the inherited config and pendingCountryRules fields.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.ConfigCache;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponseParser extends GrsLocalConfigLoader {
    public GrsResponseParser(Context context, boolean useCountry) {
        String configName;

        this.useCountry = useCountry;
        String grsMainHmsPkgName = GrsApp.getInstance().getAppConfigName();
        String message = XorStringDecoder.decode("").intern() + grsMainHmsPkgName;
        String TAG = XorStringDecoder.decode("").intern();
        Logger.i(TAG, message);
        if (TextUtils.isEmpty(grsMainHmsPkgName)) {
            configName = XorStringDecoder.decode("").intern();
        } else {
            configName = grsMainHmsPkgName;
        }
        // The config name, the context and true go to the inherited loader; a nonzero result
        // leaves loaded unchanged, so a failed load shows only through that flag.
        int loadConfig = loadConfig(configName, context, true);
        if (loadConfig == 0) {
            loaded = true;
        }
    }

    @Override
    public int parseLocal(String localConfig) {
        String servicesKey = XorStringDecoder.decode("").intern();
        // A fresh ConfigCache replaces the old one before parsing, so on failure config keeps only
        // what was set before the error, such as the name.
        config = new ConfigCache();
        String TAG = XorStringDecoder.decode("").intern();
        String errorMessage = XorStringDecoder.decode("").intern();
        try {
            JSONObject localConfigJson = new JSONObject(localConfig);
            String listKey = XorStringDecoder.decode("").intern();
            // Only the first object of the list array is read; a missing or empty array throws
            // JSONException and yields -1.
            JSONObject service = localConfigJson.getJSONArray(listKey).getJSONObject(0);
            String nameKey = XorStringDecoder.decode("").intern();
            config.setName(service.getString(nameKey));
            String requiredKey = XorStringDecoder.decode("").intern();
            // The required array must exist and be non-empty but is not parsed further here; it
            // only decides success.
            JSONArray servicesArr = service.getJSONArray(requiredKey);
            if (servicesArr == null || servicesArr.length() == 0) {
                return -1;
            }
            // The optional extra services array is parsed only when present, so its absence still
            // returns 0.
            if (service.has(servicesKey)) {
                JSONArray servicesExt = service.getJSONArray(servicesKey);
                parseServices(servicesExt);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(TAG, errorMessage, e);
            return -1;
        }
    }

    @Override
    public int parseSpecific(String specificConfig) {
        String countriesKey = XorStringDecoder.decode("").intern();
        String listKey = XorStringDecoder.decode("").intern();
        String TAG = XorStringDecoder.decode("").intern();
        // The list is recreated on every call, discarding rules from an earlier parse.
        pendingCountryRules = new ArrayList<>(16);
        try {
            JSONObject specificJson = new JSONObject(specificConfig);
            String fallbackListKey = XorStringDecoder.decode("").intern();
            JSONArray servicesArr;
            // the list may be stored under either of two keys
            if (specificJson.has(listKey)) {
                servicesArr = specificJson.getJSONArray(listKey);
            } else if (specificJson.has(fallbackListKey)) {
                servicesArr = specificJson.getJSONArray(fallbackListKey);
            } else {
                Logger.e(TAG, XorStringDecoder.decode("").intern());
                servicesArr = null;
            }
            // Neither key present means failure; an empty array, by contrast, succeeds with no
            // rules.
            if (servicesArr == null) {
                return -1;
            }
            if (servicesArr.length() != 0) {
                for (int i = 0; i < servicesArr.length(); i++) {
                    JSONObject serviceObj = servicesArr.getJSONObject(i);
                    ServiceConfig serviceConfig = new ServiceConfig();
                    // Name, description and id are required; a missing one throws JSONException
                    // and ends the whole parse with -1.
                    serviceConfig.setName(serviceObj.getString(XorStringDecoder.decode("").intern()));
                    serviceConfig.setDescription(serviceObj.getString(XorStringDecoder.decode("").intern()));
                    serviceConfig.setId(serviceObj.getString(XorStringDecoder.decode("").intern()));
                    // Countries come from the primary key, else from the fallback key; if both are
                    // missing or the array is empty, the whole parse returns -1 while services
                    // added earlier stay in pendingCountryRules.
                    boolean specificExists = serviceObj.has(countriesKey);
                    String fallbackCountriesKey = XorStringDecoder.decode("").intern();
                    JSONArray countryRules;
                    if (specificExists) {
                        countryRules = serviceObj.getJSONArray(countriesKey);
                    } else if (serviceObj.has(fallbackCountriesKey)) {
                        countryRules = serviceObj.getJSONArray(fallbackCountriesKey);
                    } else {
                        Logger.w(TAG, XorStringDecoder.decode("").intern());
                        countryRules = null;
                    }
                    // A set collapses duplicate codes, so an array of ["A","A"] yields one entry.
                    Set<String> countrySet = new HashSet<>(16);
                    if (countryRules == null || countryRules.length() == 0) {
                        return -1;
                    }
                    for (int countryNum = 0; countryNum < countryRules.length(); countryNum++) {
                        // Each entry is cast to String; a non-string entry throws
                        // ClassCastException, which the JSONException handler below does not
                        // catch.
                        countrySet.add((String) countryRules.get(countryNum));
                    }
                    serviceConfig.setCountries(countrySet);
                    pendingCountryRules.add(serviceConfig);
                }
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseRemote(String remoteConfig) {
        // Remote content is passed unchanged to the inherited parseServiceConfig, and its return
        // value is returned as is.
        return parseServiceConfig(remoteConfig);
    }
}
