/*
 * Declares the hooks an app implements and registers with PushSdk.setCallback. The two boolean
 * methods return decisions the client acts on; the others deliver messages or results.
 * Notification messages arrive as UPSNotificationMessage and pass-through ones as
 * UnvarnishedMessage.
 */
package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * What the app is told by the push client; the app hands its implementation to {@link PushSdk}.
 */
public interface PushMessageCallback {
    // true: the app handles the notification itself and none is shown
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    // whether notification images may be downloaded
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onTagsResult(Context context, int code, List<String> success, List<String> failed, String requestId);

    void onAliasResult(Context context, int code, List<String> success, List<String> failed, String requestId);

    void onRequestResult(Context context, String requestId, int code);
}
