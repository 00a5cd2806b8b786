/*
 * Picks the charset name for a byte segment. A charset hint takes precedence; otherwise ZXing's
 * StringUtils guesses from the bytes.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.common.StringUtils;

import java.util.Map;

/**
 * Guesses the charset of a byte segment (ZXing's guess), unless the hints name one.
 */
public final class CharsetGuesser {

    private CharsetGuesser() {
    }

    public static String guess(byte[] bytes, Map<DecodeHintKey, ?> hints) {
        // A present hint is returned through String.valueOf without checking that it names a real
        // charset. A null value mapped under the key gives "null".
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            return String.valueOf(hints.get(DecodeHintType.CHARACTER_SET));
        }
        // Called with null hints, so ZXing guesses from the bytes alone.
        return StringUtils.guessEncoding(bytes, null);
    }
}
