/*
 * Checks two things. PushLoader hands its parameters to the push interface and reports that
 * interface's answer through the status callback. It also finds a manifest service by its
 * superclass.
 */
package com.getui.gtc.service.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushLoaderTest {

    @Test
    public void paramsReachThePushSdkAndItsAnswerIsTheStatus() throws Exception {
        // The queues collect answers that may arrive on another thread. Since poll waits at most
        // five seconds, a missing answer fails the test instead of hanging it.
        final BlockingQueue<Boolean> status = new ArrayBlockingQueue<>(2);
        final BlockingQueue<Bundle> loaded = new ArrayBlockingQueue<>(2);
        PushLoader loader = new PushLoader(status::add);
        loader.pushInterface = bundle -> loaded.add(bundle);
        loader.sendParams("a", "b", "c", "d", "e");
        assertTrue(status.poll(5, TimeUnit.SECONDS));
        // The interface receives one bundle holding a single entry for the five values.
        assertEquals(1, loaded.poll().size());

        // With no push interface set, the same call reports false.
        new PushLoader(status::add).sendParams("a", "b", "c", "d", "e");
        assertFalse(status.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void manifestServiceIsFoundBySuperclass() {
        Pair<ServiceInfo, Class> found = PushLoader.findServiceInfo(RuntimeEnvironment.getApplication(), Service.class);
        assertEquals("cn.obmevia.flutter.openim.consumer.ScreenCaptureService", found.first.name);
        // When no service matches, a pair is still returned, with its first element null.
        assertNull(PushLoader.findServiceInfo(RuntimeEnvironment.getApplication(), Thread.class).first);
    }
}
