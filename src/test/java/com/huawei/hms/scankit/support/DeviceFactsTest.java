/*
 * Checks that DeviceInfo.parseBundle fills ReportConfig field a with the context's package name
 * when the bundle is empty, and with the caller's string when one is given.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    public void callerBundleBecomesReportConfig() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), DeviceInfo.parseBundle(context, new Bundle()).a);

        Bundle bundle = new Bundle();
        bundle.putString("", "com.example.caller");
        // A supplied caller name lands in both a and f.
        ReportConfig config = DeviceInfo.parseBundle(context, bundle);
        assertEquals("com.example.caller", config.a);
        assertEquals("com.example.caller", config.f);
    }
}
