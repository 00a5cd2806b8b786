/*
 * Maps numeric update error codes to message text through a single static lookup that keeps no
 * state. Eleven fixed codes each yield their own decoded string, and any other code yields a
 * shared decoded text followed by the code's decimal digits.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * Update Error Messages
 *
 */
public final class ErrorMessages {

    /**
     * getErrorMessage
     *
     * @param messageId messageId
     * @return message for the given id
     */
    public static String getErrorMessage(int messageId) {
        // Every branch of the switch assigns this exactly once, so it always holds a value at the
        // return.
        String message;
        switch (messageId) {
            case 1000:
                message = XorStringDecoder.decode("").intern();
                break;
            case 1201:
                message = XorStringDecoder.decode("").intern();
                break;
            case 1202:
                message = XorStringDecoder.decode("").intern();
                break;
            case 1203:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2000:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2100:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2101:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2201:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2202:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2203:
                message = XorStringDecoder.decode("").intern();
                break;
            case 2204:
                message = XorStringDecoder.decode("").intern();
                break;
            default:
                // The number stays visible for unknown codes: for messageId 3001 the result is the
                // default text with "3001" appended, and a negative code appends its minus sign
                // too.
                message = XorStringDecoder.decode("").intern() + messageId;
                break;
        }
        return message;
    }
}
