/*
 * Covers the Android pieces of the update flow. A content provider and a resolver map downloaded
 * files to content URIs and back. A broadcast receiver forwards extras to a handler, downloads
 * report their status on the main thread, and a tracker keeps at most one update activity. Tests
 * that post to the main thread idle its looper so the posted work runs before the asserts.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.update.provider.UpdateProvider;

import org.junit.Before;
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
public class UpdateUiTest {
    private static final String AUTHORITY = "cn.obmevia.flutter.openim.consumer.hms.update.provider";
    private final Application app = RuntimeEnvironment.getApplication();

    // Robolectric does not start the manifest's providers; this does it as the host does at the app's start
    private UpdateProvider provider;

    @Before
    public void startProvider() {
        // Creates the provider under the same authority the resolver writes into its URIs, so
        // openFile accepts them.
        provider = Robolectric.setupContentProvider(UpdateProvider.class, AUTHORITY);
    }

    // J17: a downloaded file maps to a content URI that the update provider serves back (the URI's
    // scheme is hidden (""), so the test hands it to the provider, not to the ContentResolver)
    @Test
    public void providerServesFileThroughItsContentUri() throws Exception {
        // The folders above the update file may not exist yet, hence mkdirs before writing.
        File file = UpdateProvider.getLocalFile(app, "pkg/update.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{7, 8});
        }
        FileUriResolver resolver = new FileUriResolver();
        resolver.setContext(app);
        Uri uri = resolver.toUri(file, AUTHORITY);
        assertEquals(file, resolver.fromUri(uri));
        // Two bytes were written, so the descriptor the provider opens reports size 2.
        assertEquals(2, provider.openFile(uri, "r").getStatSize());
        // A file outside the app's update area gets no URI.
        assertNull(resolver.toUri(new File("/etc/hosts"), AUTHORITY));
        // A path that climbs out with .. is refused rather than resolved.
        assertNull(resolver.fromUri(Uri.parse("content://" + AUTHORITY + "//../../x")));
    }

    // J16: broadcasts with extras reach the handler; the three actions are hidden (""), so the first one matches
    @Test
    public void receiverPassesExtrasToHandler() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateReceiver receiver = new UpdateReceiver(handler);
        // An intent without extras sends no message.
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent().putExtra("n", 5));
        // The main looper does not run posted work until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        // The one message carries code 101 and the intent's extras as its Bundle.
        assertEquals(101, messages.get(0).what);
        assertEquals(5, ((Bundle) messages.get(0).obj).getInt("n"));
    }

    // J14 and J18 stop at hidden names: the dialog's default text has no resource, an unknown code is printed
    @Test
    public void dialogTextsAndMessagesUseHiddenNames() {
        // The no-argument constructor throws before any dialog is built.
        assertThrows(Resources.NotFoundException.class, ConfirmDialog::new);
        // An unknown code comes back as its decimal text.
        assertEquals("9", ErrorMessages.getErrorMessage(9));
    }

    // J13: the download reports on the main thread; the storage state it expects is hidden (""), so a
    // valid request ends with 2204 (no external storage), an invalid one with 2201
    @Test
    public void downloadReportsStatusOnMainThread() throws Exception {
        List<Integer> codes = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(int status, int completed, int total, File file) {
                codes.add(status);
            }

            @Override
            public void onResult(int result, DownloadParams params) {
            }
        };
        CallbackDispatcher task = new CallbackDispatcher(new DefaultDownloadTask(app));
        task.start(listener, new DownloadParams("u", "https://localhost/u.apk", 10, "00"));
        task.start(listener, new DownloadParams("u", "", 10, "00"));
        // Polls up to 100 times at 20 ms, idling the main looper each time so the posted status
        // callbacks run, and stops early once both codes have arrived.
        for (int i = 0; i < 100 && codes.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Codes arrive in start order: 2204 for the valid request, then 2201 for the invalid one.
        assertEquals(List.of(2204, 2201), codes);
    }

    // J15: one update activity at a time; a second one is finished
    @Test
    public void trackerKeepsOneActivity() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // ActivityTracker.instance is one shared instance, so this test empties it again before it
        // ends.
        assertTrue(ActivityTracker.instance.register(first));
        assertFalse(ActivityTracker.instance.register(second));
        assertTrue(second.isFinishing());
        // Unregistering an activity that was refused leaves the registered one in place.
        ActivityTracker.instance.unregister(second);
        assertSame(first, ActivityTracker.instance.getActivity());
        ActivityTracker.instance.unregister(first);
        assertNull(ActivityTracker.instance.getActivity());
    }
}
