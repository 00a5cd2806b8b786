/*
 * Checks a route lookup in two states. With no local config and no reachable server the answer is
 * empty. Once an answer is stored in shared preferences, the SDK returns its URL for the same
 * service and key.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    @Test
    public void lookupFallsBackToTheStoredAnswerWhenNoConfigOrServerAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        GrsClient client = new GrsClient(context, info);
        // Nothing answers yet, so the result is empty, not null.
        assertTrue(client.synGetGrsUrl("svc", "key").isEmpty());

        // the answer store keeps content and expiry under the same hidden key: the content is stale
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("", "{\"svc\":{\"key\":\"https://svc.example\"}}").commit();
        GrsApi.grsSdkInit(context, info);
        // The stored JSON maps service svc and key key to the URL expected here.
        assertEquals("https://svc.example", GrsApi.synGetGrsUrl("svc", "key"));
    }
}
