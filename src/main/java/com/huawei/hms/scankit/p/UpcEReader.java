/*
 * Reads a UPC-E row through UpcEanReader.decodeRow. decodeMiddle reads six digits, each in L or G
 * parity, and turns the six-bit parity mask into a leading number-system digit and a trailing
 * check digit. The end guard is a six-run pattern that starts with a space, checkGuards compares
 * the module sizes of the start and end guards, and the checksum is run on the UPC-A expansion.
 * decodeMiddleCounters is reused across calls, so one instance cannot serve concurrent decodes.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

public final class UpcEReader extends UpcEanReader {
	/**
	 * Six equal runs, one module each. decodeEnd looks for them starting on a space.
	 */
	private static final int[] MIDDLE_END_PATTERN = { 1, 1, 1, 1, 1, 1 };
	/**
	 * Indexed as [number system][check digit]. Each entry is the parity mask expected for that
	 * pair.
	 */
	public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {};
	/**
	 * Holds the four run widths of the current digit. It is zeroed at the start of each
	 * decodeMiddle.
	 */
	private final int[] decodeMiddleCounters;

	public UpcEReader() {
		this.decodeMiddleCounters = new int[4];
	}

	private static void determineNumSysAndCheckDigit(StringBuilder result,
			int parity) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		// Searches number system 0 and then 1, with check digits 0–9. The first match puts '0'+i
		// in front and '0'+j at the end; for example, i=1 and j=7 turn "123456" into "11234567".
		// If nothing matches, the method throws.
		for (int i = 0; i <= 1; i++) {
			for (int j = 0; j < 10; j++) {
				if (parity == UpcEReader.NUMSYS_AND_CHECK_DIGIT_PATTERNS[i][j]) {
					result.insert(0, (char) (i + 48));
					result.append((char) (j + 48));
					return;
				}
			}
		}
		throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
	}

	private int decodeDigit(ImageRow row, int[] counters,
			int rowOffset, int[][] patterns) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		// Four runs are recorded starting at rowOffset, overwriting counters.
		RowPatternMatcher.recordPattern(row, rowOffset, counters);
		int patternCount = patterns.length;
		float bestVariance = 0.45F;
		int bestMatch = -1;
		for (int m = 0; m < patternCount; m++) {
			int[] pattern = patterns[m];
			float variance = RowPatternMatcher.patternMatchVariance(counters, pattern,
					0.7F);
			// The comparison is strict, so the lowest variance below 0.45 wins and a tie keeps the
			// earlier index. If no pattern scores under 0.45, the method throws.
			if (variance < bestVariance) {
				bestVariance = variance;
				bestMatch = m;
			}
		}
		if (bestMatch >= 0)
			return bestMatch;
		throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
	}

	public static String convertUpcEtoUpcA(String upce) {
		char[] digits = new char[6];
		// Expects the number-system digit at index 0 and six digits at indices 1–6. getChars
		// throws if fewer than seven characters are given.
		upce.getChars(1, 7, digits, 0);
		StringBuilder result = new StringBuilder(12);
		result.append(upce.charAt(0));
		char c = digits[5];
		String fillThreeFour = XorStringDecoder.decode("").intern();
		String fillOther = XorStringDecoder.decode("").intern();
		// The last of the six digits selects the layout. For example, "0123452" (last digit '2')
		// becomes "0", "12", "2", fillOther, "345". A last digit of '3' keeps three leading
		// digits, then fillThreeFour, then two more. A last digit of '4' keeps four, then
		// fillThreeFour, then one. Digits 5–9 keep five, then fillOther, then the digit itself.
		switch (c) {
		case '0':
		case '1':
		case '2':
			result.append(digits, 0, 2);
			result.append(c);
			result.append(fillOther);
			result.append(digits, 2, 3);
			break;
		case '3':
			result.append(digits, 0, 3);
			result.append(fillThreeFour);
			result.append(digits, 3, 2);
			break;
		case '4':
			result.append(digits, 0, 4);
			result.append(fillThreeFour);
			result.append(digits[4]);
			break;
		default:
			result.append(digits, 0, 5);
			result.append(fillOther);
			result.append(c);
		}
		// A check digit at index 7 is copied when present; without one, the result has no check
		// digit.
		if (upce.length() >= 8)
			result.append(upce.charAt(7));
		return result.toString();
	}

	@Override
	protected int decodeMiddle(final ImageRow row, final int[] startRange,
			final StringBuilder sb) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		final int[] counters = this.decodeMiddleCounters;
		// The counters are cleared, so runs from the previous row are not carried over.
		counters[3] = (counters[2] = (counters[1] = (counters[0] = 0)));
		final int end = row.getSize();
		int rowOffset = startRange[1];
		int parity = 0;
		int digitCount = 0;
		float maxScale = 0.0f;
		final int initialMinScale = 10000;
		float minScale = initialMinScale;
		// Stops after six digits or at the row end. The parity lookup runs in either case.
		while (digitCount < 6 && rowOffset < end) {
			final int bestMatch = this.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
			// Indices 10 and above mark G parity (see the mask below), and % 10 gives the digit
			// value for both L and G.
			sb.append((char) (bestMatch % 10 + 48));
			float patternWidth = 0.0f;
			for (int k = 0; k < UpcEanReader.L_AND_G_PATTERNS[bestMatch].length; ++k) {
				patternWidth += UpcEanReader.L_AND_G_PATTERNS[bestMatch][k];
			}
			// scale is pixels per module for this digit. For example, runs 3, 2, 2, 7 against a
			// pattern summing to 7 modules give 2.0.
			final float scale = (counters[0] + counters[1] + counters[2]
					+ counters[3]) / patternWidth;
			if (scale > maxScale) {
				maxScale = scale;
			}
			if (scale < minScale) {
				minScale = scale;
			}
			// Moves past the four runs just read, so the next digit starts right after this one.
			for (int counter : counters) {
				rowOffset += counter;
			}
			if (bestMatch >= 10) {
				// Digit n sets bit 5 - n. For example, G digits at positions 0 and 2 give 32 | 8 =
				// 40.
				parity |= 1 << 5 - digitCount;
			}
			++digitCount;
		}
		// Rejects the row when the widest digit's scale exceeds 2.89 times the narrowest, for
		// example 1.0 against 3.0.
		if (maxScale / minScale > 2.89) {
			throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
		}
		determineNumSysAndCheckDigit(sb, parity);
		// This offset, just past the sixth digit, is where decodeEnd starts searching.
		return rowOffset;
	}

	@Override
	BarcodeFormat getBarcodeFormat() {
		return BarcodeFormat.UPC_E;
	}

	@Override
	public boolean hasQuietZone(int start, int end,
			ImageRow row) {
		// Requires a space run from end to end plus the guard's own width. For example, a guard at
		// 90..96 needs spaces over 96..102.
		return row.isRange(end, end - start
				+ end, false, true);
	}

	@Override
	protected boolean checkChecksum(String text) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		// The text is expanded to UPC-A first, and the base rule is checked on that expansion.
		return super.checkChecksum(convertUpcEtoUpcA(text));
	}

	@Override
	boolean checkGuards(int[] first, int[] second)
			throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		// The start guard spans 3 modules and the end guard 6. Their combined 9 modules give the
		// module size used below.
		double firstUnit = (first[1] - first[0]) / 3.0D;
		double secondUnit = (second[1] - second[0]) / 6.0D;
		double totalWidth = second[1] - second[0]
				+ (first[1] - first[0]);
		// The span from the start guard's left edge to the end guard's right edge, in modules,
		// must be within 10 of 51 (3 + 6×7 + 6). For example, 2-pixel modules with a span of 102
		// pixels give 51.
		double modules = Math.round((second[1] - first[0])
				/ (totalWidth / 9.0D));
		boolean widthOk = Math.abs((int) modules - 51) <= 10.200000000000001;
		// The per-module widths of the two guards must differ by less than 20%. For example, 2.0
		// against 2.2 passes.
		boolean ratioOk = Math.abs(1.0D - firstUnit / secondUnit) < 0.2D;
		return ((widthOk) && (ratioOk));
	}

	@Override
	protected int[] decodeEnd(ImageRow row, int rowOffset)
			throws com.huawei.hms.scankit.aiscan.common.ReaderException {
		return UpcEanReader.findGuardPattern(row, rowOffset, true,
				MIDDLE_END_PATTERN);
	}
}
