/*
 * Checks the install flow of the update library. ApkInstaller.install either starts
 * PackageInstallerActivity or, when the file is missing, starts nothing; in both cases the
 * listeners on the shared ListenerHub dispatcher hear the same two events. tearDown removes the
 * listener so the singleton dispatcher carries nothing into the next test. The last test checks
 * KeyValueStore after AppEnvironment has been given the context.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.huawei.updatesdk.download.ApkInstaller;
import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.listener.HubListener;
import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.support.data.KeyValueStore;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Each event is flattened to a "type:extra" string, with 0 when the extra is absent, so a
     * whole sequence compares with one equals.
     */
    private final HubListener listener = (type, data) -> events.add(type + ":" + data.getIntExtra("", 0));

    @After
    public void tearDown() {
        ListenerHub.getDispatcher().unregister(listener);
    }

    // J3 + J4: the installer activity is started and the host's listener hears the install events.
    // Both extras use the hidden key "", so the activity gets the package name as its path and
    // reports the file as missing.
    @Test
    public void installStartsInstallerActivityAndReportsEvents() throws Exception {
        ListenerHub.getDispatcher().register(listener);
        File apk = new File(app.getCacheDir(), "u.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        ApkInstaller.install(app, apk.getPath(), "x.y");
        // Robolectric records the start instead of launching it, so the activity below is built
        // from the very intent the installer sent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PackageInstallerActivity.class, started).create();
        assertEquals(List.of("2:1", "2:-10003"), events);
    }

    @Test
    public void missingFileIsReportedWithoutInstallerAndUnregisteredListenerHearsNothing() {
        HubListener other = (type, data) -> events.add("other");
        ListenerHub.getDispatcher().register(listener);
        ListenerHub.getDispatcher().register(other);
        // Registering and then unregistering must leave no trace, so no "other" entry may appear.
        ListenerHub.getDispatcher().unregister(other);
        ApkInstaller.install(app, new File(app.getCacheDir(), "none.apk").getPath(), "x.y");
        // With no file, no activity is started, yet the listener gets the same two events.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("2:1", "2:-10003"), events);
    }

    // The store keeps a time and a text saved under one key apart.
    @Test
    public void storeKeepsTimeAndTextOfOneKeyApart() {
        AppEnvironment.getInstance().setContext(app);
        // Both writes use key k, and each getter must still return its own value.
        KeyValueStore.getInstance().putLong("k", 42L);
        KeyValueStore.getInstance().putString("k", "v");
        assertEquals(42L, KeyValueStore.getInstance().getLastTime("k"));
        assertEquals("v", KeyValueStore.getInstance().getUrl("k"));
    }
}
