/*
 * Maps the integer scan-type constants to name strings in a SparseArray that the constructor fills
 * once. Each barcode format gets its own decoded, interned name. The unknown-format constant
 * reuses ScanReportBase.unknownType, so it shares the value kept there.
 */
package com.huawei.hms.scankit.p;

import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

final class ScanTypeNames extends SparseArray<String> {
    ScanTypeNames() {
        // intern() returns the pooled canonical instance of each name, so equal names from
        // elsewhere are the same String object.
        this.put(HmsScanBase.AZTEC_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.CODABAR_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.CODE39_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.CODE93_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.CODE128_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.DATAMATRIX_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.EAN8_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.EAN13_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.ITF14_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.PDF417_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.QRCODE_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.UPCCODE_A_SCAN_TYPE, XorStringDecoder.decode("").intern());
        this.put(HmsScanBase.UPCCODE_E_SCAN_TYPE, XorStringDecoder.decode("").intern());
        // SparseArray.get returns null for any key not put here, so only FORMAT_UNKNOWN, and not
        // an arbitrary unlisted type, resolves to unknownType.
        this.put(HmsScanBase.FORMAT_UNKNOWN, ScanReportBase.unknownType);
    }
}
