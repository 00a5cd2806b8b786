/*
 * Splits a TagListCommand's unregister and register items into two groups by a pair of decoded
 * prefixes, and posts one sync task per non-empty group on TaskExecutor. Before each task is
 * posted, that group's unregister items are handed to PushClient as pending and a timeout is
 * started under the request id, which both groups share. Items with neither prefix are dropped.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.TagListCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagSyncCommand extends PushHandlerBase
{
    TagSyncCommand(PushRequest msg)
    {
        super(msg);
    }

    @Override
    protected final void execute(PushRequest msg)
    {
        TagListCommand tagListCommand = (TagListCommand)msg;
        List unregisterItems = tagListCommand.getUnregisterList();
        List<String> registerItems = tagListCommand.getRegisterList();
        List<String> unregisterFirst = new ArrayList<>();
        List<String> unregisterSecond = new ArrayList<>();
        List<String> registerFirst = new ArrayList<>();
        List<String> registerSecond = new ArrayList<>();
        int timeout = tagListCommand.getTimeout();
        String requestId = tagListCommand.getRequestId();
        String firstPrefix = XorStringDecoder.decode("").intern();
        String secondPrefix = XorStringDecoder.decode("").intern();
        // The second prefix is tested first, so an item starting with both lands in the second
        // group. replace strips every occurrence of the prefix, not only the leading one, and a
        // null list is simply skipped.
        if(unregisterItems != null)
        {
            Iterator<String> iterator = unregisterItems.iterator();
            while(iterator.hasNext()) {
                String item = iterator.next();
                if(item.startsWith(secondPrefix)) {
                    unregisterSecond.add(item.replace(secondPrefix, ""));
                } else if(item.startsWith(firstPrefix)) {
                    unregisterFirst.add(item.replace(firstPrefix, ""));
                }
            }
        }

        if(registerItems != null)
        {
            Iterator<String> iterator = registerItems.iterator();
            while(iterator.hasNext()) {
                String item = iterator.next();
                if(item.startsWith(secondPrefix)) {
                    registerSecond.add(item.replace(secondPrefix, ""));
                } else if(item.startsWith(firstPrefix)) {
                    registerFirst.add(item.replace(firstPrefix, ""));
                }
            }
        }

        if(unregisterFirst.size() > 0 || registerFirst.size() > 0)
        {
            if(unregisterFirst.size() > 0)
                PushClient.getInstance().addPendingFirstGroup(unregisterFirst);
            // A fixed timeout of 10000 applies when items are also being registered
            PushClient.getInstance().startTimeout(tagListCommand.getRequestId(), registerFirst.size() > 0 ? 10000 : timeout);
            // The task receives the request's own timeout even when 10000 was passed to
            // startTimeout: with registerFirst non-empty and timeout 3000, a 10000 timeout starts
            // but the task gets 3000.
            TaskExecutor.post(new FirstGroupSyncTask(this, timeout, unregisterFirst, registerFirst, requestId));
        }

        if(unregisterSecond.size() > 0 || registerSecond.size() > 0)
        {
            if(unregisterSecond.size() > 0)
                PushClient.getInstance().addPendingSecondGroup(unregisterSecond);
            // The second group always starts its timeout with the request's own value, whether or
            // not it registers items.
            PushClient.getInstance().startTimeout(tagListCommand.getRequestId(), timeout);
            TaskExecutor.post(new SecondGroupSyncTask(this, timeout, unregisterSecond, registerSecond, requestId));
        }
    }
}
