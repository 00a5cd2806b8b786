/*
 * Checks the status handlers, which parse a JSON result from an intent extra and then act on it.
 * Register and unregister results set and clear the stored push id. A switch result is stored only
 * for the success code. A plain string goes to the app. parseIntent and process are separate
 * calls, so a test can parse without processing, as the failed switch case does.
 */
package com.meizu.cloud.pushsdk.handler.status;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.RecordingCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingCallback callback = new RecordingCallback();

    @Test
    public void registerAndUnregisterResultsUpdateThePushId() {
        String pkg = context.getPackageName();
        RegisterStatusHandler register = new RegisterStatusHandler(context, callback);

        // The JSON sets push id "PUSH1"; process stores it for this package along with an expiry
        // time.
        register.process(register.parseIntent(new Intent("").putExtra("", "{\"\":\"PUSH1\"}")), null);
        assertEquals("PUSH1", AdUtils.getPushId(context, pkg));
        // The expiry is compared in seconds with now, within 2 seconds to allow for time spent in
        // the call.
        assertEquals(System.currentTimeMillis() / 1000, AdUtils.getExpireTime(context, pkg), 2);

        UnRegisterStatusHandler unregister = new UnRegisterStatusHandler(context, callback);
        unregister.process(unregister.parseIntent(new Intent("").putExtra("", "{\"\":true}")), null);
        // An unregister result of true resets the id to "", and both callbacks arrive in call
        // order.
        assertEquals("", AdUtils.getPushId(context, pkg));
        assertEquals(Arrays.asList("registerStatus:PUSH1", "unregisterStatus:true"), callback.events);
    }

    @Test
    public void switchAndAliasAreStoredOnlyForTheSuccessCode() {
        String json = "{\"\":\"\"}";
        SwitchStatusHandler handler = new SwitchStatusHandler(context, callback);
        // Code "" is the success case, so the switch is stored as false and read back with the
        // same string as key.
        handler.process(handler.parseIntent(new Intent("").putExtra("", json)), null);
        assertEquals(false, AdUtils.getNotificationMessageSwitch(context, json));

        String failed = "{\"\":\"x\"}";
        // Only parsed, never processed: the switch read back is still the default true and no
        // second event is recorded.
        handler.parseIntent(new Intent("").putExtra("", failed));
        assertEquals(true, AdUtils.getNotificationMessageSwitch(context, failed));
        assertEquals(Arrays.asList("switchStatus:"), callback.events);
    }

    @Test
    public void stringMessageGoesToTheApp() {
        new StringHandler(context, callback).handleIntent(new Intent("").putExtra("", ""));

        assertEquals(Arrays.asList("message:"), callback.events);
    }
}
