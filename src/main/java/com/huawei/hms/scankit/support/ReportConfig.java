/*
 * Plain mutable holder with public fields, filled either by the full constructor or field by
 * field.
 */
package com.huawei.hms.scankit.support;

/**
 * What the caller's bundle tells the reporting: package (a), app id (b), app version (c), service (d),
 * reporting switched off (e) and country (f).
 */
public final class ReportConfig {

    public String a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public String f;

    /**
     * Leaves every string null and e false, for filling in field by field.
     */
    public ReportConfig() {
    }

    public ReportConfig(String packageName, String appId, String appVersion, String serviceName, boolean off,
                        String country) {
        this.a = packageName;
        this.b = appId;
        this.c = appVersion;
        this.d = serviceName;
        this.e = off;
        this.f = country;
    }
}
