/*
 * Declares signing, public-key lookup and signature checks; implementations choose the algorithm
 * and where the keys come from.
 */
package com.vivo.push.crypto;

import java.security.PublicKey;

/**
 * Signs text with the client's private key and verifies signatures.
 */
public interface SignatureProvider {
    String sign(String data);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey key, byte[] signature);
}
