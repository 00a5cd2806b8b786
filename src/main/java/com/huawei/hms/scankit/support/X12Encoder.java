package com.huawei.hms.scankit.support;

/**
 * DataMatrix X12 encodation: three values of CR, '*', '>', space, digits and capitals a pair of codewords.
 */
final class X12Encoder extends C40Encoder {

    @Override
    public int getEncodingMode() {
        return 3;
    }

    @Override
    public void encode(EncodingContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.currentChar();
            context.position++;
            a(c, buffer);
            if (buffer.length() % 3 == 0) {
                b(context, buffer);
                if (SegmentEncoder2.chooseMode(context.getText(), context.position, getEncodingMode())
                        != getEncodingMode()) {
                    context.setMark(0);
                    break;
                }
            }
        }
        a(context, buffer);
    }

    @Override
    int a(char c, StringBuilder buffer) {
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
            SegmentEncoder2.throwUnsupported(c);
        }
        return 1;
    }

    // Leaves the unfinished values to ASCII encodation, unlatching unless the symbol ends right here.
    @Override
    void a(EncodingContext context, StringBuilder buffer) {
        context.ensureBlockForOutput();
        int available = context.getCachedBlock().getDataCapacity() - context.outputLength();
        context.position -= buffer.length();
        if (context.remainingChars() > 1 || available > 1 || context.remainingChars() != available) {
            context.appendChar('\u00fe');
        }
        if (context.getMark() < 0) {
            context.setMark(0);
        }
    }
}
