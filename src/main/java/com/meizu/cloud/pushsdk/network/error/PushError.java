package com.meizu.cloud.pushsdk.network.error;

public class PushError {
    private final int errorCode;
    private final String errorMessage;
    private final Object response;

    public PushError(int errorCode, String errorMessage, Object response) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getResponse() {
        return response;
    }
}
