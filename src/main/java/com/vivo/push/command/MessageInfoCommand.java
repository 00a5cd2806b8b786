/*
 * Base command with a caller-chosen type that adds three strings: title, summary and content.
 * write and read each handle the base fields first and then the three keys. getDescription returns
 * content, not summary; summary has no getter and is only sent and received.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

public final class MessageInfoCommand extends BaseCommand {
    private String title;
    private String summary;
    private String content;

    /**
     * The type is passed unchanged to the base command, so one class serves several command types.
     */
    public MessageInfoCommand(int type) {
        super(type);
    }

    @Override
    protected final void write(PushMessage message) {
        super.write(message);
        message.putString(XorStringDecoder.decode("").intern(), this.title);
        message.putString(XorStringDecoder.decode("").intern(), this.summary);
        message.putString(XorStringDecoder.decode("").intern(), this.content);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    protected final void read(PushMessage message) {
        super.read(message);
        this.title = message.getString(XorStringDecoder.decode("").intern());
        this.summary = message.getString(XorStringDecoder.decode("").intern());
        this.content = message.getString(XorStringDecoder.decode("").intern());
    }

    public final String getDescription() {
        return this.content;
    }

    @Override
    public final String toString() {
        return XorStringDecoder.decode("").intern();
    }
}
