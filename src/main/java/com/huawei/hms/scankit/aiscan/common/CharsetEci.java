/*
 * Thin wrapper over ZXing's CharacterSetECI that looks a charset up by name and exposes its ECI
 * number.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.common.CharacterSetECI;

/**
 * A charset and its ECI value (ZXing's table).
 */
public class CharsetEci {

    final CharacterSetECI eci;

    /**
     * Package-private, so code outside the package gets instances only from getByName.
     */
    CharsetEci(CharacterSetECI eci) {
        this.eci = eci;
    }

    // The ECI of the charset name, or null if it has none.
    public static CharsetEci getByName(String name) {
        // ZXing returns null for a name it does not know, and that becomes a null result here.
        CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByName(name);
        return eci == null ? null : new CharsetEci(eci);
    }

    public int getValue() {
        return eci.getValue();
    }
}
