/*
 * Static endpoint settings: the gateway connect address, the xfr address array, an upload URL and
 * an IDC config URL. XfrList.dispatchResult rewrites connectAddress when it chooses the next
 * gateway.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Gateway and HTTP endpoints ("scheme://host:port" for the gateway); the defaults are the SDK's hidden addresses.
public final class SDKUrlConfig {
    public static String connectAddress = XorStringDecoder.decode("").intern();
    public static String[] xfrAddress = {XorStringDecoder.decode("").intern()};
    public static String biUploadServiceUrl = XorStringDecoder.decode("").intern();
    public static String idcConfigUrl = XorStringDecoder.decode("").intern();

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static List<String> getDefaultXfrList() {
        // Returns a fresh mutable list, so callers may change it without touching xfrAddress.
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String[] getXfrAddress() {
        // Returns the array itself, so writing to it changes the shared setting.
        return xfrAddress;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static void setIdcConfigUrl(String url) {
        idcConfigUrl = url;
    }
}
