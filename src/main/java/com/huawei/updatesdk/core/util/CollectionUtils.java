/*
 * Treats a null list and an empty list alike as empty.
 */
package com.huawei.updatesdk.core.util;

import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
