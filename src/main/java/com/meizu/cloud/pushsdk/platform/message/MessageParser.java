/*
 * Static entry points that turn a JSON reply string into the matching status type; each calls that
 * type's constructor, so null or malformed input gives an object with unset fields, never null.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class MessageParser {

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }

    public static PushSwitchStatus parseSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }
}
