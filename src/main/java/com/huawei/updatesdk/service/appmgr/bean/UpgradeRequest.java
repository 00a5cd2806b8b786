package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.core.support.request.bean.RequestBean;

/**
 * The update-check request; without a target package the server names the store app.
 */
public class UpgradeRequest extends RequestBean {
    private String pkgName;

    public UpgradeRequest(String pkgName) {
        this.pkgName = pkgName;
        // the TaskFactory key of AppUpdateResponse
        setMethod(XorStringDecoder.decode("").intern());
    }
}
