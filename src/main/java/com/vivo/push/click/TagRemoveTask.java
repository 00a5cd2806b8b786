/*
 * Keeps the same fields as TagAddTask, but run passes them to onAliasResult instead of
 * onTagsResult.
 */
package com.vivo.push.click;

import java.util.List;

final class TagRemoveTask extends TagAddTask {
    TagRemoveTask(TagUpdateTask handler, int resultCode, List<String> success, List<String> failed, String requestId) {
        super(handler, resultCode, success, failed, requestId);
    }

    @Override
    public final void run() {
        this.handler.callback.onAliasResult(this.handler.context, this.resultCode, this.success, this.failed, this.requestId);
    }
}
