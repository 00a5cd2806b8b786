package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.CharsetEci;
import com.huawei.hms.scankit.util.ArrayUtils;
import com.huawei.hms.scankit.util.Logs;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class TextEncoder {
    private static final byte[] upperCodeSet;
    private static final byte[] upperLookup;
    private static final byte[] lowerCodeSet;
    private static final byte[] lowerLookup;
    private static final Charset latin1Charset;

    static {
        upperCodeSet = new byte[]{};
        upperLookup = new byte[128];
        lowerCodeSet = new byte[]{};
        lowerLookup = new byte[128];
        latin1Charset = StandardCharsets.ISO_8859_1;
        Arrays.fill(upperLookup, (byte) -1);

        for (int index = 0; index < upperCodeSet.length; ++index) {
            if (upperCodeSet[index] > 0) {
                upperLookup[upperCodeSet[index]] = (byte) index;
            }
        }

        Arrays.fill(lowerLookup, (byte) -1);

        for (int index = 0; index < lowerCodeSet.length; ++index) {
            if (lowerCodeSet[index] > 0) {
                lowerLookup[lowerCodeSet[index]] = (byte) index;
            }
        }
    }

    private static int countDigitRun(CharSequence text, int start) {
        return DataMatrixHighLevelEncoder.countDigits(text, start);
    }

    private static int encodeSegment(CharSequence text, int start, int count, StringBuilder out, int subMode) {
        StringBuilder tmp = new StringBuilder(count);
        int idx = 0;

        while (true) {
            int ch = text.charAt(start + idx);
            switch (subMode) {
                case 0:
                    if (isUpperOrSpace((char) ch)) {
                        if (ch == 32) {
                            tmp.append("\u001a");
                        } else {
                            tmp.append((char) (ch - 65));
                        }
                    } else if (isLowerOrSpace((char) ch)) {
                        subMode = 1;
                        tmp.append("\u001b");
                        continue;
                    } else if (inUpperTable((char) ch)) {
                        subMode = 2;
                        tmp.append("\u001c");
                        continue;
                    } else {
                        tmp.append("\u001d");
                        tmp.append((char) lowerLookup[ch]);
                    }
                    break;
                case 1:
                    if (isLowerOrSpace((char) ch)) {
                        if (ch == 32) {
                            tmp.append("\u001a");
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else if (isUpperOrSpace((char) ch)) {
                        tmp.append("\u001b");
                        tmp.append((char) (ch - 65));
                    } else if (inUpperTable((char) ch)) {
                        subMode = 2;
                        tmp.append("\u001c");
                        continue;
                    } else {
                        tmp.append("\u001d");
                        tmp.append((char) lowerLookup[ch]);
                    }
                    break;
                case 2:
                    if (inUpperTable((char) ch)) {
                        tmp.append((char) upperLookup[ch]);
                    } else if (isUpperOrSpace((char) ch)) {
                        subMode = 0;
                        tmp.append("\u001c");
                        continue;
                    } else if (isLowerOrSpace((char) ch)) {
                        subMode = 1;
                        tmp.append("\u001b");
                        continue;
                    } else if (start + idx + 1 < count && inLowerTable(text.charAt(start + idx + 1))) {
                        subMode = 3;
                        tmp.append("\u0019");
                        continue;
                    } else {
                        tmp.append("\u001d");
                        tmp.append((char) lowerLookup[ch]);
                    }
                    break;
                default:
                    if (!inLowerTable((char) ch)) {
                        subMode = 0;
                        tmp.append("\u001d");
                        continue;
                    }

                    tmp.append((char) lowerLookup[ch]);
            }

            ++idx;
            if (idx >= count) {
                // pack pairs of sub-mode values into base-30 codewords
                count = tmp.length();
                char pair = '\u0000';

                for (int i = 0; i < count; ++i) {
                    if (i % 2 != 0) {
                        pair = (char) (pair * 30 + tmp.charAt(i));
                        out.append(pair);
                    } else {
                        pair = tmp.charAt(i);
                    }
                }

                if (count % 2 != 0) {
                    out.append((char) (pair * 30 + 29));
                }

                return subMode;
            }
        }
    }

    private static int countEncodable(String text, int start, Charset charset) throws WriterException {
        CharsetEncoder encoder = charset.newEncoder();
        int length = text.length();

        int position;
        for (position = start; position < length; ++position) {
            char ch = text.charAt(position);

            int digitCount;
            int next;
            for (digitCount = 0; digitCount < 13 && isDigit(ch); ch = text.charAt(next)) {
                ++digitCount;
                next = position + digitCount;
                if (next >= length) {
                    break;
                }
            }

            if (digitCount >= 13) {
                break;
            }

            char current = text.charAt(position);
            if (!encoder.canEncode(current)) {
                throw new WriterException(XorStringDecoder.decode("").intern() + current
                        + XorStringDecoder.decode("").intern() + (int) current + "");
            }
        }

        return position - start;
    }

    static String encode(String text, Pdf417Compaction mode, Charset charset) throws WriterException {
        StringBuilder builder = new StringBuilder(text.length());
        if (charset == null) {
            charset = latin1Charset;
        } else if (!latin1Charset.equals(charset)) {
            CharsetEci eci = CharsetEci.getByName(charset.name());
            if (eci != null) {
                appendEci(eci.getValue(), builder);
            }
        } else {
            Logs.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }

        int length = text.length();
        switch (mode) {
            case TEXT:
                encodeSegment(text, 0, length, builder, 0);
                break;
            case BYTE:
                byte[] textBytes = text.getBytes(charset);
                appendBytes(textBytes, 0, textBytes.length, 1, builder);
                break;
            case NUMERIC:
                builder.append('\u0386');
                appendNumeric(text, 0, length, builder);
                break;
            default:
                int subMode = 0;
                int encodingMode = 0;

                int position = 0;
                while (position < length) {
                    int digitCount = countDigitRun(text, position);
                    if (digitCount >= 13) {
                        builder.append('\u0386');
                        appendNumeric(text, position, digitCount, builder);
                        position += digitCount;
                        subMode = 0;
                        encodingMode = 2;
                    } else {
                        int textCount = countSegmentLength(text, position);
                        if (textCount >= 5 || digitCount == length) {
                            if (encodingMode != 0) {
                                builder.append('\u0384');
                                encodingMode = 0;
                                subMode = 0;
                            }

                            subMode = encodeSegment(text, position, textCount, builder, subMode);
                            position += textCount;
                            continue;
                        }

                        int byteCount = countEncodable(text, position, charset);
                        if (byteCount == 0) {
                            ++byteCount;
                        }

                        byte[] chunk = text.substring(position, position + byteCount).getBytes(charset);
                        if (chunk.length == 1 && encodingMode == 0) {
                            appendBytes(chunk, 0, 1, 0, builder);
                        } else {
                            appendBytes(chunk, 0, chunk.length, encodingMode, builder);
                            encodingMode = 1;
                            subMode = 0;
                        }

                        position += byteCount;
                    }
                }
        }

        return builder.toString();
    }

    private static void appendEci(int eci, StringBuilder builder) throws WriterException {
        if (eci >= 0 && eci < 900) {
            builder.append('\u039f');
            builder.append((char) eci);
        } else if (eci < 810900) {
            builder.append('\u039e');
            builder.append((char) (eci / 900 - 1));
            builder.append((char) (eci % 900));
        } else {
            if (eci >= 811800) {
                throw new WriterException(XorStringDecoder.decode("").intern() + eci);
            }

            builder.append('\u039d');
            builder.append((char) (810900 - eci));
        }

    }

    private static void appendNumeric(String text, int start, int count, StringBuilder builder) {
        StringBuilder tmp = new StringBuilder(count / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900L);
        BigInteger num0 = BigInteger.valueOf(0L);

        for (int idx = 0; idx < count; idx += 44) {
            tmp.setLength(0);
            int len = Math.min(44, count - idx);
            if (text.length() > 0) {
                String part = "1" + text.substring(start + idx, start + idx + len);
                BigInteger bigint = new BigInteger(part);

                do {
                    tmp.append((char) bigint.mod(num900).intValue());
                    bigint = bigint.divide(num900);
                } while (!bigint.equals(num0));
            }

            for (int i = tmp.length() - 1; i >= 0; --i) {
                builder.append(tmp.charAt(i));
            }
        }

    }

    private static void appendBytes(byte[] bytes, int start, int count, int startMode, StringBuilder builder) {
        if (count == 1 && startMode == 0) {
            builder.append('\u0391');
        } else if (count % 6 == 0) {
            builder.append('\u039c');
        } else {
            builder.append('\u0385');
        }

        int idx;
        if (count >= 6) {
            idx = start;
            char[] chars = new char[5];

            while (start + count - idx >= 6) {
                long value = 0L;

                int i;
                for (i = 0; i < 6; ++i) {
                    value = (value << 8) + (long) (bytes[idx + i] & 255);
                }

                for (i = 0; i < 5; ++i) {
                    chars[i] = (char) ((int) (value % 900L));
                    value /= 900L;
                }

                for (i = 4; i >= 0; --i) {
                    builder.append(chars[i]);
                }

                idx += 6;
            }
        } else {
            idx = start;
        }

        while (idx < start + count) {
            builder.append((char) (bytes[idx] & 255));
            ++idx;
        }

    }

    private static boolean isUpperOrSpace(char ch) {
        return ch == ' ' || ch >= 'A' && ch <= 'Z';
    }

    private static boolean isLowerOrSpace(char ch) {
        return ch == ' ' || ch >= 'a' && ch <= 'z';
    }

    private static boolean isPrintableAscii(char ch) {
        return ch == '\t' || ch == '\n' || ch == '\r' || ch >= ' ' && ch <= '~';
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private static int countSegmentLength(CharSequence text, int start) {
        int length = text.length();
        int position = start;

        while (position < length) {
            char ch = text.charAt(position);

            int digitCount = 0;
            while (digitCount < 13 && isDigit(ch) && position < length) {
                ++digitCount;
                ++position;
                if (position < length) {
                    ch = text.charAt(position);
                }
            }

            if (digitCount >= 13) {
                return position - start - digitCount;
            }

            if (digitCount > 0) {
                continue;
            }

            if (!isPrintableAscii(text.charAt(position))) {
                break;
            }

            ++position;
        }

        return position - start;
    }

    private static boolean inUpperTable(char ch) {
        try {
            if (ArrayUtils.inBounds(upperLookup, ch)) {
                return upperLookup[ch] != -1;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    private static boolean inLowerTable(char ch) {
        try {
            if (ArrayUtils.inBounds(upperLookup, ch)) {
                return lowerLookup[ch] != -1;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }
}
