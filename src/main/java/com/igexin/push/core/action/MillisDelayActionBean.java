/*
 * Builds a delay action from JSON text into a bean holding the common action ids and a delay in
 * milliseconds. parseFromJson reads the action id, type and doActionId keys only when present,
 * then turns the delay from seconds into milliseconds.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class MillisDelayActionBean extends BaseActionBean
{
    private long delayMillis;

    private long getDelayMillis()
    {
        return this.delayMillis;
    }

    /**
     * Null or empty text returns null; malformed JSON, or a non-numeric delay value, throws
     * JSONException to the caller.
     */
    private static MillisDelayActionBean parseFromJson(String jsonText)
        throws JSONException
    {
        MillisDelayActionBean bean;
        if (!TextUtils.isEmpty(jsonText))
        {
            bean = new MillisDelayActionBean();
            JSONObject json = new JSONObject(jsonText);
            String actionIdKey = XorStringDecoder.decode("").intern();
            if (json.has(actionIdKey))
                bean.setActionId(json.getString(actionIdKey));
            String typeKey = XorStringDecoder.decode("").intern();
            if (json.has(typeKey))
                bean.setType(json.getString(typeKey));
            String doActionIdKey = XorStringDecoder.decode("").intern();
            if (json.has(doActionIdKey))
                bean.setDoActionId(json.getString(doActionIdKey));
            String delayKey = XorStringDecoder.decode("").intern();
            // The delay is given in seconds; missing or non-positive values mean 200 ms
            double seconds;
            long delay;
            // The && keeps getDouble from running on an absent key. The cast truncates: 1.5 gives
            // 1500 ms, 0.0015 gives 1 ms, and 0.0001 gives 0 ms even though it passed the positive
            // check.
            if ((json.has(delayKey)) && !((seconds = json.getDouble(delayKey)) <= 0.0D))
                delay = (long) (seconds * 1000.0D);
            else
                delay = 200L;
            bean.setDelayMillis(delay);
        }
        else
        {
            bean = null;
        }
        return bean;
    }

    private void setDelayMillis(long delayMillis)
    {
        this.delayMillis = delayMillis;
    }
}
