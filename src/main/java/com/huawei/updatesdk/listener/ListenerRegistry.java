package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.intent.wrap.SafeIntent2;

public interface ListenerRegistry {
    void register(HubListener listener);

    void dispatch(int type, SafeIntent2 intent);

    void unregister(HubListener listener);
}
