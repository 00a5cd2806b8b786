package com.igexin.base.core.net;

import com.igexin.base.api.task.Task;

// A request for a connection to an address.
public abstract class ConnectionTask extends Task {
    public String address;
}
