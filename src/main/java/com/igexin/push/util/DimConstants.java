/*
 * Re-exposes DimManager's query key strings as constants under DimKeys, so callers name the keys
 * through this class and not DimManager directly.
 */
package com.igexin.push.util;

import com.getui.gtc.dim.DimManager;

// Keys of the gtc device-info queries.
public final class DimConstants {
    private DimConstants() {
    }

    public static final class DimKeys {
        /**
         * The lower-case field holds INSTALLED_PACKAGES, not GET_INSTALLED_PACKAGES below; the two
         * names differ only in spelling, so choose by the value you need.
         */
        public static final String getInstalledPackages = DimManager.INSTALLED_PACKAGES;
        public static final String GET_INSTALLED_PACKAGES = DimManager.GET_INSTALLED_PACKAGES;
        public static final String GET_INSTALLED_PACKAGE_INFOS = DimManager.GET_INSTALLED_PACKAGE_INFOS;
        public static final String WIFI_INFO = DimManager.WIFI_INFO;
        public static final String GET_SUBSCRIBER_ID = DimManager.GET_SUBSCRIBER_ID;
        public static final String GET_IMEI = DimManager.GET_IMEI;
        public static final String GET_ANDROID_ID = DimManager.GET_ANDROID_ID;
        public static final String OAID = DimManager.OAID;
        public static final String GAID = DimManager.GAID;
        public static final String MAC_ADDRESS = DimManager.MAC_ADDRESS;
        public static final String SCAN_RESULTS = DimManager.SCAN_RESULTS;
        public static final String GET_CID = DimManager.GET_CID;
    }
}
