/*
 * Service-side singleton that sends log lines to the last client that registered through its
 * Messenger. write works only when the environment is debuggable. It sends each line straight away
 * while a client is registered, and otherwise collects lines in a capped StringBuffer. A
 * MSG_REGISTER message stores the client's replyTo and flushes the whole buffer as one MSG_LOG
 * message, which LogClient splits back into lines.
 */
package com.igexin.log.relay;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.AppContext;
import com.igexin.push.util.PushEnvironmentChecker;

public class LogServer extends Handler {

    /**
     * Wraps this handler so that clients can reach it through its binder.
     */
    public final Messenger messenger;
    /**
     * Separator-joined lines held while no client is registered; the size is capped near 5120
     * characters.
     */
    private final StringBuffer buffer;
    private static final String TAG = "";
    /**
     * Each registration replaces the previous client; once set, it is never cleared here.
     */
    private Messenger replyTo;
    public static final int MSG_REGISTER = 1;
    public static final int MSG_LOG = 2;
    public static final String BUNDLE_KEY = "";

    static final class InstanceHolder {
        private static final LogServer INSTANCE = new LogServer();

        private InstanceHolder() {
        }
    }

    private LogServer() {
        super(Looper.getMainLooper());
        messenger = new Messenger(this);
        buffer = new StringBuffer();
    }

    public static LogServer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void onRegister(Message msg) {
        replyTo = msg.replyTo;
        if (hasBuffered()) {
            send(buffer.toString());
            buffer.setLength(0);
        }
    }

    private boolean hasBuffered() {
        return buffer.length() > 0;
    }

    private IBinder getBinder() {
        return messenger.getBinder();
    }

    public final void write(String message) {
        if (!PushEnvironmentChecker.isDebuggable(AppContext.context))
            return;
        if (replyTo != null) {
            send(message);
        } else {
            String separator = XorStringDecoder.decode("").intern();
            // Lines are kept while the total stays under 5120. With 5000 buffered and a
            // 200-character line, 5200 fails the check, but 5000 + 135 > 5120, so a fixed marker
            // is appended instead. With 4000 buffered and a 2000-character line, neither branch
            // holds and the line is dropped.
            if (buffer.length() + message.length() < 5120) {
                buffer.append(message).append(separator);
            } else if (buffer.length() <= 5120 && buffer.length() + 135 > 5120) {
                buffer.append(XorStringDecoder.decode("")
                        .intern()).append(separator);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages other than MSG_REGISTER go to the default Handler handling.
        if (msg.what != MSG_REGISTER) {
            super.handleMessage(msg);
            return;
        }
        this.replyTo = msg.replyTo;
        if (hasBuffered()) {
            send(buffer.toString());
            buffer.setLength(0);
        }
    }

    /**
     * Puts the text under a fixed bundle key as MSG_LOG. Send failures are written to the system
     * log and not retried, and the data is lost.
     */
    private void send(String data) {
        try {
            Message msg = Message.obtain();
            msg.what = MSG_LOG;

            Bundle bundle = new Bundle();
            bundle.putString(XorStringDecoder.decode("").intern(), data);
            msg.setData(bundle);

            replyTo.send(msg);
        } catch (Exception e) {
            Log.e(TAG, XorStringDecoder.decode("").intern() + e);
        }
    }
}
