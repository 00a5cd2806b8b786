/*
 * Reads two package names of an advertisement option from a JSON object; both are read-only once
 * parsed.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class AdvertisementOption {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption fromJson(JSONObject json) {
        // A null object gives a null option.
        if (json == null) {
            return null;
        }
        AdvertisementOption option = new AdvertisementOption();
        // Both values use a null fallback, so a missing key leaves the field null rather than an
        // empty string.
        option.adPackage = json.optString(XorStringDecoder.decode("").intern(), null);
        option.adInstallPackage = json.optString(XorStringDecoder.decode("").intern(), null);
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
