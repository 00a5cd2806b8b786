/*
 * Writes the session id under key 3 of the config store when the database task runs; the store
 * argument is never kept.
 */
package com.igexin.push.core.jsoncache;

import com.igexin.push.base.DbTask;

// Persists the session id (key 3).
public final class PersistTask extends DbTask {
    private final String sessionId;

    public PersistTask(PushConfigStore store, String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        PushConfigStore.putString(this.database, 3, this.sessionId);
    }
}
