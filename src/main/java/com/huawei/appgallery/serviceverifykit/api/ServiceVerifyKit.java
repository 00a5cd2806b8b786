/*
 * Picks one package that offers a target component and passes verification. The Builder collects a
 * context, the target intent and component type, preferred packages, and legacy certificate
 * hashes. genVerifiedPackageName hands these to a ServiceVerifier, runs it once and ranks the
 * VerifyResults that pass. MetaPair is a plain key and value pair of the kind the verifier takes.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the genuine app that offers a component: configures a {@link ServiceVerifier}, runs it
 * and picks the best of the packages that pass.
 */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    public static class MetaPair {
        private final String key;
        private final String value;

        public MetaPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        /**
         * setPreferredPkgs replaces this list with the caller's list instead of copying it.
         */
        private List<String> preferredPkgs = new ArrayList<>();
        /**
         * Maps each package name to every certificate hash added for it.
         */
        private final Map<String, String[]> legacyHashes = new HashMap<>();
        /**
         * Every package given legacy info gets priority 0.
         */
        private final Map<String, Integer> legacyPriorities = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder setPreferredPkgs(List<String> preferredPkgs) {
            this.preferredPkgs = preferredPkgs;
            return this;
        }

        // A package signed with a known certificate hash is accepted without signature meta-data
        public Builder addLegacyInfo(String pkg, String certHash) {
            String[] known = legacyHashes.get(pkg);
            // Each call appends one hash, so two calls for the same package leave an array of two.
            // Each call also resets that package's priority to 0.
            String[] hashes = known == null ? new String[1] : java.util.Arrays.copyOf(known, known.length + 1);
            hashes[hashes.length - 1] = certHash;
            legacyHashes.put(pkg, hashes);
            legacyPriorities.put(pkg, 0);
            return this;
        }

        // The best package: preferred first, then most meta-data matches, same maker, signed
        // through meta-data rather than a legacy hash, highest priority; null when none passes
        public String genVerifiedPackageName() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            // A null intent passes a null action to the verifier.
            verifier.configure(intent == null ? null : intent.getAction(),
                    XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                    legacyHashes, legacyPriorities, 0, preferredPkgs, new ArrayList<MetaPair>(), 1,
                    XorStringDecoder.decode("").intern(), null, intent, componentType);
            List<VerifyResult> results = verifier.verify();
            // When no package passes, the result is null rather than an exception.
            if (results == null || results.isEmpty()) {
                return null;
            }
            // Sorts the verifier's list in place. The ascending chain is reversed, so each key
            // ranks high values first, except legacy, which is negated: when earlier keys tie,
            // legacy 0 outranks legacy 1. For example, whitelisted 1 beats whitelisted 0 whatever
            // the other values are.
            results.sort(Comparator.comparingInt(VerifyResult::getWhitelisted)
                    .thenComparingInt(VerifyResult::getMetaMatchCount)
                    .thenComparingInt(VerifyResult::getManufacturerMatch)
                    .thenComparingInt(r -> -r.getLegacy())
                    .thenComparingInt(VerifyResult::getPriority)
                    .reversed());
            return results.get(0).getPackageName();
        }
    }
}
