/*
 * Broadcasts typed events to registered listeners through one process-wide registry. Listeners
 * register and unregister on the ListenerRegistry returned by getDispatcher. The singleton's
 * notify methods forward a SafeIntentReader with code 0, 1 or 2 to every registered listener, in
 * registration order. All three registry operations lock the same list, so registration, removal
 * and dispatch never overlap.
 */
package com.huawei.updatesdk.listener;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.intent.wrap.SafeIntentReader;
import com.huawei.updatesdk.log.SdkLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListenerHub {
    private static ListenerHub instance = new ListenerHub();
    /**
     * Anonymous registry backed by a plain ArrayList, which is not thread-safe; each method
     * therefore synchronizes on the list itself.
     */
    private static ListenerRegistry dispatcher =new ListenerRegistry() {
        private final List<HubListener> listeners=new ArrayList();

        @Override
        public void register(HubListener listener) {
            synchronized (this.listeners) {
                if (listener == null) {
                    return;
                }
                // The equals-based contains check keeps each listener at most once, so registering
                // it twice still yields one callback per event.
                if (!this.listeners.contains(listener)) {
                    try {
                        this.listeners.add(listener);
                        return;
                    } catch (UnsupportedOperationException e) {
                        SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        return;
                    } catch (ClassCastException e) {
                        SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        return;
                    } catch (IllegalArgumentException e) {
                        SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        return;
                    }
                }
                return;
            }
        }

        @Override
        public void dispatch(int type, SafeIntentReader intent) {
            // Listeners run on the dispatching thread while the lock is held. A listener that
            // registers or unregisters from onEvent re-enters the lock and changes the list
            // mid-iteration, which makes the iterator throw ConcurrentModificationException. An
            // exception from one listener also stops the rest.
            synchronized (this.listeners) {
                Iterator<HubListener> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    ((HubListener) iterator.next()).onEvent(type, intent);
                }
            }
        }

        @Override
        public void unregister(HubListener listener) {
            synchronized (this.listeners) {
                try {
                    // Removing a listener that was never registered, or null, leaves the list
                    // unchanged, because ArrayList.remove just returns false.
                    this.listeners.remove(listener);
                    return;
                } catch (UnsupportedOperationException e) {
                    SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                }
            }
        }
    };

    private ListenerHub() {}

    public static ListenerRegistry getDispatcher() {
        return dispatcher;
    }

    public static ListenerHub getInstance() {
        return instance;
    }

    /**
     * The three notify methods differ only in the integer code passed, and listeners tell events
     * apart by it.
     */
    public void notifyType0(SafeIntentReader intent) {
        dispatcher.dispatch( 0, intent);
    }

    public void notifyType1(SafeIntentReader intent) {
        dispatcher.dispatch( 1, intent);
    }

    public void notifyType2(SafeIntentReader intent) {
        dispatcher.dispatch(2, intent);
    }
}
