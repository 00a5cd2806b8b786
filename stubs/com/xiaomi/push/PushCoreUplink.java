package com.xiaomi.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the uplink of the push core that hosts the stats module (outside this tree; the code
 * names no server address): it keeps the stats records (JSON strings) handed to it, in order.
 */
public final class PushCoreUplink {
    private static final List<String> SENT = new ArrayList<String>();

    private PushCoreUplink() {
    }

    public static synchronized void send(Context context, List<String> records) {
        SENT.addAll(records);
    }

    // The records sent since the last call.
    public static synchronized List<String> take() {
        List<String> records = new ArrayList<String>(SENT);
        SENT.clear();
        return records;
    }
}
