/*
 * Adapts ZXing's PDF417ScanningDecoder to the scankit types. Corner points are converted to ZXing
 * ResultPoints, the decoder result is copied into a DecodedSymbol, and ZXing's checked failures
 * become a ReaderException.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintKey;
import com.huawei.hms.scankit.aiscan.common.DecodedSymbol;
import com.huawei.hms.scankit.aiscan.common.ReaderResultPoint;

import java.util.Map;

/**
 * PDF417 decoder (ZXing's scanning decoder): reads the codewords between the corner points and corrects them.
 */
final class Pdf417Decoder {

    private Pdf417Decoder() {
    }

    private static ResultPoint point(ReaderResultPoint value) {
        // A missing corner stays null here rather than failing.
        return value == null ? null : new ResultPoint(value.x(), value.y());
    }

    static DecodedSymbol decode(BitMatrix bits, ReaderResultPoint topLeft, ReaderResultPoint bottomLeft, ReaderResultPoint topRight, ReaderResultPoint bottomRight, int minCodewordWidth,
               int maxCodewordWidth, Map<DecodeHintKey, ?> hints) throws ReaderException {
        try {
            DecoderResult result = com.google.zxing.pdf417.decoder.PDF417ScanningDecoder.decode(bits,
                    point(topLeft), point(bottomLeft), point(topRight), point(bottomRight), minCodewordWidth,
                    maxCodewordWidth);
            // Only the raw bytes, text, byte segments, EC level and the structured-append sequence
            // number and parity are carried over.
            return new DecodedSymbol(result.getRawBytes(), result.getText(), result.getByteSegments(), result.getECLevel(),
                    result.getStructuredAppendSequenceNumber(), result.getStructuredAppendParity());
        } catch (NotFoundException | FormatException | ChecksumException ex) {
            // Not-found, format and checksum failures all become the same ReaderException, so
            // which one occurred is lost; unchecked exceptions pass through.
            throw ReaderException.create();
        }
    }
}
