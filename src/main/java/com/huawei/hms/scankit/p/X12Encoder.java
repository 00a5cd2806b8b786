package com.huawei.hms.scankit.p;

/**
 * DataMatrix X12 encodation: three values of CR, '*', '>', space, digits and capitals a pair of codewords.
 */
final class X12Encoder extends DmC40Encoder {

    @Override
    public int getEncodingMode() {
        return 3;
    }

    @Override
    public void encode(DmEncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.f++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                writeNextTriplet(context, buffer);
                if (DmHighLevelEncoder.lookAheadTest(context.getMessage(), context.f, getEncodingMode()) != getEncodingMode()) {
                    context.signalEncoderChange(0);
                    break;
                }
            }
        }
        handleEOD(context, buffer);
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == '\r') {
            buffer.append('\0');
        } else if (c == '*') {
            buffer.append('\u0001');
        } else if (c == '>') {
            buffer.append('\u0002');
        } else if (c == ' ') {
            buffer.append('\u0003');
        } else if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
        } else if (c >= 'A' && c <= 'Z') {
            buffer.append((char) (c - 'A' + 14));
        } else {
            DmHighLevelEncoder.illegalCharacter(c);
        }
        return 1;
    }

    // Leaves the unfinished values to ASCII encodation, unlatching unless the symbol ends right here.
    @Override
    void handleEOD(DmEncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo();
        int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
        context.f -= buffer.length();
        if (context.getRemainingCharacters() > 1 || available > 1 || context.getRemainingCharacters() != available) {
            context.writeCodeword('\u00fe');
        }
        if (context.getMark() < 0) {
            context.signalEncoderChange(0);
        }
    }
}
