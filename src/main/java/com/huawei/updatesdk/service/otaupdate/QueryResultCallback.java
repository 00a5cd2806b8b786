/*
 * Receives the outcome of an update query: an offer found, no update with a code, or a failure
 * with a code.
 */
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;

public interface QueryResultCallback {
    void onUpdateFound(UpgradeInfo info);

    void onNoUpdate(int code);

    void onFailure(int code);
}
