/*
 * Carries one scan-service call's report data: each setter writes straight into a field inherited
 * from ReportEvent, and the three readers at the end give ScanServiceReporter the event id it
 * counts under, the call time it measures from, and the success flag it tallies failures with.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportEvent;

/**
 * A scan-service event under the p-side names; it is a ReportEvent.
 */
public final class ScanServiceEvent extends ReportEvent {

    public void setOsVersion(String value) {
        osVersion = value;
    }

    public void setServiceName(String value) {
        serviceName = value;
    }

    public void setSdkVersion(String value) {
        sdkVersion = value;
    }

    /**
     * ScanServiceReporter stores the call time as decimal milliseconds and later reads it back
     * with Long.parseLong, so the value must hold digits only.
     */
    public void setCallTime(String value) {
        callTime = value;
    }

    public void setCostTime(String value) {
        costTime = value;
    }

    public void setCountry(String value) {
        country = value;
    }

    /**
     * Any non-empty code makes isSuccess return false, so countEvent counts the event as a
     * failure.
     */
    public void setErrorCode(String value) {
        errorCode = value;
    }

    public void setDeviceModel(String value) {
        deviceModel = value;
    }

    public void setDeviceBrand(String value) {
        deviceBrand = value;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public void setNetworkType(String value) {
        networkType = value;
    }

    public void setNetworkOperator(String value) {
        networkOperator = value;
    }

    public void setAppPackage(String value) {
        appPackage = value;
    }

    public void setSceneType(String value) {
        sceneType = value;
    }

    public void setTransId(String value) {
        transId = value;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    // The event id, which keys the counts.
    public String getEventId() {
        return eventId;
    }

    // The start time (milliseconds), or null before the reporting was set up.
    public String getStartTime() {
        return callTime;
    }

    // Whether the event succeeded: no error code.
    public boolean isSuccess() {
        return TextUtils.isEmpty(errorCode);
    }
}
