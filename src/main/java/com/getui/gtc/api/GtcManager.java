/*
 * Forwards each public call to the single GtcSdkManager reached through its InstanceHolder, so
 * this class keeps no state beyond its eagerly made instance.
 */
package com.getui.gtc.api;

import com.getui.gtc.manager.GtcSdkManager;

/**
 * Public entry of the SDK: loads extension SDKs, removes extension records and hands out the client id.
 * Its first use starts the SDK.
 */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        GtcSdkManager.InstanceHolder.getInstance().registerSdk(info);
    }

    public void removeExt(String module, int[] ids) {
        GtcSdkManager.InstanceHolder.getInstance().removeEntries(ids);
    }

    /**
     * Returns whatever GtcSdkManager.requestCid returns, and hands the callback on to that manager
     * to call.
     */
    public String requestCid(GtcIdCallback callback) {
        return GtcSdkManager.InstanceHolder.getInstance().requestCid(callback);
    }
}
