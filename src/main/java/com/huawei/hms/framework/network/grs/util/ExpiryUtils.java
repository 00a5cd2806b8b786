/*
 * Decides whether an absolute expiry time in wall-clock milliseconds has passed, either now or
 * after a given extra interval. A null expiry always counts as expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpiryUtils {
    private static final String logTag = "";

    /**
     * Equality counts as still valid: with expire 1000 and now 1000, the difference is 0 and the
     * result is false.
     */
    public static boolean isExpired(Long expire) {
        if (expire == null) {
            Logger.v(logTag, XorStringDecoder.decode("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if (expire - now >= 0) {
                Logger.v(logTag, XorStringDecoder.decode("").intern());
                return false;
            } else {
                Logger.v(logTag, XorStringDecoder.decode("").intern());
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, XorStringDecoder.decode("").intern());
            return true;
        }

    }

    /**
     * True when expiry falls before now plus `time`; for example, expire = now + 5000 with time =
     * 10000 gives -5000 < 0, so the result is expired.
     */
    public static boolean isExpiredAfter(Long expire, long time) {
        if (expire == null) {
            Logger.v(logTag, XorStringDecoder.decode("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if (expire - (now + time) < 0) {
                return true;
            } else {
                Logger.v(logTag, XorStringDecoder.decode("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, XorStringDecoder.decode("").intern());
            return true;
        }

    }
}
