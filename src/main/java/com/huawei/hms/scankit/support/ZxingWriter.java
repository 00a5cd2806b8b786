/*
 * Adapts this package's writer interface to ZXing's MultiFormatWriter. A subclass fixes one
 * format. encode converts the hints and the format by enum constant name, encodes with ZXing, and
 * wraps the resulting matrix with BitMatrix.of. It rethrows ZXing's WriterException as this
 * package's WriterException, keeping the message and adding the format name.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.MultiFormatWriter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

/**
 * A writer whose work ZXing's writer for the same format does; hints and matrix are converted at the edge.
 */
abstract class ZxingWriter implements BarcodeWriter {

    private final BarcodeFormat supported;

    ZxingWriter(BarcodeFormat supported) {
        this.supported = supported;
    }

    static Map<com.google.zxing.EncodeHintType, Object> toZxing(Map<EncodeHintType, ?> hints) {
        Map<com.google.zxing.EncodeHintType, Object> out = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        // Null hints give an empty map. A key is copied only when ZXing has a hint type with the
        // same name, so any other key is dropped without error.
        if (hints != null) {
            for (com.google.zxing.EncodeHintType type : com.google.zxing.EncodeHintType.values()) {
                for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                    if (hint.getKey().name().equals(type.name())) {
                        out.put(type, hint.getValue());
                    }
                }
            }
        }
        return out;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        // The check runs before any conversion, so a wrong format fails at once with its name as
        // the message.
        if (format != supported) {
            throw new IllegalArgumentException(String.valueOf(format));
        }
        try {
            // valueOf needs a ZXing format with the same constant name; without one it throws
            // IllegalArgumentException.
            return BitMatrix.of(new MultiFormatWriter().encode(contents,
                    com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, toZxing(hints)));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage(), format.name());
        }
    }
}
