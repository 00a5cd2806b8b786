/*
 * Keeps a digest of each installed package's APK file, keyed by package name, in an in-memory map
 * backed by a persistent key-value store. getApkHash first checks the in-memory entry against the
 * package's lastUpdateTime and versionCode. Failing that, it compares a combined stamp string with
 * the stored one, and it recomputes the file digest only when the stamp differs or no stored hash
 * exists. The single shared instance holds the map for the life of the process.
 */
package com.huawei.updatesdk.cache.hash;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.support.data.KeyValueStore;
import com.huawei.updatesdk.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageHashCache {

    private static PackageHashCache instance;
    /**
     * Keyed by package name; each entry is replaced whole, never edited in place.
     */
    private final Map<String, PackageHashEntry> packageEntries = new HashMap<>();

    private PackageHashCache() {
    }

    public static synchronized PackageHashCache getInstance() {
        if (instance == null) {
            instance = new PackageHashCache();
        }
        return instance;
    }

    // Hash is cached in memory and in the store; it is recomputed when lastUpdateTime or versionCode changes.
    public String getApkHash(PackageInfo packageInfo) {
        // Without a package name or APK path there is nothing to key on or read, so the method
        // returns null.
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return null;
        }
        PackageHashEntry entry = this.packageEntries.get(packageInfo.packageName);
        if (entry != null && entry.getLastUpdateTime() == packageInfo.lastUpdateTime && entry.getVersionCode() == packageInfo.versionCode) {
            return entry.getHash();
        }
        // The empty string forces string concatenation instead of numeric addition: lastUpdateTime
        // 1000, versionCode 5 and name "a.b" give "10005a.b".
        String timestamp = packageInfo.lastUpdateTime + "" + packageInfo.versionCode + packageInfo.packageName;
        String timestampKey = XorStringDecoder.decode("").intern() + packageInfo.packageName;
        String hashKey = XorStringDecoder.decode("").intern() + packageInfo.packageName;
        boolean tsChanged = !TextUtils.equals(timestamp, KeyValueStore.getInstance().get(timestampKey));
        if (tsChanged) {
            KeyValueStore.getInstance().put(timestampKey, timestamp);
        }
        String hash = KeyValueStore.getInstance().get(hashKey);
        // The digest is also recomputed when the stamp is unchanged but no hash is stored, for
        // example after the store lost only that key.
        if (TextUtils.isEmpty(hash) || tsChanged) {
            hash = FileUtils.computeFileDigest(packageInfo.applicationInfo.sourceDir, XorStringDecoder.decode("").intern());
            KeyValueStore.getInstance().put(hashKey, hash);
        }
        // Refreshing the memory entry lets the next call with the same time and version return
        // early without touching the store or the file.
        PackageHashEntry newEntry = new PackageHashEntry();
        newEntry.setHash(hash);
        newEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
        newEntry.setVersionCode(packageInfo.versionCode);
        this.packageEntries.put(packageInfo.packageName, newEntry);
        return hash;
    }
}
