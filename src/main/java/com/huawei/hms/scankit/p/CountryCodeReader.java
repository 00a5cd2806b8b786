/*
 * Finds a two-letter country code by trying three sources in order: a static method reached by
 * reflection, the telephony service, and a second reflected method. The search stops at the first
 * source that leaves a value other than the marker hasCountryCode tests against. Each step
 * rewrites both countryCode and source, the label of where the code came from. The constructor
 * then upper-cases the final code in Locale.ENGLISH.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

public class CountryCodeReader {

    private static final String TAG = "";

    /**
     * Both fields start from the same decoded constant, which is what remains if load stops on an
     * exception before any step assigns a value.
     */
    private String countryCode = source = XorStringDecoder.decode("").intern(); // 2位国家码

    public CountryCodeReader(Context context, boolean fromSim) {
        this.load(context, fromSim);
        // Locale.ENGLISH keeps the upper-casing independent of the device's default locale, whose
        // case rules can differ, as the Turkish dotted i does.
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    public String getCountryCode() {
        return countryCode;
    }

    // 通过反射调用静态方法 methodName(arg, defaultCode)，失败时返回 defaultCode
    private static String invokeStatic(String methodName, String arg, String className, String defaultCode) {
        String countryCode = defaultCode;
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(arg) || TextUtils.isEmpty(className)) {
            Log.w(TAG, XorStringDecoder.decode("").intern());
            return countryCode;

        } else {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getMethod(methodName, String.class, String.class);
                countryCode = (String) method.invoke(clazz, arg, defaultCode);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                Log.e(TAG, XorStringDecoder.decode("").intern(), e);
            }
            return countryCode;
        }
    }

    // 获取ISO 3166-1 alpha-2 country code
    private void load(Context context, boolean fromSim) {
        // A null context fails here, before the try, so the NullPointerException leaves the
        // constructor instead of being logged.
        Objects.requireNonNull(context, XorStringDecoder.decode("").intern());

        // Any exception, such as one rethrown by invokeStatic, ends the search with whatever
        // countryCode holds at that point.
        try {
            d();

            if (this.hasCountryCode()) {
                Log.d(TAG, XorStringDecoder.decode("").intern());
                return;
            }

            fromTelephony(context, fromSim);
            if (this.hasCountryCode()) {
                Log.d(TAG, XorStringDecoder.decode("").intern());
                return;
            }

            c();
            if (this.hasCountryCode()) {
                Log.d(TAG, XorStringDecoder.decode("").intern());
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, XorStringDecoder.decode("").intern());
        }
    }

    private String source; // 国家码来源

    // 从手机获取国家码
    private void fromTelephony(Context context, boolean fromSim) {
        // If the service is missing, the code from the earlier step stays and is only checked by
        // resetIfInvalid.
        TelephonyManager telephonyManager =
            (TelephonyManager) (context.getApplicationContext().getSystemService(XorStringDecoder.decode("").intern()));

        if (telephonyManager != null) { // 参数为true且非CDMA时使用网络国家码，否则使用SIM卡国家码
            if (fromSim && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                this.countryCode = telephonyManager.getNetworkCountryIso();
                this.source = XorStringDecoder.decode("").intern();
                Log.e(TAG, XorStringDecoder.decode("").intern() + this.countryCode);
            } else {
                this.countryCode = telephonyManager.getSimCountryIso();
                this.source = XorStringDecoder.decode("").intern();
                Log.e(TAG, XorStringDecoder.decode("").intern() + this.countryCode);
            }
        }

        resetIfInvalid();
    }

    /**
     * Anything other than exactly two characters, null included, resets both fields to a decoded
     * constant. "cn" is kept, while "" or "chn" is replaced.
     */
    private void resetIfInvalid() {
        if (countryCode == null || countryCode.length() != 2) {
            this.countryCode = this.source = XorStringDecoder.decode("").intern();

        }
    }

    // 通过反射获取
    private void c() {
        String methodName = XorStringDecoder.decode("").intern();
        String arg = XorStringDecoder.decode("").intern();
        String className = XorStringDecoder.decode("").intern();
        String defaultCode = XorStringDecoder.decode("").intern();
        this.countryCode = invokeStatic(methodName, arg, className, defaultCode);

        this.source = XorStringDecoder.decode("").intern();

        Log.d(TAG, XorStringDecoder.decode("").intern() + this.countryCode);

        // Only one decoded value, in any letter case, is accepted from this lookup. Any other
        // reply, null included, turns both fields into defaultCode.
        if (!XorStringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(TAG, XorStringDecoder.decode("").intern());
            this.countryCode = this.source = defaultCode;
        }
    }

    private void d() {
        this.source = XorStringDecoder.decode("").intern();

        String methodName = XorStringDecoder.decode("").intern();
        String arg = XorStringDecoder.decode("").intern();
        String className = XorStringDecoder.decode("").intern();
        String defaultCode = XorStringDecoder.decode("").intern();
        this.countryCode = invokeStatic(methodName, arg, className, defaultCode);

        Log.e(TAG, XorStringDecoder.decode("").intern() + this.countryCode);

        // Two decoded replies are rejected outright and become defaultCode. Any other reply must
        // still pass resetIfInvalid's two-character check.
        if (XorStringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)
            || XorStringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(TAG, XorStringDecoder.decode("").intern());
            this.countryCode = this.source = defaultCode;
        } else {
            this.resetIfInvalid();
        }

    }

    /**
     * A null countryCode also counts as found, because equals returns false for it.
     */
    private boolean hasCountryCode() {
        return !XorStringDecoder.decode("").intern().equals(this.countryCode);
    }
}
