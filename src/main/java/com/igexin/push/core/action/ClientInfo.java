/*
 * Captures a snapshot of the client's identity and environment and turns it into a JSON string.
 * The constructor copies the current values from the shared static CoreState and records the
 * creation time. toJson then writes those fields, plus values it reads live from ROM helpers, the
 * service class, process info, notification permission and a stored preference, into an inner JSON
 * object. That inner object is nested inside an outer object that also carries a fixed entry and
 * the timestamp. Because the constructor copies the CoreState values once, later changes to
 * CoreState do not affect an existing instance.
 */
package com.igexin.push.core.action;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.util.PreferenceStore;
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

    /**
     * appName is never assigned here, so it stays null until a caller sets it; toJson then writes
     * it as an empty string.
     */
    public ClientInfo()
    {
        this.appKey = XorStringDecoder.decode("").intern();
        // The separator and suffix are appended only when CoreState.appKeySuffix is non-null;
        // otherwise appKey is just the decoded base value.
        if (CoreState.appKeySuffix != null)
            this.appKey = this.appKey + XorStringDecoder.decode("").intern() + CoreState.appKeySuffix;
        this.imei = XorStringDecoder.decode("").intern();
        this.appId = CoreState.appId;
        this.clientId = CoreState.clientId;
        this.sessionId = CoreState.sessionId;
        this.sdkVersion = CoreState.sdkVersion;
        this.osName = XorStringDecoder.decode("").intern();
        // osVersion is a fixed prefix followed by the device's Build.VERSION.RELEASE.
        this.osVersion = XorStringDecoder.decode("").intern() + Build.VERSION.RELEASE;
        this.model = XorStringDecoder.decode("").intern();
        this.packageName = CoreState.packageName;
        // The timestamp is taken when the object is built, not when it is serialized, so a delayed
        // toJson call reports the earlier time.
        this.timestamp = System.currentTimeMillis();
        this.channelCode = CoreState.channelCode;
        this.brand = CoreState.brand;
        this.userAgent = CoreState.userAgent;
    }

    /**
     * Each nullable field is replaced with "" before put, because org.json's put with a null value
     * removes the key instead of storing it. This keeps every listed key present in the output.
     */
    private static String toJson(ClientInfo info)
        throws JSONException
    {
        JSONObject json = new JSONObject();
        Object sdkVersion = info.sdkVersion;
        if (sdkVersion == null)
            sdkVersion = "";
        json.put(XorStringDecoder.decode("").intern(), sdkVersion);
        Object appId = info.appId;
        if (appId == null)
            appId = "";
        json.put(XorStringDecoder.decode("").intern(), appId);
        Object clientId = info.clientId;
        if (clientId == null)
            clientId = "";
        json.put(XorStringDecoder.decode("").intern(), clientId);
        Object sessionId = info.sessionId;
        if (sessionId == null)
            sessionId = "";
        json.put(XorStringDecoder.decode("").intern(), sessionId);
        Object imei = info.imei;
        if (imei == null)
            imei = "";
        json.put(XorStringDecoder.decode("").intern(), imei);
        Object appKey = info.appKey;
        if (appKey == null)
            appKey = "";
        json.put(XorStringDecoder.decode("").intern(), appKey);
        json.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        Object model = info.model;
        if (model == null)
            model = "";
        json.put(XorStringDecoder.decode("").intern(), model);
        // The package name is appended to a fixed prefix; a null package name yields just the
        // prefix.
        StringBuilder packageBuilder = new StringBuilder(XorStringDecoder.decode("").intern());
        Object packageName = info.packageName;
        if (packageName == null)
            packageName = "";
        String prefixedPackageName = packageBuilder.append(packageName).toString();
        json.put(XorStringDecoder.decode("").intern(), prefixedPackageName);
        Object channelCode = info.channelCode;
        if (channelCode == null)
            channelCode = "";
        json.put(XorStringDecoder.decode("").intern(), channelCode);
        Object brand = info.brand;
        if (brand == null)
            brand = "";
        json.put(XorStringDecoder.decode("").intern(), brand);
        Object osVersion = info.osVersion;
        if (osVersion == null)
            osVersion = "";
        json.put(XorStringDecoder.decode("").intern(), osVersion);
        Object appName = info.appName;
        if (appName == null)
            appName = "";
        json.put(XorStringDecoder.decode("").intern(), appName);
        String romName = com.igexin.push.util.DeviceInfo.getRomName();
        json.put(XorStringDecoder.decode("").intern(), romName);
        String romVersion = DeviceUtils.getRomVersion();
        json.put(XorStringDecoder.decode("").intern(), romVersion);
        // TextUtils.isEmpty treats null and "" the same, so both give "".
        String userAgent = TextUtils.isEmpty(info.userAgent) ? "" : info.userAgent;
        json.put(XorStringDecoder.decode("").intern(), userAgent);
        String extraInfo = CoreState.extraInfo == null ? "" : CoreState.extraInfo;
        json.put(XorStringDecoder.decode("").intern(), extraInfo);
        // The service class is resolved from the current context at serialization time, not taken
        // from the snapshot.
        String serviceName = AppContext.SystemInfoHelper.getInstance().getServiceClass(CoreState.context).getName();
        // Only reported when a non-default service class is in use
        if (!CoreUtils.defaultServiceName.equals(serviceName))
            json.put(XorStringDecoder.decode("").intern(), serviceName);
        AppContext.SystemInfoHelper.getInstance();
        String processInfo = AppContext.getProcessInfo(CoreState.context);
        json.put(XorStringDecoder.decode("").intern(), processInfo);
        // The notification-permission flag is encoded as the integer 1 or 0, not as a JSON
        // boolean.
        int notificationsEnabled = PushEnvironmentChecker.areNotificationsEnabled(CoreState.context) ? 1 : 0;
        json.put(XorStringDecoder.decode("").intern(), notificationsEnabled);
        // replaceAll treats its first argument as a regular expression and strips every match from
        // the stored value; a missing preference reads as "".
        String storedValue = PreferenceStore.getString(CoreState.storeKey, "").replaceAll(XorStringDecoder.decode("").intern(), "");
        json.put(XorStringDecoder.decode("").intern(), storedValue);
        JSONObject wrapper = new JSONObject();
        wrapper.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // The long timestamp is stored as its decimal string; for example, 42 becomes "42".
        wrapper.put(XorStringDecoder.decode("").intern(), String.valueOf(info.timestamp));
        wrapper.put("", json);
        return wrapper.toString();
    }
}
