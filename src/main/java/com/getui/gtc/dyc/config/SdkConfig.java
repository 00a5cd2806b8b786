/*
 * Carries the settings one SDK passes in when it asks for its configuration: app credentials,
 * region, host, API path, auth token, cache lifetime and a listener. Instances are built with
 * SdkConfigBuilder or rebuilt from a Parcel, and public setters let callers change them
 * afterwards. Parceling moves every field except the listener, so a copy taken out of a Parcel has
 * a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

public class SdkConfig implements Parcelable {
    public static final String SDK_CONFIG_NAME = "sdkconfig";

    private String appId;
    private String appKey;
    private String appSecret;
    private String region;
    private String host;
    private String apiPath;
    private String authToken;
    private long cacheTtl;
    /**
     * Not written to the Parcel, so it is lost across a parcel round trip.
     */
    private ConfigListener listener;

    /**
     * Parcelable factory the platform uses to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them (appId, appKey, appSecret,
     * region, apiPath, authToken, host, cacheTtl); changing one side without the other would shift
     * every later value.
     */
    protected SdkConfig(Parcel in) {
        this.appId = in.readString();
        this.appKey = in.readString();
        this.appSecret = in.readString();
        this.region = in.readString();
        this.apiPath = in.readString();
        this.authToken = in.readString();
        this.host = in.readString();
        this.cacheTtl = in.readLong();
    }

    /**
     * The builder has no auth token, so a built config starts with a null authToken until
     * setAuthToken is called.
     */
    private SdkConfig(SdkConfigBuilder sdk) {
        this.appId = sdk.appId;
        this.appKey = sdk.appKey;
        this.appSecret = sdk.appSecret;
        this.host = sdk.host;
        this.apiPath = sdk.apiPath;
        this.region = sdk.region;
        this.cacheTtl = sdk.cacheTtl;
        this.listener = sdk.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.appSecret);
        dest.writeString(this.region);
        dest.writeString(this.apiPath);
        dest.writeString(this.authToken);
        dest.writeString(this.host);
        dest.writeLong(this.cacheTtl);
    }

    /**
     * Fluent builder: each setter stores its value and returns the same builder so calls chain,
     * and build copies the current values into a new SdkConfig.
     */
    public static class SdkConfigBuilder {
        private String appId;
        private String appKey;
        private String appSecret;
        /**
         * Region defaults to the interned result of XorStringDecoder.decode rather than null.
         */
        private String region = XorStringDecoder.decode("").intern();
        private String apiPath;
        private String host;
        /**
         * 12 hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, computed in int and widened
         * to long.
         */
        private long cacheTtl = 12 * 60 * 60 * 1000;
        private ConfigListener listener;

        public SdkConfigBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfigBuilder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkConfigBuilder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkConfigBuilder host(String host) {
            this.host = host;
            return this;
        }

        public SdkConfigBuilder region(String region) {
            this.region = region;
            return this;
        }

        public SdkConfigBuilder apiPath(String apiPath) {
            this.apiPath = apiPath;
            return this;
        }

        /**
         * @param cacheTtl 配置 默认为12小时
         */
        public SdkConfigBuilder cacheTtl(long cacheTtl) {
            this.cacheTtl = cacheTtl;
            return this;
        }

        public SdkConfigBuilder listener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Values are copied at this call, so later builder changes do not affect configs already
         * built.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
