/*
 * Loads a push SDK on a dedicated background thread and reports the outcome, and separately
 * searches the app's declared services for one extending a given class. The constructor starts a
 * HandlerThread. Its handler takes one message, passes the message's Bundle to
 * pushInterface.loadSdk and reports the result to the StatusCallback. sendParams packs five
 * strings into such a Bundle and posts it with what 0. pushInterface must be assigned before that
 * message is handled.
 */
package com.getui.gtc.service.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.internal.log.GtcLog;
import com.igexin.push.GtPushInterface;

public final class PushLoader {
    /**
     * Static, so package info fetched with the first context is reused by every later call and
     * instance.
     */
    private static PackageInfo cachedPackageInfo;
    public Handler handler;
    /**
     * If still null when a load message arrives, the resulting exception is caught, logged and
     * reported as false.
     */
    public GtPushInterface pushInterface;

    /**
     * Only the first message leads to a load attempt, because the thread quits afterwards.
     */
    public final void sendParams(String str, String str2, String str3, String str4, String str5) {
        Bundle bundle = new Bundle();
        bundle.putString(XorStringDecoder.decode("").intern(), str);
        bundle.putString(XorStringDecoder.decode("").intern(), str2);
        bundle.putString(XorStringDecoder.decode("").intern(), str3);
        bundle.putString(XorStringDecoder.decode("").intern(), str4);
        bundle.putString(XorStringDecoder.decode("").intern(), str5);
        Message obtain = Message.obtain();
        obtain.setData(bundle);
        obtain.what = 0;
        obtain.setTarget(this.handler);
        obtain.sendToTarget();
    }

    /**
     * The exact class is skipped. With the counter starting at 5, cls matches only if it is one of
     * the service's first four superclasses, since the counter reaches zero before the fifth is
     * compared. Interfaces never match. On no match or any failure, a pair of nulls is returned.
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class cls) {
        Class cls2;
        try {
            if (cachedPackageInfo == null) {
                // Flag 4 is PackageManager.GET_SERVICES, which fills the services array.
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            if (cachedPackageInfo.services != null && cachedPackageInfo.services.length > 0) {
                for (ServiceInfo serviceInfo2 : cachedPackageInfo.services) {
                    try {
                        // A service whose class cannot be loaded becomes null and fails the loop's
                        // first test, so it is skipped.
                        cls2 = Class.forName(serviceInfo2.name);
                    } catch (Throwable unused) {
                        cls2 = null;
                    }
                    if (cls2 == cls) {
                        continue;
                    } else {
                        // Walk up at most five levels of superclasses looking for the requested type.
                        int i = 5;
                        Class<?> cls3 = cls2;
                        boolean z = false;
                        while (true) {
                            if (cls3 == null || cls == null || i <= 0) {
                                break;
                            } else if (cls3 == cls) {
                                z = true;
                                break;
                            } else if (cls3.getSuperclass() == null) {
                                break;
                            } else {
                                cls3 = cls3.getSuperclass();
                                i--;
                            }
                        }
                        if (z) {
                            return Pair.create(serviceInfo2, cls2);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            GtcLog.LoggerHolder.getInstance().logger.e(XorStringDecoder.decode("").intern(), th);
        }
        return Pair.create(null, null);
    }

    public PushLoader(final StatusCallback statusCallback) {
        // The thread starts immediately, before any message is sent.
        final HandlerThread handlerThread = new HandlerThread(XorStringDecoder.decode("").intern());
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                try {
                    // A negative what reports failure without loading and returns before the
                    // thread is quit.
                    if (message.what < 0) {
                        StatusCallback statusCallback3 = statusCallback;
                        if (statusCallback3 != null) {
                            statusCallback3.onStatus(false);
                            return;
                        }
                        return;
                    }
                    Bundle data = message.getData();
                    boolean loadSdk = PushLoader.this.pushInterface.loadSdk(data);
                    StatusCallback statusCallback4 = statusCallback;
                    if (statusCallback4 != null) {
                        statusCallback4.onStatus(loadSdk);
                    }
                } catch (Exception e) {
                    GtcLog.error(e);
                    StatusCallback statusCallback5 = statusCallback;
                    if (statusCallback5 != null) {
                        statusCallback5.onStatus(false);
                    }
                }
                // Reached after a load attempt, whether it succeeded or failed, so the thread
                // handles no later messages.
                handlerThread.quit();
            }
        };
    }
}
