/*
 * Base for providers that resolve a service address, either through the GRS client for the current
 * service country or from a subclass default. getUrl chooses the route: with no country it returns
 * the default. Otherwise it does a GRS lookup, which itself falls back to the default when the
 * result is empty or the lookup fails. refresh separately runs a UriQueryTask when the app named
 * by getServiceKey is available and its stored value is stale, waiting at most one second for it.
 * Subclasses supply the default, the GRS service name, the key and the update behavior.
 */
package com.huawei.updatesdk.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.support.data.KeyValueStore;
import com.huawei.updatesdk.core.util.AppUtils;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

abstract public class UrlProvider
{

    public UrlProvider()
    {
    }

    /**
     * Returns the text before the first '.'; for example, "abc.def" gives "abc". Without a '.',
     * indexOf returns -1, substring throws, and null is returned.
     */
    private String getPrefix(String s)
    {
        if(s == null)
            return null;
        try
        {
            return s.substring(0, s.indexOf('.'));
        }
        catch(Exception exception)
        {
            String s2 = exception.toString();
            SdkLogger.info(XorStringDecoder.decode("").intern(), s2);
            return null;
        }
    }

    /**
     * Any Throwable from building or querying the GRS client is treated like an empty result.
     * Callers therefore get either the GRS value or getDefaultUrl.
     */
    private String resolveGrsUrl(Context context, String s)
    {
        String s1 = XorStringDecoder.decode("").intern();
        String s2;
        try
        {
            GrsBaseInfo grsbaseinfo = new GrsBaseInfo();
            grsbaseinfo.setSerCountry(s);
            s2 = new GrsClient(context, grsbaseinfo).synGetGrsUrl(getServiceName(), XorStringDecoder.decode("").intern());
        }
        catch(Throwable throwable)
        {
            SdkLogger.warn(s1, XorStringDecoder.decode("").intern() + throwable.toString());
            s2 = null;
        }
        if(TextUtils.isEmpty(s2))
        {
            SdkLogger.info(s1, XorStringDecoder.decode("").intern());
            return getDefaultUrl(context);
        }
        // Only the first host label is logged
        SdkLogger.info(s1, XorStringDecoder.decode("").intern() + getPrefix(s2));
        return s2;
    }

    public boolean isLocalOnly()
    {
        return false;
    }

    /**
     * Returns true only when the app is available and its stored timestamp is a day or more away,
     * in either direction. An available app with a fresh timestamp returns false and, as a side
     * effect, pushes its stored value to OtaUpdateManager. An unavailable app also returns false.
     */
    private boolean needRefresh(Context context, String s)
    {
        boolean flag = AppUtils.isAppAvailable(context, s, isLocalOnly());
        if(flag)
        {
            // Math.abs means a timestamp less than a day in the future also counts as fresh.
            long l = KeyValueStore.getInstance().getLastTime(s);
            // A cached value younger than one day is reused
            if(Math.abs(System.currentTimeMillis() - l) < 0x5265c00L)
            {
                String s2 = KeyValueStore.getInstance().getUrl(s);
                OtaUpdateManager.getInstance().setStoreUrl(s2);
                flag = false;
            } else
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The country is read from OtaUpdateManager on every call, and no result is cached here.
     */
    public String getUrl(Context context)
    {
        String s = OtaUpdateManager.getInstance().getServiceCountry();
        if(TextUtils.isEmpty(s))
        {
            SdkLogger.info(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return getDefaultUrl(context);
        } else
        {
            return resolveGrsUrl(context, s);
        }
    }

    abstract String getDefaultUrl(Context context);

    abstract String getServiceName();

    public abstract String getServiceKey();

    /**
     * Does nothing by default; a subclass that keeps a value overrides it.
     */
    public void setUrl(String s)
    {
    }

    /**
     * Blocks the caller for up to 1000 ms. A timeout or task failure is only logged, and the task
     * may still finish later on its executor.
     */
    public void refresh()
    {
        Context context = AppEnvironment.getInstance().getContext();
        String s = getServiceKey();
        if(!needRefresh(context, s))
        {
            return;
        } else
        {
            Locale locale = Locale.ROOT;
            Object aobj[] = {
                s
            };
            // The service key is formatted with the root locale, so the query string does not
            // change with the device locale.
            String s1 = String.format(locale, XorStringDecoder.decode("").intern(), aobj);
            AsyncTask<Void, Void, String> asynctask = new UriQueryTask(s1, s);
            java.util.concurrent.Executor executor = Executors.newSingleThreadExecutor();
            asynctask.executeOnExecutor(executor, new Void[0]);
            try
            {
                asynctask.get(1000L, TimeUnit.MILLISECONDS);
            }
            catch(Exception exception1)
            {
                String s2 = XorStringDecoder.decode("").intern() + exception1.toString();
                SdkLogger.error(XorStringDecoder.decode("").intern(), s2);
            }
        }
    }

    public abstract void updateUrl(List<String> list);
}
