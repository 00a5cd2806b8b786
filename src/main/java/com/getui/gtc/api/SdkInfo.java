/*
 * Holds the settings for one SDK to be loaded, and is filled only through Builder because the
 * constructor is private. Stub class names map to a flag telling whether each is a plugin, kept in
 * insertion order by the LinkedHashMap.
 */
package com.getui.gtc.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a module or extension SDK to load: name, version, app id, cid, config url and stub classes.
 */
public final class SdkInfo {
    private String moduleName;
    private String version;
    private String appid;
    private String cid;
    private String psUrl;
    /**
     * Adding the same class name twice keeps its first position but takes the later flag.
     */
    private final Map<String, Boolean> stubs = new LinkedHashMap<>();

    private SdkInfo() {
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    /**
     * Returns the live map, not a copy, so the caller's changes show up in this SdkInfo.
     */
    public Map<String, Boolean> getStubs() {
        return stubs;
    }

    public static final class Builder {
        /**
         * There is one SdkInfo per Builder, and build returns this same object each time, so
         * setters called after build still change it.
         */
        private final SdkInfo info = new SdkInfo();

        public Builder moduleName(String moduleName) {
            info.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            info.version = version;
            return this;
        }

        public Builder appid(String appid) {
            info.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            info.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            info.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String className, boolean isPlugin) {
            info.stubs.put(className, isPlugin);
            return this;
        }

        public SdkInfo build() {
            return info;
        }
    }
}
