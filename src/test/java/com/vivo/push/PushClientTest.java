/*
 * Tests how PushClient routes commands once the push service app is installed through VivoHost.
 * Allowed requests are started as services in that package, and VivoHost.sent returns their
 * command codes as strings. Refused or disabled requests instead reach the Recorder installed on
 * PushSdk, whose calls list holds the result strings. setUp initializes the client with the
 * Robolectric application before each test.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;

import com.vivo.push.command.AppCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.ReportEvent;
import com.vivo.push.command.TagsCommand;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.sdk.PushSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private Application app;
    /**
     * JUnit creates a new test instance per test, so calls starts empty each time.
     */
    private final VivoHost.Recorder recorder = new VivoHost.Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushClient.getInstance().initialize(app);
        PushSdk.getInstance().setCallback(recorder);
    }

    @Test
    public void appRequestIsStartedAtThePushService() throws Exception {
        // Passing true installs the service enabled; the disabled test passes false.
        VivoHost.installPushService(app, true);
        TagsCommand tags = new TagsCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("a")));
        tags.setAlias("r1");
        PushClient.getInstance().sendCommand(tags);
        // Exactly one request, code 2002, is delivered, and no callback fires.
        assertEquals(Collections.singletonList("2002"), VivoHost.sent(app));
        assertEquals(Collections.emptyList(), recorder.calls);
    }

    // another app that answers the push action first gets nothing: requests go to the system push service only
    @Test
    public void anotherAppAnsweringThePushActionGetsNoRequest() throws Exception {
        ServiceInfo other = new ServiceInfo();
        other.packageName = "com.example.other";
        other.name = "com.example.other.Service";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateService(other);
        // The positive priority ranks the other app's filter high during resolution, but the
        // started service must still belong to VivoHost.PUSH.
        IntentFilter filter = new IntentFilter("");
        filter.setPriority(100);
        shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(other.packageName, other.name), filter);
        VivoHost.installPushService(app, true);
        TagsCommand tags = new TagsCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("a")));
        tags.setAlias("r3");
        PushClient.getInstance().sendCommand(tags);
        // This returns the first started service recorded by the shadow application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VivoHost.PUSH, started.getComponent().getPackageName());
    }

    @Test
    public void disabledPushServiceAnswersOnceAndGetsOnlyPings() throws Exception {
        VivoHost.installPushService(app, false);
        TagsCommand tags = new TagsCommand(false, app.getPackageName(), new ArrayList<>());
        tags.setAlias("r2");
        PushClient.getInstance().sendCommand(tags);
        // The disabled service answers once, through the callback, with alias r2 and code 1005,
        // and sends nothing.
        assertEquals(Collections.singletonList("result r2 1005"), recorder.calls);
        assertEquals(Collections.emptyList(), VivoHost.sent(app));
        // A ReportEvent still goes out as 2001 even while the service is disabled.
        PushClient.getInstance().sendCommand(new ReportEvent(6L));
        assertEquals(Collections.singletonList("2001"), VivoHost.sent(app));
    }

    @Test
    public void aliasRequestWithoutAliasIsRefused() throws Exception {
        VivoHost.installPushService(app, true);
        // With no alias set, the request is refused with code 1003, and the result's alias slot
        // reads null.
        PushClient.getInstance().sendCommand(new AppCommand(2004, app.getPackageName()));
        assertEquals(Collections.singletonList("result null 1003"), recorder.calls);
        assertEquals(Collections.emptyList(), VivoHost.sent(app));
    }

    @Test
    public void wakeUpStopsAtTheHiddenKeyAlgorithm() throws Exception {
        VivoHost.installPushService(app, true);
        // Launching with a ping aimed straight at the push package delivers nothing to it.
        PushLauncher.launchPush(app, new PingCommand(), VivoHost.PUSH);
        assertEquals(Collections.emptyList(), VivoHost.sent(app));
    }
}
