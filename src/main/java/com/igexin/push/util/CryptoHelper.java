/*
 * Wraps the SecurityUtils module and the JDK MessageDigest in static helpers for hashing,
 * encryption, key wrapping and packet digests. A static initializer runs once when the class
 * loads. If SecurityUtils loaded, it fetches key and secret material into static fields and sets
 * initialized only when every checked value is non-null. reinitialize repeats the same steps
 * later. Most crypto helpers pass keyBytes or secretBytes to SecurityUtils, so they rely on that
 * loading having happened first. errorMessage keeps a failure reason, which DeviceReporter appends
 * to its report.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.extension.mod.SecurityUtils;
import com.igexin.push.packet.Packet;

import java.security.MessageDigest;

/**
 * 加密数据处理
 */
public class CryptoHelper {

    /**
     * Plaintext bytes per block in encryptChunked; inputs of up to 214 bytes (chunkSize + 14) are
     * encrypted in a single call instead.
     */
    private static final int chunkSize = 200;
    /**
     * Counter behind nextSequenceNumber, starting at 0.
     */
    private static int callCount = 0;

    /**
     * Key material from SecurityUtils.e(), used by deriveKey, computeMac and unwrapKey; null until
     * loaded.
     */
    private static byte[] keyBytes;
    /**
     * Secret material from SecurityUtils.a(), passed to encrypt(byte[], byte[]), decryptWithSecret
     * and loadInfo.
     */
    private static byte[] secretBytes;
    /**
     * True only when the last load found all six checked values non-null; stays false if
     * SecurityUtils.loadSuccess is false.
     */
    private static boolean initialized;
    // 初始化异常信息
    public static String errorMessage = "";

    private static final String logTag = "";

