/*
 * Keeps a symmetric session key for the push client in shared preferences, along with that key
 * encrypted under a public key, and uses the raw key to encrypt byte payloads. init builds the
 * single instance once, and getInstance throws until then. The constructor loads the stored
 * values. It then re-encrypts an existing raw key whose encrypted form is missing, or generates a
 * new 128-bit key when none is stored. If no public key is stored either, it clears prefs,
 * downloads and saves a public key, and retries. getEncodedEncryptedKey and getPlainBytes expose
 * the stored values next to encrypt's output.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CipherKeyManager {
    private static final String TAG = XorStringDecoder.decode("").intern();

    private long lastTime = 0;
    /**
     * The raw key and encrypted key live here, each with its Base64 text (encodedKey,
     * encodedEncryptedKey), as prefs stores it; plainBytes holds a stored string. All stay null
     * until loaded from prefs or generated.
     */
    private byte[] plainBytes, encryptedKey, secretKey, encodedKey, encodedEncryptedKey;
    private PublicKey publicKey;
    private final SharedPreferences prefs;
    /**
     * Holds only the Base64 public key. It is separate from prefs, so clearing prefs in the reset
     * path keeps any public key already saved here.
     */
    private final SharedPreferences keyPrefs;
    private static CipherKeyManager instance;
    private static final Object lock = new Object();

    private CipherKeyManager(Context context) {
        prefs = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
        keyPrefs = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
        Integer.parseInt(prefs.getString(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern()));
        prefs.getLong(XorStringDecoder.decode("").intern(), 0);

        // Must run before the checks below, which decide what to build from whether secretKey and
        // encryptedKey were restored.
        loadFromPrefs();

        if(secretKey != null && secretKey.length != 0) {
            // A raw key exists but its encrypted form does not. It is re-encrypted only if a
            // public key is stored; otherwise encryptedKey stays null and encrypt still works with
            // the raw key.
            if(encryptedKey == null || encryptedKey.length == 0) {
                publicKey = loadPublicKey(context);
                if(publicKey != null) {
                    encryptAesKey();
                }
            }
        } else {
            // A public key is needed before a key is generated, because initKeys encrypts the new
            // key right away.
            publicKey = loadPublicKey(context);
            if(publicKey != null) {
                initKeys();
            } else {
                // 出错了, 重置, 重新来一遍
                prefs.edit().clear().apply();
                // Clearing prefs also drops the stored plain string and any partial key data, so
                // the retry starts from an empty key store.
                try {
                    fetchPublicKey();
                    // fetchPublicKey saves with apply(), which updates the in-memory
                    // SharedPreferences at once, so this second read of keyPrefs sees the new key.
                    publicKey = loadPublicKey(context);
                    if(publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    // The failure is swallowed and the instance is still created, possibly with no
                    // key, in which case encrypt returns null.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws IllegalStateException until init has built the instance.
     */
    public static CipherKeyManager getInstance() {
        if(instance != null) {
            return instance;
        }
        throw new IllegalStateException(XorStringDecoder.decode("").intern());
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset.
     * Returns null on a read error, which the caller's isEmpty check treats like an empty body.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Double-checked under lock so concurrent first calls build one instance. Later calls, even
     * with another Context, change nothing.
     */
    public static void init(Context context) {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new CipherKeyManager(context);
                }
            }
        }
    }

    // 先从本地加载
    private PublicKey loadPublicKey(Context context) {
        // Returns null when no key string is stored or the key factory rejects the algorithm or
        // key bytes. The stored text must be Base64 of an X.509-encoded public key.
        logDebug(XorStringDecoder.decode("").intern());
        String b64pk = keyPrefs.getString(XorStringDecoder.decode("").intern(), "");
        if(!TextUtils.isEmpty(b64pk)) {
            try {
                //Get Public Key Spec to generate the public Key
                byte[] publicKeyBytes = Base64.decode(b64pk, Base64.NO_WRAP);
                KeyFactory keyFactory;
                keyFactory = KeyFactory.getInstance(XorStringDecoder.decode("").intern());
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
                // 得到公钥
                return keyFactory.generatePublic(x509KeySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(TAG, msg);
    }

    private void logError(String msg) {
        DebugLogger.e(TAG, msg);
    }

    /**
     * Returns silently, with nothing saved, if the URL cannot be built. An IOException from the
     * connection or stream propagates to the constructor.
     */
    private void fetchPublicKey() throws IOException {
        URL url = null;
        try {
            // 从服务器取最新公钥
            url = new URL(XorStringDecoder.decode("").intern());

        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod(XorStringDecoder.decode("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        InputStream inStream = null;
        try {
            // getResponseCode sends the request. For an HTTP error status, getInputStream below
            // throws IOException instead of returning the error body.
            int responseCode = connection.getResponseCode();
            logDebug(XorStringDecoder.decode("").intern() + responseCode);
            inStream = connection.getInputStream();
            if(inStream != null) {
                String data = readStream(inStream);
                logDebug(XorStringDecoder.decode("").intern() + data);
                if(!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        int code = json.getInt(XorStringDecoder.decode("").intern());
                        // This is the status code inside the JSON body, separate from the HTTP
                        // status. Any other value, a missing field or bad JSON leaves keyPrefs
                        // unchanged; only the parse error is logged.
                        if(code == 200) {
                            // 更新公钥
                            String key = json.getString(XorStringDecoder.decode("").intern());
                            // 更新到本地
                            SharedPreferences.Editor edit = keyPrefs.edit();
                            edit.putString(XorStringDecoder.decode("").intern(), key);
                            edit.apply();
                        }
                    } catch (Exception e) {
                        logError(XorStringDecoder.decode("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // The stream and connection are released on every path, including when an exception
            // propagates.
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Each of the three values is copied only when its stored string is non-empty. Otherwise the
     * field keeps its prior value, which is null on a new instance.
     */
    private void loadFromPrefs() {
        logDebug(XorStringDecoder.decode("").intern());
        String data = prefs.getString(XorStringDecoder.decode("").intern(), "");
        logDebug(XorStringDecoder.decode("").intern() + data);
        if(!TextUtils.isEmpty(data)) {
            this.plainBytes = data.getBytes();
        }
        String ekdata = prefs.getString(XorStringDecoder.decode("").intern(), "");
        logDebug(XorStringDecoder.decode("").intern() + ekdata);
        if(!TextUtils.isEmpty(ekdata)) {
            // The encrypted key and raw key are stored as Base64 text, so the string bytes are
            // decoded back to raw bytes. plainBytes is kept as the string's bytes without
            // decoding.
            encodedEncryptedKey = ekdata.getBytes();
            this.encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }
        String skdata = prefs.getString(XorStringDecoder.decode("").intern(), "");
        logDebug(XorStringDecoder.decode("").intern());
        if(!TextUtils.isEmpty(skdata)) {
            encodedKey = skdata.getBytes();
            this.secretKey = Base64.decode(encodedKey, Base64.NO_WRAP);
            logDebug(XorStringDecoder.decode("").intern());
        }
    }

    /**
     * The order matters: encryptAesKey reads this.secretKey, which generateAesKey sets.
     */
    private void initKeys() {
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator keyGen;
            keyGen = KeyGenerator.getInstance(XorStringDecoder.decode("").intern());
            // 128 bits gives a 16-byte key. Base64 with NO_WRAP turns it into 24 characters (6
            // groups of 3 bytes, the last padded).
            keyGen.init(128);
            SecretKey secretKey = keyGen.generateKey();
            this.secretKey = secretKey.getEncoded();
            this.encodedKey = Base64.encode(this.secretKey, Base64.NO_WRAP);
            logDebug(XorStringDecoder.decode("").intern());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(XorStringDecoder.decode("").intern(), new String(encodedKey));
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers call this only after checking that publicKey is not null, and it expects secretKey
     * to be set. On any listed exception, encryptedKey and its stored text keep their previous
     * values.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = null;
            cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            this.encryptedKey = cipher.doFinal(this.secretKey);
            encodedEncryptedKey = Base64.encode(this.encryptedKey, Base64.NO_WRAP);
            logDebug(XorStringDecoder.decode("").intern() + new String(encodedEncryptedKey));
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(XorStringDecoder.decode("").intern(), new String(encodedEncryptedKey));
            edit.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument throws NullPointerException from getBytes. The value round-trips through the
     * default charset before it is stored.
     */
    public void setPlainBytes(String plainBytes) {
        this.plainBytes = plainBytes.getBytes();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(XorStringDecoder.decode("").intern(), new String(this.plainBytes));
        edit.apply();
    }

    /**
     * Returns null when no key has been loaded or generated, when the input is null or empty, or
     * when any cipher step fails, so callers must handle null.
     */
    public byte[] encrypt(byte[] plainBytes) {
        if(secretKey == null || secretKey.length == 0) {
            logError(XorStringDecoder.decode("").intern());
            return null;
        }
        if(plainBytes == null || plainBytes.length == 0) {
            logError(XorStringDecoder.decode("").intern());
            return null;
        }
        logDebug(XorStringDecoder.decode("").intern() + new String(Base64.encode(plainBytes, Base64.NO_WRAP)));
        logDebug(XorStringDecoder.decode("").intern());
        try {
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, XorStringDecoder.decode("").intern());
            // The IV is built from the same secretKey bytes as the key, so its length equals the
            // key length, 16 bytes for a generated key.
            IvParameterSpec iv = new IvParameterSpec(secretKey);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] result = cipher.doFinal(plainBytes);
            logDebug(XorStringDecoder.decode("").intern() + new String(Base64.encode(result, Base64.NO_WRAP)));
            logDebug(XorStringDecoder.decode("").intern());
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the field array itself, not a copy. It is null until a key has been encrypted or
     * loaded from prefs.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Returns the internal array as set by setPlainBytes or loaded from prefs, or null if neither
     * has happened.
     */
    public byte[] getPlainBytes() {
        return plainBytes;
    }
}
