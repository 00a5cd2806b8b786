/*
 * Builds a Flutter engine directly on the Robolectric application, registers the app's plugins,
 * and checks the photo browser plugin's channel. One method answers with the platform release
 * string, and any other with not implemented. The same RecordingResult is reused, which works
 * because each reply overwrites answer.
 */
package com.example.photo_browser;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import cn.obmevia.flutter.openim.consumer.RecordingResult;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserPluginTest {
    @Test
    public void answersWithPlatformReleaseElseNotImplemented() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        RecordingResult result = new RecordingResult();
        messenger.send("", new MethodCall("", null), result);
        assertEquals("success(" + Build.VERSION.RELEASE + ")", result.answer);
        messenger.send("", new MethodCall("other", null), result);
        assertEquals("notImplemented", result.answer);
    }
}
