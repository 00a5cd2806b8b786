/*
 * Process-wide listener registry that ConfigManager.saveConfig calls after storing a region's map.
 * Each dispatch iterates a snapshot of the copy-on-write list, so listeners that register or
 * unregister during a dispatch don't change the pass already running.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about config changes.
 */
public final class ConfigDispatcher {
    private static final ConfigDispatcher INSTANCE = new ConfigDispatcher();
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigDispatcher() {
    }

    public static ConfigDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ConfigListener listener) {
        if (listener != null) {
            // A null listener is ignored, and addIfAbsent drops duplicates, so a listener
            // registered twice is told only once.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread. A listener that throws ends the loop, and the exception reaches
     * whoever called saveConfig.
     */
    void dispatch(String region, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfig(region, config);
        }
    }
}
