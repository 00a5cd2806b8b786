/*
 * Processes the server's reply to a tag or alias request. Each success or error entry is sorted by
 * its prefix into tags or aliases with the prefix removed. Successful tags are saved, and only the
 * first successful alias is saved. For each kind with any entries, the request result is reported
 * and a follow-up task is posted with the sorted lists. A reply that contains both kinds reports a
 * result twice for the same request id.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.command.TagListCommand;
import com.vivo.push.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

final class TagUpdateTask extends PushHandlerBase {
    TagUpdateTask(PushRequest pushRequest) {
        super(pushRequest);
    }

    @Override // com.vivo.push.click.PushHandlerBase
    protected final void execute(PushRequest pushRequest) {
        TagListCommand tagListCommand = (TagListCommand) pushRequest;
        // Either list may be null, and a null list is skipped.
        List<String> successList = tagListCommand.getSuccessList();
        List<String> errorList = tagListCommand.getErrorList();
        List<String> successTags = new ArrayList<>();
        List<String> successAliases = new ArrayList<>();
        List<String> errorTags = new ArrayList<>();
        List<String> errorAliases = new ArrayList<>();
        int resultCode = tagListCommand.getResultCode();
        String requestId = tagListCommand.getRequestId();
        String tagPrefix = XorStringDecoder.decode("").intern();
        String aliasPrefix = XorStringDecoder.decode("").intern();
        // Sort the entries into two groups by their prefix, stripping the prefix
        if (successList != null) {
            for (String entry : successList) {
                // The alias prefix is checked first, so an entry that starts with both goes to
                // aliases, and an entry with neither prefix is dropped. replace removes every
                // occurrence of the prefix, not only the leading one.
                if (entry.startsWith(aliasPrefix)) {
                    successAliases.add(entry.replace(aliasPrefix, ""));
                } else if (entry.startsWith(tagPrefix)) {
                    successTags.add(entry.replace(tagPrefix, ""));
                }
            }
        }
        if (errorList != null) {
            for (String entry : errorList) {
                if (entry.startsWith(aliasPrefix)) {
                    errorAliases.add(entry.replace(aliasPrefix, ""));
                } else if (entry.startsWith(tagPrefix)) {
                    errorTags.add(entry.replace(tagPrefix, ""));
                }
            }
        }
        if (successTags.size() > 0 || errorTags.size() > 0) {
            if (successTags.size() > 0) {
                PushClient.getInstance().saveTags(successTags);
            }
            // If any tag failed, 10000 is reported in place of the server's result code.
            PushClient.getInstance().onRequestResult(tagListCommand.getRequestId(), errorTags.size() > 0 ? 10000 : resultCode);
            TaskExecutor.post(new TagAddTask(this, resultCode, successTags, errorTags, requestId));
        }
        // Aliases are reported with the server's result code as it stands, even when some failed.
        if (successAliases.size() > 0 || errorAliases.size() > 0) {
            if (successAliases.size() > 0) {
                // Only the first successful alias is stored, and any others are passed on just to
                // the follow-up task.
                PushClient.getInstance().saveAlias(successAliases.get(0));
            }
            PushClient.getInstance().onRequestResult(tagListCommand.getRequestId(), resultCode);
            TaskExecutor.post(new TagRemoveTask(this, resultCode, successAliases, errorAliases, requestId));
        }
    }
}
