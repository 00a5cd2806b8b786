package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;

import com.huawei.updatesdk.core.support.request.bean.RequestBean;
import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.provider.HandlerFactory;

/**
 * The SDK's state and its entry for the host app: context, target package, service country, store URL.
 */
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    private String targetPackage;
    private String serviceCountry;
    private String storeUrl;

    private OtaUpdateManager() {
    }

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    // Called by the host app before UpdateDispatcher.checkUpdate: hands on its context and the
    // package to check, and points the requests at the server address of that package's provider
    public void init(Context context, String targetPackage, String serviceCountry) {
        AppEnvironment.getInstance().setContext(context);
        this.targetPackage = targetPackage;
        this.serviceCountry = serviceCountry;
        RequestBean.setServerUrl(HandlerFactory.getHandler(targetPackage).getUrl(context));
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
