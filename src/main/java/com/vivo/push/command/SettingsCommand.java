/*
 * Command type 7 holding a name, an int level and a boolean active flag. The setters fill these
 * fields, write sends them after the base fields, and read restores them so the getters report
 * what arrived.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class SettingsCommand extends BaseCommand {
    private String name;
    /**
     * Level starts at 0, the same default read applies when its key is absent.
     */
    private int level = 0;
    private boolean active = false;

    public SettingsCommand() {
        super(7);
    }

    /**
     * Stored as given with no range check, and sent as is by write.
     */
    public final void setLevel(int i) {
        this.level = i;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setName(String str) {
        this.name = str;
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putString(XorStringDecoder.decode("").intern(), this.name);
        message.putInt(XorStringDecoder.decode("").intern(), this.level);
        message.putBoolean(XorStringDecoder.decode("").intern(), this.active);
    }

    public final String getName() {
        return this.name;
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        this.name = message.getString(XorStringDecoder.decode("").intern());
        this.level = message.getInt(XorStringDecoder.decode("").intern(), 0);
        this.active = message.getBoolean(XorStringDecoder.decode("").intern());
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
