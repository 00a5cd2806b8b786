package com.igexin.push.connection.handler;

import com.igexin.push.control.PushManager2;

// A quick retry: connect again at once.
public final class SecondaryConnectHandler implements Runnable {
    @Override
    public final void run() {
        PushManager2.resetLoginState(true);
    }
}
