/*
 * Starts the push core once per process and reacts to a few core events. start stores the
 * application Context, sets the enable flags and reads the push permission and network state. It
 * then initialises the TaskExecutor and registers a processor that passes every TaskEvent to the
 * core's PushMessageHandler. After that it sets the transport codec, opens the database,
 * initialises tasks and starts connecting, and only then marks the core READY, so READY means
 * every step has been attempted.
 */
package com.igexin.push.core;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.api.task.event.EventProcessor;
import com.igexin.base.api.task.event.TaskEvent;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.TransportConfig;
import com.igexin.net.stream.PushMessageHandler;
import com.igexin.net.stream.TransportManager;
import com.igexin.push.GtPushInterface;
import com.igexin.push.codec.PacketConverter;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.util.FileHelper;
import com.igexin.push.util.PushEnvironmentChecker;

/**
 * The push core and its start: holds the app's Context, starts the scheduler, installs the frame codec, opens the
 * database and starts the timers and the link control. The push service (and gtc's loader) start it.
 */
public final class PushCore implements GtPushInterface {
    public enum Event {
        NETWORK_CHANGED, PONG, SHUTDOWN
    }

    public enum State {
        READY
    }

    // the link Handler, on its own thread
    public final PushMessageHandler handler;
    /**
     * Null until start finishes, READY afterwards, and null again after SHUTDOWN. It is volatile
     * so other threads see the change.
     */
    public volatile State state;
    /**
     * Read and written only inside the synchronized start.
     */
    private boolean started;

    private PushCore() {
        // The thread is started in the constructor so its Looper exists when the Handler is built.
        // The shown code never quits it.
        HandlerThread thread = new HandlerThread(XorStringDecoder.decode("").intern());
        thread.start();
        this.handler = new PushMessageHandler(thread.getLooper());
    }

    public static final class Holder {
        private static final PushCore INSTANCE = new PushCore();

        public static PushCore getInstance() {
            return INSTANCE;
        }
    }

    public static PushCore getInstance() {
        // Returns the same instance as Holder.getInstance. The holder class delays building the
        // core, and its thread, until first use.
        return Holder.INSTANCE;
    }

    public final synchronized void start(Context context) {
        // Later calls return at once, even with a different Context. The flag is set before any
        // work, so a failure partway through is not retried.
        if (this.started) {
            return;
        }
        this.started = true;
        // The application Context is stored instead of the one passed in, so the static fields
        // hold no Activity or Service.
        Context app = context.getApplicationContext();
        CoreState.context = app;
        CoreState.appContext = app;
        AppContext.context = app;
        CoreState.packageName = app.getPackageName();
        CoreState.sdkEnabled = true;
        CoreState.connectEnabled = true;
        CoreState.connectAllowed = true;
        CoreState.allowConnect = true;
        CoreState.deviceReady = true;
        CoreState.pushEnabled = FileHelper.isPushAllowed(app);
        CoreState.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        CoreState.networkAvailable = CoreState.networkConnected;
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.init(app);
        // executorReady turns true right after init. The processor is registered only afterwards,
        // so the ready flag comes before events can reach the handler.
        CoreState.executorReady.set(true);
        executor.registerProcessor(new EventProcessor() {
            @Override
            public long getId() {
                return 1L;
            }

            @Override
            public boolean process(TaskEvent event) {
                // Every TaskEvent goes to the core's handler, and its boolean result is returned
                // to the executor.
                return com.igexin.push.core.handler.PushMessageHandler.getInstance().onEvent(event);
            }
        });
        TransportManager.getInstance().setConfig(new TransportConfig(new PacketConverter(XorStringDecoder.decode("").intern(), null)));
        try {
            // A failure while opening or loading the database is swallowed, so start still goes on
            // to tasks, connecting and READY.
            DeviceInfo.instance.open(app);
        } catch (Throwable e) {
            // the database and its tables go by hidden names
        }
        com.igexin.push.core.handler.PushMessageHandler.initTasks();
        ConnectionManager.startConnect();
        this.state = State.READY;
    }

    // start from gtc's loader
    @Override
    public final boolean loadSdk(Bundle bundle) {
        // Loading needs a Context stored by an earlier start. Without one it returns false. With
        // one, start returns at once, so the call changes nothing and returns true.
        if (CoreState.context == null) {
            return false;
        }
        start(CoreState.context);
        return true;
    }

    // the heartbeat interval: the stored one, else 5 minutes
    public final long getInterval() {
        // For example, a heartbeat of 0 gives 300000 ms, while 60000 gives 60000.
        return CoreState.heartbeat > 0L ? CoreState.heartbeat : 300000L;
    }

    public final void setState(State state) {
        this.state = state;
    }

    public final void dispatch(Event event) {
        // PONG records the last active time. NETWORK_CHANGED reads connectivity again but leaves
        // networkAvailable as it was. SHUTDOWN clears state but leaves started set, so start will
        // not run again.
        if (event == Event.PONG) {
            CoreState.lastActiveTime = System.currentTimeMillis();
        } else if (event == Event.NETWORK_CHANGED) {
            CoreState.networkConnected = PushEnvironmentChecker.isNetworkConnected();
        } else if (event == Event.SHUTDOWN) {
            this.state = null;
        }
    }
}
