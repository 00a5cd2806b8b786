/*
 * Action bean carrying a packageName and the two action ids installedActionId and missingActionId
 * beside the common fields.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

public final class PackageActionBean extends BaseActionBean {
    public String packageName;
    public String installedActionId;
    public String missingActionId;
}
