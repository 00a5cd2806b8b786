/*
 * Builds the module pattern of an EAN-13 barcode. encode rejects any format other than EAN_13 and
 * otherwise delegates to the superclass. toPattern turns a 12- or 13-digit string into 95
 * booleans, first appending or checking the check digit.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

public final class Ean13Writer
  extends AbstractBarcodeWriter
{
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
    throws WriterException
  {
    if (format == BarcodeFormat.EAN_13) {
      return super.encode(contents, format, width, height, hints);
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + format);
  }
  
  @Override
  public boolean[] toPattern(String contents)
  {
    // A 12-digit input gets its check digit appended, and a 13-digit input must already carry a
    // valid one. Any other length throws, with the length in the message.
    int length = contents.length();
    if (length == 12)
    {
      // append the computed check digit
      int checksum;
      try
      {
        checksum = BarcodeUtil.computeChecksum(contents);
      }
      catch (ScanException e)
      {
        // The ScanException is wrapped, so this method throws only the unchecked
        // IllegalArgumentException.
        throw new IllegalArgumentException(e);
      }
      contents = contents + checksum;
    }
    else if (length == 13)
    {
      boolean valid;
      try
      {
        valid = BarcodeUtil.isChecksumValid((CharSequence)contents);
      }
      catch (ScanException e)
      {
        throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
      }
      if (!valid) {
        throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
      }
    }
    else
    {
      throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + length);
    }
    int firstDigit = Character.digit(contents.charAt(0), 10);
    // the first digit selects the parity pattern of the left half
    int parities = Ean13Reader.FIRST_DIGIT_ENCODINGS[firstDigit];
    // The 95 modules are 3 start, six digits of 7, 5 middle, six digits of 7 and 3 end.
    // appendPattern returns how many it wrote, which advances pos.
    boolean[] result = new boolean[95];
    int pos = appendPattern(result, 0, BarcodeUtil.START_END_PATTERN, true) + 0;
    for (int i = 1; i <= 6; i++)
    {
      int digit = Character.digit(contents.charAt(i), 10);
      // Bit 6 - i of parities, counted from the right, picks each left digit's encoding; a set bit
      // adds 10, indexing the second group of L_AND_G_PATTERNS. With parities 11 (binary 001011),
      // digits 3, 5 and 6 are shifted.
      if ((parities >> 6 - i & 0x1) == 1) {
        digit += 10;
      }
      pos += appendPattern(result, pos, BarcodeUtil.L_AND_G_PATTERNS[digit], false);
    }
    pos += appendPattern(result, pos, BarcodeUtil.MIDDLE_PATTERN, false);
    // Digit 0 is never drawn; it only chose the parities. The right six digits use L_PATTERNS with
    // the colour flag true.
    for (int i = 7; i <= 12; i++)
    {
      int digit = Character.digit(contents.charAt(i), 10);
      pos += appendPattern(result, pos, BarcodeUtil.L_PATTERNS[digit], true);
    }
    appendPattern(result, pos, BarcodeUtil.START_END_PATTERN, true);
    return result;
  }
}
