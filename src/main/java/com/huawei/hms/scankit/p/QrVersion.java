/*
 * Wraps ZXing's version for a number; ZXing rejects numbers outside 1 to 40.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.qrcode.decoder.Version;

/**
 * A QR code version (ZXing's table).
 */
final class QrVersion {

    final Version version;

    QrVersion(int versionNumber) {
        version = Version.getVersionForNumber(versionNumber);
    }
}
