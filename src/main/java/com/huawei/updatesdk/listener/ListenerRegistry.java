/*
 * Keeps HubListener registrations; dispatch hands an event type with its intent data on to the
 * registered listeners.
 */
package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.intent.wrap.SafeIntentReader;

public interface ListenerRegistry {
    void register(HubListener listener);

    void dispatch(int type, SafeIntentReader intent);

    void unregister(HubListener listener);
}
