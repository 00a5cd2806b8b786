/*
 * Hands the SDK's log lines, one string per call, to the app.
 */
package com.igexin.sdk;

// The app's log sink.
public interface IUserLoggerInterface {
    void log(String message);
}
