/*
 * Wraps ZXing's QR modes so the decoder can switch on them and look up count-field widths for a
 * given version.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * QR segment modes (ZXing's): terminator, numeric, alphanumeric, structured append, byte, ECI, Kanji,
 * FNC1 first and second position, Hanzi.
 */
enum QrMode {
    a(Mode.TERMINATOR), b(Mode.NUMERIC), c(Mode.ALPHANUMERIC), d(Mode.STRUCTURED_APPEND), e(Mode.BYTE),
    f(Mode.ECI), g(Mode.KANJI), h(Mode.FNC1_FIRST_POSITION), i(Mode.FNC1_SECOND_POSITION), j(Mode.HANZI);

    private final Mode mode;

    QrMode(Mode mode) {
        this.mode = mode;
    }

    // The mode of the 4 mode bits; IllegalArgumentException for an unknown one.
    static QrMode forBits(int bits) {
        // ZXing throws IllegalArgumentException itself for unknown bits; the loop only maps the
        // found mode back to its wrapper.
        Mode found = Mode.forBits(bits);
        for (QrMode value : values()) {
            if (value.mode == found) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }

    int getCharacterCountBits(QrVersion version) {
        // Delegates with the wrapped ZXing version, so the width follows ZXing's version bands.
        return mode.getCharacterCountBits(version.version);
    }
}
