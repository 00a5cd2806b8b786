/*
 * Two null guards that return their argument for inline use: checkNonNull throws
 * NullPointerException and assertNonNull throws IllegalStateException, each with the given
 * message.
 */
package com.huawei.hms.utils;

public final class Checker {
    private Checker() {
    }

    public static <T> T checkNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> T assertNonNull(T object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
        return object;
    }
}
