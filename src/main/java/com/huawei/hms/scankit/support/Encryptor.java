/*
 * Every method takes the key text first and returns a string; ConfigProvider hands out
 * AesStringCipher as the implementation.
 */
package com.huawei.hms.scankit.support;

/**
 * A cipher keyed by hex text: decrypts text, encrypts bytes or text.
 */
public interface Encryptor {
    String decrypt(String key, String cipherText);

    String encrypt(String key, byte[] data);

    String encryptText(String key, String plainText);
}
