/*
 * Action bean carrying a boxed delay in seconds, null while unset.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

public final class DelayActionBean extends BaseActionBean {
    public Long delaySeconds;
}
