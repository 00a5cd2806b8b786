package com.igexin.push.core.action;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.store.PreferenceStore;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.CoreUtils;
import com.igexin.push.util.DeviceUtils;
import com.igexin.push.util.PushEnvironmentChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo
{
    public String appId;
    public String appKey;
    public String appName;
    public String brand;
    public String channelCode;
    public String clientId;
    public String imei;
    public String model;
    public String osName;
    public String osVersion;
    public String packageName;
    public String sdkVersion;
    public String sessionId;
    public long timestamp;
    public String userAgent;

    public ClientInfo()
    {
        this.appKey = XorStringDecoder._se_v1("").intern();
        if (CoreState.appKeySuffix != null)
            this.appKey = this.appKey + XorStringDecoder._se_v1("").intern() + CoreState.appKeySuffix;
        this.imei = XorStringDecoder._se_v1("").intern();
        this.appId = CoreState.appId;
        this.clientId = CoreState.clientId;
        this.sessionId = CoreState.sessionId;
        this.sdkVersion = CoreState.sdkVersion;
        this.osName = XorStringDecoder._se_v1("").intern();
        this.osVersion = XorStringDecoder._se_v1("").intern() + Build.VERSION.RELEASE;
        this.model = XorStringDecoder._se_v1("").intern();
        this.packageName = CoreState.packageName;
        this.timestamp = System.currentTimeMillis();
        this.channelCode = CoreState.channelCode;
        this.brand = CoreState.brand;
        this.userAgent = CoreState.userAgent;
    }

    private static String toJson(ClientInfo info)
        throws JSONException
    {
        JSONObject json = new JSONObject();
        Object sdkVersion = info.sdkVersion;
        if (sdkVersion == null)
            sdkVersion = "";
        json.put(XorStringDecoder._se_v1("").intern(), sdkVersion);
        Object appId = info.appId;
        if (appId == null)
            appId = "";
        json.put(XorStringDecoder._se_v1("").intern(), appId);
        Object clientId = info.clientId;
        if (clientId == null)
            clientId = "";
        json.put(XorStringDecoder._se_v1("").intern(), clientId);
        Object sessionId = info.sessionId;
        if (sessionId == null)
            sessionId = "";
        json.put(XorStringDecoder._se_v1("").intern(), sessionId);
        Object imei = info.imei;
        if (imei == null)
            imei = "";
        json.put(XorStringDecoder._se_v1("").intern(), imei);
        Object appKey = info.appKey;
        if (appKey == null)
            appKey = "";
        json.put(XorStringDecoder._se_v1("").intern(), appKey);
        json.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        Object model = info.model;
        if (model == null)
            model = "";
        json.put(XorStringDecoder._se_v1("").intern(), model);
        StringBuilder packageBuilder = new StringBuilder(XorStringDecoder._se_v1("").intern());
        Object packageName = info.packageName;
        if (packageName == null)
            packageName = "";
        String prefixedPackageName = packageBuilder.append(packageName).toString();
        json.put(XorStringDecoder._se_v1("").intern(), prefixedPackageName);
        Object channelCode = info.channelCode;
        if (channelCode == null)
            channelCode = "";
        json.put(XorStringDecoder._se_v1("").intern(), channelCode);
        Object brand = info.brand;
        if (brand == null)
            brand = "";
        json.put(XorStringDecoder._se_v1("").intern(), brand);
        Object osVersion = info.osVersion;
        if (osVersion == null)
            osVersion = "";
        json.put(XorStringDecoder._se_v1("").intern(), osVersion);
        Object appName = info.appName;
        if (appName == null)
            appName = "";
        json.put(XorStringDecoder._se_v1("").intern(), appName);
        String romName = DeviceUtils.getRomName();
        json.put(XorStringDecoder._se_v1("").intern(), romName);
        String romVersion = DeviceUtils.getRomVersion();
        json.put(XorStringDecoder._se_v1("").intern(), romVersion);
        String userAgent = TextUtils.isEmpty(info.userAgent) ? "" : info.userAgent;
        json.put(XorStringDecoder._se_v1("").intern(), userAgent);
        String extraInfo = CoreState.extraInfo == null ? "" : CoreState.extraInfo;
        json.put(XorStringDecoder._se_v1("").intern(), extraInfo);
        String serviceName = AppContext.SystemInfoHelper.getInstance().getServiceClass(CoreState.context).getName();
        // Only reported when a non-default service class is in use
        if (!CoreUtils.defaultServiceName.equals(serviceName))
            json.put(XorStringDecoder._se_v1("").intern(), serviceName);
        AppContext.SystemInfoHelper.getInstance();
        String processInfo = AppContext.getProcessInfo(CoreState.context);
        json.put(XorStringDecoder._se_v1("").intern(), processInfo);
        int notificationsEnabled = PushEnvironmentChecker.areNotificationsEnabled(CoreState.context) ? 1 : 0;
        json.put(XorStringDecoder._se_v1("").intern(), notificationsEnabled);
        String storedValue = PreferenceStore.getString(CoreState.storeKey, "").replaceAll(XorStringDecoder._se_v1("").intern(), "");
        json.put(XorStringDecoder._se_v1("").intern(), storedValue);
        JSONObject wrapper = new JSONObject();
        wrapper.put(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        wrapper.put(XorStringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
        wrapper.put("", json);
        return wrapper.toString();
    }
}
