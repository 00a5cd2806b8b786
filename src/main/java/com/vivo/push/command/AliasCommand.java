/*
 * Carries one alias string as a push request of command type 2013. It writes the alias to a
 * PushMessage and reads it back under the same decoded key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

public final class AliasCommand extends PushRequest {
    private String alias;

    /**
     * Delegates to the no-argument constructor first so the command type is fixed at 2013 before
     * the alias is stored.
     */
    public AliasCommand(String str) {
        this();
        this.alias = str;
    }

    public AliasCommand() {
        super(2013);
    }

    @Override
    protected final void write(PushMessage message) {
        message.putString(XorStringDecoder.decode("").intern(), this.alias);
    }

    @Override
    protected final void read(PushMessage message) {
        this.alias = message.getString(XorStringDecoder.decode("").intern());
    }
}
