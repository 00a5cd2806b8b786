/*
 * Keeps at most one activity tracked through a shared singleton holding a weak reference. register
 * admits an activity only when the slot is empty and finishes any second one. unregister clears
 * the slot only for the activity that holds it.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();

    public WeakReference<Activity> activityRef;

    /**
     * Returns null both when nothing was registered and when the weakly held activity has been
     * garbage collected, so a collected activity frees the slot for the next register call.
     */
    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public boolean register(Activity activity) {
        String TAG = XorStringDecoder.decode("").intern();
        HMSLog.i(TAG, XorStringDecoder.decode("").intern());
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String TAG = XorStringDecoder.decode("").intern();
        HMSLog.i(TAG, XorStringDecoder.decode("").intern());
        Activity currentActivity = getActivity();
        if (activity != null && activity.equals(currentActivity)) {
            HMSLog.i(TAG, XorStringDecoder.decode("").intern());
            activityRef = null;
        }
    }
}
