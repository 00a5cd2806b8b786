/*
 * Turns text into a Data Matrix image. encode checks its arguments and hints, builds the encoded
 * string, picks a symbol size and places the modules. encodeLowLevel then frames each data region
 * with border lines, and convertByteMatrixToBitMatrix scales the result into the requested pixel
 * size. Hints can change the shape (square by default), the size bounds and the margin (4 by
 * default).
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DataMatrixWriter implements BarcodeMatrixWriter {
    // Lays the placed modules out region by region, framing each region with its border patterns.
    private static WriterBitMatrix encodeLowLevel(DmPlacement symbolModules, DmSymbolInfo versionInfo, int width, int height, int margin) {
        // Despite the names, dataRegionHeight holds the data width, used for columns in the inner
        // loop, and dataRegionWidth holds the data height, used for rows in the outer loop.
        int dataRegionHeight = versionInfo.getSymbolDataWidth();
        int dataRegionWidth = versionInfo.getSymbolDataHeight();
        ModuleByteMatrix bitMatrix2 = new ModuleByteMatrix(versionInfo.getSymbolWidth(), versionInfo.getSymbolHeight());
        int matrixY = 0;
        for (int row = 0; row < dataRegionWidth; row++) {
            // Before the first data row of each region row, a full-width line is written whose
            // modules are dark at even columns only.
            if (row % versionInfo.matrixHeight == 0) {
                int matrixX = 0;
                for (int column = 0; column < versionInfo.getSymbolWidth(); column++) {
                    bitMatrix2.setModule(matrixX, matrixY, column % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int column = 0; column < dataRegionHeight; column++) {
                // Each region's part of a row starts with one dark module and, after matrixWidth
                // data modules, ends with a module that is dark on even rows only; with one
                // 10-wide region a row is 1 + 10 + 1 = 12 modules.
                if (column % versionInfo.matrixWidth == 0) {
                    bitMatrix2.setModule(matrixX, matrixY, true);
                    matrixX++;
                }
                bitMatrix2.setModule(matrixX, matrixY, symbolModules.isModuleSet(column, row));
                matrixX++;
                if (column % versionInfo.matrixWidth == versionInfo.matrixWidth - 1) {
                    bitMatrix2.setModule(matrixX, matrixY, row % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // After the last data row of each region, a full-width all-dark line closes it, so
            // each region row adds two lines beyond its data rows.
            if (row % versionInfo.matrixHeight == versionInfo.matrixHeight - 1) {
                matrixX = 0;
                for (int column = 0; column < versionInfo.getSymbolWidth(); column++) {
                    bitMatrix2.setModule(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        return convertByteMatrixToBitMatrix(bitMatrix2, width, height, margin);
    }

    // Centres the scaled modules in the requested size (at least the symbol and its margins), or draws them unscaled when
    // that size is smaller than the symbol.
    private static WriterBitMatrix convertByteMatrixToBitMatrix(ModuleByteMatrix bitMatrix2, int requestedWidth, int requestedHeight, int margin) {
        int width = bitMatrix2.widthInModules();
        int height = bitMatrix2.heightInModules();
        int doubledMargin = margin * 2;
        int paddedWidth = width + doubledMargin;
        int paddedHeight = doubledMargin + height;
        // Example: a 12x12 symbol with margin 4 pads to 20; a 100x100 request gives moduleSize
        // min(100/20, 100/20) = 5 and leftPadding (100 - 60) / 2 = 20, so the unused space is
        // split evenly on both sides.
        int outputWidth = Math.max(requestedWidth, paddedWidth);
        int outputHeight = Math.max(requestedHeight, paddedHeight);
        int moduleSize = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - width * moduleSize) / 2;
        int topPadding = (outputHeight - height * moduleSize) / 2;
        WriterBitMatrix bitMatrix;
        // The test uses the bare symbol size, not the padded one: a 15x15 request for a 12x12
        // symbol still takes this branch, with a 20x20 output, moduleSize 1 and padding 4; only a
        // 10x10 request falls back to a 12x12 matrix with no padding.
        if (requestedHeight >= height && requestedWidth >= width) {
            bitMatrix = new WriterBitMatrix(outputWidth, outputHeight);
        } else {
            bitMatrix = new WriterBitMatrix(width, height);
            leftPadding = 0;
            topPadding = 0;
        }
        bitMatrix.clearBits();
        int outputY = topPadding;
        for (int inputY = 0; inputY < height; inputY++) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < width; inputX++) {
                // Only modules holding 1 are drawn, each over a moduleSize square at its scaled
                // position; all other areas stay as cleared.
                if (bitMatrix2.getModule(inputX, inputY) == 1) {
                    bitMatrix.fillRegion(outputX, outputY, moduleSize, moduleSize);
                }
                outputX += moduleSize;
            }
            outputY += moduleSize;
        }
        return bitMatrix;
    }

    @Override
    public WriterBitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintKey, ?> map) {
        DmSymbolShape encodingMode = DmSymbolShape.FORCE_SQUARE;
        // Empty contents, a format other than DATA_MATRIX, and a negative width or height each end
        // in IllegalArgumentException; the size message ends with the two values joined by 'x'.
        if (!contents.isEmpty()) {
            if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
                if (width < 0 || height < 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(XorStringDecoder.decode("")
                            .intern());
                    stringBuilder.append(width);
                    stringBuilder.append('x');
                    stringBuilder.append(height);
                    throw new IllegalArgumentException(stringBuilder.toString());
                }
                int margin = 4;
                DmDimension minSize = null;
                DmDimension maxSize = null;
                if (map != null) {
                    // A hint value of the wrong type makes these casts throw ClassCastException.
                    DmSymbolShape requestedMode = (DmSymbolShape) map.get(EncodeHintKey.SHAPE_HINT);
                    if (requestedMode != null) {
                        encodingMode = requestedMode;
                    }
                    minSize = (DmDimension) map.get(EncodeHintKey.MIN_SIZE_HINT);
                    maxSize = (DmDimension) map.get(EncodeHintKey.MAX_SIZE_HINT);
                    if (map.containsKey(EncodeHintKey.MARGIN_HINT)) {
                        try {
                            // The margin hint is read through toString, so an Integer or a numeric
                            // String both work; for any other text the NumberFormatException
                            // reaches the caller.
                            margin = Integer.parseInt(map.get(EncodeHintKey.MARGIN_HINT)
                                    .toString());
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                String encoded = DmHighLevelEncoder.encodeHighLevel(contents, encodingMode, minSize, maxSize);
                // The symbol is picked from the encoded string's length under the same shape and
                // size bounds given to the high-level encoder.
                DmSymbolInfo chooseVersion = DmSymbolInfo.lookup(encoded.length(), encodingMode, minSize, maxSize, true);
                // The placement grid covers only the symbol's data area, data width by data
                // height, which encodeLowLevel later reads back region by region.
                DmPlacement symbolModules = new DmPlacement(DmErrorCorrection.encodeECC200(encoded, chooseVersion), chooseVersion.getSymbolDataWidth(), chooseVersion.getSymbolDataHeight());
                // placeModules must run before encodeLowLevel reads isModuleSet.
                symbolModules.placeModules();
                return encodeLowLevel(symbolModules, chooseVersion, width, height, margin);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(XorStringDecoder.decode("")
                    .intern());
            stringBuilder.append(barcodeFormat);
            throw new IllegalArgumentException(stringBuilder.toString());
        }
        throw new IllegalArgumentException(XorStringDecoder.decode("")
                .intern());
    }
}
