/*
 * Builds a lowercase MD5 hex signature over ordered request parameters and a secret.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Signs request parameters: MD5 of the key=value pairs in order, followed by the secret.
 */
public class RequestSigner {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder plain = new StringBuilder();
        // Pairs are joined with no separator, so order matters: a LinkedHashMap with a=1 then b=2
        // and secret s gives the plain text a=1b=2s, while a HashMap has no fixed order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        plain.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each of the 16 digest bytes becomes two lowercase
                // hex digits, 32 characters in all; a byte 0x0a prints as 0a and -1 as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required of every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
