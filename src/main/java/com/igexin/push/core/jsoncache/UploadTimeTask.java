/*
 * Database task whose run has no effect; the store given to the constructor is ignored.
 */
package com.igexin.push.core.jsoncache;

import com.igexin.push.base.DbTask;

// Persist step for CoreState.lastBiUploadTime; the store has no key id for that value, so nothing is written.
public final class UploadTimeTask extends DbTask {
    public UploadTimeTask(PushConfigStore store) {
    }

    @Override
    public final void execute() {
    }
}
