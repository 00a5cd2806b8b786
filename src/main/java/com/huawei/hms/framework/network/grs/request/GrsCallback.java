/*
 * Callback for the answer of one single GRS request.
 */
package com.huawei.hms.framework.network.grs.request;

/**
 * Receives the answer of each single GRS request.
 */
public interface GrsCallback {
    void onResponse(GrsHttpResponse response);
}
