/*
 * Exercises certificate checks and app verification. Certificates are parsed from Base64 DER text,
 * chained to a root and used to verify signatures. A verifier then asks the package manager which
 * apps answer an intent and filters them by signature. The Robolectric package manager shadow is
 * filled in step by step, so the same verifier first sees no app and then one.
 */
package com.huawei.appgallery.serviceverifykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.certificate.CertificateUtil;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifyTest {
    // Root CA -> intermediate CA (keyCertSign) -> leaf; SIG is the leaf's SHA256withECDSA signature of "hello"
    private static final String ROOT = "MIIBhjCCASugAwIBAgIUDtkCBKl73H8nr53bHQGCcrnfTpwwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEUm9vdDAgFw0yNjEyMTUxODUxMTlaGA8yMTI2MTEyMTE4NTExOVowDzENMAsGA1UEAwwEUm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABErd9QSwZEGMrR3zoTavb9BUVctY+2Mah1ZF3KEdmwccc1RYQEBXjyHMTJY2RF0SLBwVIMRxqWLm2P8hYeWjSoSjYzBhMB0GA1UdDgQWBBStWS3mQJxFKJxeMYqF+lJg5hM2lzAfBgNVHSMEGDAWgBStWS3mQJxFKJxeMYqF+lJg5hM2lzAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwICBDAKBggqhkjOPQQDAgNJADBGAiEAlfk0k5prERCWTaaYKRUu3sDjSieQwbxNZStcLyWq16kCIQDQwjHnEroQQVbBNfVLVNkJKKUx4ai9sKBu8nuwBarX/w==";
    private static final String MID = "MIIBgzCCASqgAwIBAgIULyTILAEfotHCTsruehEoXr+uvkYwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEUm9vdDAgFw0yNjEyMTUxODUxMTlaGA8yMTI2MTEyMTE4NTExOVowDjEMMAoGA1UEAwwDTWlkMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAErqYbywljpKomIiIVrnCM761DANDai/0pWIP8Amm7E/KKSKrPLd9KvaBVsa+4P9ZhB5EcYFZ+Mm2IukywJqAxnqNjMGEwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAgQwHQYDVR0OBBYEFI+mv58rxTkOsdHIcz94GjcaekgwMB8GA1UdIwQYMBaAFK1ZLeZAnEUonF4xioX6UmDmEzaXMAoGCCqGSM49BAMCA0cAMEQCIHZ6/J0rD/tRBfYL9B6OvgGE3XnqHPBbcANkC57v43CIAiA5VWSppLqUEYv00syKL5KqLqFLRjEgjjCVdAl9NCPOTA==";
    private static final String LEAF = "MIIBezCCASGgAwIBAgIUT1m68CfvT3mqjDxnRgfmoMqDoJwwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDTWlkMCAXDTI2MTIxNTE4NTExOVoYDzIxMjYxMTIxMTg1MTE5WjAPMQ0wCwYDVQQDDARMZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEtXNElfp3W6KugWuNnxi8XO0YyfFMA8F6qIaaVRt/7teQmVy1Tpu5BJDKLM6YkR16xVFf4iZTVlpHx5uHNqSDTaNaMFgwCQYDVR0TBAIwADALBgNVHQ8EBAMCB4AwHQYDVR0OBBYEFAPfAdkv9PXLsskaOvArOeyU51sjMB8GA1UdIwQYMBaAFI+mv58rxTkOsdHIcz94GjcaekgwMAoGCCqGSM49BAMCA0gAMEUCIQDEeAx6iFD5WNMw2Nx7bitVyagenPtx7CqZF2+ywlSUGQIgWmbc0TgeK10rKkpms9HJ0rXUUae542lWqo+VQLTSafk=";
    private static final String SIG = "MEUCIQDEq/zzsRvLN9paXj6iSNzGKumLRPRWy4G9KJJ/BXlImgIgPntK2RMYxlgKJV8LkThTc2C7b46FYDhtL05zrB9jwF8=";

    /**
     * Decodes the Base64 text to DER bytes and lets the X.509 CertificateFactory build the
     * certificate; text that does not parse throws and fails the test.
     */
    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
    }

    // J9: a chain is checked from its last entry up to the root, intermediates must be CAs
    @Test
    public void chainMustLeadToRootThroughCaCertificates() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate mid = cert(MID);
        X509Certificate leaf = cert(LEAF);
        // Passes because Root signed mid, mid is a CA, and mid signed leaf.
        assertTrue(CertificateUtil.verifyCertificateChain(root, Arrays.asList(leaf, mid)));
        // Fails when mid is given as the root, because the last entry does not lead to it.
        assertFalse(CertificateUtil.verifyCertificateChain(mid, Arrays.asList(leaf, mid)));
        // The duplicated leaf would have to act as an intermediate, which a non-CA leaf cannot do.
        assertFalse(CertificateUtil.verifyCertificateChain(root, Arrays.asList(leaf, leaf, mid)));
        // A null root is refused with false rather than an exception.
        assertFalse(CertificateUtil.verifyCertificateChain(null, Arrays.asList(leaf, mid)));
    }

    @Test
    public void signatureIsCheckedWithTheCertificateKey() throws Exception {
        X509Certificate leaf = cert(LEAF);
        byte[] sig = Base64.decode(SIG, Base64.DEFAULT);
        // The signature verifies only against the exact bytes it was made over.
        assertTrue(CertificateUtil.verifySignature(leaf, "hello".getBytes(StandardCharsets.UTF_8), sig));
        // One changed character makes verification fail.
        assertFalse(CertificateUtil.verifySignature(leaf, "hellO".getBytes(StandardCharsets.UTF_8), sig));
        // The intermediate's key did not make this signature, so the check fails.
        assertFalse(CertificateUtil.verifySignature(cert(MID), "hello".getBytes(StandardCharsets.UTF_8), sig));
    }

    // The certificate type is a hidden literal (""), so parsing a chain yields no certificate.
    @Test
    public void chainParsingStopsAtHiddenCertificateType() {
        // Both entries are well-formed certificates, so the empty result comes from the parser,
        // not from the data.
        assertEquals(0, CertificateUtil.parseCertificateChain("[\"" + LEAF + "\",\"" + MID + "\"]").size());
    }

    // J8: no app answers -> null; an app answers but its signature digest uses a hidden algorithm
    // name (""), so it is skipped and no package is verified.
    @Test
    public void verifierFindsAnsweringAppsButNonePassesTheHiddenDigest() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("store.action");
        ServiceVerifier verifier = new ServiceVerifier(app);
        // Configures the verifier for activities that answer this intent, with the other settings
        // left empty or zero.
        verifier.configure("store.action", "", "", "", "", new HashMap<>(), new HashMap<>(), 0,
                Collections.emptyList(), Collections.emptyList(), 1, "", null, intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // No activity answers the intent yet, so verify returns null rather than an empty list.
        assertNull(verifier.verify());

        PackageInfo store = new PackageInfo();
        store.packageName = "store.app";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = "store.app";
        // A one-entry signature gives the verifier a certificate to digest.
        store.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Installing the package lets the package manager return it, together with its signatures,
        // by name.
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.app";
        info.activityInfo.name = "store.app.Main";
        info.activityInfo.applicationInfo = store.applicationInfo;
        // Makes store.app's activity answer the intent, so the verifier now finds one candidate.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // The candidate is found but dropped, so the result is an empty list, not null.
        assertEquals(0, verifier.verify().size());
        // The builder path, even with legacy info for this package, also yields no verified
        // package name.
        assertNull(new ServiceVerifyKit.Builder().setContext(app)
                .setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .addLegacyInfo("store.app", "00").genVerifiedPackageName());
    }
}
