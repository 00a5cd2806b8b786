// Stand-in for Flutter's messenger: one handler per channel name (the last registration wins);
// send() plays the Dart side, handing a method call to the channel's handler.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class in this stub, unlike Flutter's BinaryMessenger interface, which carries encoded
 * ByteBuffer messages rather than MethodCall objects.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
