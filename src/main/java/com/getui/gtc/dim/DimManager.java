/*
 * Serves device values by key through a lazily built singleton whose constructor opens the cache
 * database before any lookup. get tries three sources in order: the in-memory map, the CacheTable
 * registered on that database, then callSystem, which asks Android services or sibling helpers for
 * a fresh value. A fresh value is written back to both caches. Each cache's validity window comes
 * from the request, or from the settings filled by set when the request carries a negative time.
 * Settings are guarded by the instance lock; the RAM cache relies on its concurrent map instead.
 */
package com.getui.gtc.dim;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.config.ConfigLoader;
import com.getui.gtc.dim.database.CacheDatabase;
import com.getui.gtc.dim.database.CacheTable;
import com.getui.gtc.dim.identity.DeviceInfo;
import com.getui.gtc.dim.util.CommonUtils;
import com.getui.gtc.dim.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values by key: RAM cache, then the stored cache, then a system call, else the expired value if the request allows it.
 * The keys below are the names the push client asks for.
 */
public final class DimManager {
    public static final String INSTALLED_PACKAGES = "getInstalledPackages";
    public static final String GET_INSTALLED_PACKAGES = "GET_INSTALLED_PACKAGES";
    public static final String GET_INSTALLED_PACKAGE_INFOS = "GET_INSTALLED_PACKAGE_INFOS";
    public static final String WIFI_INFO = "WIFI_INFO";
    public static final String SCAN_RESULTS = "SCAN_RESULTS";
    public static final String GET_SUBSCRIBER_ID = "GET_SUBSCRIBER_ID";
    public static final String GET_IMEI = "GET_IMEI";
    public static final String GET_ANDROID_ID = "GET_ANDROID_ID";
    public static final String OAID = "OAID";
    public static final String GAID = "GAID";
    public static final String MAC_ADDRESS = "MAC_ADDRESS";
    public static final String GET_CID = "GET_CID";

    /**
     * volatile is what lets double-checked locking work: another thread never sees a non-null
     * reference to a half-built manager.
     */
    private static volatile DimManager instance;

    /**
     * Latest entry per key with its write time; read and written without the instance lock.
     */
    private final Map<String, CacheEntry> ramCache = new ConcurrentHashMap<>();
    /**
     * Dim name to (setting name to setting text). set and setting are both synchronized on the
     * instance, and that lock is what guards this plain HashMap.
     */
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final CacheDatabase database = new CacheDatabase();
    /**
     * Field initialisers run before the constructor body, so the table is already registered when
     * database.open() runs.
     */
    private final CacheTable storage = database.addTable(new CacheTable());

    public static DimManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from building two managers.
        if (instance == null) {
            synchronized (DimManager.class) {
                if (instance == null) {
                    instance = new DimManager();
                }
            }
        }
        return instance;
    }

    private DimManager() {
        database.open();
        try {
            // Any Throwable, errors included, is only logged, so building the manager still
            // succeeds.
            ConfigLoader.InstanceHolder.getInstance();
        } catch (Throwable t) {
            LogUtils.logWarning(t);
        }
    }

    /**
     * Shorthand request: both valid times stay -1, so the settings decide, and no expired value is
     * used as a fallback.
     */
    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        // A null request or key returns null without touching either cache or the system.
        if (request == null || request.key == null) {
            return null;
        }
        String key = request.key;
        long now = System.currentTimeMillis();
        CacheEntry cached = ramCache.get(key);
        // A negative request time defers to the settings. The age check is strict: an entry
        // written at 1000 and read at 1500 is served when the window is 600 (500 < 600) and
        // skipped when it is 500. A window of 0, which is also what a missing setting gives,
        // always skips this cache.
        long ramValid = request.ramCacheValidTime >= 0 ? request.ramCacheValidTime
                : setting(XorStringDecoder.decode("").intern(), key);
        if (cached != null && now - cached.time < ramValid) {
            return cached.value;
        }
        CacheEntry stored = storage.getEntry(key);
        long storageValid = request.storageCacheValidTime >= 0 ? request.storageCacheValidTime
                : setting(XorStringDecoder.decode("").intern(), key);
        if (stored != null && now - stored.time < storageValid) {
            // The stored entry keeps its original time when copied into RAM, so its RAM age still
            // counts from when it was written.
            ramCache.put(key, stored);
            return stored.value;
        }
        Object value = null;
        try {
            // Any Throwable from the system call is logged and treated like a null result.
            value = callSystem(GtcProvider.context(), key);
        } catch (Throwable t) {
            LogUtils.logWarning(t);
        }
        if (value != null) {
            // The RAM entry is stamped with the time taken at the start of this call.
            ramCache.put(key, new CacheEntry(value, now));
            storage.putEntry(key, value);
            return value;
        }
        // Without the opt-in, a failed refresh returns null even when an expired entry is at hand.
        if (!request.useExpiredCacheForReserve) {
            return null;
        }
        // The expired RAM entry wins over the expired stored one.
        return cached != null ? cached.value : stored != null ? stored.value : null;
    }

    /**
     * The inner map is created on the first setting of a dim; a later value for the same name
     * replaces the earlier one.
     */
    public synchronized void set(String dim, String name, String value) {
        Map<String, String> values = settings.get(dim);
        if (values == null) {
            values = new HashMap<>();
            settings.put(dim, values);
        }
        values.put(name, value);
    }

    // A dim's setting for the key, else the dim's own (default) one
    private synchronized long setting(String dim, String name) {
        // Falls back to the setting named after the dim itself. Example: settings {d: {d:
        // "60000"}} asked for name k give 60000. With no map for the dim the result is 0, and a
        // missing value makes Long.parseLong(null) throw NumberFormatException, which also gives
        // 0.
        Map<String, String> values = settings.get(dim);
        try {
            return values == null ? 0 : Long.parseLong(values.get(values.containsKey(name) ? name : dim));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Maps a key to one Android or helper call; an unlisted key returns null, so get goes on to
     * its expired-value fallback.
     */
    private static Object callSystem(Context context, String key) {
        switch (key) {
            case INSTALLED_PACKAGES:
            case GET_INSTALLED_PACKAGES:
            case GET_INSTALLED_PACKAGE_INFOS:
                // The three package keys share one query, with flags 0.
                return context.getPackageManager().getInstalledPackages(0);
            case WIFI_INFO:
                // The Wi-Fi service is taken from the application context, not from the passed
                // context.
                return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            case SCAN_RESULTS:
                return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
            case GET_SUBSCRIBER_ID:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            case GET_IMEI:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            case GET_ANDROID_ID:
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case OAID:
                return DeviceInfo.getOaid(context);
            case MAC_ADDRESS:
                return CommonUtils.lookupHardwareAddress(XorStringDecoder.decode("").intern());
            case GET_CID:
                return GtcManager.getInstance().requestCid(null);
            // Every key without a case, GAID included, ends here.
            default:
                // GAID needs Google's ad service, which is not rebuilt here
                return null;
        }
    }
}
