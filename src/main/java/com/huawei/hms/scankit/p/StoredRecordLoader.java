/*
 * Reads stored record lists from two preference stores, an active one and a default one, and
 * returns a map from preference key to records. load either reads one key, joined from type and
 * sub-type, or reads every key that survives removeUnknownKeys. Each raw value is a JSON array
 * string that parseInto turns into StoredRecord objects. merge then lists the active store's
 * records first and appends the default store's records under the same key.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads and merges cached configuration entries from preference stores.
 */
public class StoredRecordLoader {

    /**
     * Loads configuration metadata grouped by type and optional sub-type.
     *
     */
    public static Map<String, List<StoredRecord>> load(Context context, String type, String subType) {
        // matchesAll is true when subType equals one decoded marker. That marker, or an empty
        // type, switches load from a single-key read to a full scan of both stores.
        boolean matchesAll = XorStringDecoder.decode("").intern().equals(subType);
        Map<String, List<StoredRecord>> fileResult;
        Map<String, List<StoredRecord>> defaultResult;
        String defaultPrefs = XorStringDecoder.decode("").intern();
        String activePrefs = XorStringDecoder.decode("").intern();

        // On the single-key path both stores are read for the same joined key, so each partial
        // result holds at most that one entry.
        if (!matchesAll && !TextUtils.isEmpty(type)) {
            String key = ParseUtils.joinKey(type, subType);
            fileResult = loadKey(context, activePrefs, key);
            defaultResult = loadKey(context, defaultPrefs, key);
        } else {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("")
                    .intern());
            // On the full scan, every key of each store is first filtered against the registered
            // tags, then parsed.
            fileResult = loadAll(context, activePrefs);
            defaultResult = loadAll(context, defaultPrefs);
        }
        // fileResult goes first, so within each merged list the active store's records precede the
        // default store's.
        return merge(fileResult, defaultResult);
    }

    /**
     * Loads all cached configurations for the provided preferences name, filtering out unknown keys.
     *
     * @param context Android context used to access preferences.
     * @param prefsName Name of the preferences store.
     * @return Map keyed by preference key with parsed configuration entries; null when context is null.
     */
    public static Map<String, List<StoredRecord>> loadAll(Context context, String prefsName) {
        // A null context yields null rather than an empty map.
        if (context == null) {
            return null;
        }
        // The map returned by getAll is pruned in place by removeUnknownKeys before parsing.
        Map<String, ?> original = PrefsStore.getPreferences(context, prefsName).getAll();
        removeUnknownKeys(original);
        return parseAll(original);
    }

    /**
     * Loads configuration entries for a single key from preferences.
     *
     * @param context Android context used to access preferences.
     * @param prefsName Target preferences store name.
     * @param key Cache key composed of type and sub-type.
     * @return Map containing the parsed configuration entries.
     */
    public static Map<String, List<StoredRecord>> loadKey(Context context, String prefsName, String key) {
        // A missing key comes back as the empty default, which parseInto skips, so the result is
        // an empty map rather than a key mapped to an empty list.
        String configString = PrefsStore.getString(context, prefsName, key, "");
        HashMap<String, List<StoredRecord>> cacheData = new HashMap<>();
        parseInto(key, configString, cacheData);
        return cacheData;
    }

    /**
     * Merges two configuration maps. When both are non-empty, the lists of the first map are
     * extended in place with the lists stored under the same key in the second map.
     *
     * @param run First configuration map.
     * @param defaultMap Second configuration map.
     * @return Combined configuration map.
     */
    public static Map<String, List<StoredRecord>> merge(Map<String, List<StoredRecord>> run,
        Map<String, List<StoredRecord>> defaultMap) {
        // Both maps must be non-null, since size() is called on each.
        if (run.size() == 0 && defaultMap.size() == 0) {
            return new HashMap<>();
        }
        // When one side is empty, the other map is returned as is, not copied, so the caller
        // shares its lists.
        if (run.size() == 0) {
            return defaultMap;
        }
        if (defaultMap.size() == 0) {
            return run;
        }
        Map<String, List<StoredRecord>> newMap = new HashMap<>();
        // Example: run {k:[r1]} with default {k:[d1], m:[d2]} gives {k:[r1,d1], m:[d2]}.
        for (Map.Entry<String, List<StoredRecord>> entry : run.entrySet()) {
            String name = entry.getKey();
            List<StoredRecord> configList = entry.getValue();
            List<StoredRecord> temp = defaultMap.get(name);
            if (temp != null) {
                // addAll grows the list owned by run, so run's own entry also ends up holding the
                // default records. Duplicates are kept.
                configList.addAll(temp);
            }
            newMap.put(name, configList);
        }
        // Keys found only in defaultMap are added with their lists untouched.
        for (Map.Entry<String, List<StoredRecord>> entry : defaultMap.entrySet()) {
            if (!newMap.containsKey(entry.getKey())) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return newMap;
    }

    /**
     * Parses all cached string entries and converts them to configuration objects.
     *
     * @param srcMap Map of raw preference values.
     * @return Parsed configuration map.
     */
    public static Map<String, List<StoredRecord>> parseAll(Map<String, ?> srcMap) {
        HashMap<String, List<StoredRecord>> tempMap = new HashMap<>();
        for (Map.Entry<String, ?> entry : srcMap.entrySet()) {
            String keyTag = entry.getKey();
            // Non-String values are skipped silently. A null value is skipped too, because
            // instanceof is false for null.
            if (entry.getValue() instanceof String) {
                parseInto(keyTag, (String) entry.getValue(), tempMap);
            }
        }
        return tempMap;
    }

    /**
     * Parses a JSON configuration block into the destination map.
     *
     * @param keyTag Preference key describing the config scope.
     * @param objValue JSON string representing configuration entries.
     * @param tempMap Target map that receives parsed records.
     */
    public static void parseInto(String keyTag, String objValue, Map<String, List<StoredRecord>> tempMap) {
        // This tag is used for both warnings logged below.
        String tagInner = XorStringDecoder.decode("").intern();
        List<StoredRecord> configList = new ArrayList<>();
        JSONArray objJsonArray;
        try {
            // A null or empty value puts nothing, so the key stays absent from tempMap instead of
            // mapping to an empty list.
            if (TextUtils.isEmpty(objValue)) {
                return;
            }
            objJsonArray = new JSONArray(objValue);
        } catch (JSONException e) {
            ReportLog.warn(tagInner, XorStringDecoder.decode("")
                .intern());
            return;
        }
        // An empty array also leaves the key absent.
        if (objJsonArray.length() == 0) {
            return;
        }

        // Elements are read independently. An element that getJSONObject cannot return as an
        // object is logged and dropped, while the others are kept.
        for (int i = 0; i < objJsonArray.length(); ++i) {
            StoredRecord config = new StoredRecord();
            try {
                config.readJson(objJsonArray.getJSONObject(i));
                configList.add(config);
            } catch (JSONException e) {
                ReportLog.warn(tagInner, XorStringDecoder.decode("")
                    .intern());
            }
        }
        // The put runs even when every element was dropped, giving an empty list. An entry already
        // stored under keyTag is replaced, not extended.
        tempMap.put(keyTag, configList);
    }

    /**
     * Removes keys that are not contained in the set of known keys.
     *
     * @param allMap Raw values read from preferences.
     */
    public static void removeUnknownKeys(Map<String, ?> allMap) {
        // Removal goes through the iterator, so the map can be pruned while it is walked without a
        // ConcurrentModificationException.
        Iterator<? extends Map.Entry<String, ?>> it = allMap.entrySet().iterator();
        // The valid set is rebuilt on every call from the registered tags as expanded by
        // ParseUtils.expandKeys.
        Set<String> validSet = ParseUtils.expandKeys(RegisteredTags.getInstance().getTags());

        while (it.hasNext()) {
            if (!validSet.contains(it.next().getKey())) {
                it.remove();
            }
        }
    }
}
