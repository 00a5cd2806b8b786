/*
 * Updates one stored message row with the given column values, matching the row by its id through
 * a single bound argument.
 */
package com.igexin.push.core.jsoncache;

import android.content.ContentValues;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.base.DbTask;

// Writes back a stored uplink message (its resend time and count).
public final class MessageUpdateTask extends DbTask {
    private final long id;

    public MessageUpdateTask(MessageStore store, ContentValues values, long id) {
        super(values);
        this.id = id;
    }

    @Override
    public final void execute() {
        // The id goes in as a string selection argument, so an id with no row updates nothing; the
        // store argument is never kept.
        this.database.update(XorStringDecoder.decode("").intern(), this.values,
                XorStringDecoder.decode("").intern(), new String[]{String.valueOf(this.id)});
    }
}
