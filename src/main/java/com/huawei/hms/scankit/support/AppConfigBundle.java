/*
 * Builds and caches one process-wide Bundle holding a single string entry read from the app's
 * AGConnect services config, using the package name when that lookup returns null. The first call
 * with a non-null context fills the cache, and later calls return that same Bundle.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class AppConfigBundle {

  private static final String TAG = "";

  private static volatile Bundle cachedBundle;

  public static Bundle getAppBundle(Context context) {
    if (context == null) {
      return new Bundle();
    }

    if (cachedBundle == null) {
      Bundle tmp = new Bundle();
      try {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        String appId = config.getString(XorStringDecoder.decode("").intern());
        if (appId == null) {
          appId = context.getPackageName();
        }
        tmp.putString(XorStringDecoder.decode("").intern(), appId);
      } catch (RuntimeException e) {
        Log.e(TAG, XorStringDecoder.decode("").intern());
      } catch (Exception e) {
        Log.e(TAG, XorStringDecoder.decode("").intern());
      }

      // The Bundle is cached even after an exception, so a failed first lookup is not retried and
      // later calls get the empty Bundle.
      cachedBundle = tmp;
    }

    return cachedBundle;
  }
}
