/*
 * Shared base for click-handling commands. It holds a message callback supplied from outside and
 * offers two checks: a signature check over message content and a query of whether notifications
 * can be shown. verifySignature returns true without checking when the PushClient singleton
 * reports verification off. Otherwise the key, content and signature must all be present, and the
 * Base64 signature must verify against the content bytes through CodecUtils.
 * checkNotificationEnabled returns a status code, with 0 meaning no block was found.
 */
package com.vivo.push.click;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.PushLogger;

import java.security.PublicKey;

public abstract class PushHandlerBase extends BaseCommand {
    protected PushMessageCallback callback;

    PushHandlerBase(PushRequest request) {
        super(request);
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * The verification switch is read before any argument, so with verification off even a null
     * key passes. Every failure, including an exception from decoding or verifying, yields false
     * rather than propagating.
     */
    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failPrefix = XorStringDecoder.decode("").intern();
        String sb_tag = XorStringDecoder.decode("").intern();
        if (!PushClient.getInstance().isVerifyEnabled()) {
            PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
            return true;
        }
        if (publicKey == null) {
            PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
            return false;
        } else if (TextUtils.isEmpty(content)) {
            PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
            return false;
        } else {
            try {
                // Only the content's hash is written at this point; the full content is logged
                // only when the check fails.
                PushLogger.debug(sb_tag, content.hashCode() + XorStringDecoder.decode("").intern() + signature);
                // 2 = Base64.NO_WRAP
                if (CodecUtils.verify(content.getBytes(XorStringDecoder.decode("").intern()), publicKey, Base64.decode(signature, 2))) {
                    PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
                    return true;
                }
                PushLogger.debug(sb_tag, failPrefix + content);
                // A failed check is also passed to the app through logToApp, not only written to
                // the debug log.
                PushLogger.logToApp(this.context, failPrefix + content);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern());
                return false;
            }
        }
    }

    // 2104: notifications disabled for the app, 2121: channel importance is none
    public final int checkNotificationEnabled() {
        // Below API 24 there is no areNotificationsEnabled, so 0 is returned without any check.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(XorStringDecoder.decode("").intern());
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            // Channels exist only from API 26; a channel that is not found (null) counts as
            // enabled.
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(XorStringDecoder.decode("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                        return 2121;
                    }
                } catch (Exception e) {
                    // An error while reading the channel is only logged, and the method falls
                    // through to 0.
                    PushLogger.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                }
            }
        }
        return 0;
    }
}
