/*
 * Each callback overwrites answer, so a reused instance shows only the last reply. Error details
 * are left out of the text, and a null success value prints as success(null).
 */
package cn.obmevia.flutter.openim.consumer;

import io.flutter.plugin.common.MethodChannel;

// Plays the Dart side's end of a method call: keeps the answer as text.
public class RecordingResult implements MethodChannel.Result {
    public String answer;

    @Override
    public void success(Object result) {
        answer = "success(" + result + ")";
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer = "error(" + errorCode + ", " + errorMessage + ")";
    }

    @Override
    public void notImplemented() {
        answer = "notImplemented";
    }
}
