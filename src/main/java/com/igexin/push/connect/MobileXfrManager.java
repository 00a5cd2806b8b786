/*
 * A lazily created singleton XfrManager for the MOBILE channel, built from CoreState.pendingToken
 * and pendingAlias. createConfig gives an XfrConfig bound to it, and prepare and release map to
 * the base class's refresh and stopAll.
 */
package com.igexin.push.connect;

import com.igexin.push.core.CoreState;

// The gateway addresses used on MOBILE networks, loaded from the stored list and state.
public final class MobileXfrManager extends XfrManager {
    private static volatile MobileXfrManager instance;

    private MobileXfrManager() {
        super(CoreState.pendingToken, CoreState.pendingAlias);
    }

    public static MobileXfrManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (MobileXfrManager.class) {
                if (instance == null) {
                    instance = new MobileXfrManager();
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
        return ConfigConstants.ChannelType.MOBILE;
    }

    public final void prepare() {
        refresh();
    }

    public final void release() {
        stopAll();
    }
}
