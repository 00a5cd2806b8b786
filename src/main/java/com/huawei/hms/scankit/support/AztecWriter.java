/*
 * Renders text as an Aztec barcode bitmap at least as large as requested. encode reads the
 * charset, error correction, layer count and margin from the hints. encodeToMatrix rejects any
 * format other than Aztec and encodes the bytes. renderResult scales the symbol by a whole factor
 * and centres it.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
    private static BitMatrix renderResult(AztecCode code, int outputWidth, int outputHeight, int quiet) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The margin is counted in modules and added on both sides before scaling.
            int qrWidth = inputWidth + (quiet * 2);
            int qrHeight = inputHeight + (quiet * 2);
            // A requested size smaller than the symbol plus margin is raised to that size, so
            // every module gets at least one pixel.
            int outputWidth2 = Math.max(outputWidth, qrWidth);
            int outputHeight2 = Math.max(outputHeight, qrHeight);
            // The largest whole factor that fits in both directions. Example: a 15-module symbol
            // with margin 4 is 23 wide, so for 200x100 the factor is min(200/23, 100/23) = min(8,
            // 4) = 4.
            int multiple = Math.min(outputWidth2 / qrWidth, outputHeight2 / qrHeight);
            // Centres the symbol without its margin, so leftover pixels fall evenly on both sides.
            // With width 200 and 15 modules at factor 4: (200 - 60) / 2 = 70.
            int leftPadding = (outputWidth2 - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight2 - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth2, outputHeight2);
            int inputY = 0;
            int outputY = topPadding;
            while (inputY < inputHeight) {
                int inputX = 0;
                int outputX = leftPadding;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY)) {
                        // Each dark module becomes a multiple-by-multiple block of set bits; light
                        // modules leave the output clear.
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }
        // Reached only when the encoder returned no matrix.
        throw new IllegalStateException();
    }

    private static BitMatrix encodeToMatrix(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers, int margin) {
        BitMatrix result;
        if (format == BarcodeFormat.AZTEC) {
            result = renderResult(AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers), width, height, margin);
            return result;
        } else {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + format);
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Defaults: ISO-8859-1, margin 4, 33 percent error correction, and 0 layers.
        Charset charset = StandardCharsets.ISO_8859_1;
        int margin = 4;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so strings and numbers both work; an
                // unknown charset name or non-numeric text throws.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        return encodeToMatrix(contents, format, width, height, charset, eccPercent, layers, margin);
    }
}
