/*
 * Checks how route config JSON is parsed into service names, details and endpoints. Parsed text
 * returns 0 and text that is not JSON returns -1. A second test checks how the country code is
 * picked from a route-by string.
 */
package com.huawei.hms.framework.network.grs.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.local.model.ServiceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsResponseParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void routeConfigWithHiddenKeysParsesItsServicesAndEndpoints() {
        GrsResponseParser parser = new GrsResponseParser(context, true);
        // A new parser has loaded nothing.
        assertFalse(parser.isLoaded());
        // every key is the hidden "": a service is {"": [details]}, a detail is {"": {endpoints}}
        String json = "{\"\":[{\"\":[{\"\":{\"ROOT\":\"https://svc.example\"}}]}]}";

        assertEquals(0, parser.parseServiceConfig(json));

        // Because every key is the same, the service name is the inner array written back as JSON
        // text, with slashes escaped as \/ the way org.json writes them.
        String serviceName = "[{\"\":{\"ROOT\":\"https:\\/\\/svc.example\"}}]";
        assertTrue(parser.getServiceNames().contains(serviceName));
        // The detail is looked up by its endpoints object, written out the same way.
        ServiceDetail detail = parser.getConfig().getService(serviceName).getDetail("{\"ROOT\":\"https:\\/\\/svc.example\"}");
        assertEquals("https://svc.example", detail.getEndpoints().get("ROOT"));
        assertEquals(-1, parser.parseServiceConfig("not json"));
    }

    @Test
    public void countryOfTheServiceCountryKey() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        GrsResultListener listener = new GrsResultListener(context);

        // An empty route-by string gives null.
        assertNull(CountryResolver.getCountryCode(context, listener, "", info, false));
        // the route-by string splits into the hidden keys
        assertEquals("DE", CountryResolver.getCountryCode(context, listener, " ", info, false));
        // A string that does not split into known keys gives an empty country, not null.
        assertEquals("", CountryResolver.getCountryCode(context, listener, "xy", info, false));
    }
}
