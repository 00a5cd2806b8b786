package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportEvent;

/**
 * A scan-service event under the p-side names; it is a ReportEvent.
 */
public final class ScanServiceEvent extends ReportEvent {

    public void a(String value) {
        osVersion = value;
    }

    public void b(String value) {
        serviceName = value;
    }

    public void c(String value) {
        sdkVersion = value;
    }

    public void d(String value) {
        callTime = value;
    }

    public void e(String value) {
        costTime = value;
    }

    public void f(String value) {
        country = value;
    }

    public void g(String value) {
        errorCode = value;
    }

    public void h(String value) {
        deviceModel = value;
    }

    public void i(String value) {
        deviceBrand = value;
    }

    public void j(String value) {
        errorMessage = value;
    }

    public void k(String value) {
        networkType = value;
    }

    public void l(String value) {
        networkOperator = value;
    }

    public void m(String value) {
        appPackage = value;
    }

    public void n(String value) {
        sceneType = value;
    }

    public void o(String value) {
        transId = value;
    }

    public void p(String value) {
        appVersion = value;
    }

    // The event id, which keys the counts.
    public String l() {
        return eventId;
    }

    // The start time (milliseconds), or null before the reporting was set up.
    public String f() {
        return callTime;
    }

    // Whether the event succeeded: no error code.
    public boolean u() {
        return TextUtils.isEmpty(errorCode);
    }
}
