/*
 * Encodes a Base 256 run: chars are collected until lookAheadTest leaves mode 5, and a length
 * field is put in front. Every codeword is then scrambled by its output position before being
 * written. When the run ends early, the context switches back to ASCII.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

final class DmBase256Encoder implements DmModeEncoder {
  public int getEncodingMode() {
    return 5;
  }

  @Override
  public void encode(final DmEncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    // first char is reserved for the length
    buffer.append('\0');
    while (context.hasMoreCharacters()) {
      buffer.append(context.getCurrentChar());
      context.f++;
      if (DmHighLevelEncoder.lookAheadTest(context.getMessage(), context.f, getEncodingMode()) != getEncodingMode()) {
        context.signalEncoderChange(0);
        break;
      }
    }
    int dataCount = buffer.length() - 1;
    int currentSize = context.getCodewordCount() + dataCount + 1;
    context.updateSymbolInfo(currentSize);
    // If the run ends the input and exactly fills the symbol, the length char stays 0, which Data
    // Matrix reads as running to the end of the symbol.
    boolean spaceLeft = context.getSymbolInfo().getDataCapacity() - currentSize > 0;
    if (context.hasMoreCharacters() || spaceLeft) {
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
      // The position passed is the 1-based index this codeword will have in the output.
      context.writeCodeword(randomize255State(buffer.charAt(i), context.getCodewordCount() + 1));
    }
  }

  // offsets the char by a value derived from its codeword position, wrapping above 255
  private static char randomize255State(char ch, int position) {
    // Position 1 adds 149 % 255 + 1 = 150, so char 5 becomes 155. Sums above 255 drop by 256, so
    // 200 + 150 = 350 becomes 94.
    int value = ch + (position * 149 % 255 + 1);
    if (value <= 255) {
      return (char) value;
    }
    return (char) (value - 256);
  }
}
