/*
 * Base for scan reports. On construction it fills an ordered map of common report parameters from
 * the app package, its manifest metadata and the device, and it offers lookups from scan type and
 * form codes to report names. collectParams runs in two independent try blocks, so a failure in
 * the app part still lets the device part run. isReportAllowed decides whether reporting may
 * happen from a blocking check, e() and a country match, with a secure setting as the last
 * fallback.
 */
package com.huawei.hms.scankit.p;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.DeviceInfo;

import com.huawei.hms.framework.common.SystemPropUtils;

import java.util.LinkedHashMap;

abstract class ScanReportBase {
    static String unknownType = "";
    /**
     * Both defaults are declared before the maps, so they are already set when ScanFormNames reads
     * unknownForm during static initialization. Reordering these lines would put null into the -1
     * entry.
     */
    static String unknownForm = "";
    static SparseArray<String> typeNames = new ScanTypeNames();
    static SparseArray<String> formNames = new ScanFormNames();
    Context context;
    /**
     * Insertion-ordered, so the parameters keep the order in which collectParams adds them.
     */
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    /**
     * Volatile, so a start time written on one thread is seen by other threads without locking.
     */
    volatile long startTime;

    private boolean e() {
        return true;
    }

    // true only when the system region, the network country and the SIM country all match the code
    private boolean matchesCountryCode() {
        String countryCode = XorStringDecoder.decode("").intern();
        String countryKey = XorStringDecoder.decode("").intern();
        String regionKey =XorStringDecoder.decode( "").intern();
        String regionDefault =XorStringDecoder.decode( "").intern();
        String regionExtra =XorStringDecoder.decode( "").intern();
        String networkCode;
        String simCode;
        try {
            String regionCode = SystemPropUtils.getProperty(countryKey, regionKey, regionDefault,
                regionExtra);
            Context appContext = context.getApplicationContext();
            TelephonyManager manager =
                (TelephonyManager) appContext.getSystemService(XorStringDecoder.decode( "").intern());
            networkCode = manager.getNetworkCountryIso();
            simCode = manager.getSimCountryIso();
            return countryCode.equalsIgnoreCase(regionCode) && countryCode.equalsIgnoreCase(networkCode)
                && countryCode.equalsIgnoreCase(simCode);
        } catch (Exception ex) {
            // Any failure, including a null TelephonyManager, counts as no match.
            return false;
        }
    }

    static String scanTypeName(int type) {
        // Codes not in the map return the unknown default, so an unlisted code never yields a null
        // name.
        return typeNames.get(type, unknownType);
    }

    static String scanFormName(int form) {
        return formNames.get(form, unknownForm);
    }

