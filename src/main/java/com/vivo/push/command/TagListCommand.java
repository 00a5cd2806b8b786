package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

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
        message.putString(XorStringDecoder.decode("").intern(), this.requestId);
        message.putInt(XorStringDecoder.decode("").intern(), this.resultCode);
        message.putStringList(XorStringDecoder.decode("").intern(), this.successList);
        message.putStringList(XorStringDecoder.decode("").intern(), this.errorList);
    }

    @Override
    protected final void read(PushMessage message) {
        this.requestId = message.getString(XorStringDecoder.decode("").intern());
        this.resultCode = message.getInt(XorStringDecoder.decode("").intern(), 0);
        this.successList = message.getStringList(XorStringDecoder.decode("").intern());
        this.errorList = message.getStringList(XorStringDecoder.decode("").intern());
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final List<String> getSuccessList() {
        return this.successList;
    }

    public final List<String> getErrorList() {
        return this.errorList;
    }
}
