/*
 * An eager singleton that holds no tags itself; every getTags call reads the current set from
 * CacheRegistry.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CacheRegistry;

import java.util.Set;

/**
 * The reporting tags that are known (registered).
 */
public final class RegisteredTags {

    private static final RegisteredTags INSTANCE = new RegisteredTags();

    private RegisteredTags() {
    }

    public static RegisteredTags getInstance() {
        return INSTANCE;
    }

    public Set<String> getTags() {
        return CacheRegistry.getInstance().getTags();
    }
}
