/*
 * Builds source info from the caller's arguments and target info from the device id in AppConfig.
 * A signer is added whose summary is the trace id. Everything goes into a JsonRequest built with
 * the device key that DeviceKeyHolder holds at the time of the call.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.AppSourceInfo;
import com.huawei.hms.scankit.p.DeviceTargetInfo;

import java.util.List;

/**
 * Builds an upload request: the source (app), the target (device), the signer (trace) and the records,
 * encrypted with the device key.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    public static JsonRequest create(List<ScanRecord> records, String appId, String packageName, String traceId,
                                     String version) {
        AppSourceInfo source = new AppSourceInfo();
        source.appId = appId;
        source.packageName = packageName;
        source.version = version;
        source.traceId = traceId;
        DeviceTargetInfo target = new DeviceTargetInfo();
        // The device id comes from AppConfig, not from the arguments, so it must be set before
        // create is called.
        target.deviceId = AppConfig.getDeviceId();
        ReportData signer = new ReportData();
        // The trace id is used twice: in the source info and as the signer's summary.
        signer.setSummary(traceId);
        // The key is read when create runs, so requests built before and after a key change carry
        // different keys.
        JsonRequest request = new JsonRequest(DeviceKeyHolder.getInstance().getDeviceKey());
        request.setSourceInfo(source);
        request.setTargetInfo(target);
        request.setSigner(signer);
        request.setItems(records);
        return request;
    }
}
