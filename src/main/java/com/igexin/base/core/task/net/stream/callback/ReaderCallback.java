package com.igexin.base.core.task.net.stream.callback;

public interface ReaderCallback {
    void onStart();

    void onError(Exception e);

    void onStop();
}
