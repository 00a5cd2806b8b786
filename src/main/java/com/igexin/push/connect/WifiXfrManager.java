/*
 * A lazily created singleton XfrManager for the WIFI channel, built from CoreState.pendingSecret
 * and pendingAliasSet. It mirrors MobileXfrManager and adds resetSaved, which calls the base
 * class's resetToFirst.
 */
package com.igexin.push.connect;

import com.igexin.push.core.CoreState;

// The gateway addresses used on WIFI networks, loaded from the stored list and state.
public final class WifiXfrManager extends XfrManager {
    private static volatile WifiXfrManager instance;

    private WifiXfrManager() {
        super(CoreState.pendingSecret, CoreState.pendingAliasSet);
    }

    public static WifiXfrManager getInstance() {
        // Double-checked locking on the class: the volatile field makes the finished instance
        // visible without taking the lock.
        if (instance == null) {
            synchronized (WifiXfrManager.class) {
                if (instance == null) {
                    instance = new WifiXfrManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final XfrConfig createConfig() {
        return new XfrConfig(this);
    }

    @Override
    public final int getChannelType() {
        return ConfigConstants.ChannelType.WIFI;
    }

    public final void prepare() {
        refresh();
    }

    public final void release() {
        stopAll();
    }

    public final void resetSaved() {
        resetToFirst();
    }
}
