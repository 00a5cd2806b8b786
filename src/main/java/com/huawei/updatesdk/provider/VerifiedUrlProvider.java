/*
 * Determines a verified package name and keeps it in a static cache shared by every instance;
 * getServiceKey returns that cache. updateUrl fills the cache once. It first tries
 * ServiceVerifyKit, which checks the activity target against the configured legacy signatures and
 * an optional preferred package. If that yields nothing, it sends an upgrade request to the server
 * address taken from resources. setUrl overwrites the cache directly, which also stops later
 * updateUrl calls from resolving again.
 */
package com.huawei.updatesdk.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.request.task.RequestTask;
import com.huawei.updatesdk.core.support.request.bean.RequestBean;
import com.huawei.updatesdk.core.support.request.bean.ResponseBean;
import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.core.config.ConfigManager;
import com.huawei.updatesdk.core.config.VerifyConfig;
import com.huawei.updatesdk.core.util.AppUtils;
import com.huawei.updatesdk.core.util.CollectionUtils;
import com.huawei.updatesdk.core.util.ResourceUtils;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponse;

import java.util.ArrayList;
import java.util.List;

public class VerifiedUrlProvider extends UrlProvider
{

    public VerifiedUrlProvider()
    {
    }

    /**
     * Runs the upgrade request synchronously with retries on the calling thread. A failed response
     * leaves the cache unchanged, and only a successful response with upgrade info sets it.
     */
    private void loadFromServer()
    {
        String s;
        RequestBean.setServerUrl(getDefaultUrl(AppEnvironment.getInstance().getContext()));
        // Passes a null package, like checkUpdate(false) does.
        UpgradeRequest request = new UpgradeRequest(null);
        ResponseBean response = (new RequestTask(request, null)).runWithRetry();
        if(!response.isSuccess())
            return;
        // Assumes that a successful response to an UpgradeRequest is an UpgradeResponse.
        UpgradeResponse upgraderesponse = (UpgradeResponse)response;
        UpgradeInfo info = upgraderesponse.getUpgradeInfo();
        String tag = XorStringDecoder.decode("").intern();
        StringBuilder stringbuilder1;

        // Both branches build a log message, but only the branch with upgrade info changes the
        // cache.
        if(info != null)
        {
            cachedUrl = upgraderesponse.getUpgradeInfo().getPackageName();
            stringbuilder1 = new StringBuilder();
            s = stringbuilder1.append(XorStringDecoder.decode("").intern()).append(cachedUrl).toString();
        }
        else
        {
            StringBuilder stringbuilder = new StringBuilder();
            s = stringbuilder.append(XorStringDecoder.decode("").intern()).append(upgraderesponse.toString()).toString();
        }

        SdkLogger.info(tag, s);
    }

    /**
     * Returns whatever genVerifiedPackageName gives, or null if any step throws; every Throwable
     * is logged as a warning.
     */
    private String resolveVerifiedPackage(List<String> list)
    {
        String s1 = XorStringDecoder.decode("").intern();
        String s = null;
        try
        {
            Context context = AppEnvironment.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(XorStringDecoder.decode("").intern());
            builder.setContext(context).setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Preferred packages are set only when the list has exactly one entry. An empty or
            // longer list leaves the kit to choose on its own.
            if(!CollectionUtils.isEmpty(list) && list.size() < 2)
            {
                List<String> arraylist1 = new ArrayList<>();
                for(String s4 : list)
                {
                    // Each name is mapped through AppUtils.getInstalledPackage and empty results
                    // are dropped; if none remain, no preference is set.
                    String s5 = AppUtils.getInstalledPackage(context, s4);
                    if(!TextUtils.isEmpty(s5))
                        arraylist1.add(s5);
                }

                if(!CollectionUtils.isEmpty(arraylist1))
                {
                    builder.setPreferredPkgs(arraylist1);
                }
            }
            VerifyConfig config = ConfigManager.getConfig();
            // One legacy entry is added for each configured signature, all under the same
            // configured package name.
            for(String s3 : config.getSignatures())
                builder.addLegacyInfo(config.getPackageName(), s3);

            s = builder.genVerifiedPackageName();
            SdkLogger.info(s1, XorStringDecoder.decode("").intern() + s);
        }
        catch(Throwable throwable)
        {
            SdkLogger.warn(s1, XorStringDecoder.decode("").intern() + throwable.toString());
        }
        return s;
    }

    @Override
    String getDefaultUrl(Context context)
    {
        return ResourceUtils.getString(context, XorStringDecoder.decode("").intern());
    }

    @Override
    String getServiceName()
    {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String getServiceKey()
    {
        // Returns the static cache, which stays unset until updateUrl or setUrl fills it.
        return cachedUrl;
    }

    @Override
    public void setUrl(String url)
    {
        String s1 = XorStringDecoder.decode("").intern() + url;
        SdkLogger.info(XorStringDecoder.decode("").intern(), s1);
        cachedUrl = url;
    }

    /**
     * Resolves only while the cache is empty. If both routes return an empty result, the cache
     * stays empty and the next call tries again.
     */
    @Override
    public void updateUrl(List<String> list)
    {
        if(!TextUtils.isEmpty(cachedUrl))
            return;
        cachedUrl = resolveVerifiedPackage(list);
        if(TextUtils.isEmpty(cachedUrl))
            loadFromServer();
        String s = XorStringDecoder.decode("").intern() + cachedUrl;
        SdkLogger.info(XorStringDecoder.decode("").intern(), s);
    }

    /**
     * Static, so every instance reads and writes the same value.
     */
    private static String cachedUrl;
}
