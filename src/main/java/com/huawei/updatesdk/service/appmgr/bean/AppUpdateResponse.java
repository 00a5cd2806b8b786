/*
 * A subtype of UpgradeResponse that adds no fields or behaviour.
 */
package com.huawei.updatesdk.service.appmgr.bean;

public class AppUpdateResponse extends UpgradeResponse {
}