    static {
        // Catching Throwable keeps any failure in the security module from escaping the static
        // initializer, which would otherwise leave the class unusable.
        try {
            if (SecurityUtils.loadSuccess) {
                CryptoHelper.keyBytes = loadKey();
                CryptoHelper.secretBytes = loadSecret();
                // The && chain short-circuits, so the first null stops later calls; for example, a
                // null keyBytes means deriveKey is never invoked.
                initialized = keyBytes != null
                        && secretBytes != null
                        && deriveKey() != null
                        && SecurityUtils.d(secretBytes) != null
                        && getSecurityInfo() != null
                        && loadUserName() != null;
            }
        } catch (Throwable e) {
            AppLog.log(logTag + XorStringDecoder.decode("").intern() + e.toString());
            initialized = false;
            // The exception message may be null; the check below then replaces it.
            errorMessage = e.getMessage();
        }

        // Falls back to the module's own error text when no exception message was recorded.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!initialized) {
            AppLog.log(logTag + XorStringDecoder.decode("").intern());
            // Fills in a default message when neither the exception nor the module supplied one.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = XorStringDecoder.decode("").intern();
            }
        } else {
            AppLog.log(logTag + XorStringDecoder.decode("").intern());
        }
    }

    /**
     * 计算字符串的哈希值
     *
     * @param input 要哈希的原始字符串
     * @param secretKey 密钥
     * @return 哈希后的Base64字符串
     */
    public static String encodeWithHash(String input, byte[] secretKey) {
        // Hashes the input's bytes in the default charset followed by the key bytes; for example,
        // a 5-byte input and a 16-byte key are hashed as 21 bytes, then Base64-encoded without
        // line breaks.
        byte[] inputBytes = input.getBytes();
        byte[] combined = new byte[inputBytes.length + secretKey.length];
        int offset = 0;
        offset = ByteUtils.copy(inputBytes, 0, combined, offset, inputBytes.length);
        // An empty key adds nothing, so only the input is hashed.
        if (secretKey.length > 0) {
            ByteUtils.copy(secretKey, 0, combined, offset, secretKey.length);
        }
        byte[] hash = digestBytes(combined);
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * 加密模块是否初始化成功
     *
     * @return 初始化是否成功
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 拼装数据包并计算其摘要
     *
     * @param securityInfo 数据包
     * @param name1 写入头部的第一个整数
     * @param name2 写入头部的第二个整数
     * @return 数据包的摘要
     */
    public static byte[] buildPacket(Packet securityInfo, int name1, int name2) {
        // Example: with dataLen 20 the buffer is 31 bytes: name1 at 0–3, name2 at 4–7, length at
        // 8–9, type at 10, data from 11 to 30.
        int dataLen = securityInfo.length;
        // 头部: 4 字节 name1, 4 字节 name2, 2 字节长度, 1 字节类型
        byte[] packet = new byte[dataLen + 11];

        ByteUtils.writeInt(name1, packet, 0);
        ByteUtils.writeInt(name2, packet, 4);
        // The length field is only two bytes, so the value is cast to short.
        ByteUtils.writeShort((short) dataLen, packet, 8);
        packet[10] = (byte) securityInfo.type;
        ByteUtils.copy(securityInfo.data, 0, packet, 11, dataLen);

        return digestBytes(packet);
    }

    /**
     * 解密数据
     *
     * @param encrypted 加密的数据
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] encrypted) {
        // Uses the key held in CoreState rather than this class's static fields, so it does not
        // depend on initialized.
        return CryptoUtil.decrypt(encrypted, CoreState.cryptKey);
    }

    // the cipher of the stored values: the one that reads them back
    public static byte[] encrypt(byte[] data) {
        return CryptoUtil.encrypt(data, CoreState.cryptKey);
    }

    /**
     * 使用密钥加密数据
     *
     * @param data 要加密的数据
     * @param key 加密密钥
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return SecurityUtils.b(secretBytes, data, key);
    }

    /**
     * 由 keyBytes 派生密钥
     *
     * @return 派生的密钥字节数组
     */
    public static byte[] deriveKey() {
        // Its result is one of the values that must be non-null for initialization to succeed.
        return SecurityUtils.h(keyBytes);
    }

    /**
     * 计算消息摘要
     *
     * @param data 要计算的数据
     * @return 摘要值
     */
    public static byte[] hash(byte[] data) {
        // Returns null when computeDigest cannot create the digest.
        return computeDigest(data);
    }

    /**
     * 使用 secretBytes 解密数据
     *
     * @param encrypted 加密的数据
     * @param key 解密密钥
     * @return 解密后的数据
     */
    public static byte[] decryptWithSecret(byte[] encrypted, byte[] key) {
        return SecurityUtils.c(secretBytes, encrypted, key);
    }

    /**
     * 获取安全相关信息
     *
     * @return 安全信息字节数组
     */
    public static byte[] getSecurityInfo() {
        return SecurityUtils.j();
    }

    /**
     * 计算指定算法的消息摘要
     *
     * @param data 要计算的数据
     * @return 消息摘要字节数组
     */
    public static byte[] computeDigest(byte[] data) {
        try {
            // The algorithm name is decoded at runtime; any exception, including an unknown
            // algorithm, yields null instead of being thrown.
            MessageDigest md = MessageDigest.getInstance(XorStringDecoder.decode("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用 keyBytes 处理数据
     *
     * @param data 要处理的数据
     * @param key 密钥
     * @return 处理结果
     */
    public static byte[] computeMac(byte[] data, byte[] key) {
        return SecurityUtils.f(CryptoHelper.keyBytes, data, key);
    }

    /**
     * 重新初始化加密模块
     *
     * @return 初始化是否成功
     */
    public static boolean reinitialize() {
        // Runs the same steps as the static initializer but leaves errorMessage alone; if
        // loadSuccess is false, initialized keeps its previous value.
        try {
            if (SecurityUtils.loadSuccess) {
                keyBytes = loadKey();
                secretBytes = loadSecret();
                initialized = keyBytes != null
                        && secretBytes != null
                        && deriveKey() != null
                        && SecurityUtils.d(secretBytes) != null
                        && getSecurityInfo() != null
                        && loadUserName() != null;
            }
        } catch (Throwable e) {
            AppLog.log(logTag + XorStringDecoder.decode("").intern() + e.toString());
            initialized = false;
        }

        if (!initialized) {
            AppLog.log(logTag + XorStringDecoder.decode("").intern());
        } else {
            AppLog.log(logTag + XorStringDecoder.decode("").intern());
        }

        return initialized;
    }

    /**
     * 分块加密大数据
     *
     * @param data 要加密的数据
     * @return 加密后的数据
     */
    private static byte[] encryptChunked(byte[] data) {
        // Example: 500 bytes exceed 214, giving chunkCnt 3 (500 / 200 = 2, remainder 100). The
        // chunks are 200, 200 and 100 bytes, and the result is sized at 768 bytes, 256 per chunk.
        int totalLen = data.length;
        byte[] result;

        if (totalLen <= chunkSize + 14) {
            result = SecurityUtils.i(data);
        } else {
            int chunkCnt = totalLen % chunkSize == 0
                    ? totalLen / chunkSize
                    : totalLen / chunkSize + 1;

            // 每块加密后占 256 字节
            int encryptedChunkSize = 256;
            result = new byte[chunkCnt * encryptedChunkSize];

            int resultOffset = 0;
            for (int i = 0; i < chunkCnt; i++) {
                // The last chunk takes the remainder, which is 100 bytes in the 500-byte example.
                int currentChunkSize = (i < chunkCnt - 1) ? chunkSize : (totalLen - i * chunkSize);
                byte[] chunk = new byte[currentChunkSize];
                ByteUtils.copy(data, i * chunkSize, chunk, 0, currentChunkSize);

                byte[] encryptedChunk = SecurityUtils.i(chunk);
                // Advances resultOffset by copy's return value so that each encrypted chunk lands
                // after the previous one.
                resultOffset += ByteUtils.copy(encryptedChunk, 0, result, resultOffset, encryptedChunk.length);
            }
        }

        return result;
    }

    /**
     * 使用 keyBytes 解出数据
     *
     * @param encrypted 解密前的数据
     * @param key 解密密钥
     * @return 解密后的实际数据
     */
    public static byte[] unwrapKey(byte[] encrypted, byte[] key) {
        return SecurityUtils.g(keyBytes, encrypted, key);
    }

    /**
     * 获取下一个调用序号
     *
     * @return 调用序号
     */
    public static int nextSequenceNumber() {
        // Post-increment: the first call returns 0, the next returns 1, and so on.
        return callCount++;
    }

    /**
     * 私有辅助方法：计算字节数组的哈希值
     *
     * @param data 要哈希的数据
     * @return 哈希后的字节数组
     */
    private static byte[] digestBytes(byte[] data) {
        // Same result as computeDigest but in a single digest call; returns null on any failure.
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance(XorStringDecoder.decode("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用密钥包装数据
     *
     * @param key 密钥
     * @param randomKey 要包装的数据
     * @return 包装结果
     */
    public static byte[] wrapKey(byte[] key, byte[] randomKey) {
        return SecurityUtils.m(key, randomKey);
    }

    /**
     * 拼接标识字符串与安全信息，并进行 Base64 编码
     *
     * @return Base64 字符串
     */
    public static String buildSignedInfo() {
        // Identifier bytes come first, then the info derived from secretBytes; for example, 10 +
        // 32 bytes gives 42 bytes, which encode to 56 Base64 characters.
        byte[] securityInfo = loadInfo();
        byte[] deviceInfo = SystemInfo.getIdentifier().getBytes();

        byte[] combined = new byte[deviceInfo.length + securityInfo.length];
        int offset = 0;
        offset = ByteUtils.copy(deviceInfo, 0, combined, offset, deviceInfo.length);
        ByteUtils.copy(securityInfo, 0, combined, offset, securityInfo.length);

        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    /**
     * 使用密钥转换数据
     *
     * @param input 原始数据
     * @param key 转换密钥
     * @return 转换后的数据
     */
    private static byte[] transformPrivate(byte[] input, byte[] key) {
        return SecurityUtils.l(input, key);
    }

    /**
     * 加载加密密钥
     *
     * @return 加密密钥
     */
    private static byte[] loadSecret() {
        return SecurityUtils.a();
    }

    /**
     * 加载密钥
     *
     * @return 密钥字节数组
     */
    private static byte[] loadKey() {
        return SecurityUtils.e();
    }

    /**
     * 由 secretBytes 获取信息
     *
     * @return 信息字节数组
     */
    private static byte[] loadInfo() {
        return SecurityUtils.d(secretBytes);
    }

    /**
     * 获取用户名字符串
     *
     * @return 用户名，获取失败时为 null
     */
    private static String loadUserName() {
        // The bytes are decoded in the default charset and logged; a null result makes
        // initialization fail.
        byte[] userName = SecurityUtils.k();
        if (userName != null) {
            String userNameInfo = new String(userName);
            AppLog.log(logTag + XorStringDecoder.decode("").intern() + userNameInfo);
            return userNameInfo;
        }

        return null;
    }
}
