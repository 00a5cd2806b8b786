/*
 * Signs strings and checks signatures with an asymmetric key pair kept in a key store under a
 * fixed alias. The store, the certificate subject and both keys are static, so every instance
 * shares them. The constructor loads the store and creates the pair if the alias is missing. Each
 * key getter repeats that creation when needed, reads the entry back by alias and caches the key.
 * sign turns the signature into single-line Base64 text, while verify works with any public key
 * the caller passes. Failures are logged and returned as null or false.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.util.PushLogger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * Signs and verifies data with a key pair kept in a {@link KeyStore}.
 */
public final class RsaSignatureManager implements SignatureProvider {
    /**
     * Shared by all instances; initKeyStore replaces it, and hasAlias calls initKeyStore lazily
     * when it is still null.
     */
    private static KeyStore keyStore;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private Context context;

    /**
     * Must be set by initKeyStore before generateKeyPair puts it into the certificate spec, which
     * is why the constructor calls the two in that order.
     */
    private static X500Principal subject;

    /**
     * The context is kept so that later key lookups can create the pair if it is missing.
     */
    public RsaSignatureManager(Context context) {
        this.context = context;
        try {
            initKeyStore();
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(XorStringDecoder.decode("").intern());
            keyStore.load(null);
            subject = new X500Principal(XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }

    /**
     * Does nothing when the context is null, when the alias already exists, or below API 18, where
     * KeyPairGeneratorSpec is unavailable.
     */
    private static void generateKeyPair(Context context) {
        String alias = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        try {
            if (context == null) {
                PushLogger.debug(tag, "");
                return;
            }
            if (!hasAlias(alias)) {
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                // The certificate is valid from now until 999 years later, for example from year Y
                // to year Y+999.
                endCalendar.add(Calendar.YEAR, 999);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    KeyPairGeneratorSpec.Builder specBuilder = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                            .setAlias(alias)
                            .setSubject(subject)
                            .setSerialNumber(BigInteger.valueOf(1337L))
                            .setStartDate(startCalendar.getTime())
                            .setEndDate(endCalendar.getTime());
                    KeyPairGeneratorSpec keyPairGeneratorSpec = specBuilder.build();
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                    generator.initialize(keyPairGeneratorSpec);
                    // The returned pair is discarded; the getters read the keys back from the key
                    // store by alias.
                    generator.generateKeyPair();
                }
            } else {
                PushLogger.debug(tag, "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            PushLogger.error(tag, XorStringDecoder.decode("").intern() + e1.getMessage());
        }
    }

    private static PrivateKey getPrivateKey2(Context context) {
        String alias = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        try {
            // Checking the cache before the context lets a cached key be returned even for a null
            // context.
            if (privateKey != null) return privateKey;
            if (context == null) {
                PushLogger.debug(tag, XorStringDecoder.decode("").intern());
                return null;
            }
            if (!hasAlias(alias)) {
                generateKeyPair(context);
            }
            PrivateKey toReturn = null;
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // Any other entry type, or a null entry, leaves toReturn null and leaves the cache
            // empty.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry mEntry = (KeyStore.PrivateKeyEntry) entry;
                privateKey = mEntry.getPrivateKey();
                toReturn = privateKey;
            }
            return toReturn;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, XorStringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }

    private static boolean hasAlias(String alias) {
        // An empty alias is reported as absent without touching the store.
        if (TextUtils.isEmpty(alias)) return false;
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return false;
        }
    }


    @Override
    public final String sign(String data) {
        String loggerTag = XorStringDecoder.decode("").intern();
        try {
            String result = null;
            if (TextUtils.isEmpty(data)) return null;
            // The first call fills the static cache, so the second call below returns that same
            // cached key.
            if (getPrivateKey2(this.context) != null) {
                String charset = XorStringDecoder.decode("").intern();
                byte[] content = data.getBytes(charset);
                PrivateKey key = getPrivateKey2(this.context);
                String algorithm = XorStringDecoder.decode("").intern();
                Signature signer = Signature.getInstance(algorithm);
                signer.initSign(key);
                signer.update(content);
                byte[] signatureBytes = signer.sign();
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
                String encoded = Base64.encodeToString(signatureBytes, 2);
                // Logs the hash of the input string together with the encoded signature.
                PushLogger.debug(loggerTag, data.hashCode() + XorStringDecoder.decode("").intern() + encoded);
                result = encoded;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(loggerTag, XorStringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey2() {
        String alias = XorStringDecoder.decode("").intern();
        try {
            PublicKey toReturn = null;
            // A cached key is returned before the alias check, so the key store is not read again.
            if (publicKey != null) return publicKey;
            if (!hasAlias(alias)) {
                generateKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry mEntry = (KeyStore.PrivateKeyEntry)entry;
                // The public key comes from the certificate stored with the private key entry.
                publicKey = mEntry.getCertificate().getPublicKey();
                toReturn = publicKey;
            }
            return toReturn;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return null;
        }

    }

    @Override
    public final boolean verify(byte[] data, PublicKey key, byte[] signature) {
        try {
            String algorithm = XorStringDecoder.decode("").intern();
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return false;
        }
    }
}
