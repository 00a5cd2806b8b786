package com.huawei.hms.scankit.p;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

public class Da {

    private static final String a = "";

    private String c = b = XorStringDecoder._se_v1("").intern(); // 2位国家码

    public Da(Context context, boolean fromSim) {
        this.b(context, fromSim);
        this.c = this.c.toUpperCase(Locale.ENGLISH);
    }

    public String a() {
        return c;
    }

    // 通过反射调用静态方法 methodName(arg, defaultCode)，失败时返回 defaultCode
    private static String a(String methodName, String arg, String className, String defaultCode) {
        String countryCode = defaultCode;
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(arg) || TextUtils.isEmpty(className)) {
            Log.w(a, XorStringDecoder._se_v1("").intern());
            return countryCode;

        } else {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getMethod(methodName, String.class, String.class);
                countryCode = (String) method.invoke(clazz, arg, defaultCode);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                Log.e(a, XorStringDecoder._se_v1("").intern(), e);
            }
            return countryCode;
        }
    }

    // 获取ISO 3166-1 alpha-2 country code
    private void b(Context context, boolean fromSim) {
        Objects.requireNonNull(context, XorStringDecoder._se_v1("").intern());

        try {
            d();

            if (this.e()) {
                Log.d(a, XorStringDecoder._se_v1("").intern());
                return;
            }

            a(context, fromSim);
            if (this.e()) {
                Log.d(a, XorStringDecoder._se_v1("").intern());
                return;
            }

            c();
            if (this.e()) {
                Log.d(a, XorStringDecoder._se_v1("").intern());
                return;
            }
        } catch (Exception e) {
            Log.w(a, XorStringDecoder._se_v1("").intern());
        }
    }

    private String b; // 国家码来源

    // 从手机获取国家码
    private void a(Context context, boolean fromSim) {
        TelephonyManager telephonyManager =
            (TelephonyManager) (context.getApplicationContext().getSystemService(XorStringDecoder._se_v1("").intern()));

        if (telephonyManager != null) { // 参数为true且非CDMA时使用网络国家码，否则使用SIM卡国家码
            if (fromSim && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                this.c = telephonyManager.getNetworkCountryIso();
                this.b = XorStringDecoder._se_v1("").intern();
                Log.e(a, XorStringDecoder._se_v1("").intern() + this.c);
            } else {
                this.c = telephonyManager.getSimCountryIso();
                this.b = XorStringDecoder._se_v1("").intern();
                Log.e(a, XorStringDecoder._se_v1("").intern() + this.c);
            }
        }

        b();
    }

    private void b() {
        if (c == null || c.length() != 2) {
            this.c = this.b = XorStringDecoder._se_v1("").intern();

        }
    }

    // 通过反射获取
    private void c() {
        String methodName = XorStringDecoder._se_v1("").intern();
        String arg = XorStringDecoder._se_v1("").intern();
        String className = XorStringDecoder._se_v1("").intern();
        String defaultCode = XorStringDecoder._se_v1("").intern();
        this.c = a(methodName, arg, className, defaultCode);

        this.b = XorStringDecoder._se_v1("").intern();

        Log.d(a, XorStringDecoder._se_v1("").intern() + this.c);

        if (!XorStringDecoder._se_v1("").intern().equalsIgnoreCase(this.c)) {
            Log.e(a, XorStringDecoder._se_v1("").intern());
            this.c = this.b = defaultCode;
        }
    }

    private void d() {
        this.b = XorStringDecoder._se_v1("").intern();

        String methodName = XorStringDecoder._se_v1("").intern();
        String arg = XorStringDecoder._se_v1("").intern();
        String className = XorStringDecoder._se_v1("").intern();
        String defaultCode = XorStringDecoder._se_v1("").intern();
        this.c = a(methodName, arg, className, defaultCode);

        Log.e(a, XorStringDecoder._se_v1("").intern() + this.c);

        if (XorStringDecoder._se_v1("").intern().equalsIgnoreCase(this.c)
            || XorStringDecoder._se_v1("").intern().equalsIgnoreCase(this.c)) {
            Log.e(a, XorStringDecoder._se_v1("").intern());
            this.c = this.b = defaultCode;
        } else {
            this.b();
        }

    }

    private boolean e() {
        return !XorStringDecoder._se_v1("").intern().equals(this.c);
    }
}
