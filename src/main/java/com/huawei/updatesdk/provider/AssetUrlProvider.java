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

    private String readAsset(Context context, String s)throws IOException
    {
        InputStream inputstream = context.getAssets().open(s);
        byte abyte0[] = new byte[inputstream.available()];
        int i = inputstream.read(abyte0);
        String s1 = XorStringDecoder._se_v1("").intern() + i;
        SdkLogger.info(XorStringDecoder._se_v1("").intern(), s1);
        inputstream.close();
        return new String(abyte0, XorStringDecoder._se_v1("").intern());
    }

    @Override
    String getDefaultUrl(Context context)
    {
        if(!TextUtils.isEmpty(cachedUrl))
            return cachedUrl;
        JSONArray jsonarray;
        try {
            String s1 = readAsset(context, XorStringDecoder._se_v1("").intern());
            jsonarray = (new JSONObject(s1)).getJSONArray(XorStringDecoder._se_v1("").intern()).getJSONObject(0).getJSONArray(XorStringDecoder._se_v1("").intern());
            int i = 0;
            while(i < jsonarray.length())
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String s2 = jsonobject.getString(XorStringDecoder._se_v1("").intern());
                if(TextUtils.equals(XorStringDecoder._se_v1("").intern(), s2))
                    cachedUrl = jsonobject.getJSONObject(XorStringDecoder._se_v1("").intern()).getString(XorStringDecoder._se_v1("").intern());
                i++;
            }
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        }
        return cachedUrl;
    }

    @Override
    String getServiceName()
    {
        return XorStringDecoder._se_v1("").intern();
    }

    @Override
    public String getServiceKey()
    {
        return OtaUpdateManager.getInstance().getTargetPackage();
    }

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
