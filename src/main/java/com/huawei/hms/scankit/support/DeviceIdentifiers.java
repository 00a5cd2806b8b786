/*
 * Reads device identifiers for reporting: a string from a reflected static method, the IMEI, the
 * hardware serial, and the network operator split into MCC and MNC. Each reader returns an empty
 * value instead of throwing when ExpiryChecker restricts access, the service is missing or a
 * SecurityException is raised. Callers must therefore treat "" as unknown.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceIdentifiers extends ReflectUtil {
    // Reads a string by invoking a static no-argument method looked up through reflection.
    public static String getReflectedProperty() {
        String tag = XorStringDecoder.decode("").intern();
        String result = "";
        String className = XorStringDecoder.decode("").intern();
        try {
            Class<?> clazz = Class.forName(className);
            final Method method = clazz.getMethod(XorStringDecoder.decode("").intern());
            result = (String) method.invoke(null);
            ReportLog.info(tag, XorStringDecoder.decode("").intern());
            return result;
        } catch (final ClassNotFoundException | AndroidRuntimeException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            String msg = XorStringDecoder.decode("").intern();
            ReportLog.warn(tag, msg);
        }
        return result;
    }

    public static String getImei(Context context) {

        // The restriction check comes first, so no telephony call is made when it applies.
        if (ExpiryChecker.isRestricted(context, XorStringDecoder.decode("").intern())) {
            return "";
        }
        String serviceName = XorStringDecoder.decode("").intern();
        String imei = "";
        try {
            TelephonyManager mInstance = (TelephonyManager) context.getSystemService(serviceName);
            if (mInstance != null) {

                imei = mInstance.getDeviceId();
            }
        } catch (SecurityException e) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
        return imei;
    }

    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // Build.SERIAL is used unless it is empty or equal, ignoring case, to a value from
        // XorStringDecoder; only then does getSerial run.
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase(XorStringDecoder.decode("").intern())) {
            return serial;
        }
        return getSerial(context);
    }

    public static Pair<String, String> getMccMnc(Context context) {
        if (ExpiryChecker.isRestricted(context, XorStringDecoder.decode("").intern())) {
            ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return new Pair<>("", "");
        }
        TelephonyManager mInstance = (TelephonyManager) context.getSystemService(XorStringDecoder.decode("").intern());
        if (mInstance == null) {
            return new Pair<>("", "");
        }
        // Operator data is read only with a ready SIM; every early exit gives a pair of empty
        // strings.
        if (TelephonyManager.SIM_STATE_READY != mInstance.getSimState()) {
            return new Pair<>("", "");
        }
        String operator = mInstance.getNetworkOperator();
        if (TextUtils.isEmpty(operator) || TextUtils.equals(operator, XorStringDecoder.decode("").intern())) {
            return new Pair<>("", "");
        }
        // The first three digits are the MCC and the rest the MNC, so "46001" splits into "460"
        // and "01"; three or fewer characters give empty strings.
        if (operator.length() > 3) {
            String mcc = operator.substring(0, 3);
            String mnc = operator.substring(3);
            return new Pair<>(mcc, mnc);
        }
        return new Pair<>("", "");
    }

    public static String getSerial(Context context) {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.debug(tag, XorStringDecoder.decode("").intern());
        if (context == null) {
            return "";
        }
        if (ExpiryChecker.isRestricted(context, XorStringDecoder.decode("").intern())) {
            return "";
        }
        String serialNumber = "";
        try {
            // Build.getSerial exists only from API 26 (O); on older releases the result stays "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
            }
        } catch (SecurityException e) {
            ReportLog.warn(tag, XorStringDecoder.decode("").intern());
        }
        return serialNumber;
    }
}
