/*
 * Builds a QR code by handing the text, level and hints to ZXing's Encoder. It then copies the
 * module grid cell by cell into a ByteCellMatrix and records mode, version and mask pattern in a
 * QrCode.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.huawei.hms.hmsscankit.WriterException;

import java.util.Map;

/**
 * QR encoder: ZXing's encoder builds the symbol, which is copied into a QrCode.
 */
final class CodeEncoder {

    private CodeEncoder() {
    }

    static QrCode encode(String contents, ErrorCorrectionLevel level, Map<EncodeHintType, ?> hints)
            throws WriterException {
        com.google.zxing.qrcode.encoder.QRCode symbol;
        try {
            symbol = Encoder.encode(contents,
                    com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name()),
                    ZxingWriter.toZxing(hints));
        } catch (com.google.zxing.WriterException e) {
            // Only the message of ZXing's exception is carried over; its cause is dropped.
            throw new WriterException(e.getMessage());
        }
        ByteMatrix modules = symbol.getMatrix();
        ByteCellMatrix matrix = new ByteCellMatrix(modules.getWidth(), modules.getHeight());
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                matrix.set(x, y, modules.get(x, y));
            }
        }
        QrCode code = new QrCode();
        code.setMatrix(matrix);
        code.setCharset(level);
        code.setMode(symbol.getMode());
        code.setVersion(symbol.getVersion());
        code.setMaskPattern(symbol.getMaskPattern());
        return code;
    }
}
