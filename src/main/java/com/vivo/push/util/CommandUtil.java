/*
 * validate inspects only alias request types 2004 and 2005; every other command type passes with
 * 0.
 */
package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.command.AppCommand;

/**
 * Checks a tag or alias request before it is sent: 0 when it may go, else the result code.
 */
public final class CommandUtil {
    // An alias request (2004, 2005) without an alias.
    public static final int EMPTY_ALIAS = 1003;

    private CommandUtil() {
    }

    public static int validate(AppCommand command) {
        int type = command.getCommandType();
        // TextUtils.isEmpty covers both null and "", so either alias gives 1003 for types 2004 and
        // 2005.
        if ((type == 2004 || type == 2005) && TextUtils.isEmpty(command.getAlias())) {
            return EMPTY_ALIAS;
        }
        return 0;
    }
}
