package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

/**
 * A charset ECI under the name that the p-side QR reader uses; it is a CharsetEci.
 */
public final class c extends CharsetEci {

    private c(CharacterSetECI eci) {
        super(eci);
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
