/*
 * Finds installed components that answer a configured intent and decides which of their packages
 * to accept, returning a VerifyResult for each one that passes. configure stores every setting in
 * fields and should run before verify, which queries the PackageManager, picks the manufacturer
 * string, then hands the matches to verifyComponents. That method hashes each package's first
 * signing certificate into a hex string and passes it to buildResult. buildResult accepts a
 * package either through a signature and certificate chain in its own metadata, checked by
 * verifySignature against a root certificate from the app's assets, or through a configured table
 * of allowed hashes. It writes priority, mode, whitelist and requirement fields on the instance
 * and copies them into each result, so these values carry over from one package to the next.
 */
package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.certificate.Base64Decoder;
import com.huawei.appgallery.serviceverifykit.certificate.CertificateUtil;
import com.huawei.appgallery.serviceverifykit.certificate.HexUtils;
import com.huawei.appgallery.serviceverifykit.certificate.logging.VerifyKitLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier {
    private String TAG;
    private String action;
    private String certIssuer;
    private String certSubject;
    /**
     * When null, queryComponents queries services with a plain Intent built from action instead of
     * using queryIntent.
     */
    private ServiceVerifyKit.Builder.ComponentType componentType;
    private Context context;

    private Intent queryIntent;
    private int queryFlags;

    /**
     * Set only when metaRequirements is non-empty, so otherwise it keeps its last value, starting
     * at 0.
     */
    private int requirementCount;
    /**
     * 1 means every pair in metaRequirements must match and 2 means matches are counted;
     * countMatchingRequirements logs any other value.
     */
    private int requirementMode = 0;
    private List<com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.MetaPair> metaRequirements = new ArrayList<>();
    private String metaKey;

    /**
     * 1 or 0 from containsPackage; it is only rewritten when packageWhitelist is non-empty.
     */
    private int whitelistFlag;
    private List<String> packageWhitelist = new ArrayList<>();

    private String manufacturer;
    private String propertyName;

    /**
     * Base priority of the package being built: the resolve priority on the metadata path, or the
     * configured value from packagePriorities on the allow-list path.
     */
    private int priority = 0;
    private Map<String, Integer> packagePriorities = new HashMap<>();

    /**
     * 0 when the package passed the metadata signature check, 1 when it passed only through
     * packageSignatures.
     */
    private int legacyMode = 0;
    /**
     * Maps a package name to the hex signature hashes accepted for it; isAllowedSignature compares
     * against these with exact, case-sensitive equality.
     */
    private Map<String, String[]> packageSignatures;

    /**
     * Metadata key holding the signature; secondaryMetaKey holds the Base64 certificate chain that
     * verifySignature checks it with.
     */
    private String primaryMetaKey;
    private String secondaryMetaKey;



    /**
     * packageSignatures starts as an empty map, so lookups find no entries until configure
     * replaces it.
     */
    public ServiceVerifier(Context context) {
        packageSignatures = new HashMap<>();
        TAG = XorStringDecoder.decode("").intern();
        this.context = context;
    }
    /**
     * Both metadata keys must be present. Otherwise it logs and fails before any certificate work,
     * and checkSignMetaData returns true only when verifySignature accepts the signed text.
     */
    private boolean checkSignMetaData(Bundle metaData, String packageName, String packageSign) {
        if (!metaData.containsKey(primaryMetaKey)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + packageName + XorStringDecoder.decode("").intern());
            return false;
        }
        if (!metaData.containsKey(secondaryMetaKey)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + packageName + XorStringDecoder.decode("").intern());
            return false;
        }
        // The signed text is the package name, a fixed separator and the hex hash of the package's
        // signing certificate, so a signature made for one package or certificate does not verify
        // for another.
        String signature1 = packageName + XorStringDecoder.decode("").intern() + packageSign;
        String signature2 = metaData.getString(primaryMetaKey);
        String signature3 = metaData.getString(secondaryMetaKey);
        if (!verifySignature(signature1, signature2, signature3)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        return true;
    }

    /**
     * Returns false when the package has no entry or a null array; otherwise it is true only if
     * one listed hash equals the computed hash exactly.
     */
    private boolean isAllowedSignature(String packageName, String signature) {
        if (!this.packageSignatures.containsKey(packageName) || this.packageSignatures.get(packageName) == null) {
            return false;
        }
        for (String str2 : this.packageSignatures.get(packageName)) {
            if (signature.equals(str2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each check is a gate that logs and returns false on failure: both inputs non-empty, a
     * parseable chain, a chain that validates against the asset root, a leaf whose subject and
     * issuer match the configured names, and finally the signature over signContent.
     */
    private boolean verifySignature(String signContent, String signResult, String base64CertList) {
        if (TextUtils.isEmpty(signResult) || TextUtils.isEmpty(base64CertList)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        // An empty list, from an unparseable or empty chain string, stops the check here.
        List<X509Certificate> receivedCertList = CertificateUtil.parseCertificateChain(base64CertList);
        if (receivedCertList.size() == 0) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        // The root comes from the app's own assets, so trust is anchored locally rather than in
        // anything the other package provides.
        X509Certificate rootCert = CertificateUtil.loadCertificateFromAssets(this.context);
        if (!CertificateUtil.verifyCertificateChain(rootCert, receivedCertList)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        // The first certificate in the chain is used as the signer, so the subject, issuer and
        // signature checks all apply to it.
        X509Certificate receivedCert = receivedCertList.get(0);
        if (!CertificateUtil.matchesSubjectName(receivedCert, this.certSubject)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        if (!CertificateUtil.matchesIssuerName(receivedCert, this.certIssuer)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }

        // If encoding fails, the exception is logged and content stays null, which is then passed
        // on to the signature check.
        byte[] content = null;
        try {
            content = signContent.getBytes(XorStringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            VerifyKitLog.INSTANCE.logWithException(TAG, XorStringDecoder.decode("").intern(), e);
        }
        // signResult arrives Base64 encoded in metadata and is decoded to the raw signature bytes.
        byte[] sign = Base64Decoder.decode(signResult);
        if (!CertificateUtil.verifySignature(receivedCert, content, sign)) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            return false;
        }
        return true;
    }

    /**
     * Looks up a class and a one-String method by reflection and invokes it statically with the
     * property name. Every failure, including a missing class, is logged and yields an empty
     * string, never an exception.
     */
    private static String getSystemProperty(String property) {
        String tag = XorStringDecoder.decode("").intern();
        Class<?> systemPropertyClazz = null;
        String name = XorStringDecoder.decode("").intern();
        try {
            systemPropertyClazz = Class.forName(name);
            Method method = systemPropertyClazz.getMethod(XorStringDecoder.decode("").intern(), String.class);
            return (String) method.invoke(null, property);
        } catch (ClassNotFoundException e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
            return "";
        } catch (Exception e) {
            VerifyKitLog.INSTANCE.log(tag, XorStringDecoder.decode("").intern());
            return "";
        }
    }

    /**
     * Three-way result: 0 when the key is absent, 1 when its value matches ignoring case, and -1
     * when it differs or is null. For example, a value of "abc" against a target of "ABC" gives 1.
     */
    private int checkMetaKey(Bundle metaData, String targetValue) {
        if (!metaData.containsKey(metaKey)) {
            return 0;
        }
        String value = metaData.getString(metaKey);
        if (value != null && value.equalsIgnoreCase(targetValue)) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns 1 if any entry equals the name exactly and 0 otherwise; an empty list gives 0.
     */
    private int containsPackage(String packageName, List<String> packageList) {
        boolean result = false;
        for (String tmpPackageName : packageList) {
            if (tmpPackageName.equals(packageName)) {
                result = true;
            }
        }
        return result ? 1 : 0;
    }

    /**
     * Adds a metadata offset to the given base priority, using 1000 as the offset when the key is
     * missing or reading it throws.
     */
    private int readPriority(Bundle metaData, int priority) {
        String priorityKey = XorStringDecoder.decode("").intern();

        if (!metaData.containsKey(priorityKey)) {
            // For example, a resolve priority of 5 with no key gives 1005, while a key holding 20
            // gives 25.
            return priority + 1000;
        }

        try {
            int newPriority = priority + metaData.getInt(priorityKey);
            return newPriority;
        } catch (Exception e) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + metaData.getString(priorityKey) + XorStringDecoder.decode("").intern());
            return priority + 1000;
        }
    }

    /**
     * Pairs match when the key exists and the value's toString equals the expected string. In mode
     * 1 the result is 1 only if every pair matches, since the first miss resets it to 0 and stops
     * the loop. In mode 2 it is the number of matching pairs, so 2 of 3 gives 2.
     */
    private int countMatchingRequirements(Bundle metaData, int requirementMode, List<ServiceVerifyKit.MetaPair> metaRequirements) {
        int matchedCount = 0;
        for (ServiceVerifyKit.MetaPair tmpPair : metaRequirements) {
            if (requirementMode == 1) {
                if (metaData.containsKey(tmpPair.getKey()) && metaData.get(tmpPair.getKey()).toString().equals(tmpPair.getValue())) {
                    matchedCount = 1;
                } else {
                    matchedCount = 0;
                    break;
                }
            } else if (requirementMode == 2) {
                if (metaData.containsKey(tmpPair.getKey()) && metaData.get(tmpPair.getKey()).toString().equals(tmpPair.getValue())) {
                    matchedCount++;
                }
            } else {
                // An unknown mode logs once per pair and leaves the count at 0.
                VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern());
            }
        }
        return  matchedCount;
    }

    /**
     * Returns null when the package has no metadata or fails both signature paths. Otherwise it
     * builds a result from the base priority, legacyMode, versionCheckInfo, whitelistFlag and
     * requirementCount.
     */
    private VerifyResult buildResult(PackageInfo pi, String packageSign, String packageName, int priority) {
        VerifyResult verifyResult = null;
        Bundle metaData = pi.applicationInfo.metaData;
        if (metaData == null) {
            VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + packageName + XorStringDecoder.decode("").intern());
        } else {
            // manufacturer must already be set by verify before this runs, since it is the target
            // of the metaKey comparison.
            int versionCheckInfo = checkMetaKey(metaData, manufacturer);
            // If either signing key is present, the package is held to the metadata check and gets
            // no fallback to the allow-list, even when that check fails.
            if (metaData.containsKey(primaryMetaKey) || metaData.containsKey(secondaryMetaKey)) {
                if (!checkSignMetaData(metaData, packageName, packageSign)) {
                    VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + packageName);
                    return null;
                } else {
                    // On the metadata path the base priority is the resolve priority from the
                    // intent query.
                    this.priority = priority;
                    legacyMode = 0;
                }
            } else if (isAllowedSignature(packageName, packageSign)) {
                // On the allow-list path the base priority is read from packagePriorities for this
                // package.
                legacyMode = 1;
                this.priority = packagePriorities.get(packageName);
            } else {
                VerifyKitLog.INSTANCE.log(TAG, XorStringDecoder.decode("").intern() + packageName);
                return null;
            }

            // With an empty whitelist, whitelistFlag keeps whatever value it had before.
            if (!packageWhitelist.isEmpty()) {
                whitelistFlag = containsPackage(packageName, packageWhitelist);
            }
            if (!metaRequirements.isEmpty()) {
                requirementCount = countMatchingRequirements(metaData, requirementMode, metaRequirements);
            }

            // The metadata priority offset is added on both paths, starting from the base chosen
            // above.
            int verificationPriority = readPriority(metaData, this.priority);
            verifyResult = new VerifyResult(
                    packageName, verificationPriority, legacyMode, versionCheckInfo, whitelistFlag, requirementCount);
        }

        return verifyResult;
    }

    /**
     * Activities and broadcast receivers report through activityInfo; every other type, including
     * a null componentType, reads serviceInfo.
     */
    private String resolvePackageName(ResolveInfo tmpInfo) {
        String tmpPkg;
        if (componentType != ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                && componentType != ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            tmpPkg = tmpInfo.serviceInfo.applicationInfo.packageName;
        } else {
            tmpPkg = tmpInfo.activityInfo.applicationInfo.packageName;
        }
        return tmpPkg;
    }

    /**
     * Skips, with a log message, any package that cannot be found, has no application info, has no
     * signatures, has an empty first signature or cannot be digested. Only packages that
     * buildResult accepts are added, so the list can be empty.
     */
    private List<VerifyResult> verifyComponents(List<ResolveInfo> componentList, PackageManager pm, int queryFlags) {
        String notFoundPrefix = XorStringDecoder.decode("").intern();
        List<VerifyResult> verifyResultList = new ArrayList<>();
        for (ResolveInfo tmpInfo : componentList) {
            String tmpPkg = resolvePackageName(tmpInfo);

            // use the package name to retrieve package signature and metadata
            PackageInfo tmpPkgInfo;
            try {
                tmpPkgInfo = pm.getPackageInfo(tmpPkg, queryFlags);
            } catch (PackageManager.NameNotFoundException e) {
                VerifyKitLog.INSTANCE.log(TAG, notFoundPrefix + tmpPkg + XorStringDecoder.decode("").intern());
                continue;
            }
            if (tmpPkgInfo.applicationInfo == null) {
                VerifyKitLog.INSTANCE.log(TAG, notFoundPrefix + tmpPkg + XorStringDecoder.decode("").intern());
                continue;
            }
            if (tmpPkgInfo.signatures == null || tmpPkgInfo.signatures.length <= 0) {
                VerifyKitLog.INSTANCE.log(TAG, notFoundPrefix + tmpPkg + XorStringDecoder.decode("").intern());
                continue;
            }
            // Only the first signature is hashed, so any further signing certificates are not
            // checked.
            byte[] signature = tmpPkgInfo.signatures[0].toByteArray();
            if (signature.length == 0) {
                VerifyKitLog.INSTANCE.log(TAG, notFoundPrefix + tmpPkg + XorStringDecoder.decode("").intern());
                continue;
            }

            // generate the signature hash and convert it into HEX string
            byte[] hashSign;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(XorStringDecoder.decode("").intern());
                hashSign = messageDigest.digest(signature);
            } catch (NoSuchAlgorithmException e) {
                VerifyKitLog.INSTANCE.log(TAG, notFoundPrefix + tmpPkg + XorStringDecoder.decode("").intern());
                continue;
            }
            // This hex string is both the value compared against packageSignatures and part of the
            // text whose metadata signature is checked.
            String hexStr = HexUtils.toHexString(hashSign, true);

            // process the verification procedure
            VerifyResult verifyResult = buildResult(tmpPkgInfo, hexStr, tmpPkg, tmpInfo.priority);
            if (verifyResult != null) {
                verifyResultList.add(verifyResult);
            }
        }
        return verifyResultList;
    }

    /**
     * A null componentType queries services with a new Intent from action; each other type uses
     * queryIntent with the configured flags.
     */
    private List<ResolveInfo> queryComponents(PackageManager pm) {
        List<ResolveInfo> componentList;
        if (this.componentType == null) {
            componentList = pm.queryIntentServices(new Intent(action), queryFlags);
        }
        else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            componentList = pm.queryIntentActivities(queryIntent, queryFlags);
        } else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            componentList = pm.queryBroadcastReceivers(queryIntent, queryFlags);
        } else {
            componentList = pm.queryIntentServices(queryIntent, queryFlags);
        }
        return componentList;
    }

    /**
     * Returns null when no component matches, and otherwise a list that may still be empty if no
     * package passes.
     */
    public List<VerifyResult> verify() {
        List<VerifyResult> verifyResultList;

        Context context = this.context;
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> componentList = queryComponents(pm);
        if (componentList.size() == 0) {
            verifyResultList = null;
        } else {
            // manufacturer is taken from Build.MANUFACTURER unless a property name is configured.
            // It is set before verifyComponents because buildResult compares metadata against it.
            if (TextUtils.isEmpty(propertyName)) {
                manufacturer = Build.MANUFACTURER;
            } else {
                manufacturer = getSystemProperty(propertyName);
            }

            // Adding GET_SIGNATURES and GET_META_DATA makes getPackageInfo fill in the signatures
            // and metadata that the checks read.
            int verificationFlow = queryFlags | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA;
            verifyResultList = verifyComponents(componentList, pm, verificationFlow);
        }
        return verifyResultList;
    }

    /**
     * Stores all settings directly, replacing the constructor's default map and lists, and should
     * be called before verify.
     */
    public void configure(String action,
                          String certSubjectName, String certIssuerName,
                          String primarySignKey, String secondarySignKey,
                          Map<String, String[]> packageList, Map<String, Integer> packagePriority,
                          int queryFlags, List<String> packageWhitelist,
                          List<ServiceVerifyKit.MetaPair> metaPairs, int matchLogic, String metaKey,
                          String propertyName, Intent queryIntent, ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.certSubject = certSubjectName;
        this.certIssuer = certIssuerName;
        this.primaryMetaKey = primarySignKey;
        this.secondaryMetaKey = secondarySignKey;
        this.packageSignatures = packageList;
        this.packagePriorities = packagePriority;
        this.queryFlags = queryFlags;
        this.packageWhitelist = packageWhitelist;
        this.metaRequirements = metaPairs;
        this.requirementMode = matchLogic;
        this.metaKey = metaKey;
        this.propertyName = propertyName;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

}
