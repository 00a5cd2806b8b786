/*
 * Message model filled two ways: the parse factories set ids and packages from their arguments and
 * the rest from an MPushMessage or the message JSON, and the Parcel pair carries it between
 * components. Only the plain fields and params go into a parcel; the six setting objects are
 * rebuilt on arrival by re-reading the raw JSON kept in notificationMessage, so that string must
 * stay in step with the settings. Setters exist only for the ids, the upload package and the
 * through message.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message: its ids, its texts and click target, and its display settings. The texts
 * and settings are read from the message's JSON.
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    private String title;
    private String content;
    private String activity;
    private String webUrl;
    private String uriPackageName;
    /**
     * Set only by its setter and the parcel; no parse path fills it.
     */
    private String throughMessage;
    /**
     * The raw JSON last given to readNotificationMessage, kept even when empty or invalid.
     */
    private String notificationMessage;
    private int clickType;
    /**
     * Zero unless the nine-argument parse is told to collect stats.
     */
    private long delayedReportMillis;
    /**
     * Created once and never reassigned, so it is never null; parse and the parcel constructor add
     * to it rather than replace it.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    public MessageV3() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, thirteen strings, an int, a
     * long, then the map; a change on one side must be made on the other.
     */
    protected MessageV3(Parcel in) {
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        deviceId = in.readString();
        taskId = in.readString();
        seqId = in.readString();
        pushTimestamp = in.readString();
        title = in.readString();
        content = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        throughMessage = in.readString();
        notificationMessage = in.readString();
        clickType = in.readInt();
        delayedReportMillis = in.readLong();
        in.readMap(paramsMap, String.class.getClassLoader());
        // Settings are not in the parcel; they are rebuilt from the raw JSON and stay null when it
        // is empty or fails to parse.
        if (!TextUtils.isEmpty(notificationMessage)) {
            try {
                readSettings(new JSONObject(notificationMessage));
            } catch (JSONException e) {
                DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            }
        }
    }

    /**
     * For a message without JSON: both package fields get the same name, and seqId, pushTimestamp,
     * the click target and all settings stay unset.
     */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage mPushMessage) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = packageName;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.title = mPushMessage.getTitle();
        messageV3.content = mPushMessage.getContent();
        // A null params map is skipped, leaving paramsMap empty.
        if (mPushMessage.getParams() != null) {
            messageV3.paramsMap.putAll(mPushMessage.getParams());
        }
        return messageV3;
    }

    public static MessageV3 parse(String packageName, String uploadDataPackageName, String deviceId, String seqId,
                                  String pushTimestamp, String taskId, String notificationMessage,
                                  boolean needStats, long delayedReportMillis) {
        MessageV3 messageV3 = new MessageV3();
        // The JSON is read first so that the arguments set afterwards win: a taskId in the JSON is
        // overwritten by the taskId argument, even when that argument is null.
        messageV3.readNotificationMessage(notificationMessage);
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.deviceId = deviceId;
        messageV3.seqId = seqId;
        messageV3.pushTimestamp = pushTimestamp;
        messageV3.taskId = taskId;
        // With needStats false the delay is stored as 0 whatever was passed: (true, 5000) keeps
        // 5000, (false, 5000) gives 0.
        messageV3.delayedReportMillis = needStats ? delayedReportMillis : 0;
        return messageV3;
    }

    /**
     * Reads the texts, click target, params and settings of a message's JSON.
     */
    void readNotificationMessage(String json) {
        // Stored before any check, so the raw text survives parcelling even when nothing could be
        // read from it.
        notificationMessage = json;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Building the JSONObject is the only step here that throws, so invalid text changes
            // no field except notificationMessage and is only logged.
            JSONObject object = new JSONObject(json);
            // Each optString or optInt falls back to the field's current value, so a key missing
            // from the JSON leaves the field as it was; on a fresh object that means null, or 0
            // for clickType.
            taskId = object.optString(XorStringDecoder.decode("").intern(), taskId);
            title = object.optString(XorStringDecoder.decode("").intern(), title);
            content = object.optString(XorStringDecoder.decode("").intern(), content);
            clickType = object.optInt(XorStringDecoder.decode("").intern(), clickType);
            activity = object.optString(XorStringDecoder.decode("").intern(), activity);
            webUrl = object.optString(XorStringDecoder.decode("").intern(), webUrl);
            uriPackageName = object.optString(XorStringDecoder.decode("").intern(), uriPackageName);
            // A params key that is absent or not an object is skipped; values are read as strings,
            // and keys already in paramsMap are overwritten.
            JSONObject params = object.optJSONObject(XorStringDecoder.decode("").intern());
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    paramsMap.put(key, params.optString(key));
                }
            }
            readSettings(object);
        } catch (JSONException e) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }

    /**
     * Every setting is reassigned on each call; a key that is missing or not an object passes null
     * to its fromJson.
     */
    private void readSettings(JSONObject object) {
        notificationStyle = NotificationStyle.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
        timeDisplaySetting = TimeDisplaySetting.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
        brightRemindSetting = BrightRemindSetting.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
        advertisementOption = AdvertisementOption.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
        advanceSetting = AdvanceSetting.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
        advanceSettingEx = AdvanceSettingEx.fromJson(object.optJSONObject(XorStringDecoder.decode("").intern()));
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getClickType() {
        return clickType;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show in this message and in any
     * later parcel.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(uploadDataPackageName);
        out.writeString(deviceId);
        out.writeString(taskId);
        out.writeString(seqId);
        out.writeString(pushTimestamp);
        out.writeString(title);
        out.writeString(content);
        out.writeString(activity);
        out.writeString(webUrl);
        out.writeString(uriPackageName);
        out.writeString(throughMessage);
        out.writeString(notificationMessage);
        out.writeInt(clickType);
        out.writeLong(delayedReportMillis);
        out.writeMap(paramsMap);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild messages from a parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<MessageV3> CREATOR = new Parcelable.Creator<MessageV3>() {
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    /**
     * Gives only the task id and title after decoded labels, so params and settings are left out
     * of any log line built from it.
     */
    @Override
    public String toString() {
        return XorStringDecoder.decode("").intern() + taskId + XorStringDecoder.decode("").intern() + title;
    }
}
