/*
 * Holds one update offer; only its package name is exposed, through a getter.
 */
package com.huawei.updatesdk.service.appmgr.bean;

/**
 * One update offer.
 */
public class UpgradeInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
