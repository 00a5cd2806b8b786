/*
 * Every public method turns a message event into one debug log line through event, using a fixed
 * event label. The Context argument is never read. Methods without a delay parameter log a delay
 * of 0.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * Usage events of push messages. No stats endpoint or signing key reaches this class,
 * so each event is written to the debug log.
 */
public class StatsReporter {

    /**
     * Fields are joined by single spaces in a fixed order, and a null field shows as the word
     * null. For example, trackClick with taskId "t1" logs "click", then the package, device id,
     * "t1", seq id, timestamp and 0.
     */
    private static void event(String type, String packageName, String deviceId, String taskId,
                              String seqId, String timestamp, long delay) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), type + ' ' + packageName + ' ' + deviceId
                + ' ' + taskId + ' ' + seqId + ' ' + timestamp + ' ' + delay);
    }

    public static void trackReceive(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label receive and delay 0.
        event("receive", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void trackAdvertisement(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label advertisement and delay 0.
        event("advertisement", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void trackClick(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label click and delay 0.
        event("click", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void reportMessage(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label message and delay 0.
        event("message", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void reportCancel(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label cancel and delay 0.
        event("cancel", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void reportAdInstalled(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp) {
        // Logged with the label ad_installed and delay 0.
        event("ad_installed", packageName, deviceId, taskId, seqId, timestamp, 0);
    }

    public static void reportNotificationShow(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        // The caller's delay is logged as the last field, with the label show.
        event("show", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportNotificationDismiss(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        // Logged with the label dismiss and the caller's delay.
        event("dismiss", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        // Logged with the label report and the caller's delay.
        event("report", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportStatusZero(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        // The four status methods put their code into the label: 0, 1, -1 and -2 give status_0,
        // status_1, status_-1 and status_-2.
        event("status_0", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportStatusOne(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        event("status_1", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportStatusMinusOne(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        event("status_-1", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportStatusMinusTwo(Context context, String packageName, String deviceId, String taskId, String seqId, String timestamp, long delay) {
        event("status_-2", packageName, deviceId, taskId, seqId, timestamp, delay);
    }

    public static void reportTimeDisplayStatus(Context context, String packageName, int code, String taskId, String deviceId) {
        // The label carries the code, so code 3 gives time_display_3. Seq id and timestamp are
        // passed as null and print as null. deviceId and taskId go to event in its own order,
        // although this method's parameters list taskId first.
        event("time_display_" + code, packageName, deviceId, taskId, null, null, 0);
    }
}
