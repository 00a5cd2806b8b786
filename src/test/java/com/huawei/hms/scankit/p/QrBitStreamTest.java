package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.hms.scankit.aiscan.common.ReaderException;

import org.junit.Test;

public class QrBitStreamTest {

    @Test
    public void byteSegmentIsRead() throws Exception {
        // byte mode, 2 bytes "hi", terminator
        byte[] bits = {0x40, 0x26, (byte) 0x86, (byte) 0x90, 0x00};
        assertEquals("hi", QrBitStreamParser.decode(bits, new QrVersion(1), QrErrorCorrectionLevel.M, null).getText());
    }

    @Test
    public void eciCharsetReachesTheByteSegment() throws Exception {
        // ECI 3 (ISO-8859-1), byte mode, 2 bytes C3 A9 (UTF-8 "\u00e9" to a guesser), terminator
        byte[] bits = {0x70, 0x34, 0x02, (byte) 0xC3, (byte) 0xA9, 0x00};
        assertEquals("\u00c3\u00a9", QrBitStreamParser.decode(bits, new QrVersion(1), QrErrorCorrectionLevel.M, null).getText());
    }

    @Test
    public void unknownModeIsRefused() {
        try {
            QrBitStreamParser.decode(new byte[] {(byte) 0xF0, 0}, new QrVersion(1), QrErrorCorrectionLevel.M, null);
            fail();
        } catch (ReaderException expected) {
            // mode bits 1111 name no mode
        }
    }
}
