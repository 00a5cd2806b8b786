/*
 * Copies the count and limit from a CountLimitCommand into two integer entries of this context's
 * PreferenceManager, writing count first; a request of any other type fails the cast.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushRequest;
import com.vivo.push.command.CountLimitCommand;

public final class PushSwitchCommand extends PushHandlerBase
{
    @Override
    protected final void execute(PushRequest msg)
    {
        CountLimitCommand countLimitCommand = (CountLimitCommand)msg;
        int count = countLimitCommand.getCount();
        int limit = countLimitCommand.getLimit();
        com.vivo.push.util.PreferenceManager.getInstance(context).putInt(XorStringDecoder.decode("").intern(), count);
        com.vivo.push.util.PreferenceManager.getInstance(context).putInt(XorStringDecoder.decode("").intern(), limit);
    }

    PushSwitchCommand(PushRequest msg)
    {
        super(msg);
    }
}