    private void collectParams(Bundle bundle) {
        String emptyInfo =XorStringDecoder.decode("").intern();
        String reportTag =XorStringDecoder.decode( "").intern();
        // Keys are added one by one, so an exception keeps the keys added before it and skips the
        // rest of this block.
        try {
            // get package name
            String packageKey =XorStringDecoder.decode( "").intern();
            String packageName = context.getPackageName();
            params.put(packageKey, packageName);

            String channelKey =XorStringDecoder.decode( "").intern();
            // The channel comes from the bundle when it has the key; otherwise it defaults to the
            // package name.
            if (bundle != null && bundle.containsKey(channelKey)) {
                params.put(channelKey, bundle.getString(channelKey));
            } else {
                params.put(channelKey, packageName);
            }

            // get meta-data from AndroidManifest
            PackageManager manager = context.getPackageManager();
            // GET_META_DATA is needed for info.metaData to be filled; without it, findMetaValue
            // sees null and returns its default.
            ApplicationInfo info =
                manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            String labelKey =XorStringDecoder.decode( "").intern();
            params.put(labelKey, info.loadLabel(manager).toString());

            String metaDataKey =XorStringDecoder.decode( "").intern();
            params.put(metaDataKey, findMetaValue(info.metaData));

            // get package version name
            String versionKey =XorStringDecoder.decode( "").intern();
            params.put(versionKey, c());
        } catch (PackageManager.NameNotFoundException ex) {
            com.huawei.hms.scankit.util.ErrorLog.error(reportTag, XorStringDecoder.decode( "").intern());
        } catch (Exception ex) {
            com.huawei.hms.scankit.util.ErrorLog.error(reportTag, emptyInfo);
        }

        // This is a separate block, so device details are still collected when the package lookups
        // above fail.
        try {
            // get build version info
            String buildKey =XorStringDecoder.decode( "").intern();
            params.put(buildKey, getBuildVersion());

            String countryKey =XorStringDecoder.decode( "").intern();
            if (e()) {
                params.put(countryKey,XorStringDecoder.decode( "").intern());
            } else {
                params.put(countryKey,XorStringDecoder.decode( "").intern());
            }

            String networkKey =XorStringDecoder.decode( "").intern();
            params.put(networkKey,XorStringDecoder.decode( "").intern());

            String operateKey =XorStringDecoder.decode( "").intern();
            params.put(operateKey, DeviceInfo.getNetworkOperator2(context));

            String typeKey =XorStringDecoder.decode( "").intern();
            params.put(typeKey, DeviceInfo.getNetworkType2(context));

            String codeKey =XorStringDecoder.decode( "").intern();
            params.put(codeKey, new CountryCodeReader(context, false).getCountryCode());

            String modelKey =XorStringDecoder.decode( "").intern();
            params.put(modelKey, DeviceInfo.getDeviceModel());

            String propsKey =XorStringDecoder.decode( "").intern();
            params.put(propsKey, DeviceInfo.getSystemProperty());

            String osKey =XorStringDecoder.decode( "").intern();
            params.put(osKey, DeviceInfo.getOsVersion());


            String infoKey =XorStringDecoder.decode( "").intern();
            params.put(infoKey, DeviceInfo.getEmptyValue());
        } catch (RuntimeException ex) {
            com.huawei.hms.scankit.util.ErrorLog.error(reportTag, XorStringDecoder.decode( "").intern());
        } catch (Exception ex) {
            com.huawei.hms.scankit.util.ErrorLog.error(reportTag, emptyInfo);
        }
    }

    /**
     * Returns the value of the first of four metadata keys that is present, in array order, or the
     * decoded default when none is present or the bundle is null.
     */
    private String findMetaValue(Bundle bundle) {
        String[] pairs = new String[] {
            XorStringDecoder.decode( "").intern(), XorStringDecoder.decode( "").intern(), XorStringDecoder.decode( "").intern(),
            XorStringDecoder.decode( "").intern()
        };
        if (bundle != null) {
            for (String pair : pairs) {
                if (bundle.getString(pair) != null) {
                    return bundle.getString(pair);
                }
            }
        }
        return XorStringDecoder.decode( "").intern();
    }

    private String getBuildVersion() {
        // find out the build version
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // Reached only when SDK_INT is exactly 24; every other level, higher ones included,
            // takes the else value.
            return XorStringDecoder.decode( "").intern();
        } else {
            return XorStringDecoder.decode( "").intern();
        }
    }

    /**
     * Returns the versionName of the package named by the decoded constant, or the decoded default
     * when the lookup fails for any reason.
     */
    private String c() {
        String version =XorStringDecoder.decode( "").intern();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(XorStringDecoder.decode( "").intern(), 0);
            version = info.versionName;
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * context must be assigned before collectParams runs, because collectParams uses it
     * throughout.
     */
    ScanReportBase(Bundle bundle, Context context) {
        this.context = context;
        collectParams(bundle);
    }

    /**
     * A blocked state wins first and returns false. Otherwise e() or a country match allows
     * reporting, and failing both, the secure setting must equal 1. Any exception leaves the
     * result false.
     */
    boolean isReportAllowed() {
        boolean allowed = false;
        if(com.huawei.hms.scankit.util.SafetyChecks.isReportingBlocked(context)) {
            Log.i(XorStringDecoder.decode( "").intern(),XorStringDecoder.decode( "").intern());
            return false;
        }
        try {
            if (e() || matchesCountryCode()) {
                allowed = true;
            } else {
                ContentResolver resolver = context.getContentResolver();
                String collectKey =XorStringDecoder.decode( "").intern();
                allowed = Settings.Secure.getInt(resolver, collectKey, 0) == 1;
            }
        } catch (Exception ignored) {
        }
        return allowed;
    }
}
