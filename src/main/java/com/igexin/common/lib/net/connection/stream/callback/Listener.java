/*
 * The callback contract for a stream writer: completion, an error, and each submitted Task.
 */
package com.igexin.common.lib.net.connection.stream.callback;

import com.igexin.net.stream.Task;

public interface Listener {
    void complete();

    void onError(Exception e);

    void onTask(Task task);
}
