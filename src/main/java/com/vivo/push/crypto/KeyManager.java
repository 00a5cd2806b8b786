package com.vivo.push.crypto;

/**
 * Holds a symmetric key of the client.
 */
public interface KeyManager {
}
