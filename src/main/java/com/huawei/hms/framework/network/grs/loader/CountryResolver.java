/*
 * Picks the country code for a GRS key. getCountryCode rejects an empty key, answers two decoded
 * special keys with a fixed decoded value, and passes every other key to resolveCountry.
 * resolveCountry splits the key into parts. For the first part that is in the shared validKeys set
 * and meets a rule, it returns the service, registration or issue country from the GrsBaseInfo, or
 * a country fetched through ServiceAddressFetcher.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.request.ServiceAddressFetcher;

import java.util.Collections;
import java.util.Set;

/**
 * Resolves the country code to use for a GRS key.
 */
public class CountryResolver {

    private static final String tag = "";

    /**
     * Built once from DefaultKeySet and wrapped read-only, so callers can test membership but any
     * add or remove throws UnsupportedOperationException.
     */
    public static final Set<String> validKeys =
            Collections.unmodifiableSet(new DefaultKeySet(16));

    /**
     * Returns null for a null or empty key, a fixed decoded value for the two special keys, and
     * otherwise whatever resolveCountry gives, which is an empty string when no part of the key
     * matches.
     */
    public static String getCountryCode(Context context, GrsResultListener grsResultListener, final String grsKey,
            GrsBaseInfo grsBaseInfo, final boolean isNeedTryGetSp) {
        if (TextUtils.isEmpty(grsKey)) {
            Logger.w(tag, XorStringDecoder.decode("").intern());
            return null;
        }
        // Either special key returns before grsBaseInfo is read, so for these keys grsBaseInfo is
        // never touched.
        if (XorStringDecoder.decode("").intern().equals(grsKey)
                || XorStringDecoder.decode("").intern().equals(grsKey)) {
            Logger.v(tag, XorStringDecoder.decode("").intern());
            return XorStringDecoder.decode("").intern();
        }
        return resolveCountry(context, grsResultListener, grsKey, grsBaseInfo, isNeedTryGetSp);
    }

    /**
     * Returns the country belonging to the first usable key: service, registration or issue country,
     * or one fetched through ServiceAddressFetcher.
     */
    private static String resolveCountry(Context context, GrsResultListener grsResultListener,
            final String grsKey, GrsBaseInfo grsBaseInfo, final boolean isNeedTryGetSp) {
        // All three countries are read up front, so grsBaseInfo must be non-null here or a
        // NullPointerException follows.
        String serCountry = grsBaseInfo.getSerCountry();
        // get reg country
        String regCountry = grsBaseInfo.getRegCountry();
        // get issue country info
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Parts are trimmed before lookup, so spaces around the separator do not stop a match;
        // parts are tried in the order they appear in the key, and the first that satisfies a rule
        // decides the result.
        String[] keys = grsKey.split(XorStringDecoder.decode("").intern());
        for (String validKey : keys) {
            if (validKeys.contains(validKey.trim())) {
                validKey = validKey.trim();
                String keyName = XorStringDecoder.decode("").intern();
                // A country equal to this decoded marker is treated like an empty one and skipped.
                String noCountry = XorStringDecoder.decode("").intern();
                // Each rule needs both a matching part and a usable country; when the country is
                // unusable the following rules are still tested for the same part, then the loop
                // moves on.
                if (keyName.equals(validKey)
                        && !TextUtils.isEmpty(serCountry)
                        && !noCountry.equals(serCountry)) {
                    Logger.i(tag, XorStringDecoder.decode("").intern() + serCountry);
                    return serCountry;
                }
                validKey = validKey.trim();
                keyName = XorStringDecoder.decode("").intern();
                if (keyName.equals(validKey)
                        && !TextUtils.isEmpty(regCountry)
                        && !noCountry.equals(regCountry)) {
                    Logger.i(tag, XorStringDecoder.decode("").intern() + regCountry);
                    return regCountry;
                }
                validKey = validKey.trim();
                keyName = XorStringDecoder.decode("").intern();
                if (keyName.equals(validKey)
                        && !TextUtils.isEmpty(issueCountry)
                        && !noCountry.equals(issueCountry)) {
                    Logger.i(tag, XorStringDecoder.decode("").intern() + issueCountry);
                    return issueCountry;
                }
                validKey = validKey.trim();
                keyName = XorStringDecoder.decode("").intern();
                if (keyName.equals(validKey)) {
                    // This last rule ignores every stored country: a matching part always triggers
                    // a fetch, and the fetched value is returned as it comes.
                    ServiceAddressFetcher addressFetcher =
                            new ServiceAddressFetcher(context, grsResultListener, new GrsBaseInfo());
                    serCountry = addressFetcher.fetchServiceUrl(isNeedTryGetSp);
                    Logger.i(tag, XorStringDecoder.decode("").intern() + serCountry);
                    return serCountry;
                }
            }
        }
        // An empty string, unlike the null given for an empty key, means no part matched any rule.
        return "";
    }
}
