package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Qd extends Vd {

	private static void a(int pattern, int [] widths) {
		for (int k = 8; k >= 0; k--) {
			// a set bit marks a wide element
			int temp = 1 << k;
			widths[8 - k] = (temp & pattern) == 0 ? 1 : 2;
		}
	}

	@Override
	public bb a(String contents, BarcodeFormat format,
			int width, int height, Map<ke, ?> hints)
			throws WriterException {
		if (format != BarcodeFormat.c) {
			throw new IllegalArgumentException(XorStringDecoder.decode( "").intern()
					+ format);
		}
		return super.a(contents, format, width, height, hints);
	}

	@Override
	public boolean[] a(String contents) {
		int len = contents.length();
		if (len>80) {
			throw new IllegalArgumentException(XorStringDecoder.decode( "").intern()
					+ len);
		}

		int[] widths = new int[9];

		int codeWidth = len + 25;
		String alphabet = XorStringDecoder.decode( "").intern();
	for (int ction = 0; ction < len; ction++) {
			int indexInString = alphabet.indexOf(contents.charAt(ction));
			if (indexInString < 0) {
				throw new IllegalArgumentException(XorStringDecoder.decode( "").intern());
			}
			int pattern = tb.a_3[indexInString];
			a(pattern, widths);
			for (int anInt : widths) {
				codeWidth += anInt;
			}
		}
		boolean[] result = new boolean[codeWidth];
		a(148, widths);
		int pos = Vd.a(result, 0, widths, true);
		pos += Vd.a(result, pos, new int[] {1}, false);
		for (int ction = 0; ction < len; ction++) {
			int indexInString = alphabet.indexOf(contents.charAt(ction));
			int pattern = tb.a_3[indexInString];
			a(pattern, widths);
			pos += Vd.a(result, pos, widths, true);
			pos += Vd.a(result, pos, new int[] {1}, false);
		}
		a(148, widths);
		Vd.a(result, pos, widths, true);
		return result;
	}

}
