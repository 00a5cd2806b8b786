/*
 * Command type 12 that adds a minimum and a maximum int after the base command's fields. Both
 * start at -1, and only read changes them.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class RangeCommand extends BaseCommand {
    private int minValue = -1;
    private int maxValue = -1;

    public RangeCommand() {
        super(12);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putInt(XorStringDecoder.decode("").intern(), this.minValue);
        message.putInt(XorStringDecoder.decode("").intern(), this.maxValue);
    }

    public final int getMinValue() {
        return this.minValue;
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        // The current field value is the default, so a missing key keeps the previous value, -1 on
        // a new command. CountLimitCommand, by contrast, falls back to 1.
        this.minValue = message.getInt(XorStringDecoder.decode("").intern(), this.minValue);
        this.maxValue = message.getInt(XorStringDecoder.decode("").intern(), this.maxValue);
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
