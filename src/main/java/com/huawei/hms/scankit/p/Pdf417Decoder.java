package com.huawei.hms.scankit.p;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.a;
import com.huawei.hms.scankit.aiscan.common.d;
import com.huawei.hms.scankit.aiscan.common.e;
import com.huawei.hms.scankit.aiscan.common.z;

import java.util.Map;

/**
 * PDF417 decoder (ZXing's scanning decoder): reads the codewords between the corner points and corrects them.
 */
final class Pdf417Decoder {

    private Pdf417Decoder() {
    }

    private static ResultPoint point(z value) {
        return value == null ? null : new ResultPoint(value.b(), value.c());
    }

    static e decode(BitMatrix bits, z topLeft, z bottomLeft, z topRight, z bottomRight, int minCodewordWidth,
               int maxCodewordWidth, Map<d, ?> hints) throws a {
        try {
            DecoderResult result = com.google.zxing.pdf417.decoder.PDF417ScanningDecoder.decode(bits,
                    point(topLeft), point(bottomLeft), point(topRight), point(bottomRight), minCodewordWidth,
                    maxCodewordWidth);
            return new e(result.getRawBytes(), result.getText(), result.getByteSegments(), result.getECLevel(),
                    result.getStructuredAppendSequenceNumber(), result.getStructuredAppendParity());
        } catch (NotFoundException | FormatException | ChecksumException ex) {
            throw a.a();
        }
    }
}
