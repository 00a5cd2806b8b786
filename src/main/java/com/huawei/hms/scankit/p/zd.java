package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.huawei.hms.scankit.support.BarcodeWriter;
import com.huawei.hms.scankit.support.BitMatrix;
import com.huawei.hms.scankit.support.BitMatrix2;
import com.huawei.hms.scankit.support.EncodeHintType;
import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.ScanPoint;
import com.huawei.hms.scankit.support.SegmentEncoder2;
import com.huawei.hms.scankit.support.VersionInfo;

import java.util.Map;

public final class zd implements BarcodeWriter {
    // Lays the placed modules out region by region, framing each region with its border patterns.
    private static BitMatrix a(DefaultPlacement symbolModules, VersionInfo versionInfo, int width, int height, int margin) {
        int dataRegionHeight = versionInfo.e();
        int dataRegionWidth = versionInfo.d();
        BitMatrix2 bitMatrix2 = new BitMatrix2(versionInfo.g(), versionInfo.f());
        int matrixY = 0;
        for (int row = 0; row < dataRegionWidth; row++) {
            if (row % versionInfo.g == 0) {
                int matrixX = 0;
                for (int column = 0; column < versionInfo.g(); column++) {
                    bitMatrix2.set(matrixX, matrixY, column % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int column = 0; column < dataRegionHeight; column++) {
                if (column % versionInfo.f == 0) {
                    bitMatrix2.set(matrixX, matrixY, true);
                    matrixX++;
                }
                bitMatrix2.set(matrixX, matrixY, symbolModules.getBit(column, row));
                matrixX++;
                if (column % versionInfo.f == versionInfo.f - 1) {
                    bitMatrix2.set(matrixX, matrixY, row % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            if (row % versionInfo.g == versionInfo.g - 1) {
                matrixX = 0;
                for (int column = 0; column < versionInfo.g(); column++) {
                    bitMatrix2.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        return a(bitMatrix2, width, height, margin);
    }

    // Centres the scaled modules in the requested size, or draws them unscaled when that size is too small.
    private static BitMatrix a(BitMatrix2 bitMatrix2, int requestedWidth, int requestedHeight, int margin) {
        int width = bitMatrix2.getWidth();
        int height = bitMatrix2.getHeight();
        int doubledMargin = margin * 2;
        int paddedWidth = width + doubledMargin;
        int paddedHeight = doubledMargin + height;
        int outputWidth = Math.max(requestedWidth, paddedWidth);
        int outputHeight = Math.max(requestedHeight, paddedHeight);
        int moduleSize = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - width * moduleSize) / 2;
        int topPadding = (outputHeight - height * moduleSize) / 2;
        BitMatrix bitMatrix;
        if (requestedHeight >= height && requestedWidth >= width) {
            bitMatrix = new BitMatrix(requestedWidth, requestedHeight);
        } else {
            bitMatrix = new BitMatrix(width, height);
            leftPadding = 0;
            topPadding = 0;
        }
        bitMatrix.clear();
        int outputY = topPadding;
        for (int inputY = 0; inputY < height; inputY++) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < width; inputX++) {
                if (bitMatrix2.get(inputX, inputY) == 1) {
                    bitMatrix.setRegion(outputX, outputY, moduleSize, moduleSize);
                }
                outputX += moduleSize;
            }
            outputY += moduleSize;
        }
        return bitMatrix;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) {
        EncodingMode encodingMode = EncodingMode.SQUARE;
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
                ScanPoint minSize = null;
                ScanPoint maxSize = null;
                if (map != null) {
                    EncodingMode requestedMode = (EncodingMode) map.get(EncodeHintType.DATA_MATRIX_SHAPE);
                    if (requestedMode != null) {
                        encodingMode = requestedMode;
                    }
                    minSize = (ScanPoint) map.get(EncodeHintType.MIN_SIZE);
                    maxSize = (ScanPoint) map.get(EncodeHintType.MAX_SIZE);
                    if (map.containsKey(EncodeHintType.MARGIN)) {
                        try {
                            margin = Integer.parseInt(map.get(EncodeHintType.MARGIN)
                                    .toString());
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                String encoded = SegmentEncoder2.encode(contents, encodingMode, minSize, maxSize);
                VersionInfo chooseVersion = VersionInfo.chooseVersion(encoded.length(), encodingMode, minSize, maxSize, true);
                DefaultPlacement symbolModules = new DefaultPlacement(Id.a(encoded, chooseVersion), chooseVersion.e(), chooseVersion.d());
                symbolModules.place();
                return a(symbolModules, chooseVersion, width, height, margin);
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
