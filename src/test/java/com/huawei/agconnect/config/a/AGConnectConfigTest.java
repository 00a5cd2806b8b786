/*
 * Checks that a value set on the services config is read back under its path however many leading
 * slashes the path has. Missing paths give the caller's default, and a resource source without key
 * parts falls back to defaults.
 */
package com.huawei.agconnect.config.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.AGConnectServicesConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AGConnectConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setParamValueIsFoundUnderItsPathAndMissingValuesGiveTheDefault() {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        config.setParam("/client/app_id", "42");

        assertEquals("42", config.getString("client/app_id"));
        // Two leading slashes still reach the same value, and the text "42" is parsed to the int
        // 42.
        assertEquals(42, config.getInt("//client/app_id"));
        assertEquals("none", config.getString("client/cp_id", "none"));
        assertEquals(7, config.getInt("client/cp_id", 7));
        // No route policy is configured here, so UNKNOWN is expected.
        assertEquals(AGCRoutePolicy.UNKNOWN, config.getRoutePolicy());
    }

    @Test
    public void sourceWithoutKeyPartsReadsPlainValuesAndPrints() {
        EncryptedResourceConfigSource source = new EncryptedResourceConfigSource(context, context.getPackageName());
        assertEquals("def", source.getValue("client/app_id", "def"));
        assertNotNull(source.toString());
    }
}
