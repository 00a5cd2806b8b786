/*
 * Supplies a default address read from a JSON file bundled in the app's assets. The first
 * successful lookup is cached for the lifetime of the instance. getDefaultUrl reads and parses the
 * asset, walks one nested array and keeps the value from a matching entry. Later calls return the
 * cache without reading the assets again. The service key is OtaUpdateManager's target package,
 * the provider reports itself as local only, and updateUrl does nothing.
 */
package com.huawei.updatesdk.provider;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUrlProvider extends UrlProvider
{

    public AssetUrlProvider()
    {
        cachedUrl = "";
    }

    /**
     * Reads the whole asset in a single read into a buffer sized by available(), logs the byte
     * count returned, and decodes the bytes with a named charset.
     */
    private String readAsset(Context context, String s)throws IOException
    {
        InputStream inputstream = context.getAssets().open(s);
        byte abyte0[] = new byte[inputstream.available()];
        int i = inputstream.read(abyte0);
        String s1 = XorStringDecoder.decode("").intern() + i;
        SdkLogger.info(XorStringDecoder.decode("").intern(), s1);
        inputstream.close();
        return new String(abyte0, XorStringDecoder.decode("").intern());
    }

    @Override
    String getDefaultUrl(Context context)
    {
        // The constructor sets an empty string to mean not yet found, so a failed or unmatched
        // lookup is retried on the next call.
        if(!TextUtils.isEmpty(cachedUrl))
            return cachedUrl;
        JSONArray jsonarray;
        try {
            String s1 = readAsset(context, XorStringDecoder.decode("").intern());
            // The path is: root object, a named array, that array's first object, then a second
            // named array whose entries are scanned.
            jsonarray = (new JSONObject(s1)).getJSONArray(XorStringDecoder.decode("").intern()).getJSONObject(0).getJSONArray(XorStringDecoder.decode("").intern());
            int i = 0;
            // Every entry is checked and the loop does not stop at a match, so if several entries
            // match, the last one's value is kept.
            while(i < jsonarray.length())
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String s2 = jsonobject.getString(XorStringDecoder.decode("").intern());
                if(TextUtils.equals(XorStringDecoder.decode("").intern(), s2))
                    cachedUrl = jsonobject.getJSONObject(XorStringDecoder.decode("").intern()).getString(XorStringDecoder.decode("").intern());
                i++;
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged. The cache keeps whatever it already held,
            // which may be a match found before the failure.
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
        return cachedUrl;
    }

    @Override
    String getServiceName()
    {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String getServiceKey()
    {
        return OtaUpdateManager.getInstance().getTargetPackage();
    }

    /**
     * UrlProvider.needRefresh passes this flag to AppUtils.isAppAvailable.
     */
    @Override
    public boolean isLocalOnly()
    {
        return true;
    }

    @Override
    public void updateUrl(List<String> list)
    {
    }

    private String cachedUrl;
}
