package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.network.error.PushError;

public class ApiCall<T> {
    private final T result;
    private final PushError error;

    public ApiCall(T result, PushError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public PushError getError() {
        return error;
    }
}
