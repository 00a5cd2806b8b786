package com.igexin.base.core.task.net.stream.callback;

import java.net.Socket;

public interface SocketCallback {
    void onStart();

    void onError(Exception e);

    void onSocketReady(Socket socket);

    void onStop();
}
