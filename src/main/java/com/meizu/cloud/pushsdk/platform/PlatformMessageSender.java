/*
 * Delivers a register result to an app as a broadcast aimed at its PushMessageReceiver, carrying
 * the RegisterStatus as a Serializable extra.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public class PlatformMessageSender {

    /**
     * Sends the register result to the app's push receiver, as the push service would.
     */
    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        // The action, the extra keys and one extra value are decoded strings that must match what
        // the receiver reads.
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        // setClassName makes the broadcast explicit, so only PushMessageReceiver inside
        // packageName receives it.
        intent.setClassName(packageName, PushMessageReceiver.class.getName());
        intent.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        intent.putExtra(XorStringDecoder.decode("").intern(), status);
        context.sendBroadcast(intent);
    }
}
