/*
 * Base for dialog descriptions that hold an optional string resource id. getTitleId returns that
 * same id, and a null id reads as 0.
 */
package com.huawei.hms.availableupdate;

/**
 * String ids for a dialog; 0 means none.
 */
public abstract class BaseDialogInfo {
    private final Integer stringResId;

    public BaseDialogInfo(Integer stringResId) {
        this.stringResId = stringResId;
    }

    public int getTitleId() {
        return getStringResId();
    }

    public int getStringResId() {
        return stringResId == null ? 0 : stringResId;
    }
}
