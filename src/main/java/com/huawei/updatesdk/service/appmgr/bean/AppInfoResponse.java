/*
 * A response bean that adds no fields or behaviour to ResponseBean.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.support.request.bean.ResponseBean;

public class AppInfoResponse extends ResponseBean {
}
