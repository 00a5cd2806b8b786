/*
 * Command type 8 that adds a list of strings to the base command's fields, written with
 * putStringList and restored by read. getItems returns the held list itself, so a caller's changes
 * to it show in the next write.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

public final class ItemsCommand extends BaseCommand {
    private ArrayList<String> items;

    public ItemsCommand() {
        super(8);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putStringList(XorStringDecoder.decode("").intern(), this.items);
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        this.items = message.getStringList(XorStringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
