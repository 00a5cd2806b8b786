/*
 * Maps request method names to response classes and creates a new response for a method by
 * reflection. The registry is filled once at class load with two entries. create throws
 * InstantiationException for an unregistered or null method, which RequestTask turns into an error
 * response.
 */
package com.huawei.updatesdk.request.task;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.core.support.request.bean.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class TaskFactory {
    private static final Map<String, Class> registry;

    static {
        HashMap<String, Class> hashMap = new HashMap<>();
        registry = hashMap;
        hashMap.put(XorStringDecoder.decode("").intern(), AppUpdateResponse.class);
        registry.put(XorStringDecoder.decode("").intern(), AppInfoResponse.class);
    }

    public static ResponseBean create(String method) throws IllegalAccessException, InstantiationException {
        Class cls = registry.get(method);
        if (cls != null) {
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
            // one of the declared exceptions.
            return (ResponseBean) cls.newInstance();
        }
        throw new InstantiationException(XorStringDecoder.decode("").intern() + method);
    }
}
