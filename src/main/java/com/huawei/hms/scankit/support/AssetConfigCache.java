/*
 * Keeps a config text read from an app asset, together with a key and a digest derived from it,
 * and shares them through one static instance. On first use, when the timestamp is 0, refresh
 * loads the asset. Once the stored values are more than twelve hours old, it derives a new key and
 * digest over the content it already holds. The getters then return the current key, digest and
 * time. All state lives in one CacheEntry, whose setters write through getEntry back to the owning
 * cache's entry.
 */
package com.huawei.hms.scankit.support;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class AssetConfigCache {
  public static AssetConfigCache instance = new AssetConfigCache();

  /**
   * A timestamp of 0 marks the entry as never loaded.
   */
  public CacheEntry entry = new CacheEntry();

  public void refresh() {
    long timestamp = getTimestamp();

    long currentTime;
    // First call. If the asset is empty or can't be read, the entry stays unset, so the next
    // refresh tries again.
    if (timestamp == 0) {
      currentTime = System.currentTimeMillis();
      String config = readAssetContent();
      if (TextUtils.isEmpty(config)) {
        ReportLog.logWarn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        return;
      }

      // The key is derived first because the digest is computed with it.
      String key = ConfigProvider.getInstance().deriveKey(ConfigProvider.CryptoConfig.KEY_STORE_KEY);
      String digest = ConfigProvider.getInstance().createCipher(ConfigProvider.CryptoConfig.KEY_ALIAS).digest(config, key);
      // The fields are set only after both crypto calls return, so an exception there leaves the
      // entry as it was.
      entry.setContent(config);
      entry.setTimestamp(currentTime);
      entry.setKey(key);
      entry.setDigest(digest);
      return;
    }

    currentTime = System.currentTimeMillis();
    // renew key and digest once they are older than 12 hours
    if (currentTime - timestamp > 43200000L) {
      // The asset is not read again; the content from the first load is digested with a fresh key.
      // For example, with content loaded at t, a refresh at t+12h+1ms renews the key and digest,
      // but one at exactly t+12h does not, because the test is strictly greater than.
      String config = entry.content;
      String key = ConfigProvider.getInstance().deriveKey(ConfigProvider.CryptoConfig.KEY_STORE_KEY);
      String digest = ConfigProvider.getInstance().createCipher(ConfigProvider.CryptoConfig.KEY_ALIAS).digest(config, key);
      entry.setTimestamp(currentTime);
      entry.setKey(key);
      entry.setDigest(digest);
    }
  }

  public String getKey() {
    return entry.key;
  }

  public String getDigest() {
    return entry.digest;
  }

  public long getTimestamp() {
    return entry.timestamp;
  }

  /**
   * Returns null on an I/O failure. The stream is closed in finally whether or not the read
   * succeeds.
   */
  private String readAssetContent() {
    InputStream stream = null;
    try {
      AssetManager assetManager = AppConfig.getContext().getResources().getAssets();
      stream = assetManager.open(XorStringDecoder.decode("").intern());
      return FileStreamUtils.readStream(stream);
    } catch (IOException exp) {
      ReportLog.logWarn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
      return null;
    } finally {
      FileStreamUtils.closeQuietly(stream);
    }
  }

  class CacheEntry {
    public String key;

    public String digest;

    public long timestamp = 0;

    public String content;

    public CacheEntry() {}

    public void setTimestamp(long timestamp) {
      // getEntry returns the outer cache's current entry field, so every setter writes to
      // whichever entry the cache holds now.
      getEntry(AssetConfigCache.this).timestamp = timestamp;
    }

    public void setContent(String content) {
      getEntry(AssetConfigCache.this).content = content;
    }

    public void setKey(String key) {
      getEntry(AssetConfigCache.this).key = key;
    }

    public void setDigest(String digest) {
      getEntry(AssetConfigCache.this).digest = digest;
    }

  }

  public static CacheEntry getEntry(AssetConfigCache cache) {
    return cache.entry;
  }
}
