package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

class DmC40Encoder implements DmModeEncoder {
    DmC40Encoder() {
    }

    // packs three values into two chars
    private static String encodeToCodewords(CharSequence sequence, int start) {
        int value = sequence.charAt(start) * 1600 + sequence.charAt(start + 1) * 40 + sequence.charAt(start + 2) + 1;
        char high = (char) (value / 256);
        char low = (char) (value % 256);
        return new String(new char[]{high, low});
    }

    // appends the values for the char and returns how many were appended
    int encodeChar(char c, StringBuilder buffer) {
        if (c == 32) {
            buffer.append('\u0003');
            return 1;
        } else if (c >= 48 && c <= 57) {
            buffer.append((char) (c - 48 + 4));
            return 1;
        } else if (c >= 65 && c <= 90) {
            buffer.append((char) (c - 65 + 14));
            return 1;
        } else if (c < 32) {
            buffer.append('\0');
            buffer.append(c);
            return 2;
        } else if (c >= 33 && c <= 47) {
            buffer.append('\u0001');
            buffer.append((char) (c - 33));
            return 2;
        } else if (c >= 58 && c <= 64) {
            buffer.append('\u0001');
            buffer.append((char) (c - 58 + 15));
            return 2;
        } else if (c >= 91 && c <= 95) {
            buffer.append('\u0001');
            buffer.append((char) (c - 91 + 22));
            return 2;
        } else if (c >= 96 && c <= 127) {
            buffer.append('\u0002');
            buffer.append((char) (c - 96));
            return 2;
        } else {
            buffer.append(XorStringDecoder.decode("").intern());
            return 2 + this.encodeChar((char) (c - 128), buffer);
        }
    }

    public int getEncodingMode() {
        return 1;
    }

    @Override
    public void encode(DmEncoderContext context) {
        StringBuilder buffer = new StringBuilder();

        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            ++context.f;
            int charSize = this.encodeChar(c, buffer);
            int codewordCount = context.getCodewordCount() + buffer.length() / 3 * 2;
            context.updateSymbolInfo(codewordCount);
            int available = context.getSymbolInfo().getDataCapacity() - codewordCount;
            if (!context.hasMoreCharacters()) {
                // input is used up; back up trailing chars as the remaining space requires
                StringBuilder removed = new StringBuilder();
                if (buffer.length() % 3 == 2 && (available < 2 || available > 2)) {
                    charSize = this.backtrackOneCharacter(context, buffer, removed, charSize);
                }

                while (buffer.length() % 3 == 1 && (charSize <= 3 && available != 1 || charSize > 3)) {
                    charSize = this.backtrackOneCharacter(context, buffer, removed, charSize);
                }
                break;
            }

            if (buffer.length() % 3 == 0 && DmHighLevelEncoder.lookAheadTest(context.getMessage(), context.f, this.getEncodingMode()) != this.getEncodingMode()) {
                context.signalEncoderChange(0);
                break;
            }
        }

        this.handleEOD(context, buffer);
    }

    private int backtrackOneCharacter(DmEncoderContext context, StringBuilder buffer, StringBuilder removed, int charSize) {
        int length = buffer.length();
        buffer.delete(length - charSize, length);
        --context.f;
        char c = context.getCurrentChar();
        int newCharSize = this.encodeChar(c, removed);
        context.resetSymbolInfo();
        return newCharSize;
    }

    static void writeNextTriplet(DmEncoderContext context, StringBuilder buffer) {
        String packed = encodeToCodewords(buffer, 0);
        context.writeCodewords(packed);
        buffer.delete(0, 3);
    }

    void handleEOD(DmEncoderContext context, StringBuilder buffer) {
        int length = buffer.length();
        int rest = length % 3;
        int codewordCount = context.getCodewordCount() + length / 3 * 2;
        context.updateSymbolInfo(codewordCount);
        int available = context.getSymbolInfo().getDataCapacity() - codewordCount;
        if (rest == 2) {
            buffer.append('\0');

            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }

            --context.f;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if (available > 0 || context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else {
            IllegalStateException exception = new IllegalStateException(XorStringDecoder.decode("").intern());

            // the exception is only logged
            try {
                throw exception;
            } catch (Exception e) {
                com.huawei.hms.scankit.util.ErrorLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            }
        }

        context.signalEncoderChange(0);
    }
}
