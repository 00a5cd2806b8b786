/*
 * A single shared entry that forwards silent-time and push-off requests to the vendor
 * implementation in pushManager; each call does nothing unless pushManager is set and reports
 * support.
 */
package com.igexin.assist.sdk;

import android.content.Context;

// Bridge to a phone vendor's push service; no vendor bridge is bound in this build, so pushManager stays null.
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();
    public VendorPush pushManager;

    /**
     * The contract a vendor bridge implements; both forwarding methods below check isSupport
     * before calling it.
     */
    public interface VendorPush {
        boolean isSupport();

        String getBrandCode();

        void turnOffPush(Context context);

        void setSilentTime(Context context, int startHour, int hours);
    }

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * startHour and hours are passed through without any range check.
     */
    public final void setSilentTime(Context context, int startHour, int hours) {
        if (this.pushManager != null && this.pushManager.isSupport()) {
            this.pushManager.setSilentTime(context, startHour, hours);
        }
    }

    public final void turnOffPush(Context context) {
        if (this.pushManager != null && this.pushManager.isSupport()) {
            this.pushManager.turnOffPush(context);
        }
    }
}
