package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * DataMatrix Text encodation: C40 with the cases of the letters swapped.
 */
final class DmTextEncoder extends DmC40Encoder {

    @Override
    public int getEncodingMode() {
        return 2;
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == ' ') {
            buffer.append('\u0003');
            return 1;
        } else if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
            return 1;
        } else if (c >= 'a' && c <= 'z') {
            buffer.append((char) (c - 'a' + 14));
            return 1;
        } else if (c < ' ') {
            buffer.append('\0');
            buffer.append(c);
            return 2;
        } else if (c <= '/') {
            buffer.append('\u0001');
            buffer.append((char) (c - '!'));
            return 2;
        } else if (c <= '@') {
            buffer.append('\u0001');
            buffer.append((char) (c - ':' + 15));
            return 2;
        } else if (c >= '[' && c <= '_') {
            buffer.append('\u0001');
            buffer.append((char) (c - '[' + 22));
            return 2;
        } else if (c == '`') {
            buffer.append('\u0002');
            buffer.append((char) 0);
            return 2;
        } else if (c <= 'Z') {
            buffer.append('\u0002');
            buffer.append((char) (c - 'A' + 1));
            return 2;
        } else if (c <= 127) {
            buffer.append('\u0002');
            buffer.append((char) (c - '{' + 27));
            return 2;
        }
        buffer.append(XorStringDecoder.decode("").intern());
        return 2 + encodeChar((char) (c - 128), buffer);
    }
}
