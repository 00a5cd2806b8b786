/*
 * Gathers device, network and app identifiers for the push layer, mostly by asking DimManager for
 * a value by key. Nearly every getter swallows any exception and returns null, an empty string or
 * an empty list, so callers must handle missing values. Some requests set RAM and storage cache
 * validity to 0 and allow system calls, while the identifier getters set useExpiredCacheForReserve
 * instead. getRomName maps the lower-cased brand to an argument for execCommand and keeps a
 * non-empty result in cachedBrand. refreshCachedValue compares a fresh GET_CID value with
 * CoreState.lastCid and persists a change through a background StoreStringTask.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.core.jsoncache.StoreStringTask;
import com.igexin.push.util.DimConstants.DimKeys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfo {
    public static final String EMPTY = "";
    private static String cachedBrand;

    /**
     * Reads the app's own targetSdkVersion from its PackageInfo, returning 0 when the lookup
     * throws, for example if the package is not found.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception ignored) {
            return 0;
        }
    }

    // Runs a shell command and joins its output lines, or returns fallback on failure
    private static String execCommand(String argument, String fallback) {
        // Builds the command from two decoded prefixes plus argument and passes it as one string
        // to Runtime.exec, which splits it on whitespace rather than handing it to a shell.
        StringBuilder command = new StringBuilder(XorStringDecoder.decode("").intern()).append(XorStringDecoder.decode("").intern()).append(argument);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(command.toString()).getInputStream()));
            // Lines are joined with no separator, so output lines "a" and "b" give "ab". A command
            // that prints nothing returns "" rather than fallback.
            String output = "";
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return output;
                }
                output = output + line;
            }
        } catch (Exception ignored) {
            // fallback is used only when starting the process or reading its output throws.
            return fallback;
        }
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static boolean isAndroidQOrLater() {
        // True for API 29 and above.
        return Build.VERSION.SDK_INT > 28;
    }

    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> list = null;
        try {
            // Both cache validity times are 0 so the list is fetched fresh rather than served from
            // DimManager's caches.
            list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.getInstalledPackages).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception ignored) {
        }
        // A null list and an empty list both count as a miss and trigger the configured fallback
        // query.
        if (list == null || list.size() == 0) {
            // Fall back to the configured query mode
            try {
                // Modes 2 and 4 retry under a different key. Mode 0 and any other value only log,
                // so list keeps its null or empty value.
                switch (PushConfig.installedPackagesQueryMode) {
                    case 0:
                        AppLog.log(XorStringDecoder.decode("").intern());
                        break;
                    case 2:
                        AppLog.log(XorStringDecoder.decode("").intern());
                        list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_INSTALLED_PACKAGES).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    default:
                        AppLog.log(XorStringDecoder.decode("").intern());
                        break;
                    case 4:
                        AppLog.log(XorStringDecoder.decode("").intern());
                        list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_INSTALLED_PACKAGE_INFOS).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                }
            } catch (Exception ignored) {
            }
        } else {
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
        }
        // Never returns null: a null list becomes the shared immutable empty list, so callers
        // cannot add to it.
        return list == null ? Collections.emptyList() : list;
    }

    public static Pair<String, String> getWifiSsidAndBssid() {
        try {
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(DimKeys.WIFI_INFO);
            // A null WifiInfo throws NullPointerException here, which is caught, so any failure
            // gives null rather than a pair of nulls.
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getImsi() {
        try {
            // Unlike the installed-package queries, this request keeps default cache times and
            // sets useExpiredCacheForReserve.
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_SUBSCRIBER_ID).useExpiredCacheForReserve(true).build());
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getImei() {
        try {
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_IMEI).useExpiredCacheForReserve(true).build());
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getAndroidId() {
        try {
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_ANDROID_ID).useExpiredCacheForReserve(true).build());
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getOaid() {
        try {
            // Uses the plain key lookup, so DimManager's default request settings apply.
            return (String) DimManager.getInstance().get(DimKeys.OAID);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getGaid() {
        try {
            return (String) DimManager.getInstance().get(DimKeys.GAID);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getMacAddress() {
        try {
            return (String) DimManager.getInstance().get(DimKeys.MAC_ADDRESS);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static List<ScanResult> getScanResults() {
        try {
            return (List) DimManager.getInstance().get(DimKeys.SCAN_RESULTS);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getCpuAbi() {
        String abi = "";
        try {
            // Below API 21 the single CPU_ABI is used; from API 21 the first, most preferred entry
            // of SUPPORTED_ABIS. Any Throwable yields "".
            return Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
        } catch (Throwable ignored) {
            return abi;
        }
    }

    // device id used before API 26
    public static String getDeviceIdentifier() {
        // Delegates to getAndroidId, so it returns null on the same failures.
        return getAndroidId();
    }

    public static String getRomName() {
        String sharedArgument = XorStringDecoder.decode("").intern();
        // Only a non-empty cached value is reused. An empty result is stored but not reused, so
        // unknown brands or failed commands run the lookup again on every call.
        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }
        String result = "";
        try {
            String brand = getBrand();
            if (TextUtils.isEmpty(brand)) {
                return result;
            }
            // Keys are matched against the lower-cased brand, so a brand reported as "AbC" looks
            // up "abc".
            String brandKey = brand.toLowerCase();
            // Maps lower-case brands to the argument passed to execCommand
            Map arguments = new HashMap();
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            // Several brand keys map to the same sharedArgument, so those brands run the same
            // command.
            arguments.put(XorStringDecoder.decode("").intern(), sharedArgument);
            arguments.put(XorStringDecoder.decode("").intern(), sharedArgument);
            arguments.put(XorStringDecoder.decode("").intern(), sharedArgument);
            arguments.put(XorStringDecoder.decode("").intern(), sharedArgument);
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), sharedArgument);
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            arguments.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            // A brand missing from the map returns "" without running any command and leaves
            // cachedBrand unchanged.
            if (arguments.containsKey(brandKey)) {
                // When the command throws, execCommand returns the current "" result, and that
                // empty value is what gets cached.
                result = execCommand((String) arguments.get(brandKey), result);
                cachedBrand = result;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static boolean isBrandListed() {
        try {
            // Both the configured list and the brand are upper-cased, so matching ignores case. A
            // null brandList or Build.BRAND throws NullPointerException, which the catch logs
            // before returning false.
            List brands = Arrays.asList(PushConfig.brandList.toUpperCase().split(XorStringDecoder.decode("").intern()));
            String upperCase = getBrand().toUpperCase();
            return brands.contains(upperCase);
        } catch (Exception e) {
            AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(PushConfig.brandList).append(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
            return false;
        }
    }

    public static String refreshCachedValue() {
        String cid;
        try {
            // Forces a fresh read by setting both cache validity times to 0. A failed read leaves
            // cid null, and it is returned either way.
            cid = (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.GET_CID).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception ignored) {
            cid = null;
        }
        // Only a non-empty value that differs from CoreState.lastCid is recorded. lastCid is
        // updated before the store task is queued, so repeated calls with the same value queue no
        // more writes.
        if (!TextUtils.isEmpty(cid) && !cid.equals(CoreState.lastCid)) {
            PushConfigStore store = PushConfigStore.getInstance();
            CoreState.lastCid = cid;
            TaskExecutor.getInstance().execute(new StoreStringTask(store, cid), false, true);
        }
        return cid;
    }
}
