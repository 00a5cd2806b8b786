/*
 * Fills a HashSet of the given initial capacity with four decoded key names at construction;
 * CountryResolver wraps it read-only as validKeys.
 */
package com.huawei.hms.framework.network.grs.loader;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashSet;

final class DefaultKeySet extends HashSet<String> {
    DefaultKeySet(int initialCapacity) {
        super(initialCapacity);
        add(XorStringDecoder.decode("").intern());
        add(XorStringDecoder.decode("").intern());
        add(XorStringDecoder.decode("").intern());
        add(XorStringDecoder.decode("").intern());
    }
}
