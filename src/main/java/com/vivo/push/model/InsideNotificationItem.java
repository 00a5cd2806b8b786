/*
 * Parses the service's JSON payload into one mutable item. parse fills every field from the JSON,
 * NotifyAdapterUtil reads title and content when posting, and MessageConverter passes the skip
 * fields and params on to the app. The clear methods null the picture URLs after parsing.
 * getParams hands out the live map, so a caller's edits change the item.
 */
package com.vivo.push.model;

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

    /**
     * Missing keys never fail: optString gives an empty string, optInt gives 0 and optBoolean
     * gives false. So {"title":"Hi"} yields title "Hi", content "" and targetType 0. Text that is
     * not a JSON object makes the method return null.
     */
    public static InsideNotificationItem parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.targetType = object.optInt("targetType");
            item.tragetContent = object.optString("targetContent");
            item.title = object.optString("title");
            item.content = object.optString("content");
            item.iconUrl = object.optString("iconUrl");
            item.purePicUrl = object.optString("purePicUrl");
            item.coverUrl = object.optString("coverUrl");
            item.showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
            item.skipType = object.optInt("skipType");
            item.skipContent = object.optString("skipContent");
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each params value is stored as text through optString, so a number 5 becomes
                    // "5".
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

    /**
     * Sets null rather than an empty string; TextUtils.isEmpty treats both as empty.
     */
    public final void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public final void clearCoverUrl() {
        this.coverUrl = null;
    }
}
