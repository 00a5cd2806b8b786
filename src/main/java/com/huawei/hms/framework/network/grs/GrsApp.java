/*
 * Singleton giving the route-config name and the issue country used by GRS lookups.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Process-wide GRS settings and the device's issue country.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The app's own route-config asset name; none is set here, so the parser reads its default one.
     */
    public String getAppConfigName() {
        return "";
    }

    /**
     * The country of the SIM card, else the country of the default locale, in upper case.
     */
    public String getIssueCountryCode(Context context) {
        // A missing telephony service or an empty SIM country falls back to the default locale's
        // country: no SIM and locale en_US give "US".
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT avoids locale-specific case rules when upper-casing. If both sources are
        // empty the result is "".
        return country.toUpperCase(Locale.ROOT);
    }
}
