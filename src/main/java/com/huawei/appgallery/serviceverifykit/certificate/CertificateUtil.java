/*
 * Parses, checks and compares X.509 certificates: it loads one certificate from the app's assets,
 * turns a JSON array of Base64 strings into certificates, verifies a chain against a root, checks
 * a signature with a certificate's public key and matches fields of the subject or issuer DN.
 * Chain input flows parseCertificateChain → parseJsonCertificateList → parseCertificateList →
 * parseCertificateFromString → parseCertificateFromBytes. verifyCertificateChain then checks the
 * signatures itself and finishes with areIntermediatesCa and isCaCertificate. All methods are
 * static with no shared state, and the caught failures are logged through VerifyKitLog and
 * returned as null, an empty list or false.
 */
package com.huawei.appgallery.serviceverifykit.certificate;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.appgallery.serviceverifykit.certificate.logging.VerifyKitLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtil {

    // Looks up the key case-insensitively in the DN and returns its value up to the next separator
    private static String extractValue(String source, String key) {
        // The match position is found in the upper-cased copy but the value is cut from the
        // original string, so the returned value keeps its original case.
        String upperSource = source.toUpperCase(Locale.getDefault());
        int startIndex = upperSource.indexOf(key + XorStringDecoder.decode("").intern());
        if (startIndex == -1) {
            return null;
        }
        // The value ends at the next decoded separator found at or after the match, or at the end
        // of the string when there is none.
        int endIndex = source.indexOf(XorStringDecoder.decode("").intern(), startIndex);
        // The value starts key.length() + 1 characters after the match; for example, a match at
        // index 10 with a two-character key gives a value starting at index 13.
        return (endIndex != -1)
                ? source.substring(startIndex + key.length() + 1, endIndex)
                : source.substring(startIndex + key.length() + 1);
    }

    /**
     * Opens a fixed asset named by a decoded string and parses it with a CertificateFactory of a
     * decoded type. It logs and returns null when the asset is missing, unreadable or not a
     * parsable certificate.
     */
    public static X509Certificate loadCertificateFromAssets(Context context) {
        String errorMessage = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        // The stream starts as null so that the finally block closes only a stream that open
        // actually returned.
        InputStream inStream = null;
        X509Certificate x509Cert = null;
        try {
            inStream = context.getResources().getAssets().open(XorStringDecoder.decode("").intern());
            x509Cert = (X509Certificate) CertificateFactory.getInstance(XorStringDecoder.decode("")
					.intern())
                    .generateCertificate(inStream);
        } catch (Resources.NotFoundException e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
        } catch (IOException e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
        } catch (CertificateException e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
        } finally {
            // A failure to close is only logged and does not discard a certificate that was
            // already parsed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                    VerifyKitLog.INSTANCE.log(tag, errorMessage);
                }
            }
        }
        return x509Cert;
    }

    /**
     * Null or empty text returns null before any decoding. Otherwise the Base64-decoded bytes are
     * handed to parseCertificateFromBytes.
     */
    private static X509Certificate parseCertificateFromString(String certStr) {
        if (TextUtils.isEmpty(certStr)) {
            return null;
        }
        return parseCertificateFromBytes(Base64Decoder.decode(certStr));
    }

    private static X509Certificate parseCertificateFromBytes(byte[] bytes) {
        // Null or zero-length bytes return null without creating a CertificateFactory.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            Certificate certificate = CertificateFactory.getInstance(XorStringDecoder.decode("").intern())
                    .generateCertificate(new ByteArrayInputStream(bytes));
            // Only an X509Certificate is returned. Any other Certificate type falls through to
            // null, and so does a parse error after its message is logged.
            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
        } catch (CertificateException e) {
            VerifyKitLog.INSTANCE.log(
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern()+ e.getMessage());
        }
        return null;
    }

    /**
     * A certificate counts as a CA only if basic constraints mark it as one (getBasicConstraints
     * returns -1 otherwise) and its key usage has index 5 set. A null certificate or an absent
     * key-usage array fails.
     */
    private static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        if (cert.getBasicConstraints() == -1) {
            return false;
        }
        boolean[] keyUsage = cert.getKeyUsage();
        // A key-usage array of length 5 or less has no index 5, so it is treated as not allowed to
        // sign certificates.
        if (keyUsage == null || keyUsage.length <= 5) {
            return false;
        }
        // index 5 is the keyCertSign bit
        boolean capable = keyUsage[5];
        return capable;
    }

    public static boolean matchesSubjectName(X509Certificate certificate, String target) {
        return matchesSubjectField(certificate, XorStringDecoder.decode("").intern(), target);
    }

    /**
     * Returns false for a null certificate, an empty key or an empty target. Otherwise it does a
     * case-sensitive equals, so a field missing from the DN (extractValue returns null) never
     * matches.
     */
    private static boolean matchesSubjectField(X509Certificate certificate, String fieldKey, String target) {
        if (certificate == null || TextUtils.isEmpty(fieldKey) || TextUtils.isEmpty(target)) {
            return false;
        }
        String subjectDn = certificate.getSubjectDN().getName();
        String dn = extractValue(subjectDn, fieldKey);
        return target.equals(dn);
    }

    /**
     * Returns true only when the chain is non-empty, the root is non-null and currently valid,
     * every entry verifies and is valid, and every entry after index 0 is a CA.
     */
    public static boolean verifyCertificateChain(X509Certificate root, List<X509Certificate> chainList) {
        if (chainList == null || chainList.size() == 0) {
            return false;
        }
        String tag = XorStringDecoder.decode("").intern();
        if (root == null) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        try {
            root.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException exception) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern() + exception.getMessage());
            return false;
        }
        // Walk the chain from its last entry, each certificate verified with the previous one's key
        PublicKey publicKey = root.getPublicKey();
        // With three entries, entry 2 is verified with the root key, entry 1 with entry 2's key
        // and entry 0 with entry 1's key. A null entry rejects the whole chain.
        for (int i = chainList.size() - 1; i >= 0; --i) {
            X509Certificate cur = chainList.get(i);
            if (cur == null) {
                return false;
            }
            try {
                // Verification and the validity check both come before publicKey is replaced, so a
                // certificate that fails either one never supplies the key for the next step.
                cur.verify(publicKey);
                cur.checkValidity();
                publicKey = cur.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException
                     | NoSuchProviderException | SignatureException exception) {
                VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern()
						+ exception.getMessage());
                return false;
            }
        }
        // The CA check runs only after every signature and validity check has passed.
        return areIntermediatesCa(chainList);
    }

    /**
     * Verifies with the algorithm named by the certificate's own getSigAlgName and with its public
     * key. Empty content is accepted, but a null or empty signature is rejected.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] content, byte[] signBytes) {
        String tag = XorStringDecoder.decode("").intern();
        if (certificate == null || content == null || signBytes == null || signBytes.length == 0) {
            VerifyKitLog.INSTANCE.warn(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        try {
            String sigId = certificate.getSigAlgName();
            Signature signature = Signature.getInstance(sigId);
            signature.initVerify(certificate.getPublicKey());
            signature.update(content);
            return signature.verify(signBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern(), e);
        }
        return false;
    }

    /**
     * The loop starts at 1, so index 0 is never checked as a CA, and a one-entry chain always
     * passes here.
     */
    private static boolean areIntermediatesCa(List<X509Certificate> chainList) {
        for (int i = 1; i < chainList.size(); i++) {
            if (!isCaCertificate(chainList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Malformed JSON or an array with fewer than two entries yields an empty list, which
     * verifyCertificateChain then rejects.
     */
    public static List<X509Certificate> parseCertificateChain(String certsStr) {
        List<String> certList = parseJsonCertificateList(certsStr);
        return parseCertificateList(certList);
    }

    /**
     * A null list gives a new empty list. Entries that fail to parse are logged and skipped, so
     * the result can be shorter than the input and later certificates shift to lower indices,
     * which changes their place in the chain walk.
     */
    private static List<X509Certificate> parseCertificateList(List<String> certList) {
        String TAG = XorStringDecoder.decode("").intern();
        if (certList == null) {
            VerifyKitLog.INSTANCE.warn(TAG, XorStringDecoder.decode("").intern());
            return new ArrayList<>();
        }
        List<X509Certificate> res = new ArrayList<>(certList.size());
        for (String certInBase64 : certList) {
            X509Certificate cert = parseCertificateFromString(certInBase64);
            if (cert == null) {
                VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
                continue;
            }
            res.add(cert);
        }
        return res;
    }

    /**
     * Does the same as matchesSubjectField, but on the issuer DN and with its own decoded field
     * key.
     */
    public static boolean matchesIssuerName(X509Certificate certificate, String target) {
        String fieldKey = XorStringDecoder.decode("").intern();
        if (certificate == null || TextUtils.isEmpty(fieldKey) || TextUtils.isEmpty(target)) {
            return false;
        }
        return target.equals(extractValue(certificate.getIssuerDN().getName(), fieldKey));
    }

    private static List<String> parseJsonCertificateList(String certsStr) {
        try {
            JSONArray array = new JSONArray(certsStr);
            // Arrays with zero or one entry are treated the same as malformed JSON and give an
            // empty list.
            if (array.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            VerifyKitLog.INSTANCE.log(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("")
						.intern()+ e.getMessage());
        }
        return Collections.emptyList();
    }
}
