/*
 * Mutable event record. Only the id, name and type have setters; the other fields are protected,
 * so they are filled by subclasses or code in the same package, and only read through getters.
 * Every field, numbers and times included, is kept as a string.
 */
package com.huawei.hms.scankit.support;

/**
 * One reported scan-service event: who called what, when, how long it took, and on which device and network.
 */
public class ReportEvent {

    protected String eventId;
    protected String eventName;
    protected String eventType;
    protected String appPackage;
    protected String appVersion;
    protected String sdkVersion;
    protected String serviceName;
    protected String apiName;
    protected String result;
    /**
     * costTime and callTime are text, so any number in them must be formatted by whoever sets
     * them.
     */
    protected String costTime;
    protected String callTime;
    protected String transId;
    protected String osVersion;
    protected String networkType;
    protected String deviceModel;
    protected String deviceBrand;
    protected String errorCode;
    protected String errorMessage;
    protected String scanType;
    protected String sceneType;
    protected String networkOperator;
    protected String country;
    protected String extraInfo;

    /**
     * Each setter returns this, so the three can be chained on one line.
     */
    public ReportEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public ReportEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public ReportEvent setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    /**
     * Getters return null for any field never assigned.
     */
    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getApiName() {
        return apiName;
    }

    public String getResult() {
        return result;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getTransId() {
        return transId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getScanType() {
        return scanType;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getCountry() {
        return country;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
