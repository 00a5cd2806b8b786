/*
 * Encodes a run in EDIFACT mode. Each char becomes a 6-bit value, every four values pack into
 * three codewords, and after each full group lookAheadTest decides whether to stay. handleEOD
 * takes the final partial group plus the value 31 that encode appends. It either writes them or
 * gives the pending chars back to ASCII, and it always switches the context to mode 0.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

final class DmEdifactEncoder implements DmModeEncoder {
	// Packs up to four 6-bit values into up to three bytes.
	private static String encodeToCodewords(CharSequence sequence,
			int start) {
		// Values 1, 2, 3 and 4 pack to 0x420C4, giving bytes 0x04, 0x20 and 0xC4. One, two or
		// three values give one, two or three bytes, and an empty sequence throws.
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

	private static void encodeChar(char c,
			StringBuilder builder) {
		// Chars 32 to 63 keep their value and chars 64 to 94 drop by 64, so '@' becomes 0 and
		// every result fits in 6 bits. Anything else goes to illegalCharacter.
		if ((c >= ' ') && (c <= '?'))
			builder.append(c);
		else if ((c >= '@') && (c <= '^'))
			builder.append((char) (c - '@'));
		else {
			DmHighLevelEncoder.illegalCharacter(c);
			throw null;
		}
	}

	private static void handleEOD(DmEncoderContext hd, CharSequence sequence) {
		try {
			int length = sequence.length();
			if (length == 0)
				return;

			// When only the appended 31 is pending, nothing is written if the rest of the input
			// fits in at most two free codewords.
			if (length == 1) {
				hd.updateSymbolInfo();
				int available = hd.getSymbolInfo().getDataCapacity() - hd.getCodewordCount();
				int pending = hd.getRemainingCharacters();
				// If the remaining chars exceed the free space, the symbol is grown by one
				// codeword and the space is measured again.
				if (pending > available) {
					hd.updateSymbolInfo(hd.getCodewordCount() + 1);
					available = hd.getSymbolInfo().getDataCapacity()
							- hd.getCodewordCount();
				}
				if ((pending <= available) && (available <= 2))
					return;
			}
			if (length > 4) {
				throw new IllegalStateException(XorStringDecoder.decode("").intern());
			}
			// count is the number of real chars pending, not counting the appended 31.
			int count = length - 1;
			String encoded = encodeToCodewords(sequence, 0);
			// With the input used up and at most two chars pending, those chars go back to ASCII.
			// The exception is when three or more codewords stay free after count more, in which
			// case the packed group is written.
			int restOnly = (!hd.hasMoreCharacters()) && ((count <= 2)) ? 1 : 0;
			if (count <= 2) {
				hd.updateSymbolInfo(hd.getCodewordCount() + count);
				if (hd.getSymbolInfo().getDataCapacity() - hd
						.getCodewordCount() >= 3) {
					hd.updateSymbolInfo(hd.getCodewordCount() + encoded
							.length());
					restOnly = 0;
				}
			}
			// resetSymbolInfo drops the grown symbol, and count is taken off f instead of writing.
			if (restOnly != 0) {
				hd.resetSymbolInfo();
				hd.f -= count;
			} else {
				hd.writeCodewords(encoded);
			}
		} finally {
			// The finally block switches to mode 0 even when an exception is thrown above.
			hd.signalEncoderChange(0);
		}
	}

	public int getEncodingMode() {
		return 4;
	}

	@Override
	public void encode(DmEncoderContext hd) {
		StringBuilder builder = new StringBuilder();
		while (hd.hasMoreCharacters()) {
			char c = hd.getCurrentChar();
			encodeChar(c, builder);
			hd.f += 1;
			if (builder.length() >= 4) {
				hd.writeCodewords(encodeToCodewords(builder, 0));
				builder.delete(0, 4);
				// The mode is re-checked only after a full group of four, so a run leaves EDIFACT
				// only at a group boundary.
				if (DmHighLevelEncoder.lookAheadTest(hd.getMessage(), hd.f, getEncodingMode()) != getEncodingMode()) {
					hd.signalEncoderChange(0);
					break;
				}
			}
		}
		handleEOD(hd, builder
				.append('\u001f'));
	}
}
