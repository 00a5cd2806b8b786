/*
 * Adds two ints, count and limit, to the base command's fields under command type 2016. They are
 * written after the base fields and read back the same way.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class CountLimitCommand extends BaseCommand {
    /**
     * Both fields start at -1 and change only when read fills them from a message.
     */
    private int count = -1;
    private int limit = -1;

    public CountLimitCommand() {
        super(2016);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putInt(XorStringDecoder.decode("").intern(), this.count);
        message.putInt(XorStringDecoder.decode("").intern(), this.limit);
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        // A missing key yields 1, not the starting -1, so a read-back command whose message lacks
        // these keys reports 1 for both count and limit.
        this.count = message.getInt(XorStringDecoder.decode("").intern(), 1);
        this.limit = message.getInt(XorStringDecoder.decode("").intern(), 1);
    }

    public final int getLimit() {
        return this.limit;
    }
}
