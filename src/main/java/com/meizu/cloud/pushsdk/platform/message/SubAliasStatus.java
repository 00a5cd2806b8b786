/*
 * Reply to an alias request, adding the alias, which is null when its key is missing.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject object) {
        alias = object.optString(XorStringDecoder.decode("").intern(), null);
    }

    public String getAlias() {
        return alias;
    }
}
