package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class SegmentEncoder implements Encoder {
	// Packs up to four 6-bit values into up to three bytes.
	private static String a(CharSequence sequence,
			int start) {
		int remaining = sequence.length() - start;
		if (remaining == 0) {
			throw new IllegalStateException(XorStringDecoder.decode("").intern());
		}
		int value = sequence.charAt(start) << 18;
		if (remaining >= 2)
			value += (sequence.charAt(start + 1) << 12);
		if (remaining >= 3)
			value += (sequence.charAt(start + 2) << 6);
		if (remaining >= 4)
			value += sequence.charAt(start + 3);
		char c1 = (char) (value >> 16 & 0xFF);
		char c2 = (char) (value >> 8 & 0xFF);
		char c3 = (char) (value & 0xFF);
		StringBuilder builder = new StringBuilder(3);
		builder.append(c1);
		if (remaining >= 2)
			builder.append(c2);
		if (remaining >= 3)
			builder.append(c3);
		return builder.toString();
	}

	private static void a(char c,
			StringBuilder builder) {
		if ((c >= ' ') && (c <= '?'))
			builder.append(c);
		else if ((c >= '@') && (c <= '^'))
			builder.append((char) (c - '@'));
		else {
			SegmentEncoder2.throwUnsupported(c);
			throw null;
		}
	}

	private static void a(EncodingContext hd, CharSequence sequence) {
		try {
			int length = sequence.length();
			if (length == 0)
				return;

			if (length == 1) {
				hd.ensureBlockForOutput();
				int available = hd.getCachedBlock().getDataCapacity() - hd.outputLength();
				int pending = hd.remainingChars();
				if (pending > available) {
					hd.ensureBlock(hd.outputLength() + 1);
					available = hd.getCachedBlock().getDataCapacity()
							- hd.outputLength();
				}
				if ((pending <= available) && (available <= 2))
					return;
			}
			if (length > 4) {
				throw new IllegalStateException(XorStringDecoder.decode("").intern());
			}
			int count = length - 1;
			String encoded = a(sequence, 0);
			int restOnly = (!hd.hasMore()) && ((count <= 2)) ? 1 : 0;
			if (count <= 2) {
				hd.ensureBlock(hd.outputLength() + count);
				if (hd.getCachedBlock().getDataCapacity() - hd
						.outputLength() >= 3) {
					hd.ensureBlock(hd.outputLength() + encoded
							.length());
					restOnly = 0;
				}
			}
			if (restOnly != 0) {
				hd.clearCachedBlock();
				hd.position -= count;
			} else {
				hd.appendString(encoded);
			}
		} finally {
			hd.setMark(0);
		}
	}

	public int getEncodingMode() {
		return 4;
	}

	@Override
	public void encode(EncodingContext hd) {
		StringBuilder builder = new StringBuilder();
		while (hd.hasMore()) {
			char c = hd.currentChar();
			a(c, builder);
			hd.position += 1;
			if (builder.length() >= 4) {
				hd.appendString(a(builder, 0));
				builder.delete(0, 4);
				if (SegmentEncoder2.chooseMode(hd.getText(), hd.position, getEncodingMode()) != getEncodingMode()) {
					hd.setMark(0);
					break;
				}
			}
		}
		a(hd, builder
				.append('\u001f'));
	}
}
