/*
 * Loads service routing configuration from JSON app assets and turns it into an endpoint map for
 * one service and one country. loadConfig first parses a named asset through the three subclass
 * parsers, then scans every asset whose name matches a pattern and parses it into country rules
 * and service records. updateCountryEndpoints applies the pending country rules to the shared
 * countryEndpoints map for the issue, registration and service countries in a GrsBaseInfo.
 * buildEndpoints then resolves a country code, maps it to a group name and returns that group's
 * endpoints. The useCountry flag decides whether routing details are parsed at all, and the loaded
 * flag gates every lookup.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.local.model.ConfigCache;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceDetail;
import com.huawei.hms.framework.network.grs.local.model.ServiceRecord;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the three format parsers; this base class owns the cache, the country maps and
 * the name set that parsing fills.
 */
public abstract class GrsLocalConfigLoader {
    /**
     * Service records keyed by service name. parseServices creates it on the first routed service,
     * so it stays null until a service is parsed with useCountry set.
     */
    protected ConfigCache config;

    /**
     * Maps a country code to a group name for services that carry no country groups of their own.
     * updateCountryEndpoints fills it with one fixed default entry plus the device's matching
     * countries.
     */
    protected Map<String, String> countryEndpoints = new ConcurrentHashMap<>(16);

    /**
     * Country rules read by parseCountryConfig and held until updateCountryEndpoints applies them.
     * parseWithCountry reparses rules only while this is null or empty, so the first asset that
     * yields rules wins.
     */
    protected List<ServiceConfig> pendingCountryRules;

    /**
     * buildEndpoints returns null while this is false; this class never assigns it, so only a
     * subclass can make it true.
     */
    protected boolean loaded = false;

    /**
     * When false, parseServices only records service names, and neither parseSpecific nor
     * parseCountryConfig runs.
     */
    protected boolean useCountry = false;

    /**
     * Every service name seen across all parsed assets. The first occurrence wins, so a later
     * asset cannot replace a service record that was already stored.
     */
    protected Set<String> serviceNames = new HashSet<>(16);

