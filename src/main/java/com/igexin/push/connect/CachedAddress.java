/*
 * Holds one gateway domain and port together with the last measured address, latency and
 * timestamp. resolve hands out the measured address while it is recent and unused, and otherwise
 * falls back to the domain. useCount counts handouts of the address and pendingCount counts
 * fallbacks to the domain. update records a successful probe, reset records a failed one, and
 * toJson serializes the entry. Every public method except toJson is synchronized.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedAddress {
    private static final String EMPTY = "";
    private final int version = 1;
    String address;
    int port;
    /**
     * Integer.MAX_VALUE marks "not measured" and timestamp -1 marks "never updated"; toJson omits
     * either field while it holds its marker.
     */
    long latency = 2147483647L;
    long timestamp = -1;
    boolean fresh = true; // 新创建或重置
    private int useCount;
    private int pendingCount;
    private String domain;

    public CachedAddress(String domain, int port) {
        this.domain = domain;
        this.port = port;
    }

    public CachedAddress() {
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    private String getAddress() {
        return address;
    }

    private int getPort() {
        return port;
    }

    public final synchronized String getDomain() {
        return domain;
    }

    public final synchronized void setDomain(String domain) {
        this.domain = domain;
    }

    private void clear() {
        this.address = null;
        this.useCount = 0;
        this.fresh = true;
    }

    /**
     * True when an address exists, was measured within CACHE_DURATION, and has not yet been handed
     * out with incr. As a result, two resolve(true) calls return the address and then the domain.
     */
    private boolean eligible() {
        return address != null
                && (System.currentTimeMillis() - timestamp) <= ConfigConstants.CACHE_DURATION
                && useCount <= 0;
    }

    public final synchronized String resolve(boolean incr) {
        if (eligible()) {
            if (incr) {
                useCount++;
            }
            fresh = false;
            return address;
        } else {
            this.address = null;
            this.useCount = 0;
            this.fresh = true;
            AppLog.log(XorStringDecoder.decode("").intern() + this.domain);
            if (incr) {
                // Counts fallbacks only when incr is true; isUsable later uses this count.
                pendingCount++;
            }
            return domain;
        }
    }

    public final synchronized void update(String address, long latency, long timestamp) {
        this.address = address;
        this.latency = latency;
        this.timestamp = timestamp;
        this.useCount = 0;
        this.pendingCount = 0;
        this.fresh = false;
    }

    /**
     * Unlike update, this keeps pendingCount.
     */
    public final synchronized void reset() {
        this.address = null;
        this.latency = 2147483647L;
        this.timestamp = -1;
        this.fresh = true;
        this.useCount = 0;
    }

    public final synchronized long getLatency() {
        return latency;
    }

    /**
     * Returns false once when no eligible address exists and fallbacks are pending, consuming
     * them; with pendingCount 2, the first call gives false and the next gives true.
     */
    public final synchronized boolean isUsable() {
        if (eligible()) {
            return true;
        }
        if (pendingCount <= 0) {
            return true;
        }
        pendingCount = 0;
        return false;
    }

    public final synchronized void resetCounters() {
        this.useCount = 0;
        this.pendingCount = 0;
    }

    /**
     * Not synchronized. Returns null when the domain or address is missing, or when JSON building
     * throws.
     */
    public final JSONObject toJson() {
        if (this.domain == null || this.address == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(XorStringDecoder.decode("").intern(), domain);
            jsonObject.put(XorStringDecoder.decode("").intern(), address);
            long lat = latency;
            if (lat != 2147483647L) {
                jsonObject.put(XorStringDecoder.decode("").intern(), lat);
            }
            jsonObject.put(XorStringDecoder.decode("").intern(), port);
            long ts = timestamp;
            if (ts != -1) {
                jsonObject.put(XorStringDecoder.decode("").intern(), ts);
            }
            jsonObject.put(XorStringDecoder.decode("").intern(), fresh);
            jsonObject.put(XorStringDecoder.decode("").intern(), version);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
