/*
 * Callback that receives a request together with the response it produced.
 */
package com.huawei.updatesdk.core.support.request.bean;

public interface RequestListener {
    void onResult(RequestBean request, ResponseBean response);

    void onBackgroundResult(RequestBean request, ResponseBean response);
}
