/*
 * Returns a service URL resolved from the route policy in the listener's cache store, and
 * refreshes it when that URL is empty or ExpiryUtils.isExpired reports the cached expiry time. A
 * refresh builds a ServicesReport for the service and merges it into the request parameter's
 * stored report list, then queries through the listener's request handler. In sync mode the URL is
 * resolved again from the answer's content. In async mode the method only starts queryAsync and
 * returns the cached value, which may be empty.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlResolver;
import com.huawei.hms.framework.network.grs.c.JsonArrayMerger;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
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
                store.getCacheStore().getString(XorStringDecoder.decode("").intern(), "");
        String serviceName = XorStringDecoder.decode("").intern();
        String parameterName = XorStringDecoder.decode("").intern();
        String specialUrl = GrsUrlResolver.resolve(grsRoutePolicy, serviceName, parameterName);
        Logger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + specialUrl);
        String expireTime =
                store.getCacheStore().getString(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        long expire = 0L;
        // The stored text must match the pattern before it is parsed; a missing, empty or
        // non-matching value leaves expire at 0, which is still passed to ExpiryUtils.isExpired.
        if (!TextUtils.isEmpty(expireTime) && expireTime.matches(XorStringDecoder.decode("").intern())) {
            try {
                expire = Long.parseLong(expireTime);
            } catch (NumberFormatException e) {
                Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
            }
        }

        if (TextUtils.isEmpty(specialUrl) || ExpiryUtils.isExpired(Long.valueOf(expire))) {

            // report
            ServicesReport servicesReport = new ServicesReport(grsBaseInfo, context);
            servicesReport.addService(serviceName);
            GrsRequestParam grsRequestParam = store.getRequestParam();
            if (grsRequestParam != null) {
                String countrys = XorStringDecoder.decode("").intern();
                String finCountrys = grsRequestParam.getString(countrys, "");
                String transCountrys = null;
                // A failed merge leaves transCountrys null, so the stored parameter is not
                // overwritten.
                try {
                    transCountrys = JsonArrayMerger.merge(finCountrys, servicesReport.toJson());
                } catch (JSONException e) {
                    Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
                }
                if (!TextUtils.isEmpty(transCountrys)) {

                    // save the merged report data
                    grsRequestParam.putString(countrys, transCountrys);
                }
            }

            // request address of new service
            if (isSync) {
                // answer, synchronization method
                GrsHttpResponse grsHttpResponse = store.getRequestHandler().query(servicesReport, serviceName, grsRequestParam);
                if (grsHttpResponse != null) {
                    specialUrl = GrsUrlResolver.resolve(grsHttpResponse.getContent(), serviceName, parameterName);
                }
                Logger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + specialUrl);
            } else {
                // non sync method
                Logger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                // Passes null as the second argument and returns the cached URL, which may be
                // empty or out of date.
                store.getRequestHandler().queryAsync(servicesReport, null, serviceName, grsRequestParam);
            }
        }

        return specialUrl;
    }
}
