package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class AsciiEncoder implements Encoder {
  private static char a(final char digit1, final char digit2) {
    if (SegmentEncoder2.isDigit(digit1) && SegmentEncoder2.isDigit(digit2)) {
      return (char) (((digit1 - 48) * 10) + (digit2 - 48) + 130);
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + digit1 + digit2);
  }

  public int getEncodingMode() {
    return 0;
  }

  @Override
  public void encode(EncodingContext context) {
    // packs the next two chars, which must be digits, into one codeword
    if (SegmentEncoder2.countDigits(context.getText(), context.position) >= 2) {
      context.appendChar(a(context.getText().charAt(context.position), context.getText().charAt(context.position + 1)));
      context.position += 2;
    } else {
      char c = context.currentChar();
      int newMode = SegmentEncoder2.chooseMode(context.getText(), context.position, getEncodingMode());
      if (newMode != getEncodingMode()) {
        // writes the latch codeword and switches to the new mode
        switch (newMode) {
          case 1:
            context.appendChar('\u00e6');
            context.setMark(1);
            return;
          case 2:
            context.appendChar('\u00ef');
            context.setMark(2);
            return;
          case 3:
            context.appendChar('\u00ee');
            context.setMark(3);
            return;
          case 4:
            context.appendChar('\u00f0');
            context.setMark(4);
            return;
          case 5:
            context.appendChar('\u00e7');
            context.setMark(5);
            return;
          default:
            throw new IllegalStateException(XorStringDecoder.decode("").intern() + newMode);
        }
      } else if (SegmentEncoder2.isExtendedAscii(c)) {
        context.appendChar('\u00eb');
        context.appendChar((char) (c - 128 + 1));
        context.position++;
      } else {
        context.appendChar((char) (c + 1));
        context.position++;
      }
    }
  }
}
