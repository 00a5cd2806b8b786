/*
 * verify builds a fresh Signature for each call, feeds it the whole data, and checks the signature
 * against the given public key. encode turns key bytes into single-line Base64.
 */
package com.vivo.push.util;

import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Signature check of server payloads, and the Base64 form of key bytes.
 */
public final class CodecUtils {
    private CodecUtils() {
    }

    public static boolean verify(byte[] data, PublicKey key, byte[] signature) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance(XorStringDecoder.decode("").intern());
        verifier.initVerify(key);
        verifier.update(data);
        // A mismatch returns false; a missing algorithm or an unusable key throws instead.
        return verifier.verify(signature);
    }

    public static String encode(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
