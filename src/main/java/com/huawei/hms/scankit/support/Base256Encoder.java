package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class Base256Encoder implements Encoder {
  public int getEncodingMode() {
    return 5;
  }

  @Override
  public void encode(final EncodingContext context) {
    StringBuilder buffer = new StringBuilder();
    // first char is reserved for the length
    buffer.append('\0');
    while (context.hasMore()) {
      buffer.append(context.currentChar());
      context.position++;
      if (SegmentEncoder2.chooseMode(context.getText(), context.position, getEncodingMode()) != getEncodingMode()) {
        context.setMark(0);
        break;
      }
    }
    int dataCount = buffer.length() - 1;
    int currentSize = context.outputLength() + dataCount + 1;
    context.ensureBlock(currentSize);
    boolean spaceLeft = context.getCachedBlock().getDataCapacity() - currentSize > 0;
    if (context.hasMore() || spaceLeft) {
      if (dataCount <= 249) {
        buffer.setCharAt(0, (char) dataCount);
      } else if (dataCount <= 1555) {
        buffer.setCharAt(0, (char) (dataCount / 250 + 249));
        buffer.insert(1, (char) (dataCount % 250));
      } else {
        throw new IllegalStateException(XorStringDecoder.decode("").intern() + dataCount);
      }
    }
    for (int i = 0, length = buffer.length(); i < length; i++) {
      context.appendChar(a(buffer.charAt(i), context.outputLength() + 1));
    }
  }

  // offsets the char by a value derived from its codeword position, wrapping above 255
  private static char a(char ch, int position) {
    int value = ch + (position * 149 % 255 + 1);
    if (value <= 255) {
      return (char) value;
    }
    return (char) (value - 256);
  }
}
