/*
 * Writes the given cid under key 52 of the config store when the database task runs; the store
 * argument is never kept.
 */
package com.igexin.push.core.jsoncache;

import com.igexin.push.base.DbTask;

// Persists the gtc cid (key 52).
public final class StoreStringTask extends DbTask {
    private final String cid;

    public StoreStringTask(PushConfigStore store, String cid) {
        this.cid = cid;
    }

    @Override
    public final void execute() {
        PushConfigStore.putString(this.database, 52, this.cid);
    }
}
