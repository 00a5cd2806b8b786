/*
 * Action bean carrying an int array of ids beside the common action fields.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ArrayActionBean extends BaseActionBean {
    public int[] ids;
}
