/*
 * A smoke run rather than an assertion-heavy test. It builds and sets up MainActivity under
 * Robolectric, takes the Flutter engine's binary messenger, and sends the configured method calls
 * through it. It fails only when a call records no answer.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertNotNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app under Robolectric and plays the Dart side: sends each method named in
// -Dlaunch.methods (comma-separated; default one call with the hidden name "") on the channel
// named by -Dlaunch.channel (default "") and prints the answer.
// Run: mvn -q test -Dtest=AppLauncher
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        // setup drives the activity through create, start and resume, so its engine and channels
        // exist before any call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        String channel = System.getProperty("launch.channel", "");
        System.out.println("MainActivity started: " + activity.getTitle());
        // The limit of -1 keeps empty entries, so the default gives one call with an empty name
        // and 'a,,b' gives three calls.
        for (String method : System.getProperty("launch.methods", "").split(",", -1)) {
            RecordingResult result = new RecordingResult();
            messenger.send(channel, new MethodCall(method, null), result);
            // A fresh RecordingResult is used for each call, and the assertion requires the answer
            // to be recorded by the time send returns.
            assertNotNull(result.answer);
            System.out.println("channel '" + channel + "' method '" + method + "' -> " + result.answer);
        }
    }
}
