/*
 * Maps a reply between JSON and fields by reflection. fromJson fills same-named fields
 * recursively, and toJson writes them back; both skip static and transient fields. The transient
 * status fields (response code, error cause, reason and HTTP status) are set by the caller and
 * never come from or go into JSON.
 */
package com.huawei.updatesdk.core.support.request.bean;

import com.huawei.updatesdk.util.FieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the server's replies: the outcome of the call, and the fields read from the JSON reply.
 */
public class ResponseBean {
    public enum ErrorCause {
        NORMAL, NO_NETWORK, CONNECT_EXCEPTION, PARAM_ERROR, UNKNOWN_EXCEPTION, INDEX_OUT_OF_BOUNDS, IO_EXCEPTION, INVALID_RESPONSE
    }

    /**
     * Starts at 1, so isSuccess stays false until a caller sets the code to 0.
     */
    private transient int responseCode = 1;
    private transient ErrorCause errorCause = ErrorCause.NORMAL;
    private transient String reason;
    private transient int httpStatus;

    // Copies the JSON values onto the fields of the same name, nested objects into their own beans
    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        fill(this, json);
    }

    private static void fill(Object bean, JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : FieldUtils.getAllFields(bean.getClass())) {
            int modifiers = field.getModifiers();
            String name = field.getName();
            // A missing key leaves the field at its current value rather than clearing it.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !json.has(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(bean, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(name));
            } else if (type == String.class) {
                field.set(bean, json.getString(name));
            } else {
                Object child = type.getDeclaredConstructor().newInstance();
                fill(child, json.getJSONObject(name));
                field.set(bean, child);
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : FieldUtils.getAllFields(getClass())) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    // org.json's put with a null value removes the key, so null fields are left
                    // out of the text.
                    json.put(field.getName(), field.get(this));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            // Any JSON or access error makes the whole result null rather than a partial object.
            return null;
        }
        return json.toString();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setErrorCause(ErrorCause errorCause) {
        this.errorCause = errorCause;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }
}
