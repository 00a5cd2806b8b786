/*
 * Method set: log directly, add to the buffer, flush the buffer, and supply the
 * IUserLoggerInterface target.
 */
package com.igexin.log.relay;

import com.igexin.sdk.IUserLoggerInterface;

// Keeps log lines until the app's logger exists.
public interface LogBuffer {
    void log(String message);

    void addToBuffer(String message);

    void flush();

    void setLogger(IUserLoggerInterface logger);
}
