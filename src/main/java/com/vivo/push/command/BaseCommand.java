/*
 * Gives empty write and read methods, so these commands carry only the package name and command
 * type. It is a different class from com.vivo.push.BaseCommand, which is a Runnable.
 */
package com.vivo.push.command;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

/**
 * Base of the commands that the push service sends to the client; it adds no field of its own.
 */
public abstract class BaseCommand extends PushRequest {
    public BaseCommand(int type) {
        super(type);
    }

    @Override
    protected void write(PushMessage message) {
    }

    @Override
    protected void read(PushMessage message) {
    }
}
