package com.huawei.hms.scankit.support;

/**
 * One reported scan-service event: who called what, when, how long it took, and on which device and network.
 */
public class ReportEvent {

    String eventId;
    String eventName;
    String eventType;
    String appPackage;
    String appVersion;
    String sdkVersion;
    String serviceName;
    String apiName;
    String result;
    String costTime;
    String callTime;
    String transId;
    String osVersion;
    String networkType;
    String deviceModel;
    String deviceBrand;
    String errorCode;
    String errorMessage;
    String scanType;
    String sceneType;
    String networkOperator;
    String country;
    String extraInfo;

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
