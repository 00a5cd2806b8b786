package com.vivo.push.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A notification as the push service sends it, parsed from its payload JSON.
 */
public final class InsideNotificationItem {
    int targetType;
    String tragetContent;
    String title;
    String content;
    String iconUrl;
    String purePicUrl;
    String coverUrl;
    boolean showBigPicOnMobileNet;
    int skipType;
    String skipContent;
    final Map<String, String> params = new HashMap<>();

    public static InsideNotificationItem parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.targetType = object.optInt(XorStringDecoder.decode("").intern());
            item.tragetContent = object.optString(XorStringDecoder.decode("").intern());
            item.title = object.optString(XorStringDecoder.decode("").intern());
            item.content = object.optString(XorStringDecoder.decode("").intern());
            item.iconUrl = object.optString(XorStringDecoder.decode("").intern());
            item.purePicUrl = object.optString(XorStringDecoder.decode("").intern());
            item.coverUrl = object.optString(XorStringDecoder.decode("").intern());
            item.showBigPicOnMobileNet = object.optBoolean(XorStringDecoder.decode("").intern());
            item.skipType = object.optInt(XorStringDecoder.decode("").intern());
            item.skipContent = object.optString(XorStringDecoder.decode("").intern());
            JSONObject params = object.optJSONObject(XorStringDecoder.decode("").intern());
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    item.params.put(key, params.optString(key));
                }
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getPurePicUrl() {
        return this.purePicUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final int getSkipType() {
        return this.skipType;
    }

    public final String getSkipContent() {
        return this.skipContent;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public final void clearCoverUrl() {
        this.coverUrl = null;
    }
}
