/*
 * Turns text into a Code 93 module pattern: the PATTERNS[47] symbol, one 9-module symbol per
 * character, two check symbols, PATTERNS[47] again, and one closing bar. A character's position in
 * a decoded lookup string picks its symbol and also feeds the weighted check sums, while rendering
 * to a matrix is left to AbstractBarcodeWriter.encode.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends AbstractBarcodeWriter {

  /**
   * Weights start at 1 on the last character, rise toward maxWeight and wrap back to 1, so with
   * maxWeight 20 a 21-character input gives its first character weight 1 again; the sum taken mod
   * 47 lies in 0 to 46.
   */
  private static int computeCheckChar(String contents, int maxWeight) {
    int totalWeight = 0;
    int weight = 1;
    char c;
    for (int i = contents.length() - 1; i >= 0; --i) {
      c = contents.charAt(i);
      totalWeight += weight * XorStringDecoder.decode("").intern().indexOf(c);
      if (++weight > maxWeight) weight = 1;
    }
    return totalWeight % 47;
  }

  private static int appendPattern(boolean[] target, int pos, int[] pattern) {
    for (int bit : pattern) {
      target[pos++] = bit != 0;
    }
    // Every symbol is 9 modules, so pos advances by this fixed count.
    return 9;
  }

  // Expands the 9 low bits of inPattern, most significant first, into outPattern.
  private static void toPattern(int inPattern, int[] outPattern) {
    int row = 0;
    int[] pattern = outPattern;
    while (row < 9) {
      int i = 8;
      pattern[row] = ((1 << (i - row)) & inPattern) == 0 ? 0 : 1;
      ++row;
    }
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
    if (format != BarcodeFormat.CODE_93) {
      throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] toPattern(String contents) {
    int length = contents.length();
    if (length > 80) {
      throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + length);
    }
    int[] widths = new int[9];
    // Two end symbols and two check symbols add 4 symbols of 9 modules, plus 1 for the final bar,
    // so 3 characters give (3+4)*9+1 = 64.
    int codeWidth = (contents.length() + 2 + 2) * 9 + 1;
    int pattern = Code93Patterns.PATTERNS[47];
    toPattern(pattern, widths);
    boolean[] result = new boolean[codeWidth];
    int pos = appendPattern(result, 0, widths);

    String theAlphabet = XorStringDecoder.decode("").intern();
    for (int i = 0; i < length; i++) {
      int indexInString = theAlphabet.indexOf(contents.charAt(i));
      if (indexInString < 0) {
        throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
      }
      toPattern(Code93Patterns.PATTERNS[indexInString], widths);
      pos += appendPattern(result, pos, widths);
    }

    // Every character was already checked against the lookup string, so indexOf inside
    // computeCheckChar finds each one.
    int check1 = computeCheckChar(contents, 20);
    toPattern(Code93Patterns.PATTERNS[check1], widths);
    pos += appendPattern(result, pos, widths);

    String extendString = contents + theAlphabet.charAt(check1);
    // The second check also covers the first check character, with weights wrapping at 15.
    int check2 = computeCheckChar(extendString, 15);
    toPattern(Code93Patterns.PATTERNS[check2], widths);
    pos += appendPattern(result, pos, widths);

    toPattern(Code93Patterns.PATTERNS[47], widths);
    pos += appendPattern(result, pos, widths);

    result[pos] = true;

    return result;
  }
}
