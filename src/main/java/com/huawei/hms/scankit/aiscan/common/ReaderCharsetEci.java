/*
 * Looks up a ZXing CharacterSetECI by its ECI number, wraps it, and exposes the Java charset name
 * of that ECI.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

/**
 * A charset ECI under the name that the p-side QR reader uses; it is a CharsetEci.
 */
public final class ReaderCharsetEci extends CharsetEci {

    private ReaderCharsetEci(CharacterSetECI eci) {
        super(eci);
    }

    // The charset of the value, or null if it is not known.
    public static ReaderCharsetEci getByValue(int value) {
        // ZXing throws FormatException for numbers outside its ECI range. That case also maps to
        // null, so callers see a single unknown result.
        try {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(value);
            return eci == null ? null : new ReaderCharsetEci(eci);
        } catch (FormatException e) {
            return null;
        }
    }

    public String name() {
        return eci.getCharset().name();
    }
}
