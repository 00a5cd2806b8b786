/*
 * A simple action type holding message, code, extra and payload strings. message, code and extra
 * start as empty strings, payload starts as an interned decoded value, and label starts as null.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class MessageActionBean extends BaseActionBean
{
    public String code;
    public String extra;
    private String label;
    public String message;
    public String payload;

    public MessageActionBean()
    {
        this.message = "";
        this.code = "";
        this.extra = "";
        this.payload = XorStringDecoder.decode("").intern();
    }

    private String getLabel()
    {
        return this.label;
    }

    private void setLabel(String label)
    {
        this.label = label;
    }

    private String getMessage()
    {
        return this.message;
    }

    private void setMessage(String message)
    {
        this.message = message;
    }

    private String getCode()
    {
        return this.code;
    }

    private void setCode(String code)
    {
        this.code = code;
    }

    private String getExtra()
    {
        return this.extra;
    }

    private void setExtra(String extra)
    {
        this.extra = extra;
    }

    private String getPayload()
    {
        return this.payload;
    }

    private void setPayload(String payload)
    {
        this.payload = payload;
    }
}
