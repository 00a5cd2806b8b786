package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.intent.wrap.SafeIntentReader;

/**
 * The host's listener: type 0 download progress, 1 download status, 2 install events.
 */
public interface HubListener {
    void onEvent(int type, SafeIntentReader data);
}
