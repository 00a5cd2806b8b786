/*
 * Registers a method channel on the Flutter engine. One method name stops the screen-capture
 * foreground service and replies with null. Any other method name is answered as not implemented.
 */
package cn.obmevia.flutter.openim.consumer;

import apkmanager.stringen.v1.XorStringDecoder;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterFragmentActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), XorStringDecoder.decode("").intern())
            .setMethodCallHandler((call, result) -> {
                // The expected method name is decoded again on every call and compared exactly
                // with call.method.
                if (XorStringDecoder.decode("").intern().equals(call.method)) {
                    // Uses the application context, so the stop does not depend on this activity.
                    ScreenCaptureService.stop(getApplicationContext());
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            });
    }
}
