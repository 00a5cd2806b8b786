/*
 * String encode and deriveKey both give the hex MD5 of the UTF-8 text, or null if hashing throws.
 * The byte encode and decode apply the same XOR with a repeating six-byte mask, so each undoes the
 * other.
 */
package com.getui.gtc.util.codec;

import com.getui.gtc.base.crypt.CryptTools;

/**
 * Codecs of the client id: a hex hash for new ids, and a reversible coding of the id file.
 */
public final class FileMover {
    private static final byte[] MASK = {0x47, 0x54, 0x43, 0x2d, 0x69, 0x64};

    private FileMover() {
    }

    /**
     * A null text throws inside the try and yields null.
     */
    public static String encode(String text) {
        try {
            return CryptTools.digestToHexString("MD5", text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encode(byte[] data) {
        return mask(data);
    }

    public static byte[] decode(byte[] data) {
        return mask(data);
    }

    public static String deriveKey(String packageName) {
        return encode(packageName);
    }

    private static byte[] mask(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The mask repeats every six bytes, so index 6 uses MASK[0] again. XOR with the same
            // byte twice gives back the input, which is why decode can reuse mask.
            out[i] = (byte) (data[i] ^ MASK[i % MASK.length]);
        }
        return out;
    }
}
