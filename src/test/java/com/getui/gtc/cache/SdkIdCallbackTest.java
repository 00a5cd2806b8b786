/*
 * Calls SdkIdCallback.onSuccess with a cid and checks the application shadow's recorded
 * broadcasts. Two must go out in order: first one whose action is the package name, then one with
 * the tag as action, carrying the cid and limited to this app's package.
 */
package com.getui.gtc.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkIdCallbackTest {

    // The broadcasts go out; loading the module then stops where the SDK's start stops (hidden legacy database name)
    @Test
    public void cidIsBroadcastInsideTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            new SdkIdCallback(app, "tag1", 2, "app").onSuccess("cid9");
        } catch (LinkageError stoppedAtSdkStart) {
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("tag1", sent.get(1).getAction());
        assertEquals("cid9", sent.get(1).getStringExtra(""));
        assertEquals(app.getPackageName(), sent.get(1).getPackage());
    }
}
