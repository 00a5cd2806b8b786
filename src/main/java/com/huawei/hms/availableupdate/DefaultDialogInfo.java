/*
 * Supplies dialog info that passes null to the base and looks up its title id by resource name on
 * each getTitleId call.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Default dialog info configuration
 */
public class DefaultDialogInfo extends BaseDialogInfo {
    public DefaultDialogInfo() {
        super(null);
    }

    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(XorStringDecoder.decode("").intern());
    }
}
