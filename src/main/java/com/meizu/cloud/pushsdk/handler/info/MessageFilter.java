/*
 * Decides whether a pushed MessageV3 passes a JSON filter, and pulls a nested payload string out
 * of a message's notification JSON. matches turns the filter string into a MessageFilter through
 * parse, then checks expiry, title, content, task id and a type-specific payload test in that
 * order, returning false at the first check that fails. extractInnerMessage works on its own,
 * trying a nested object path in the notification message and falling back to a top-level field.
 * FilterParams is a separate holder that reads only title, content and task id from its own JSON
 * string.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter {
    /**
     * These defaults act as wildcards. A taskId of "-1" matches any task, and an empty title,
     * content or payload passes every contains test. Type -1 means no type was given, which makes
     * matches return false.
     */
    private String taskId = String.valueOf(-1);
    private String title = "";
    private String content = "";
    private int type = -1;
    private String payload = "";
    /**
     * Epoch seconds, compared with currentTimeMillis()/1000. It stays 0 when the filter JSON has
     * no expire time, so such a filter is already expired and never matches.
     */
    private int expireTime;

    /**
     * The filter is parsed anew on each call and logged through toString before any check runs.
     */
    public static boolean matches(String filterParam, MessageV3 messageV3) {
        MessageFilter filter = parse(filterParam);
        String filterLog = XorStringDecoder.decode("").intern() + filter;
        String tag = XorStringDecoder.decode("").intern();
        DebugLogger.e(tag, filterLog);
        // Expiry is checked first. For example, expireTime 1000 with the clock at 1001 seconds
        // rejects the message before any text is compared.
        if (System.currentTimeMillis() / 1000L > filter.getExpireTime()) {
            DebugLogger.e(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        if (!messageV3.getTitle().contains(filter.getTitle())) {
            DebugLogger.e(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        if (!messageV3.getContent().contains(filter.getContent())) {
            DebugLogger.e(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        // The default task id "-1" skips the id test. Any other id must equal the message's task
        // id exactly; otherwise control goes to the else branch and ends in false.
        if (String.valueOf(-1).equals(filter.getTaskId()) || filter.getTaskId().equals(messageV3.getTaskId())) {
            if (-1 == filter.getType()) {
                DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                return false;
            }
            // Each numbered type searches a different message field for the payload: 1 the
            // activity, 2 the web URL, 3 the self-defined content built through MzPushMessage. A
            // failed search breaks out to the final return false. For example, type 2 with payload
            // "shop" passes only if the web URL contains "shop".
            switch (filter.getType()) {
                case 1:
                    if (messageV3.getActivity().contains(filter.getPayload())) {
                        return true;
                    }
                    DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                    break;
                case 2:
                    if (messageV3.getWebUrl().contains(filter.getPayload())) {
                        return true;
                    }
                    DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                    break;
                case 3:
                    if ((MzPushMessage.fromMessageV3(messageV3)).getSelfDefineContentString().contains(filter.getPayload())) {
                        return true;
                    }
                    DebugLogger.e(tag, XorStringDecoder.decode("").intern());
                    break;
                default:
                    // Any other filter type does not restrict the message
                    return true;
            }
        } else {
            DebugLogger.e(tag, XorStringDecoder.decode("").intern());
        }
        return false;
    }

    /**
     * Returns the payload or null. When the notification message is null or empty nothing is
     * parsed and null comes back.
     */
    public static String extractInnerMessage(MessageV3 messageV3) {
        String objectKey = XorStringDecoder.decode("").intern();
        String payloadKey = XorStringDecoder.decode("").intern();
        String notificationMessage = messageV3.getNotificationMessage();
        String tag = XorStringDecoder.decode("").intern();
        String payload = null;
        if (!TextUtils.isEmpty(notificationMessage))
            try {
                // The path runs from the root, to a fixed child object, to the object under
                // objectKey, to the string under payloadKey. A missing child object throws
                // JSONException, which is logged and leaves payload null for the fallback.
                JSONObject jsonObject = new JSONObject(notificationMessage).getJSONObject(XorStringDecoder.decode("").intern());
                if (!jsonObject.isNull(objectKey)) {
                    JSONObject innerObject = jsonObject.getJSONObject(objectKey);
                    if (!innerObject.isNull(payloadKey)) {
                        payload = innerObject.getString(payloadKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, XorStringDecoder.decode("").intern() + e.getMessage());
            } finally {
                // Fall back to the top-level field when the nested one is missing
                if (TextUtils.isEmpty(payload)) {
                    // Runs whether the nested lookup succeeded, gave an empty string or threw. Any
                    // error here is dropped, so payload stays null or empty.
                    try {
                        payload = new JSONObject(notificationMessage).getString(payloadKey);
                    } catch (Exception exception) {
                    }
                }
            }
        DebugLogger.i(tag, XorStringDecoder.decode("").intern() + payload);
        return payload;
    }

    /**
     * Only keys that are present and non-null are set, so the others keep their defaults. Keys are
     * read in a fixed order, so an exception part-way, such as a non-numeric type, keeps the
     * fields read before it. The filter is returned either way.
     */
    private static MessageFilter parse(String paramString) {
        String expireTimeKey = XorStringDecoder.decode("").intern();
        String taskIdKey = XorStringDecoder.decode("").intern();
        String titleKey = XorStringDecoder.decode("").intern();
        String contentKey = XorStringDecoder.decode("").intern();
        String typeKey = XorStringDecoder.decode("").intern();
        String payloadKey = XorStringDecoder.decode("").intern();
        MessageFilter filterInfo = new MessageFilter();
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            if (!jsonObject.isNull(expireTimeKey))
                filterInfo.setExpireTime(jsonObject.getInt(expireTimeKey));
            if (!jsonObject.isNull(taskIdKey))
                filterInfo.setTaskId(jsonObject.getString(taskIdKey));
            if (!jsonObject.isNull(titleKey))
                filterInfo.setTitle(jsonObject.getString(titleKey));
            if (!jsonObject.isNull(contentKey))
                filterInfo.setContent(jsonObject.getString(contentKey));
            if (!jsonObject.isNull(typeKey))
                filterInfo.setType(jsonObject.getInt(typeKey));
            if (!jsonObject.isNull(payloadKey))
                filterInfo.setPayload(jsonObject.getString(payloadKey));
        } catch (Exception exception) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + exception.getMessage());
        }
        return filterInfo;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int paramInt) {
        this.expireTime = paramInt;
    }

    public void setTaskId(String paramString) {
        this.taskId = paramString;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setType(int paramInt) {
        this.type = paramInt;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String paramString) {
        this.content = paramString;
    }

    public String getContent() {
        return this.content;
    }

    public void setPayload(String paramString) {
        this.payload = paramString;
    }

    public int getType() {
        return this.type;
    }

    public String getPayload() {
        return this.payload;
    }

    @Override
    public String toString() {
        // Labelled dump of every field, written to the log by matches.
        return XorStringDecoder.decode("").intern() + this.expireTime + XorStringDecoder.decode("").intern() + this.taskId + "" + XorStringDecoder.decode("").intern() + this.title + "" + XorStringDecoder.decode("").intern() + this.content + "" + XorStringDecoder.decode("").intern() + this.type + XorStringDecoder.decode("").intern() + this.payload + "";
    }

    /**
     * Its fields start as null and stay null when the input is empty or a key is missing, unlike
     * MessageFilter's defaults.
     */
    public static class FilterParams {
        public String content;
        String taskId;
        public String title;

        public FilterParams(String paramString) {
            String titleKey = XorStringDecoder.decode("").intern();
            String contentKey = XorStringDecoder.decode("").intern();
            String taskIdKey = XorStringDecoder.decode("").intern();
            if (TextUtils.isEmpty(paramString))
                return;
            // A JSONException stops reading at the failing key and keeps the fields set before it.
            try {
                JSONObject jsonObject = new JSONObject(paramString);
                if (!jsonObject.isNull(titleKey))
                    setTitle(jsonObject.getString(titleKey));
                if (!jsonObject.isNull(contentKey))
                    setContent(jsonObject.getString(contentKey));
                if (!jsonObject.isNull(taskIdKey))
                    setTaskId(jsonObject.getString(taskIdKey));
            } catch (JSONException exception) {
                DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + exception.getMessage());
            }
        }

        public String getTaskId() {
            return this.taskId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public String toString() {
            return XorStringDecoder.decode("").intern() + this.title + "" + XorStringDecoder.decode("").intern() + this.content + "" + XorStringDecoder.decode("").intern() + this.taskId + "";
        }
    }
}
