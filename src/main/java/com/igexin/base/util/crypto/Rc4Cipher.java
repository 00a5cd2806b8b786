/*
 * Implements the RC4 stream cipher. isValidKey screens the key, and rc4Crypt runs key scheduling
 * and then XORs the input with the generated keystream, so the same call both encrypts and
 * decrypts.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.XorStringDecoder;

public final class Rc4Cipher {
    private static void swap(int[] s, int a, int b) {
        int t = s[a];
        s[a] = s[b];
        s[b] = t;
    }

    /**
     * Accepts keys of 1 to 256 bytes in which the byte 0x0E appears at most three times; a key
     * containing four 0x0E bytes returns false.
     */
    public static boolean isValidKey(byte[] key) {
        int keyLen = key.length;
        if (keyLen <= 0 || keyLen > 256) {
            return false;
        }
        int count14 = 0;
        for (byte k : key) {
            int unsigned = k & 0xFF;
            if (unsigned == 0x0E) {
                count14++;
                if (count14 > 3) {
                    return false;
                }
            }
        }
        return true;
    }

    public static byte[] rc4Crypt(byte[] input, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }

        // Empty input is rejected, so a returned array is never empty.
        if (input.length <= 0) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }

        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }

        int j = 0;
        // Key scheduling repeats the key cyclically and reads its bytes as unsigned; with a 5-byte
        // key, step i=7 uses key[2].
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) % 256;
            swap(s, i, j);
        }

        int gi = 0;
        int gj = 0;
        byte[] output = new byte[input.length];

        // Each output byte advances gi by one, moves gj by s[gi], swaps the two entries, and XORs
        // the input with s at their sum mod 256.
        for (int count = 0; count < output.length; count++) {
            gi++;
            gi %= 256;

            gj += s[gi];
            gj %= 256;

            swap(s, gi, gj);

            output[count] = (byte) (s[(s[gi] + s[gj]) % 256] ^ input[count]);
        }

        return output;
    }
}
