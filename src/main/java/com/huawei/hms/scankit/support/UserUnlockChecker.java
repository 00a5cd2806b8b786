/*
 * Tells whether the device user is unlocked, caching a positive answer so the system service is
 * only asked until it first says yes.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import apkmanager.stringen.v1.XorStringDecoder;

public class UserUnlockChecker {

    public boolean unlocked;
    public Context context;

    /**
     * The shared instance is built when the class loads, so its context is whatever AppConfig
     * returns at that moment.
     */
    public static UserUnlockChecker instance = new UserUnlockChecker();

    public UserUnlockChecker() {
        unlocked = false;
        context = AppConfig.getContext();
    }

    public boolean isUserUnlocked() {
        if (!unlocked) {
            Context context = this.context;
            // With no context the answer is false on every call and nothing is cached.
            if (context == null) {
                return false;
            }
            // Before Android N the user is simply counted as unlocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                UserManager service =
                        (UserManager) context.getSystemService(XorStringDecoder.decode("").intern());
                // A missing UserManager gives false and leaves the check to be retried on the next
                // call.
                if (service == null) {
                    unlocked = false;
                } else {
                    unlocked = service.isUserUnlocked();
                }
            } else {
                unlocked = true;
            }
        }
        return unlocked;
    }
}
