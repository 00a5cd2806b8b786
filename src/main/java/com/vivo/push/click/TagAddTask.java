/*
 * Carries a tag result to the app's onTagsResult: the result code, the entries that were set,
 * those that failed, and the request id. TagRemoveTask reuses these fields and changes only run.
 */
package com.vivo.push.click;

import java.util.List;

class TagAddTask implements Runnable {
    final TagUpdateTask handler;
    final int resultCode;
    final List<String> success;
    final List<String> failed;
    final String requestId;

    TagAddTask(TagUpdateTask handler, int resultCode, List<String> success, List<String> failed, String requestId) {
        this.handler = handler;
        this.resultCode = resultCode;
        this.success = success;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The callback and context are read from the TagUpdateTask when this task runs.
        this.handler.callback.onTagsResult(this.handler.context, this.resultCode, this.success, this.failed, this.requestId);
    }
}
