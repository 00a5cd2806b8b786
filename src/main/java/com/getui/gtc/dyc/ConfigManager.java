/*
 * Stores each region's config as a JSON string under the region key in one preferences file, and
 * the time of its last fetch in a second file. getConfigMap(SdkConfig) is the entry point: it may
 * queue a server fetch on ScheduleQueue, and it always returns what is stored right now, so the
 * first call for a new region gets null. The queued task posts the app id, app key and region,
 * flattens the reply into strings and passes it to saveConfig. saveConfig stores the map and tells
 * ConfigDispatcher's listeners, and only then is the config's own listener called.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.logging.SdkLogger;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the config maps of each region on the device; a region's map is fetched again from its server once its time to live ran out.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return GtcProvider.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Every key in the store is taken as a region; a region whose JSON fails to parse maps to
        // null.
        for (String region : prefs("gtc_dyc").getAll().keySet()) {
            all.put(region, getConfigMap(region));
        }
        return all;
    }

    public synchronized Map<String, String> getConfigMap(String region) {
        // Read under the instance lock, which saveConfig also takes for its write.
        String json = prefs("gtc_dyc").getString(region, null);
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            SdkLogger.logWarning(e);
            return null;
        }
    }

    // Answers with the stored map at once; when it is older than the config's ttl, the server's map replaces it later
    public Map<String, String> getConfigMap(final SdkConfig config) {
        final String region = config.getRegion();
        // A region never fetched reads 0, so its first call always schedules a fetch.
        long fetched = prefs("gtc_dyc_time").getLong(region, 0L);
        if (System.currentTimeMillis() - fetched >= config.getCacheTtl()) {
            // The stamp is written before the fetch is queued, so calls within the ttl don't queue
            // a second fetch while one is pending. Example: with a ttl of 3600000 and a stamp
            // taken 1000 ms ago, 1000 >= 3600000 is false and only the stored map is returned.
            prefs("gtc_dyc_time").edit().putLong(region, System.currentTimeMillis()).apply();
            ScheduleQueue.getInstance().addSchedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject body = new JSONObject().put("appId", config.getAppId()).put("appKey", config.getAppKey())
                                .put("region", region);
                        Request request = new Request.Builder().url(config.getHost() + config.getApiPath())
                                .body(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
                        // A missing reply body throws here as well and takes the failure path
                        // below.
                        Map<String, String> fresh = toMap(new JSONObject(HttpClientHolder.client.newCall(request).execute().body().string()));
                        saveConfig(region, fresh);
                        if (config.getListener() != null) {
                            config.getListener().onConfig(region, fresh);
                        }
                    } catch (Throwable e) {
                        // On any failure the stamp is removed, so the next call fetches again
                        // instead of waiting out the ttl.
                        prefs("gtc_dyc_time").edit().remove(region).apply();
                        SdkLogger.logWarning(e);
                    }
                }
            });
        }
        // Reads the store as it is now; a fetch queued above lands later.
        return getConfigMap(region);
    }

    public void saveConfig(String region, Map<String, String> config) {
        // Only the write holds the lock; listeners are called after it has been released.
        synchronized (this) {
            // apply writes to disk in the background, but preference reads in this process see the
            // new value at once.
            prefs("gtc_dyc").edit().putString(region, new JSONObject(config).toString()).apply();
        }
        ConfigDispatcher.getInstance().dispatch(region, config);
    }

    /**
     * Flattens one level: each value becomes its optString text, so numbers arrive as strings and
     * nested objects as their JSON text.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
