/*
 * Holds the options of one query, which DimManager.get reads directly through package access.
 * build returns the very object the Builder has been filling, so calling setters on the same
 * Builder after build also changes the request already handed out.
 */
package com.getui.gtc.dim;

/**
 * Options of one device-info query; a valid time of -1 means "as the dim settings say".
 */
public final class DimRequest {
    String key;
    /**
     * False by default, so a refresh that yields nothing gives null instead of an expired value.
     */
    boolean useExpiredCacheForReserve;
    /**
     * 0 makes every cached entry count as expired, because the entry's age has to be strictly
     * below the window.
     */
    long ramCacheValidTime = -1;
    long storageCacheValidTime = -1;
    AllowSysCall allowSysCall;

    private DimRequest() {
    }

    public static final class Builder {
        private final DimRequest request = new DimRequest();

        public Builder key(String key) {
            request.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            request.useExpiredCacheForReserve = use;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            request.ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            request.storageCacheValidTime = millis;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allowSysCall) {
            request.allowSysCall = allowSysCall;
            return this;
        }

        public DimRequest build() {
            return request;
        }
    }
}
