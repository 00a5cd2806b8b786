/*
 * Action bean carrying a notifyId string and a clearAll flag beside the common action fields.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

public final class NotifyActionBean extends BaseActionBean {
    public String notifyId;
    public boolean clearAll;
}
