/*
 * Supplies a string resource id by looking up a named string through ResourceLoaderUtil, and
 * passes null to the BaseDialogInfo constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class MessageStringIdProvider extends BaseDialogInfo {
    public MessageStringIdProvider() {
        super(null);
    }

    @Override // com.huawei.hms.availableupdate.BaseDialogInfo
    public int getStringResId() {
        return ResourceLoaderUtil.getStringId(XorStringDecoder.decode("").intern());
    }
}
