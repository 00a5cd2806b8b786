// Stand-in for the HMS SDK's answer header of an HMS Core call (not on Maven Central): its error code
// and reason.
package com.huawei.hms.common.internal;

public class ResponseErrorCode {
    private final int errorCode;

    private final String errorReason;

    public ResponseErrorCode(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
