// Stand-in for the push SDK's table of known error codes (not on Maven Central). The table of codes is
// not known here: it holds only ERROR_UNKNOWN, so every other code is unknown.
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public enum ErrorEnum {
    ERROR_UNKNOWN(-1);

    private final int code;

    ErrorEnum(int code) {
        this.code = code;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, name()));
    }
}
