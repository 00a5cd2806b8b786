/*
 * Extends the app request with a title, topic, second alias and content string, using type 2006
 * when built with true and 2007 otherwise. write and read first handle the parent's fields and
 * then these four keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class ClientInfoCommand extends AppCommand {
    private String title;
    private String topic;
    private String alias2;
    private String content;
    private boolean sandbox = false;

    public ClientInfoCommand(boolean enable, String packageName) {
        super(enable ? 2006 : 2007, packageName);
    }

    @Override
    public final void write(PushMessage message) {
        super.write(message);
        message.putString(XorStringDecoder.decode("").intern(), this.title);
        // As in the parent, a fixed 323 goes under a long key here, and read does not read that
        // key back.
        message.putLong(XorStringDecoder.decode("").intern(), 323L);
        message.putString(XorStringDecoder.decode("").intern(), this.alias2);
        message.putString(XorStringDecoder.decode("").intern(), this.topic);
        message.putString(XorStringDecoder.decode("").intern(), this.content);
    }

    /**
     * Clears only alias2; the alias held by the parent request is untouched.
     */
    public final void clearAlias() {
        this.alias2 = null;
    }

    @Override
    public final void read(PushMessage message) {
        super.read(message);
        this.title = message.getString(XorStringDecoder.decode("").intern());
        this.alias2 = message.getString(XorStringDecoder.decode("").intern());
        this.topic = message.getString(XorStringDecoder.decode("").intern());
        this.content = message.getString(XorStringDecoder.decode("").intern());
    }

    public final void clearTopic() {
        this.topic = null;
    }

    @Override
    public final String toString() {
        // Appends the numeric command type, so the 2006 and 2007 variants print differently.
        return XorStringDecoder.decode("").intern() + getCommandType();
    }
}
