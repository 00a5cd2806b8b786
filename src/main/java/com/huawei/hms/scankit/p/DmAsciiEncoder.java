package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

final class DmAsciiEncoder implements DmModeEncoder {
  private static char encodeASCIIDigits(final char digit1, final char digit2) {
    if (DmHighLevelEncoder.isDigit(digit1) && DmHighLevelEncoder.isDigit(digit2)) {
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
    if (DmHighLevelEncoder.determineConsecutiveDigitCount(context.d(), context.f) >= 2) {
      context.a(encodeASCIIDigits(context.d().charAt(context.f), context.d().charAt(context.f + 1)));
      context.f += 2;
    } else {
      char c = context.c();
      int newMode = DmHighLevelEncoder.lookAheadTest(context.d(), context.f, getEncodingMode());
      if (newMode != getEncodingMode()) {
        // writes the latch codeword and switches to the new mode
        switch (newMode) {
          case 1:
            context.a('\u00e6');
            context.b(1);
            return;
          case 2:
            context.a('\u00ef');
            context.b(2);
            return;
          case 3:
            context.a('\u00ee');
            context.b(3);
            return;
          case 4:
            context.a('\u00f0');
            context.b(4);
            return;
          case 5:
            context.a('\u00e7');
            context.b(5);
            return;
          default:
            throw new IllegalStateException(XorStringDecoder.decode("").intern() + newMode);
        }
      } else if (DmHighLevelEncoder.isExtendedASCII(c)) {
        context.a('\u00eb');
        context.a((char) (c - 128 + 1));
        context.f++;
      } else {
        context.a((char) (c + 1));
        context.f++;
      }
    }
  }
}
