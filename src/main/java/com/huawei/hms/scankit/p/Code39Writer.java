/*
 * Writes Code 39 barcodes. toPattern lays out the start pattern, each character with one narrow
 * gap after it, and the stop pattern as one boolean row. encode checks the format before the base
 * writer turns that row into a matrix.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import com.huawei.hms.scankit.support.AbstractBarcodeWriter;
import com.huawei.hms.scankit.support.BitMatrix;
import com.huawei.hms.scankit.support.EncodeHintType;

import java.util.Map;

public final class Code39Writer extends AbstractBarcodeWriter {

	/**
	 * Expands a 9-bit pattern, highest bit first, into element widths of 1 or 2. For example, 148
	 * is binary 010010100, which gives 1,2,1,1,2,1,2,1,1.
	 */
	private static void toIntArray(int pattern, int [] widths) {
		for (int k = 8; k >= 0; k--) {
			// a set bit marks a wide element
			int temp = 1 << k;
			widths[8 - k] = (temp & pattern) == 0 ? 1 : 2;
		}
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format,
			int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		if (format != BarcodeFormat.CODE_39) {
			throw new IllegalArgumentException(XorStringDecoder.decode( "").intern()
					+ format);
		}
		return super.encode(contents, format, width, height, hints);
	}

	@Override
	public boolean[] toPattern(String contents) {
		int len = contents.length();
		if (len>80) {
			throw new IllegalArgumentException(XorStringDecoder.decode( "").intern()
					+ len);
		}

		int[] widths = new int[9];

		// The start, one gap and the stop take 12 + 1 + 12 = 25 modules, and each character adds
		// one gap here plus its widths summed below. So "AB", with 12-module patterns, needs 25 +
		// 2 + 24 = 51.
		int codeWidth = len + 25;
		String alphabet = XorStringDecoder.decode( "").intern();
	for (int ction = 0; ction < len; ction++) {
			int indexInString = alphabet.indexOf(contents.charAt(ction));
			// This first pass checks every character, so an unlisted one aborts before the result
			// array is allocated.
			if (indexInString < 0) {
				throw new IllegalArgumentException(XorStringDecoder.decode( "").intern());
			}
			int pattern = Code39Patterns.CHARACTER_ENCODINGS[indexInString];
			toIntArray(pattern, widths);
			for (int anInt : widths) {
				codeWidth += anInt;
			}
		}
		boolean[] result = new boolean[codeWidth];
		// The pattern 148 is written at both ends as start and stop, and the stop gets no trailing
		// gap.
		toIntArray(148, widths);
		int pos = appendPattern(result, 0, widths, true);
		pos += appendPattern(result, pos, new int[] {1}, false);
		for (int ction = 0; ction < len; ction++) {
			int indexInString = alphabet.indexOf(contents.charAt(ction));
			int pattern = Code39Patterns.CHARACTER_ENCODINGS[indexInString];
			toIntArray(pattern, widths);
			pos += appendPattern(result, pos, widths, true);
			pos += appendPattern(result, pos, new int[] {1}, false);
		}
		toIntArray(148, widths);
		appendPattern(result, pos, widths, true);
		return result;
	}

}
