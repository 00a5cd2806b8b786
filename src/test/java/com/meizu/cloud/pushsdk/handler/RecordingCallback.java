/*
 * Records every HandlerCallback call for tests as one string in events, in call order, so a test
 * can compare the whole sequence with a single assertEquals. Each entry keeps a single chosen
 * value: the text, action, title, push id, flag, code or alias. updateNotificationBuilder records
 * just "builder". Two calls that differ only in other fields therefore record the same string.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

/** The app's side in tests: records each push event as "name:value". */
public class RecordingCallback implements HandlerCallback {
    /**
     * Public and mutable so tests read it directly; tests create one instance per test class
     * instance, so runs do not share entries.
     */
    public final List<String> events = new ArrayList<>();

    public void onMessage(Context c, String m) { events.add("message:" + m); }
    public void onMessage(Context c, String m, String extra) { events.add("messageExtra:" + m); }
    /**
     * Only the action is kept, so an intent with action "" records as "intent:", and a null action
     * would record as "intent:null".
     */
    public void onMessage(Context c, Intent i) { events.add("intent:" + i.getAction()); }
    public void onMessage(Context c, MzPushMessage m) { events.add("mzMessage:" + m.getTitle()); }
    public void onForwardMessage(Context c, MzPushMessage m) { events.add("forward:" + m.getTitle()); }
    public void onAdvertisementMessage(Context c, MzPushMessage m) { events.add("ad:" + m.getTitle()); }
    /**
     * String concatenation turns a missing title into "null", which is why a message without a
     * title records as "arrived:null".
     */
    public void onNotificationArrived(Context c, MzPushMessage m) { events.add("arrived:" + m.getTitle()); }
    public void onNotificationClicked(Context c, MzPushMessage m) { events.add("clicked:" + m.getTitle()); }
    public void onRegister(Context c, String pushId) { events.add("register:" + pushId); }
    /**
     * Records the boolean as text, e.g. "unregister:true".
     */
    public void onUnRegister(Context c, boolean ok) { events.add("unregister:" + ok); }
    public void onRegisterStatus(Context c, RegisterStatus s) { events.add("registerStatus:" + s.getPushId()); }
    public void onUnRegisterStatus(Context c, UnRegisterStatus s) { events.add("unregisterStatus:" + s.isUnRegisterSuccess()); }
    public void onSwitchStatus(Context c, PushSwitchStatus s) { events.add("switchStatus:" + s.getCode()); }
    public void onSubTagsStatus(Context c, SubTagsStatus s) { events.add("tagsStatus:" + s.getCode()); }
    public void onSubAliasStatus(Context c, SubAliasStatus s) { events.add("aliasStatus:" + s.getAlias()); }
    /**
     * The builder itself is not inspected; only the fact that the handler asked to update it is
     * recorded, before any arrival event.
     */
    public void updateNotificationBuilder(PushNotificationBuilder b) { events.add("builder"); }
}