    // Parses every asset whose name matches the config pattern; returns 0 if any of them parsed.
    private int scanAssets(Context context) {
        String tag = XorStringDecoder.decode("")
                .intern();
        AssetManager assets = context.getAssets();
        // Starts at -1 and becomes 0 once any matching file parses; a failing file does not stop
        // the loop over the others.
        int result = -1;
        try {
            // Lists the asset root. An IOException here ends the whole scan with a warning and a
            // result of -1.
            String[] fileNames = assets.list("");
            if (null != fileNames && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    // Pattern.matches needs the whole file name to match the pattern, not just a
                    // part of it.
                    if (Pattern.matches(XorStringDecoder.decode("")
                            .intern(), fileName)) {
                        String content = AssetReader.readAssetFile(fileName, context);
                        if (0 == parseWithCountry(content)) {
                            Logger.i(tag, XorStringDecoder.decode("")
                                    .intern());
                            result = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern());
        }
        return result;
    }

    /**
     * Reads one named asset and returns 0 only when parseConfig succeeds; empty content gives -1
     * through parseConfig's emptiness check.
     */
    private int loadAsset(String fileName, Context context) {
        String content = AssetReader.readAssetFile(fileName, context);
        if (parseConfig(content) == 0) {
            Logger.i(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Builds a fresh per-request map from country code to group name out of one service's own
     * country groups. It starts with a fixed default entry, then for each group adds the issue,
     * registration, service and resolved countries that the group lists. A later group overwrites
     * an earlier one for the same country: if groups A and B both list "CN", the map ends with
     * "CN" mapped to B.
     */
    private Map<String, String> buildCountryMap(List<ServiceConfig> serviceConfigs, GrsBaseInfo grsBaseInfo,
            String countryCode) {
        Map<String, String> map = new ConcurrentHashMap<>(16);
        map.put(XorStringDecoder.decode("")
                .intern(), XorStringDecoder.decode("")
                .intern());
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getIssueCountry())) {
                map.put(grsBaseInfo.getIssueCountry(), serviceConfig.getName());
            }
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getRegCountry())) {
                map.put(grsBaseInfo.getRegCountry(), serviceConfig.getName());
            }
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getSerCountry())) {
                map.put(grsBaseInfo.getSerCountry(), serviceConfig.getName());
            }
            if (serviceConfig.getCountries()
                    .contains(countryCode)) {
                Logger.v(XorStringDecoder.decode("")
                        .intern(), XorStringDecoder.decode("")
                        .intern());
                map.put(countryCode, serviceConfig.getName());
            }
        }
        return map;
    }

    /**
     * Runs the subclass parsers in order and stops at the first nonzero result: parseSpecific
     * (only with useCountry), then parseLocal, then parseRemote. So a failure in parseLocal means
     * parseRemote never runs, and 0 comes back only when every parser that ran returned 0.
     */
    private int parseConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        if (useCountry) {
            int res = parseSpecific(content);
            if (0 != res) {
                return res;
            }
        }
        int res = parseLocal(content);
        if (0 != res) {
            return res;
        }
        return parseRemote(content);
    }

    /**
     * Reads country rules only when useCountry is set and no rules are pending yet; if that read
     * fails, the services in this file are skipped and its error code is returned.
     */
    private int parseWithCountry(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        if (useCountry && (null == pendingCountryRules || pendingCountryRules.isEmpty())) {
            int res = parseCountryConfig(content);
            if (0 != res) {
                return res;
            }
        }
        return parseServiceConfig(content);
    }

    public abstract int parseLocal(String json);

    /**
     * Returns -1 only when the named asset fails and isContainServiceName is true. Otherwise the
     * pattern scan still runs, even after a failed named asset, and 0 is returned whatever the
     * scan's result.
     */
    int loadConfig(String fileName, Context context, boolean isContainServiceName) {
        int ret = loadAsset(fileName, context);
        if ((0 != ret) && isContainServiceName) {
            return -1;
        }
        scanAssets(context);
        return 0;
    }

    public ConfigCache getConfig() {
        return config;
    }

    /**
     * A null endpoint map and a missing serviceKey both yield null, but only the first case logs a
     * warning.
     */
    public String getServiceValue(Context context, GrsResultListener grsResultListener, GrsBaseInfo grsBaseInfo,
            String serviceName, String serviceKey, boolean isForTest) {
        Map<String, String> map = buildEndpoints(context, grsResultListener, grsBaseInfo, serviceName, isForTest);
        if (null == map) {
            Object[] objects = new Object[]{serviceName};
            Logger.w(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern(),
                    objects);
            return null;
        }
        return map.get(serviceKey);
    }

    /**
     * Turns an array of rule objects into ServiceConfig entries with name, description, id and a
     * country set. A null or empty array gives an empty list rather than null, and a missing
     * required string raises JSONException, which is caught and also gives an empty list.
     */
    public List<ServiceConfig> parseCountryRules(JSONArray jsonArray) {
        String countriesKey = XorStringDecoder.decode("")
                .intern();
        String tag = XorStringDecoder.decode("")
                .intern();
        try {
            if (jsonArray == null || 0 == jsonArray.length()) {
                return new ArrayList<>();
            }
            List<ServiceConfig> list = new ArrayList<>(16);
            for (int i = 0; i < jsonArray.length(); i\u002B\u002B) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ServiceConfig serviceConfig = new ServiceConfig();
                serviceConfig.setName(jsonObject.getString(XorStringDecoder.decode("")
                        .intern()));
                serviceConfig.setDescription(jsonObject.getString(XorStringDecoder.decode("")
                        .intern()));
                serviceConfig.setId(jsonObject.getString(XorStringDecoder.decode("")
                        .intern()));
                JSONArray countriesArray = null;
                // Countries come from the primary key, else from the fallback key; with neither, a
                // warning is logged and countriesArray stays null.
                boolean hasCountriesKey = jsonObject.has(countriesKey);
                if (hasCountriesKey) {
                    countriesArray = jsonObject.getJSONArray(countriesKey);
                } else {
                    String fallbackCountriesKey = XorStringDecoder.decode("")
                            .intern();
                    boolean hasFallbackCountriesKey = jsonObject.has(fallbackCountriesKey);
                    if (hasFallbackCountriesKey) {
                        countriesArray = jsonObject.getJSONArray(fallbackCountriesKey);
                    } else {
                        Logger.w(tag, XorStringDecoder.decode("")
                                .intern());
                    }
                }
                Set<String> set = new HashSet<>(16);
                if (countriesArray == null || 0 == countriesArray.length()) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countriesArray.length(); j\u002B\u002B) {
                    set.add((String) countriesArray.get(j));
                }
                serviceConfig.setCountries(set);
                list.add(serviceConfig);
            }
            return list;
        } catch (JSONException e) {
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Resolves a service's endpoints in steps and returns null at the first failing one: not
     * loaded, no cache, unknown service, no country code, or no detail for the group.
     */
    public Map<String, String> buildEndpoints(Context context, GrsResultListener grsResultListener,
            GrsBaseInfo grsBaseInfo,
            String serviceName, boolean isForTest) {
        if (!loaded) {
            return null;
        }
        ConfigCache cache = this.config;
        String tag = XorStringDecoder.decode("")
                .intern();
        if (cache == null) {
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern());
            return null;
        }
        ServiceRecord serviceRecord = cache.getService(serviceName);
        if (serviceRecord == null) {
            Object[] objects = new Object[]{serviceName};
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern(), objects);
            return null;
        }
        // The country is chosen according to the service's routeBy setting, so two services can
        // resolve to different countries for the same GrsBaseInfo.
        String countryCode = CountryResolver.getCountryCode(context, grsResultListener, serviceRecord.getRouteBy(), grsBaseInfo,
                isForTest);
        if (countryCode == null) {
            Object[] objects = new Object[]{serviceRecord.getRouteBy()};
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern(), objects);
            return null;
        }
        Map<String, String> stringStringMap;
        List<ServiceConfig> serviceConfigList = serviceRecord.getCountryGroups();
        // A service without its own groups (null or empty) uses the shared countryEndpoints, which
        // holds the device's countries only after updateCountryEndpoints has run.
        if (serviceConfigList == null || serviceConfigList.size() == 0) {
            stringStringMap = this.countryEndpoints;
        } else {
            stringStringMap = buildCountryMap(serviceConfigList, grsBaseInfo, countryCode);
        }
        // A country that no rule lists gives a null group name, which is passed on to getDetail
        // unchanged.
        ServiceDetail detail = serviceRecord.getDetail(stringStringMap.get(countryCode));
        if (detail == null) {
            return null;
        }
        return detail.getEndpoints();
    }

    /**
     * Writes the fixed default entry on every call, then applies pending rules only once. Calling
     * it again after the rules are consumed just rewrites the default entry.
     */
    public void updateCountryEndpoints(GrsBaseInfo grsBaseInfo) {
        this.countryEndpoints.put(XorStringDecoder.decode("")
                .intern(), XorStringDecoder.decode("")
                .intern());
        if (null == pendingCountryRules || pendingCountryRules.isEmpty()) {
            return;
        }
        for (ServiceConfig serviceConfig : pendingCountryRules) {
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getIssueCountry())) {
                this.countryEndpoints.put(grsBaseInfo.getIssueCountry(), serviceConfig.getName());
            }
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getRegCountry())) {
                this.countryEndpoints.put(grsBaseInfo.getRegCountry(), serviceConfig.getName());
            }
            if (serviceConfig.getCountries()
                    .contains(grsBaseInfo.getSerCountry())) {
                this.countryEndpoints.put(grsBaseInfo.getSerCountry(), serviceConfig.getName());
            }
        }
        // Setting null marks the rules as consumed and also lets a later parseWithCountry call
        // read country rules again.
        pendingCountryRules = null;
    }

    public abstract int parseSpecific(String json);

    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * A JSONException partway through the array leaves the services before it already stored in
     * serviceNames and config.
     */
    protected void parseServices(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || 0 == jsonArray.length()) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i\u002B\u002B) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ServiceRecord serviceRecord = new ServiceRecord();
            String serviceName = jsonObject.getString(XorStringDecoder.decode("")
                    .intern());
            serviceRecord.setName(serviceName);
            // The duplicate check comes before any detail parsing, so a repeated name skips the
            // whole entry without reading its routing data.
            if (serviceNames.contains(serviceName)) {
                continue;
            }
            serviceNames.add(serviceName);
            // Without useCountry the name is recorded but no record reaches config, so
            // buildEndpoints will not find this service.
            if (!useCountry) {
                continue;
            }

            serviceRecord.setRouteBy(jsonObject.getString(XorStringDecoder.decode("")
                    .intern()));
            String detailsKey = XorStringDecoder.decode("")
                    .intern();
            JSONArray serviceDetailArray = jsonObject.getJSONArray(detailsKey);
            String tag = XorStringDecoder.decode("")
                    .intern();
            // Each detail takes its group name from the primary key, then the fallback key, then a
            // fixed default, and copies its endpoint object key by key into a new map.
            int detailSize = serviceDetailArray.length();
            for (int j = 0; j < detailSize; j\u002B\u002B) {
                JSONObject dataObject = (JSONObject) serviceDetailArray.get(j);
                ServiceDetail serviceDetail = new ServiceDetail();
                String detailKey = XorStringDecoder.decode("")
                        .intern();
                if (dataObject.has(detailKey)) {
                    serviceDetail.setGroupName(dataObject.getString(detailKey));
                } else {
                    String fallbackDetailKey = XorStringDecoder.decode("")
                            .intern();
                    if (dataObject.has(fallbackDetailKey)) {
                        serviceDetail.setGroupName(dataObject.getString(fallbackDetailKey));
                    } else {
                        Logger.v(tag, XorStringDecoder.decode("")
                                .intern());
                        serviceDetail.setGroupName(XorStringDecoder.decode("")
                                .intern());
                    }
                }
                JSONObject endpointsObject = dataObject.getJSONObject(XorStringDecoder.decode("")
                        .intern());
                Map<String, String> endpoints = new HashMap<>(16);
                Iterator<String> keys = endpointsObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    endpoints.put(key, endpointsObject.getString(key));
                }
                serviceDetail.setEndpoints(endpoints);
                serviceRecord.putDetail(serviceDetail.getGroupName(), serviceDetail);
            }
            // Stays null when neither countries key exists; buildEndpoints treats null like an
            // empty list and falls back to countryEndpoints.
            List<ServiceConfig> countryRules = null;
            String countriesKey = XorStringDecoder.decode("")
                    .intern();
            if (jsonObject.has(countriesKey)) {
                countryRules = parseCountryRules(jsonObject.getJSONArray(countriesKey));
            } else {
                String fallbackCountriesKey = XorStringDecoder.decode("")
                        .intern();
                if (jsonObject.has(fallbackCountriesKey)) {
                    countryRules = parseCountryRules(jsonObject.getJSONArray(fallbackCountriesKey));
                } else {
                    Logger.i(tag, XorStringDecoder.decode("")
                            .intern());
                }
            }
            serviceRecord.setCountryGroups(countryRules);
            // The cache is created on first use here, so any service parsed with useCountry set
            // guarantees config is non-null afterwards.
            if (config == null) {
                this.config = new ConfigCache();
            }
            config.putService(serviceName, serviceRecord);
        }
    }

    /**
     * Resets pendingCountryRules to an empty list before parsing, so a failed parse leaves it
     * empty rather than null, and parseWithCountry retries on the next asset.
     */
    public int parseCountryConfig(String json) {
        String rulesKey = XorStringDecoder.decode("")
                .intern();
        String tag = XorStringDecoder.decode("")
                .intern();
        pendingCountryRules = new ArrayList<>(16);
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray jsonArray = null;
            boolean hasRulesKey = jsonObj.has(rulesKey);
            if (hasRulesKey) {
                jsonArray = jsonObj.getJSONArray(rulesKey);
            } else {
                String fallbackRulesKey = XorStringDecoder.decode("")
                        .intern();
                boolean hasFallbackRulesKey = jsonObj.has(fallbackRulesKey);
                if (hasFallbackRulesKey) {
                    jsonArray = jsonObj.getJSONArray(fallbackRulesKey);
                } else {
                    Logger.e(tag, XorStringDecoder.decode("")
                            .intern());
                }
            }
            // Neither rules key was present; the file counts as failed and its services are not
            // parsed.
            if (jsonArray == null) {
                return -1;
            }
            // Returns 0 once a rules array exists, even when parseCountryRules yields no entries.
            pendingCountryRules.addAll(parseCountryRules(jsonArray));
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, XorStringDecoder.decode("")
                    .intern(), e);
        }
        return -1;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns -1 when the JSON or its services array is missing or malformed; records stored
     * before the error stay in place.
     */
    public int parseServiceConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            parseServices(jsonObject.getJSONArray(XorStringDecoder.decode("")
                    .intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern(), e);
            return -1;
        }
    }

    /**
     * Last step of parseConfig's chain; it runs only after parseLocal has returned 0.
     */
    public abstract int parseRemote(String json);
}
