package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionHelper;

/**
 * Device ID & IMEI utility to fetch hardware identifiers.
 */
public class DeviceIdUtils {
    private static String cachedId = "";

    /**
     * Retrieves the cached device ID, fetching it if not already cached.
     *
     * @param context Application context
     * @return The device ID (IMEI or hardware-based)
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        cachedId = !isDeviceIdMissing() ? buildDeviceId(context) : getImei(context);
        return cachedId;
    }

    /**
     * Checks whether the looked-up property value is empty.
     *
     * @return true if the property value is empty, false otherwise
     */
    public static boolean isDeviceIdMissing() {
        String deviceIdFromInternal = PropertyReader.get(XorStringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(deviceIdFromInternal)) {
            DebugLogger.i(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + deviceIdFromInternal);
            return false;
        } else {
            DebugLogger.i(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            return true;
        }
    }

    /**
     * Retrieves the device's IMEI using telephony reflection or fallback manager.
     *
     * @param context Application context
     * @return The IMEI string or null
     */
    public static String getImei(Context context) {
        String imei = null;

        try {
            ReflectionHelper helper = ReflectionHelper
                    .of(XorStringDecoder.decode("").intern());

            ReflectResult result = helper
                    .method(XorStringDecoder.decode("").intern(), new Class[0])
                    .invokeStatic();

            if (result.success && !TextUtils.isEmpty((CharSequence) result.value)) {
                imei = (String) result.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(XorStringDecoder.decode("").intern());
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * Returns the serial suffix.
     *
     * @param context Application context
     * @return Always null
     */
    public static String getSerialSuffix(Context context) {
        return null;
    }

    /**
     * Constructs a device ID from Build.SERIAL and optional suffix.
     *
     * @param context Application context
     * @return The constructed device ID string, or null if unavailable
     */
    private static String buildDeviceId(Context context) {
        StringBuilder idBuilder = new StringBuilder();

        String serial = Build.SERIAL;
        DebugLogger.i(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() + serial);

        if (!TextUtils.isEmpty(serial)) {
            idBuilder.append(serial);

            String suffix = getSerialSuffix(context);
            DebugLogger.e(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + suffix);

            if (!TextUtils.isEmpty(suffix)) {
                String uppercasedSuffix = suffix
                        .replace(XorStringDecoder.decode("").intern(), "")
                        .toUpperCase();
                return idBuilder.append(uppercasedSuffix).toString();
            }
        }
        return null;
    }
}
