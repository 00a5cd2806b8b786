/*
 * Generates, stores and reloads a 128-bit symmetric key, converts between bytes and hex text, and
 * RSA-encrypts a string with a public key built from an embedded Base64 text.
 * CoreState.generatedKey acts as the shared key cache. generateAndStoreKey fills it and writes a
 * hex form to preferences, and getKey returns the cache or, when it is null, rebuilds it from that
 * preference entry using CoreState.storageKey. Hex output from toHex is lowercase, while both
 * decoders uppercase their text before looking up each character.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtil {

	public static final String emptyPrefix = "";
	private static final String emptySuffix = "";

	public CryptoUtil() {
	}

	/**
	 * Returns the character's position in a decoded alphabet string, which the decoders use as a
	 * 4-bit digit value; a character not in that string gives indexOf's -1.
	 */
	private static byte hexDigitValue(char c) {
		String alphabet = XorStringDecoder.decode("").intern();
		return (byte) alphabet.indexOf(c);
	}

	/**
	 * Creates a fresh 128-bit key and returns its encoding as hex, so a 16-byte encoding yields 32
	 * characters.
	 */
	private static String generateKeyHex() throws NoSuchAlgorithmException {
		String algorithm = XorStringDecoder.decode("").intern();
		KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
		keyGenerator.init(128);
		byte[] encoded = keyGenerator.generateKey().getEncoded();
		return CryptoUtil.toHex(encoded);
	}

	/**
	 * Masking with 255 maps negative bytes into 0..255 before formatting, e.g. (byte)-1 gives "ff"
	 * and 10 gives "a", which is padded to "0a"; null or empty input returns null, not an empty
	 * string.
	 */
	public static String toHex(byte[] bytes) {
		String initial = "";
		StringBuilder builder = new StringBuilder(initial);
		if (bytes != null && bytes.length > 0) {
			for (int index = 0; index < bytes.length; index++) {
				String digits = Integer.toHexString(255 & bytes[index]);
				if (digits.length() < 2) {
					builder.append(0);
				}
				builder.append(digits);
			}
			return builder.toString();
		}
		return null;
	}

	/**
	 * Cuts a trailing partial 16-byte block off the file, e.g. a 37-byte file has remainder 5 and
	 * is shortened to 32 bytes; a length that is already a multiple of 16 is left as is.
	 */
	private static void truncateToBlockSize(RandomAccessFile randomAccessFile) throws IOException {
		long len = (int) (randomAccessFile.length() % 16L);
		if (len < 16L && len > 0L) {
			randomAccessFile.setLength(randomAccessFile.length() - len);
		}
	}

	private static byte[] rsaEncrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		int flags = 0;
		String encodedKey = XorStringDecoder.decode("").intern();
		byte[] keyBytes = Base64.decode(encodedKey, flags);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(XorStringDecoder.decode("").intern());
		RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
		String transformation = XorStringDecoder.decode("").intern();
		Cipher cipher = Cipher.getInstance(transformation);
		// Mode 1 is Cipher.ENCRYPT_MODE, so the public key encrypts the string's bytes in the
		// decoded charset.
		cipher.init(1, publicKey);
		String charsetName = XorStringDecoder.decode("").intern();
		byte[] input = plainText.getBytes(charsetName);
		byte[] encrypted = cipher.doFinal(input);
		CryptoUtil.toHex(encrypted);
		return encrypted;
	}

	/**
	 * Decodes the Base64 text with default flags into X.509 key bytes; the cast throws
	 * ClassCastException if the factory yields a key that is not RSA.
	 */
	private static RSAPublicKey parsePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		int flags = 0;
		byte[] keyBytes = Base64.decode(encodedKey, flags);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		String algorithm = XorStringDecoder.decode("").intern();
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
		return rsaPublicKey;
	}

	/**
	 * Caches the new key's raw encoding in CoreState.generatedKey before saving, then stores the
	 * hex of CryptoHelper.decrypt's output for it under a decoded preference name, which getKey
	 * reads back when the cache is empty.
	 */
	private static void generateAndStoreKey() throws NoSuchAlgorithmException {
		int keySize = 128;
		String algorithm = XorStringDecoder.decode("").intern();
		KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
		keyGenerator.init(keySize);
		SecretKey secretKey = keyGenerator.generateKey();
		byte[] encoded = secretKey.getEncoded();
		CoreState.generatedKey = encoded;
		Context context = CoreState.appContext;
		byte[] protectedKey = CryptoHelper.decrypt(CoreState.generatedKey);
		String protectedKeyHex = CryptoUtil.toHex(protectedKey);
		String prefKey = XorStringDecoder.decode("").intern();
		String emptyString = emptySuffix;
		PrefsHelper.put(context, prefKey, protectedKeyHex);
		Context readContext = CoreState.appContext;
		PrefsHelper.get(readContext, prefKey, emptyString);
	}

	/**
	 * Prefers the cached key; otherwise it returns null for a missing or empty preference, or
	 * parses the hex pairs into bytes and runs them with CoreState.storageKey through the base
	 * crypto decrypt, caching that result so later calls skip preferences.
	 */
	private static byte[] getKey() {
		if (CoreState.generatedKey == null) {
			Context context = CoreState.appContext;
			String prefKey = XorStringDecoder.decode("").intern();
			String empty = "";
			String stored = (String) PrefsHelper.get(context, prefKey, empty);
			boolean isEmpty = TextUtils.isEmpty(stored);
			if (isEmpty) {
				return null;
			}
			byte[] storedBytes = null;
			if (stored != null) {
				boolean notBlank = !stored.equals("");
				if (notBlank) {
					char[] chars;
					stored = stored.toUpperCase();
					// An odd-length string drops its last character, e.g. five characters give two
					// bytes.
					int length = stored.length() / 2;
					chars = stored.toCharArray();
					storedBytes = new byte[length];
					int index = 0;
					while (index < length) {
						char high = chars[index * 2];
						byte highValue = CryptoUtil.hexDigitValue(high);
						byte lowValue = CryptoUtil.hexDigitValue(chars[index * 2 + 1]);
						// The first character of a pair is the high nibble, so digit values 3 and
						// 15 combine to 0x3F.
						storedBytes[index] = (byte) (highValue << 4 | lowValue);
						index++;
					}
				}
			}
			CoreState.generatedKey = com.igexin.base.core.crypto.CryptoUtil.decrypt(storedBytes, CoreState.storageKey);
		}
		byte[] key;
		key = CoreState.generatedKey;
		return key;
	}

	/**
	 * Same pair-wise parsing as getKey without touching preferences; null or empty text returns
	 * null.
	 */
	private static byte[] hexToBytes(String hex) {
		boolean isBlank;
		if (hex != null) {
			isBlank = hex.equals("");
			if (!isBlank) {
				hex = hex.toUpperCase();
				int length = hex.length() / 2;
				char[] chars = hex.toCharArray();
				byte[] bytes = new byte[length];
				for (int index = 0; index < length; index++) {
					byte highValue = CryptoUtil.hexDigitValue(chars[index * 2]);
					byte lowValue = CryptoUtil.hexDigitValue(chars[index * 2 + 1]);
					bytes[index] = (byte) (highValue << 4 | lowValue);
				}
				return bytes;
			}
		}
		return null;
	}
}
