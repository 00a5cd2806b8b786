/*
 * Static entry points that SDK code calls to read, save and watch dynamic configuration. Each
 * public method first hands the given Context to GtcProvider when running outside the main
 * process, then delegates to the ConfigManager or ConfigDispatcher singleton. Only the SdkConfig
 * lookup is checked before delegation, and it returns null if the check fails.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigDispatcher;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.logging.SdkLogger;

import java.util.Map;

public class SdkConfigFacade {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // In the main process the context is not passed on here; only other processes set it.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getAllConfigs();
    }

    public static Map<String, String> getConfigMap(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // An invalid config never reaches ConfigManager; the caller gets null instead of a map.
        if (!isValid(sdkConfig)) {
            return null;
        }
        return ConfigManager.getInstance().getConfigMap(sdkConfig);
    }

    public static Map<String, String> getConfigMap(Context context, String region) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getConfigMap(region);
    }

    public static void register(Context context, ConfigListener configListener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigDispatcher.getInstance().register(configListener);
    }

    public static void saveConfig(Context context, String region, Map<String, String> qsc) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigManager.getInstance().saveConfig(region, qsc);
    }

    /**
     * Checks appId, appKey, appSecret and region for null or empty text. Every check runs even
     * after a failure, so each missing field gets its own error line, tagged with the region; for
     * example a config lacking both key and secret logs two errors and returns false.
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        boolean result = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            SdkLogger.logError(XorStringDecoder.decode("")
                    .intern() + sdkConfig.getRegion());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            SdkLogger.logError(XorStringDecoder.decode("")
                    .intern() + sdkConfig.getRegion());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            SdkLogger.logError(XorStringDecoder.decode("")
                    .intern() + sdkConfig.getRegion());
            result = false;
        }
        if (TextUtils.isEmpty(sdkConfig.getRegion())) {
            SdkLogger.logError(XorStringDecoder.decode("")
                    .intern() + sdkConfig.getRegion());
            result = false;
        }
        return result;
    }

    public static void unregister(Context context, ConfigListener configListener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigDispatcher.getInstance().unregister(configListener);
    }
}
