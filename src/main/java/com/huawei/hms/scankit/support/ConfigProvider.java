/*
 * Gathers the reporting crypto behind one shared instance. Each method forwards to Base64Codec,
 * CryptoUtil or KeyFileCache, or returns a new cipher object, and nothing is kept between calls.
 * get and getInstance return the same object.
 */
package com.huawei.hms.scankit.support;

/**
 * Locates the reporting's crypto: random key parts, the root key built from them, host hashes, digests and
 * the cipher of each use.
 */
public final class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private ConfigProvider() {
    }

    public static ConfigProvider get() {
        return INSTANCE;
    }

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    // A new random key part, as hex.
    public String read(CryptoConfig config) {
        // Encodes a fresh value from Base64Codec.generateIv with Base64Codec.encode, so each call
        // yields a new key part.
        return Base64Codec.encode(Base64Codec.generateIv());
    }

    public byte[] toBytes(String hex) {
        return Base64Codec.decode(hex);
    }

    // The key derived from the mixed key parts and the salt.
    public String combine(char[] password, byte[] salt) {
        return CryptoUtil.deriveKey(password, salt);
    }

    // The hash of a host name, as kept in the trusted-domain list.
    public String encrypt(String host) {
        return CryptoUtil.hash(host);
    }

    public String deriveKey(CryptoConfig config) {
        // Builds a new key from KeyFileCache on every call, unlike DeviceKeyHolder, which builds
        // it once and keeps it.
        return new KeyFileCache().buildKey();
    }

    public Digester createCipher(CryptoConfig config) {
        return new Digester();
    }

    public Encryptor getCrypto(CryptoConfig config) {
        return new AesStringCipher();
    }

    public Encryptor getCipher(CryptoConfig config) {
        return new AesStringCipher();
    }

    /**
     * Digest of a text under a key.
     */
    public static final class Digester {
        public String digest(String text, String key) {
            // The key is put in front of the text before hashing, so key "k" and text "t" hash the
            // string "kt".
            return CryptoUtil.hash(key + text);
        }
    }

    /**
     * The uses of the crypto: a key part, the stored-record key, the key-store key, the digest key and the
     * upload default.
     */
    public enum CryptoConfig {
        KEY_PART, RECORD, KEY_STORE, DIGEST, UPLOAD;

        /**
         * These aliases are the same objects as the constants they name, so KEY_ALIAS == DIGEST
         * holds and a switch on either matches the same case.
         */
        public static final CryptoConfig key = KEY_PART;
        public static final CryptoConfig nextKey = RECORD;
        public static final CryptoConfig KEY_STORE_KEY = KEY_STORE;
        public static final CryptoConfig KEY_ALIAS = DIGEST;
        public static final CryptoConfig DEFAULT = UPLOAD;
    }
}
