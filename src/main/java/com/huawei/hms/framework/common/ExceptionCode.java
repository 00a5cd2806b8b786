/*
 * Maps a request exception to a small code by its type: 1 unknown host, 2 socket timeout, 3
 * connect failure, 4 SSL, and 0 for anything else, null included.
 */
package com.huawei.hms.framework.common;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Numeric codes of the exceptions a request can end with, for reports.
 */
public class ExceptionCode {
    /**
     * The first matching instanceof test wins, so a subclass of one of these types gets that
     * type's code.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof UnknownHostException) {
            return 1;
        }
        if (e instanceof SocketTimeoutException) {
            return 2;
        }
        if (e instanceof ConnectException) {
            return 3;
        }
        if (e instanceof SSLException) {
            return 4;
        }
        return 0;
    }
}
