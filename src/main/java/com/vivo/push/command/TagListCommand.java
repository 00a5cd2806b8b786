/*
 * Type 2012 app command that CommandHandlerFactory reads and passes to TagUpdateTask. write and
 * read use the same four keys, and both lists travel as string array lists.
 */
package com.vivo.push.command;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a tag or alias request: the request id, a result code, and the entries that were set or failed.
 */
public final class TagListCommand extends PushRequest {
    private String requestId;
    private int resultCode;
    private ArrayList<String> successList;
    private ArrayList<String> errorList;

    public TagListCommand() {
        super(2012);
    }

    @Override
    protected final void write(PushMessage message) {
        message.putString("requestId", this.requestId);
        message.putInt("resultCode", this.resultCode);
        message.putStringList("successList", this.successList);
        message.putStringList("errorList", this.errorList);
    }

    @Override
    protected final void read(PushMessage message) {
        this.requestId = message.getString("requestId");
        // A missing resultCode reads as 0 and missing lists read as null, so consumers must handle
        // null lists.
        this.resultCode = message.getInt("resultCode", 0);
        this.successList = message.getStringList("successList");
        this.errorList = message.getStringList("errorList");
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final List<String> getSuccessList() {
        // Returns the stored list itself, so changes made by a caller show in this command.
        return this.successList;
    }

    public final List<String> getErrorList() {
        return this.errorList;
    }
}
