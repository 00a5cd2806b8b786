package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlResolver;
import com.huawei.hms.framework.network.grs.cache.GrsRequestParam;
import com.huawei.hms.framework.network.grs.cache.GrsResultListener;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import org.json.JSONException;

/**
 * Fetch serving address
 *
 */
public class ServiceAddressFetcher {
    private Context context;

    private GrsBaseInfo grsBaseInfo;

    private GrsResultListener store;

    public ServiceAddressFetcher(Context context, GrsResultListener store, GrsBaseInfo baseInfo) {
        this.context = context;
        this.grsBaseInfo = baseInfo;
        this.store = store;
    }

    public String fetchServiceUrl(boolean isSync) {
        // get or query address of service
        String grsRoutePolicy =
                store.getCacheStore().getString(XorStringDecoder._se_v1("").intern(), "");
        String serviceName = XorStringDecoder._se_v1("").intern();
        String parameterName = XorStringDecoder._se_v1("").intern();
        String specialUrl = GrsUrlResolver.resolve(grsRoutePolicy, serviceName, parameterName);
        Logger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + specialUrl);
        String expireTime =
                store.getCacheStore().getString(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        long expire = 0L;
        if (!TextUtils.isEmpty(expireTime) && expireTime.matches(XorStringDecoder._se_v1("").intern())) {
            try {
                expire = Long.parseLong(expireTime);
            } catch (NumberFormatException e) {
                Logger.w(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern(), e);
            }
        }

        if (TextUtils.isEmpty(specialUrl) || ExpiryUtils.isExpired(Long.valueOf(expire))) {

            // report
            ServicesReport servicesReport = new ServicesReport(grsBaseInfo, context);
            servicesReport.addService(serviceName);
            GrsRequestParam grsRequestParam = store.getRequestParam();
            if (grsRequestParam != null) {
                String countrys = XorStringDecoder._se_v1("").intern();
                String finCountrys = grsRequestParam.getString(countrys, "");
                String transCountrys = null;
                try {
                    transCountrys = JsonArrayMerger.merge(finCountrys, servicesReport.toJson());
                } catch (JSONException e) {
                    Logger.w(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern(), e);
                }
                if (!TextUtils.isEmpty(transCountrys)) {

                    // save the merged report data
                    grsRequestParam.putString(countrys, transCountrys);
                }
            }

            // request address of new service
            if (isSync) {
                // answer, synchronization method
                GrsHttpResponse grsHttpResponse = store.getRequestHandler().requestSync(servicesReport, serviceName, grsRequestParam);
                if (grsHttpResponse != null) {
                    specialUrl = GrsUrlResolver.resolve(grsHttpResponse.getContent(), serviceName, parameterName);
                }
                Logger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + specialUrl);
            } else {
                // non sync method
                Logger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
                store.getRequestHandler().requestAsync(servicesReport, null, serviceName, grsRequestParam);
            }
        }

        return specialUrl;
    }
}
