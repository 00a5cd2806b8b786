/*
 * Serializes a request by reflection. getBody walks every non-static field of the concrete class
 * and its parents through FieldUtils and joins the non-null ones as form pairs. getUrl returns one
 * static server URL that all requests share.
 */
package com.huawei.updatesdk.core.support.request.bean;

import com.huawei.updatesdk.util.CodecUtils;
import com.huawei.updatesdk.util.FieldUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the requests sent to the store server: the method key, the form body and the server URL.
 */
public class RequestBean {
    /**
     * Static, so setServerUrl changes the URL for every request at once; it is null until set.
     */
    private static String serverUrl;

    private String method;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public String getMethod() {
        return method;
    }

    protected void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return serverUrl;
    }

    // Instance fields as name=value pairs, values URL-encoded
    public String getBody() {
        StringBuilder body = new StringBuilder();
        for (Field field : FieldUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    // Null fields are skipped and '&' goes only between written pairs. method is
                    // itself a field, so a request with method m and a field count of 3 gives
                    // method=m&count=3, in FieldUtils order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(field.getName()).append('=').append(CodecUtils.urlEncode(String.valueOf(value)));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return body.toString();
    }
}
