/*
 * Encodes UPC-A barcodes by prefixing a zero and delegating to an EAN-13 writer. A UPC-A code is
 * an EAN-13 code with a leading 0.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ScanCodeWriter implements BarcodeWriter {
   private final Ean13Writer encoder = new Ean13Writer();

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      // Any other format gets IllegalArgumentException, not WriterException.
      if (format != BarcodeFormat.UPC_A) {
         throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + format);
      } else {
         // For example, "036000291452" becomes "0036000291452", which is 13 digits. Size and hints
         // pass through unchanged.
         return this.encoder.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
      }
   }
}
