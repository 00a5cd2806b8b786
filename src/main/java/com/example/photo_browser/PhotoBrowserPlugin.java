/*
 * A Flutter plugin that answers one method on its channel with a decoded prefix joined to the
 * device's Android release string. Any other method is answered as not implemented. The handler is
 * set when the plugin attaches to the engine and cleared when it detaches.
 */
package com.example.photo_browser;

import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PhotoBrowserPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), XorStringDecoder.decode("").intern());
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Detaching only removes the handler. The channel field stays set until the next attach
        // replaces it.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals(XorStringDecoder.decode("").intern())) {
            // Prefix and release are joined with no separator, so a release "13" is appended
            // directly after the prefix.
            result.success(XorStringDecoder.decode("").intern() + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
}
