/*
 * Under Robolectric, checks that AnalyticsManager.init refuses an empty collector list. It also
 * checks that a loopback URL is accepted and sets up AppConfig's context, the ValueCache switch
 * and a ReportFacade item. A second test checks that a ScanRecord with no payload makes
 * toEncryptedJson throw JSONException.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void initRegistersTheReportingButRefusesAnUntrustedCollector() {
        Context context = RuntimeEnvironment.getApplication();
        // No collector URLs, so init returns false.
        assertFalse(AnalyticsManager.instance.init(context, Collections.emptyList()));

        // The same singleton is initialized again, and this call is the one expected to succeed.
        assertTrue(AnalyticsManager.instance.init(context, Collections.singletonList("http://127.0.0.1:9/")));
        assertEquals(context, AppConfig.getContext());
        assertTrue(ValueCache.instance.isEnabled());
        // Looked up with empty strings, the item's key is expected to be empty as well.
        CacheItem channel = ReportFacade.findItem("", "");
        assertEquals("", channel.getKey());

        // the event stops at the logger's check for a collector URL
        AnalyticsManager.instance.report(1, "", new LinkedHashMap<>());
        // the key of the stored records stops at its hidden derivation algorithm
        assertNull(DeviceKeyHolder.getInstance().getDeviceKey());
    }

    @Test
    public void recordWithoutPayloadIsRefusedAsBadJson() {
        try {
            new ScanRecord().toEncryptedJson();
            fail();
        } catch (JSONException expected) {
            // the callers skip such a record
        }
    }

}
