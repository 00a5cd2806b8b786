/*
 * Command type 9 that adds nothing to the base command. write and read only delegate to
 * BaseCommand, and toString returns a fixed decoded string.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class SimpleCommand extends BaseCommand {
    public SimpleCommand() {
        super(9);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
