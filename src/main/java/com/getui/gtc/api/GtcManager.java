package com.getui.gtc.api;

/**
 * Public entry of the SDK: loads extension SDKs, removes extension records and hands out the client id.
 */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
    }

    public void removeExt(String module, int[] ids) {
    }

    public String requestCid(GtcIdCallback callback) {
        return null;
    }
}
