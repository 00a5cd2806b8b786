package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

/**
 * The charset of an ECI value (ZXing's table).
 */
public final class c {

    private final CharacterSetECI eci;

    private c(CharacterSetECI eci) {
        this.eci = eci;
    }

    // The charset of the value, or null if it is not known.
    public static c a(int value) {
        try {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(value);
            return eci == null ? null : new c(eci);
        } catch (FormatException e) {
            return null;
        }
    }

    public String name() {
        return eci.getCharset().name();
    }
}
