/*
 * Decodes the data bit stream of a QR symbol into text. decode reads a 4-bit mode indicator at a
 * time and passes each segment to decodeSegment. That method either updates the shared state (FNC1
 * flag, structured-append sequence and parity, ECI value) or calls the numeric, alphanumeric,
 * byte, Kanji or Hanzi decoder, which appends characters to one StringBuilder. An ECI value picks
 * the charset of later byte segments, and the FNC1 flag changes how later alphanumeric segments
 * treat '%'. A shortage of bits or an out-of-range value ends in ReaderException.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class QrBitStreamParser {
    private static final char[] ALPHANUMERIC_CHARS = XorStringDecoder.decode("").intern().toCharArray();

    /**
     * Digit and alphanumeric values both index this table; a value past its end throws
     * ReaderException.
     */
    private static char toAlphaNumericChar(int i) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        char[] chars = ALPHANUMERIC_CHARS;
        if (i < chars.length) {
            return chars[i];
        }
        throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
    }

    static com.huawei.hms.scankit.aiscan.common.DecodedSymbol decode(byte[] bytes, QrVersion qrVersion, QrErrorCorrectionLevel errorCorrectionLevel,
            Map<com.huawei.hms.scankit.aiscan.common.DecodeHintKey, ?> map) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        BitReader bitSource = new BitReader(bytes);
        StringBuilder sb = new StringBuilder(50);
        List<byte[]> byteSegments = new ArrayList<>(1);
        int symbolSequence = -1;
        int parity = -1;
        int fnc1InEffect = 0;
        int eciValue = -1;
        try {
            QrMode mode;
            do {
                // With fewer than 4 bits left, QrMode.a is used; decodeSegment does nothing for it
                // and the loop stops after it.
                mode = bitSource.available() < 4 ? QrMode.a : QrMode.forBits(bitSource.readBits(4));
                // segment state: FNC1 flag, structured-append sequence and parity, ECI value (-1: none)
                int[] state = {fnc1InEffect, symbolSequence, parity, eciValue};
                decodeSegment(mode, bitSource, sb, qrVersion, state,
                        com.huawei.hms.scankit.aiscan.common.ReaderCharsetEci.getByValue(eciValue), byteSegments, map);
                // The state array is rebuilt from these locals each round and read back after the
                // call, so a flag or ECI value set by one segment carries into every later one.
                fnc1InEffect = state[0] == 1 ? 1 : 0;
                symbolSequence = state[1];
                parity = state[2];
                eciValue = state[3];
            } while (mode != QrMode.a);
        } catch (IllegalArgumentException unused) {
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        }
        // The byte segment list is passed only if any were read; sequence and parity stay -1 when
        // no structured-append segment appeared.
        return new com.huawei.hms.scankit.aiscan.common.DecodedSymbol(bytes, sb.toString(), byteSegments.isEmpty() ? null : byteSegments,
                errorCorrectionLevel == null ? null : errorCorrectionLevel.toString(), symbolSequence, parity);
    }

    private static void decodeHanziSegment(BitReader bitSource, StringBuilder sb, int i) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        // Each character takes 13 bits, so the whole segment is checked before reading; for
        // example, 3 characters need 39 bits.
        if (i * 13 <= bitSource.available()) {
            byte[] buffer = new byte[(i * 2)];
            int offset = 0;
            while (i > 0) {
                int twoBytes = bitSource.readBits(13);
                // The value is split into a high byte (value / 96) and a low byte (value % 96)
                // before the offset is added: 97 gives (1 << 8) | 1 = 257, below 2560, so 257 +
                // 41377 = 41634, written as bytes 162 and 162.
                int assembled = ((twoBytes / 96) << 8) | (twoBytes % 96);
                if (assembled < 2560) {
                    assembled += 41377;
                } else {
                    assembled += 42657;
                }
                try {
                    if (!com.huawei.hms.scankit.util.SafetyChecks.isValidIndex(buffer, offset)) {
                        throw new ArrayIndexOutOfBoundsException();
                    } else if (com.huawei.hms.scankit.util.SafetyChecks.isValidIndex(buffer, offset + 1)) {
                        buffer[offset] = (byte) ((assembled >> 8) & 255);
                        buffer[offset + 1] = (byte) (assembled & 255);
                        offset += 2;
                        i--;
                    } else {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw e;
                }
            }
            try {
                // The buffer is decoded with a fixed charset name; if the runtime lacks it,
                // ReaderException is thrown.
                sb.append(new String(buffer, XorStringDecoder.decode("").intern()));
            } catch (UnsupportedEncodingException unused) {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        } else {
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        }
    }

    private static void decodeByteSegment(BitReader bitSource, StringBuilder sb, int i, com.huawei.hms.scankit.aiscan.common.ReaderCharsetEci charsetEci,
            Collection<byte[]> collection, Map<com.huawei.hms.scankit.aiscan.common.DecodeHintKey, ?> map)
            throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        // Each byte needs 8 bits; the charset comes from the last ECI segment, or is guessed from
        // the bytes and hints when no ECI was given.
        if (i * 8 <= bitSource.available()) {
            byte[] readBytes = new byte[i];
            for (int index = 0; index < i; index++) {
                readBytes[index] = (byte) bitSource.readBits(8);
            }
            String name = charsetEci == null ? com.huawei.hms.scankit.aiscan.common.CharsetGuesser.guess(readBytes, map) : charsetEci.name();
            try {
                sb.append(new String(readBytes, name));
                // The raw bytes are added only after they decode, so a charset failure leaves the
                // segment list unchanged.
                collection.add(readBytes);
            } catch (UnsupportedEncodingException unused) {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        } else {
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        }
    }

    private static void decodeAlphanumericSegment(BitReader bitSource, StringBuilder sb, int i, boolean z) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        int next;
        int length = sb.length();
        // Characters come in pairs packed in 11 bits as first * 45 + second: 779 gives 779 / 45 =
        // 17 and 779 % 45 = 14.
        while (i > 1) {
            if (bitSource.available() >= 11) {
                int pair = bitSource.readBits(11);
                sb.append(toAlphaNumericChar(pair / 45));
                sb.append(toAlphaNumericChar(pair % 45));
                i -= 2;
            } else {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        }
        // An odd count leaves one last character in 6 bits.
        if (i == 1) {
            if (bitSource.available() >= 6) {
                sb.append(toAlphaNumericChar(bitSource.readBits(6)));
            } else {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        }
        if (z) {
            // "%%" becomes "%", a single "%" becomes the group separator
            for (int index = length; index < sb.length(); index++) {
                // Only text appended by this segment, from length on, is rewritten. After a
                // deletion the loop steps past the kept '%', so "%%%" becomes '%' followed by
                // character 29.
                if (sb.charAt(index) == '%') {
                    if (index >= sb.length() - 1 || (next = index + 1) >= sb.length() || sb.charAt(next) != '%') {
                        sb.setCharAt(index, (char) 29);
                    } else {
                        sb.deleteCharAt(next);
                    }
                }
            }
        }
    }

    private static void decodeSegment(QrMode mode, BitReader bitSource, StringBuilder sb, QrVersion qrVersion, int[] state,
            com.huawei.hms.scankit.aiscan.common.ReaderCharsetEci charsetEci, List<byte[]> list,
            Map<com.huawei.hms.scankit.aiscan.common.DecodeHintKey, ?> map) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        switch (mode) {
            case a:
                break;
            case h:
            case i:
                // Modes h and i only set the FNC1 flag, which decode then keeps for all later
                // segments.
                state[0] = 1;
                break;
            case d:
                // This segment carries 16 bits: an 8-bit sequence value and an 8-bit parity value.
                if (bitSource.available() < 16) {
                    throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
                }
                state[1] = bitSource.readBits(8);
                state[2] = bitSource.readBits(8);
                break;
            case f:
                state[3] = parseECIValue(bitSource);
                // An ECI value with no known charset is rejected at once, not when a later byte
                // segment needs it.
                if (com.huawei.hms.scankit.aiscan.common.ReaderCharsetEci.getByValue(state[3]) == null) {
                    throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
                }
                break;
            case j: {
                // A 4-bit subset and a count are read; only subset 1 is decoded, and other subsets
                // consume just these bits.
                int subset = bitSource.readBits(4);
                int count = bitSource.readBits(mode.getCharacterCountBits(qrVersion));
                if (subset == 1) {
                    decodeHanziSegment(bitSource, sb, count);
                }
                break;
            }
            default: {
                // The width of the count field depends on both the mode and the version.
                int count = bitSource.readBits(mode.getCharacterCountBits(qrVersion));
                switch (mode) {
                    case b:
                        decodeNumericSegment(bitSource, sb, count);
                        return;
                    case c:
                        decodeAlphanumericSegment(bitSource, sb, count, state[0] == 1);
                        return;
                    case e:
                        decodeByteSegment(bitSource, sb, count, charsetEci, list, map);
                        return;
                    case g:
                        decodeKanjiSegment(bitSource, sb, count);
                        return;
                    default:
                        throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
                }
            }
        }
    }

    private static void decodeKanjiSegment(BitReader bitSource, StringBuilder sb, int i) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        if (i * 13 <= bitSource.available()) {
            byte[] buffer = new byte[(i * 2)];
            int offset = 0;
            while (i > 0) {
                int twoBytes = bitSource.readBits(13);
                // The value is split as value / 192 and value % 192: 193 gives (1 << 8) | 1 = 257,
                // below 7936, so 257 + 33088 = 33345, written as bytes 130 and 65.
                int assembled = ((twoBytes / 192) << 8) | (twoBytes % 192);
                if (assembled < 7936) {
                    assembled += 33088;
                } else {
                    assembled += 49472;
                }
                try {
                    if (!com.huawei.hms.scankit.util.SafetyChecks.isValidIndex(buffer, offset)) {
                        throw new ArrayIndexOutOfBoundsException();
                    } else if (com.huawei.hms.scankit.util.SafetyChecks.isValidIndex(buffer, offset + 1)) {
                        buffer[offset] = (byte) (assembled >> 8);
                        buffer[offset + 1] = (byte) assembled;
                        offset += 2;
                        i--;
                    } else {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw e;
                }
            }
            try {
                sb.append(new String(buffer, XorStringDecoder.decode("").intern()));
            } catch (UnsupportedEncodingException unused) {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        } else {
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        }
    }

    private static void decodeNumericSegment(BitReader bitSource, StringBuilder sb, int i) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        // Digits come three per 10 bits, then a remainder of two per 7 bits or one per 4 bits;
        // group values of 1000, 100 or 10 and above are rejected. For example, 407 in 10 bits
        // appends "407", and a count of 0 appends nothing.
        while (i >= 3) {
            if (bitSource.available() >= 10) {
                int threeDigits = bitSource.readBits(10);
                if (threeDigits < 1000) {
                    sb.append(toAlphaNumericChar(threeDigits / 100));
                    sb.append(toAlphaNumericChar((threeDigits / 10) % 10));
                    sb.append(toAlphaNumericChar(threeDigits % 10));
                    i -= 3;
                } else {
                    throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
                }
            } else {
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
        }
        if (i == 2) {
            if (bitSource.available() >= 7) {
                int twoDigits = bitSource.readBits(7);
                if (twoDigits < 100) {
                    sb.append(toAlphaNumericChar(twoDigits / 10));
                    sb.append(toAlphaNumericChar(twoDigits % 10));
                    return;
                }
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        } else if (i == 1) {
            if (bitSource.available() >= 4) {
                int digit = bitSource.readBits(4);
                if (digit < 10) {
                    sb.append(toAlphaNumericChar(digit));
                    return;
                }
                throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
            }
            throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
        }
    }

    /**
     * The first byte's leading bits set the length: 0 keeps 7 bits, 10 adds one byte for 14 bits,
     * 110 adds two bytes for 21 bits, and 111 throws. For example, 129 followed by 5 gives (1 <<
     * 8) | 5 = 261.
     */
    private static int parseECIValue(BitReader bitSource) throws com.huawei.hms.scankit.aiscan.common.ReaderException {
        int firstByte = bitSource.readBits(8);
        if ((firstByte & 128) == 0) {
            return firstByte & 127;
        }
        if ((firstByte & 192) == 128) {
            return ((firstByte & 63) << 8) | bitSource.readBits(8);
        }
        if ((firstByte & 224) == 192) {
            return ((firstByte & 31) << 16) | bitSource.readBits(16);
        }
        throw com.huawei.hms.scankit.aiscan.common.ReaderException.create();
    }
}
