/*
 * Ties a tag to a LookupTable, registered with CacheRegistry on construction, and records that
 * tag's events through EventReporter. log first rejects the message when ValueChecks.isShortEnough
 * returns true or validate fails, then records it, dropping only the parameters when isMapSizeOk
 * rejects them. report records a bare status event. setPrimary and setSecondary pass a table on to
 * the LookupTable, or pass null with a warning.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.LinkedHashMap;

public class ModuleLogger {
    public LookupTable stats;
    public String tag;

    public ModuleLogger(String tag) {
        this.tag = tag;
        this.stats = new LookupTable(tag);
        CacheRegistry.getInstance().register(this.tag, this.stats);
    }

    /**
     * Maps status 0 to startTiming, 1 to getPrimary, 2 to report and 3 to getTertiary; any other
     * status gives null.
     */
    private CacheItem selectStats(int status) {
        if (status == 0) {
            return this.stats.startTiming();
        }
        if (status == 1) {
            return this.stats.getPrimary();
        }
        if (status == 2) {
            return this.stats.report();
        }
        if (status != 3) {
            return null;
        }
        return this.stats.getTertiary();
    }

    /**
     * Status 2 passes only when the tag equals one fixed string, and never calls selectStats;
     * other statuses pass only when their table item exists with a non-empty key.
     */
    private boolean validate(int status) {
        String tmpTag = XorStringDecoder.decode("").intern();
        String msg;
        if (status == 2) {
            String msgTag = this.tag;
            if (XorStringDecoder.decode("").intern().equals(msgTag)) {
                return true;
            }
            msg = XorStringDecoder.decode("").intern();
        } else {
            CacheItem cacheItem = selectStats(status);
            if (cacheItem != null && !TextUtils.isEmpty(cacheItem.getKey())) {
                return true;
            }
            msg = XorStringDecoder.decode("").intern() + status;
        }
        ReportLog.warn(tmpTag, msg);
        return false;
    }

    public void report(int status) {
        Object[] args = {this.tag, Integer.valueOf(status)};
        ReportLog.infoFormat(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), args);
        // Bypasses validate, so any status is recorded.
        EventReporter.getInstance().recordEvent(this.tag, status);
    }

    public void log(int status, String msg, LinkedHashMap<String, String> params) {
        Object[] args = {this.tag, Integer.valueOf(status)};
        String tmpTag = XorStringDecoder.decode("").intern();
        ReportLog.infoFormat(tmpTag, XorStringDecoder.decode("").intern(), args);
        // Statuses outside 0 to 3 fail validate because selectStats yields null, so they are
        // logged as a warning and not recorded.
        if (ValueChecks.isShortEnough(msg) || !validate(status)) {
            ReportLog.warn(tmpTag, LogBuilder.create(XorStringDecoder.decode("").intern()).append(this.tag).append(XorStringDecoder.decode("").intern()).append(status).toString());
            return;
        }
        if (!ValueChecks.isMapSizeOk(params)) {
            ReportLog.warn(tmpTag, LogBuilder.create(XorStringDecoder.decode("").intern()).append(this.tag).append(XorStringDecoder.decode("").intern()).append(status).toString());
            // Rejected params are cleared, yet the event still goes to EventReporter below.
            params = null;
        }
        EventReporter.getInstance().recordEventWithParams(this.tag, status, msg, params);
    }

    public void setPrimary(CacheItem table) {
        String content = LogBuilder.create(XorStringDecoder.decode("").intern()).append(this.tag).toString();
        String tmpTag = XorStringDecoder.decode("").intern();
        ReportLog.info(tmpTag, content);
        // A null table is still forwarded after the warning rather than ignored.
        if (table == null) {
            ReportLog.warn(tmpTag, XorStringDecoder.decode("").intern());
            this.stats.setPrimary((CacheItem) null);
            return;
        }
        this.stats.setPrimary(table);
    }

    public void setSecondary(CacheItem table) {
        String content = LogBuilder.create(XorStringDecoder.decode("").intern()).append(this.tag).toString();
        String tmpTag = XorStringDecoder.decode("").intern();
        ReportLog.info(tmpTag, content);
        if (table == null) {
            this.stats.setSecondary(null);
            ReportLog.warn(tmpTag, XorStringDecoder.decode("").intern());
            return;
        }
        this.stats.setSecondary(table);
    }
}
