package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.support.request.bean.ResponseBean;

/**
 * The update-check reply; no info means no update.
 */
public class UpgradeResponse extends ResponseBean {
    private UpgradeInfo info;

    public UpgradeInfo getUpgradeInfo() {
        return info;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
