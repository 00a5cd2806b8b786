/*
 * Holds the app name and the service, registration and issue countries of a GRS lookup, and turns
 * them into one query string. The same string is the key under which GrsRequestHandler tracks
 * pending queries and checks MemoryCache. Each pair is written only when its value is non-empty.
 * The registration and issue countries can be replaced by their HashUtils hash.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.network.grs.util.HashUtils;

/**
 * The countries and the app name of GRS lookups.
 */
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The query string of a server request: the app name and the countries that are set, the
     * registration and issue countries hashed when asked.
     */
    public String getGrsReqParamJoint(boolean hashRegCountry, boolean hashIssueCountry, String appName,
            Context context) {
        StringBuilder builder = new StringBuilder();
        // The appName argument is written, not the field; getGrsParasKey passes the field.
        append(builder, XorStringDecoder.decode("").intern(), appName);
        append(builder, XorStringDecoder.decode("").intern(), serCountry);
        // Hashing applies only to a non-empty country, and an empty one is skipped by append
        // either way.
        append(builder, XorStringDecoder.decode("").intern(),
                hashRegCountry && !TextUtils.isEmpty(regCountry) ? HashUtils.hash(regCountry) : regCountry);
        append(builder, XorStringDecoder.decode("").intern(),
                hashIssueCountry && !TextUtils.isEmpty(issueCountry) ? HashUtils.hash(issueCountry) : issueCountry);
        return builder.toString();
    }

    /**
     * Empty or null values add nothing, and the separator goes only between pairs, so the string
     * never starts with one. With only serCountry set, the result is a single name-value pair.
     */
    private static void append(StringBuilder builder, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(XorStringDecoder.decode("").intern());
        }
        builder.append(name).append(XorStringDecoder.decode("").intern()).append(value);
    }

    /**
     * The key of these parameters, under which answers and blocks are kept.
     */
    public String getGrsParasKey(boolean hashRegCountry, boolean hashIssueCountry, Context context) {
        return getGrsReqParamJoint(hashRegCountry, hashIssueCountry, appName, context);
    }
}
