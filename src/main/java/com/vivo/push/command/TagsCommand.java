/*
 * App request that adds a tag list, with type 2002 for setting tags and 2003 for cancelling them.
 * The list is written after the parent's fields, and read replaces the held list with the one from
 * the message.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

/**
 * 标签命令
 */
public final class TagsCommand extends AppCommand {
    /**
     * 需要处理的标签集合
     */
    private ArrayList<String> tags;

    /**
     * 标签的操作
     * @param isSetTag 设置或者取消标签
     * @param packageName 包名
     * @param tags 需要处理的标签集合
     */
    public TagsCommand(boolean isSetTag, String packageName, ArrayList<String> tags) {
        super(isSetTag ? 2002 : 2003, packageName);
        // Keeps the caller's list reference, so later changes to that list show up in write.
        this.tags = tags;
    }

    @Override
    public final void write(PushMessage message) {
        super.write(message);
        message.putStringList(XorStringDecoder.decode("").intern(), this.tags);
    }

    @Override
    public final void read(PushMessage message) {
        super.read(message);
        this.tags = message.getStringList(XorStringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        // Appends the command type so set and cancel requests print differently.
        return XorStringDecoder.decode("").intern() + getCommandType();
    }
}
