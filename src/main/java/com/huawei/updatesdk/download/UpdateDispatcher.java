/*
 * Runs an upgrade query in the background and turns its response into one call on a single static
 * QueryResultCallback: update found, no update, or failure. setCallback must be called before the
 * result arrives, because a missing callback makes the result be dropped silently. The boolean
 * passed to checkUpdate decides whether the request names the target package. For a found update,
 * it also decides whether the returned package name is passed to a provider from HandlerFactory.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.core.support.request.bean.RequestBean;
import com.huawei.updatesdk.core.support.request.bean.RequestListener;
import com.huawei.updatesdk.core.support.request.bean.ResponseBean;
import com.huawei.updatesdk.provider.HandlerFactory;
import com.huawei.updatesdk.executor.TaskScheduler;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponse;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.otaupdate.QueryResultCallback;

public class UpdateDispatcher
{

    public UpdateDispatcher()
    {
    }

    /**
     * With flag false the request carries a null package; with true it carries OtaUpdateManager's
     * target package.
     */
    public static void checkUpdate(boolean flag)
    {
        String s = null;
        if(flag)
            s = OtaUpdateManager.getInstance().getTargetPackage();
        UpgradeRequest request = new UpgradeRequest(s);
        TaskScheduler.createTask(request, new QueryCallback(flag));
    }

    public static void setCallback(QueryResultCallback resultCallback)
    {
        callback = resultCallback;
    }

    /**
     * Static, so one callback is shared by every query; a later setCallback replaces it even for
     * results still pending.
     */
    private static QueryResultCallback callback;

    private static class QueryCallback
        implements RequestListener
    {

        /**
         * A successful UpgradeResponse without upgrade info counts as no update, and so does any
         * response of another type. Only an unsuccessful UpgradeResponse is reported as a failure.
         */
        @Override
        public void onResult(RequestBean requestBean, ResponseBean responseBean)
        {
            if(callback == null)
                return;
            if(responseBean instanceof UpgradeResponse)
            {
                UpgradeResponse upgradeResponse = (UpgradeResponse)responseBean;
                if(upgradeResponse.isSuccess())
                {
                    UpgradeInfo info = upgradeResponse.getUpgradeInfo();
                    if(info == null)
                    {
                        callback.onNoUpdate(responseBean.getResponseCode());
                        return;
                    }
                    // Only queries started with flag false pass the found package name to setUrl,
                    // and they do it before the callback sees the update.
                    if(!showTip)
                    {
                        HandlerFactory.getHandler(XorStringDecoder.decode("").intern()).setUrl(info.getPackageName());
                    }
                    callback.onUpdateFound(info);
                } else
                {
                    callback.onFailure(responseBean.getResponseCode());
                }
            } else
            {
                callback.onNoUpdate(responseBean.getResponseCode());
            }
        }

        /**
         * Background results are ignored; only onResult reports to the callback.
         */
        @Override
        public void onBackgroundResult(RequestBean requestBean, ResponseBean responseBean)
        {
        }

        private boolean showTip;

        public QueryCallback(boolean flag)
        {
            showTip = flag;
        }
    }

}
