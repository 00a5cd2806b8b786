package com.igexin.log.relay;

import com.igexin.sdk.IUserLoggerInterface;

// Keeps log lines until the app's logger exists.
public interface LogBuffer {
    void log(String message);

    void append2(String message);

    void flush();

    void setLogger(IUserLoggerInterface logger);
}
