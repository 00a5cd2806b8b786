/*
 * Performs one step of Data Matrix ASCII encoding per encode call. A digit pair becomes one
 * codeword, and a mode change chosen by lookAheadTest writes a latch codeword and hands over to
 * that mode. Any other char becomes one or two codewords. A latch consumes no char, leaving the
 * current one for the next encoder.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

final class DmAsciiEncoder implements DmModeEncoder {
  private static char encodeASCIIDigits(final char digit1, final char digit2) {
    if (DmHighLevelEncoder.isDigit(digit1) && DmHighLevelEncoder.isDigit(digit2)) {
      // Two digits share one codeword: '4' and '2' give 42 + 130 = 172.
      return (char) (((digit1 - 48) * 10) + (digit2 - 48) + 130);
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + digit1 + digit2);
  }

  public int getEncodingMode() {
    return 0;
  }

  @Override
  public void encode(DmEncoderContext context) {
    // packs the next two chars, which must be digits, into one codeword
    if (DmHighLevelEncoder.determineConsecutiveDigitCount(context.getMessage(), context.f) >= 2) {
      context.writeCodeword(encodeASCIIDigits(context.getMessage().charAt(context.f), context.getMessage().charAt(context.f + 1)));
      context.f += 2;
    } else {
      char c = context.getCurrentChar();
      int newMode = DmHighLevelEncoder.lookAheadTest(context.getMessage(), context.f, getEncodingMode());
      if (newMode != getEncodingMode()) {
        // writes the latch codeword and switches to the new mode
        switch (newMode) {
          // The latch codewords are 230 for C40, 239 for Text, 238 for X12, 240 for EDIFACT and
          // 231 for Base 256.
          case 1:
            context.writeCodeword('\u00e6');
            context.signalEncoderChange(1);
            return;
          case 2:
            context.writeCodeword('\u00ef');
            context.signalEncoderChange(2);
            return;
          case 3:
            context.writeCodeword('\u00ee');
            context.signalEncoderChange(3);
            return;
          case 4:
            context.writeCodeword('\u00f0');
            context.signalEncoderChange(4);
            return;
          case 5:
            context.writeCodeword('\u00e7');
            context.signalEncoderChange(5);
            return;
          default:
            throw new IllegalStateException(XorStringDecoder.decode("").intern() + newMode);
        }
      } else if (DmHighLevelEncoder.isExtendedASCII(c)) {
        // A char above 127 takes the upper-shift codeword 235 followed by c - 127, so char 200
        // becomes 235 then 73.
        context.writeCodeword('\u00eb');
        context.writeCodeword((char) (c - 128 + 1));
        context.f++;
      } else {
        // Plain ASCII is offset by one, so 'A' (65) becomes 66.
        context.writeCodeword((char) (c + 1));
        context.f++;
      }
    }
  }
}
