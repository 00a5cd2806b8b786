/*
 * Runs a background thread with its own message loop, whose handler opens and reports events in
 * response to message codes. Callers must not post until run has assigned handler, since it is
 * null before that. The handler stores opened events in a map under fixed keys. One pair of codes
 * opens an event and later reports it and clears its entry, and a second pair does the same
 * through another key variable. A stop code ends the loop for good. Events are created only when
 * reporting is not turned off for the context.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.p.AppInfoCollector;
import com.huawei.hms.scankit.p.ScanServiceEvent;
import com.huawei.hms.scankit.p.ScanServiceReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class LooperThread extends Thread {
    /**
     * The reference is weak so the thread does not keep the Context alive, which means
     * contextRef.get() can return null.
     */
    private WeakReference<Context> contextRef;

    /**
     * Assigned on the looper thread inside run, so other threads see null until the thread has
     * started and reached that point.
     */
    public Handler handler;

    public LooperThread(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new MessageHandler(contextRef);
        Looper.loop();
    }


    static final class MessageHandler extends Handler {
        private WeakReference<Context> contextRef;

        private HashMap<String, ReportEvent> sessions = new HashMap<>();

        private boolean running = true;

        public MessageHandler(WeakReference<Context> ref) {
            contextRef = ref;
        }

        private ReportEvent openSession(String key) {
            ReportEvent event = null;
            // Returns null when reporting is off, and both closeSession and the map accept null.
            if (!ScanServiceReporter.getInstance().isReportingOff(contextRef.get())) {
                AppInfoCollector collector = new AppInfoCollector(contextRef.get());

                Bundle appInfo = collector.collect();
                // The key passed in the message is used as both the event id and the event name.
                event = ScanServiceReporter.getInstance().createEvent(contextRef.get(), appInfo).setEventId(key).setEventName(key)
                    .setEventType(XorStringDecoder.decode("").intern());
            }

            return event;
        }

        private static void closeSession(ReportEvent event) {
            if (event == null) {
                return;
            }

            ScanServiceReporter.getInstance().report((ScanServiceEvent) event);
        }

        @Override
        public final void handleMessage(Message msg) {
            // After the stop code, any message still delivered is ignored.
            if (!running) {
                return;
            }

            if (msg.what == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {
                String key = (String) msg.obj;
                ReportEvent event = openSession(key);
                sessions.put(XorStringDecoder.decode("").intern(), event);
            } else if (msg.what == R.interpolator.fast_out_slow_in) {
                String firstSessionKey = XorStringDecoder.decode("").intern();
                ReportEvent firstEvent = sessions.get(firstSessionKey);
                closeSession(firstEvent);
                // The entry is set to null rather than removed, so a repeated close message
                // reports nothing.
                sessions.put(firstSessionKey, null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1) {
                String secondSessionKey = XorStringDecoder.decode("").intern();
                String key = (String) msg.obj;
                ReportEvent secondEvent = openSession(key);
                sessions.put(secondSessionKey, secondEvent);
            } else if (msg.what == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {
                String secondSessionKey = XorStringDecoder.decode("").intern();
                ReportEvent secondEvent = sessions.get(secondSessionKey);
                closeSession(secondEvent);
                sessions.put(secondSessionKey, null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                running = false;
                // quit makes the loop end without handling the messages still queued, so run
                // returns and the thread finishes.
                Looper.myLooper().quit();
            } else {
                // Unknown message codes only log a warning and change no state.
                String tag = XorStringDecoder.decode("").intern();
                Log.w(tag, XorStringDecoder.decode("").intern());
            }
        }
    }
}
