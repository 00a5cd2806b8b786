/*
 * Receives log lines from the push service process and forwards them to the app's
 * IUserLoggerInterface through a UserLogBuffer. init binds to the service, installs the user
 * logger, flushes earlier lines and writes a version line. When the service connects, this handler
 * sends MSG_REGISTER with its own Messenger as replyTo, so that LogServer starts replying. Replies
 * arrive as MSG_LOG on the main looper and are split into single lines for the buffer. Lines
 * written before a logger is set wait in the buffer.
 */
package com.igexin.log.relay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.AppContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogClient extends Handler implements ServiceConnection {

    public static final String EMPTY = "";
    private static final String TAG = "";
    /**
     * Messenger for the service side; it is set on connect and cleared on disconnect.
     */
    private Messenger serverMessenger;
    /**
     * Created once and reused across reconnects, so that every registration names this same
     * handler.
     */
    private Messenger clientMessenger;
    public LogBuffer buffer = new UserLogBuffer();

    private LogClient() {
        super(Looper.getMainLooper());
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so only one LogClient exists.
     */
    static final class InstanceHolder {
        private static final LogClient INSTANCE = new LogClient();

        private InstanceHolder() {
        }
    }

    public static LogClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void init(Context context, IUserLoggerInterface loggerInterface) {
        // Without a logger interface there is nowhere to deliver lines, so init returns before
        // binding.
        if (null == loggerInterface) {
            Log.i(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            return;
        }
        // The application context binds for the process lifetime rather than that of the caller's
        // component.
        context = context.getApplicationContext();
        bind(context);
        // setLogger must run before flush, because flush does nothing while the buffer has no
        // logger.
        buffer.setLogger(loggerInterface);
        buffer.flush();
        write(XorStringDecoder.decode("").intern()
                        + PushManager.getInstance().getVersion(context)
        );
    }

    public final void bind(Context appContext) {
        AppLog.log(XorStringDecoder.decode("").intern());

        // Any failure here, including a service class that cannot be resolved, is caught and only
        // reported to the system log.
        try {
            Intent intent = new Intent(appContext,
                    AppContext.SystemInfoHelper.getInstance().getServiceClass(appContext));
            intent.setType(XorStringDecoder.decode("").intern());
            appContext.bindService(
                    intent,
                    this,
                    Context.BIND_AUTO_CREATE
            );
        } catch (Exception e) {
            String msg = XorStringDecoder.decode("").intern() + e.toString();
            Log.e(XorStringDecoder.decode("").intern(), msg);
        }
    }

    /**
     * The buffer field is public, so it is null-checked before each write.
     */
    public final void write(String msg) {
        if (buffer != null) {
            buffer.log(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than MSG_LOG are ignored.
        if (msg.what == LogServer.MSG_LOG) {
            String data = msg.getData().getString(XorStringDecoder.decode(""
            ).intern());
            if (TextUtils.isEmpty(data)) {
                return;
            }
            String separator = XorStringDecoder.decode("").intern();
            // The server joins buffered lines with this separator; splitting restores them one by
            // one, and String.split drops trailing empty pieces, so a final separator adds no
            // blank line.
            if (data.contains(separator)) {
                for (String log : data.split(separator)) {
                    buffer.log(log);
                }
            } else {
                buffer.log(data);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AppLog.log(XorStringDecoder.decode("").intern());

        try {
            serverMessenger = new Messenger(iBinder);

            if (clientMessenger == null) {
                clientMessenger = new Messenger(LogClient.this);
            }

            // The register message carries replyTo; the server keeps it and sends every later
            // MSG_LOG there.
            Message msg = Message.obtain();
            msg.replyTo = clientMessenger;
            msg.what = LogServer.MSG_REGISTER;
            serverMessenger.send(msg);
        } catch (Exception e) {
            // Registration failures go into the user log buffer instead of the system log.
            write(XorStringDecoder.decode(""
            ).intern() + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        // clientMessenger is kept, so a later reconnect registers the same handler again.
        serverMessenger = null;
    }
}
