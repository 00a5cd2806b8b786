/*
 * Starts the client's command service through VivoHost with command bundles of a given type, then
 * checks the effects left in shared preferences or in ModelUtil's cached client config. setUp only
 * takes the Robolectric application, so each test begins without a push service installed.
 */
package com.vivo.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.push.VivoHost;
import com.vivo.push.util.ModelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service starts the client's command service with a command in the extras. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void start(int type) {
        VivoHost.start(app, VivoHost.command(app, type));
    }

    @Test
    public void countLimitIsStored() {
        Bundle extras = VivoHost.command(app, 2016);
        extras.putInt("", 5);
        VivoHost.start(app, extras);
        // count and limit share the hidden key, so both read the one value sent
        assertEquals(5, app.getSharedPreferences("", Context.MODE_PRIVATE).getInt("", -1));
    }

    @Test
    public void packageInfoCommandRefreshesTheCachedPushService() throws Exception {
        // getClientConfig stays null even after a push service is installed; only the type 9
        // command makes it pick up that service's package.
        assertNull(ModelUtil.getClientConfig(app));
        VivoHost.installPushService(app, true);
        assertNull(ModelUtil.getClientConfig(app));
        start(9);
        assertEquals(VivoHost.PUSH, ModelUtil.getClientConfig(app).getPackageName());
    }

    @Test
    public void unknownTypeIsIgnored() {
        // No command type 4242 is handled, so the value that command 2016 would store still reads
        // as the default -1.
        start(4242);
        assertEquals(-1, app.getSharedPreferences("", Context.MODE_PRIVATE).getInt("", -1));
    }
}
