/*
 * Holds notification options the app can set before building; at present only a click package
 * name, which stays null until setClickPackageName is called.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/**
 * Notification settings that the app may change before a notification is built.
 */
public class PushNotificationBuilder {
    private String clickPackageName;

    /**
     * The context is accepted but not kept.
     */
    public PushNotificationBuilder(Context context) {
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}
