/*
 * Turns text into a QR code bit image. encode checks the contents, format and size, then reads the
 * error correction level, margin and fit flag from the hints and builds the symbol with
 * CodeEncoder. renderMatrix then scales each module into a square block centred in the output.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class CodeWriter implements BarcodeWriter {
    /**
     * Scales by a whole-number factor that is at least 1, because each output side is first raised
     * to cover the modules plus both margins. Example with 21 modules, 100 px and margin 4: fit
     * gives (100-8)/21 = 4 and padding (100-84)/2 = 8, while the other branch gives 100/29 = 3 and
     * padding (100-63)/2 = 18.
     */
    private static BitMatrix renderMatrix(QrCode qrCode, int width, int height, int margin, boolean isFit) {
        ByteCellMatrix input = qrCode.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int outputWidth;
            int outputHeight;
            int multiple;
            if (isFit) {
                outputWidth = Math.max(width, inputWidth + margin * 2);
                outputHeight = Math.max(height, inputHeight + margin * 2);
                int availableWidth = outputWidth - margin * 2;
                int availableHeight = outputHeight - margin * 2;
                multiple = Math.min(availableWidth / inputWidth, availableHeight / inputHeight);
            } else {
                int paddedWidth = inputWidth + margin * 2;
                int paddedHeight = inputHeight + margin * 2;
                outputWidth = Math.max(width, paddedWidth);
                outputHeight = Math.max(height, paddedHeight);
                multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            }

            // Space left over from integer division is split evenly, so the symbol sits centred
            // and any odd pixel goes to the right or bottom.
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;

            for (int inputY = 0; inputY < inputHeight; outputY += multiple) {
                int outputX = leftPadding;

                for (int inputX = 0; inputX < inputWidth; outputX += multiple) {
                    // Only cells equal to 1 are painted; any other value leaves the block unset.
                    if (input.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Empty contents, a format other than QR_CODE, or a negative width or height raise
        // IllegalArgumentException. Zero sizes pass and are enlarged to the padded symbol size
        // during rendering.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + format);
        } else if (width >= 0 && height >= 0) {
            // These defaults apply when hints is null or lacks a key.
            ErrorCorrectionLevel level = ErrorCorrectionLevel.DEFAULT;
            Boolean fit = false;
            int margin = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION_LEVEL)) {
                    // The value is read through toString, so an enum constant or its name both
                    // work. A name ErrorCorrectionLevel does not define raises
                    // IllegalArgumentException.
                    level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION_LEVEL).toString());
                }

                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    try {
                        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                    } catch (Exception e) {
                        throw e;
                    }
                }

                if (hints.containsKey(EncodeHintType.FIT)) {
                    try {
                        // Unlike the other hints, this value must be a Boolean, or the cast fails.
                        fit = (Boolean) hints.get(EncodeHintType.FIT);
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }

            QrCode code = CodeEncoder.encode(contents, level, hints);
            return renderMatrix(code, width, height, margin, fit.booleanValue());
        } else {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + width + "" + height);
        }
    }
}
