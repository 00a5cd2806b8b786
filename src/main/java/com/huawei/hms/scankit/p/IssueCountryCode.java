/*
 * At construction, asks GrsApp for the issue country code of the given context and keeps it
 * upper-cased in the English locale. If there is no context or the lookup throws, the decoded
 * default code stays in place.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

public class IssueCountryCode {
  private static final String TAG = "";

  /**
   * Field initializers run top to bottom, so defaultCode must stay above countryCode, which copies
   * it.
   */
  private String defaultCode = XorStringDecoder.decode("").intern();

  private String countryCode = defaultCode;

  public IssueCountryCode(Context context, boolean isSwitchOn) {
    this.load(context, isSwitchOn);

    this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
  }

  /**
   * Load CountryCode
   */
  private void load(Context context, boolean isSwitchOn) {
    String warnMessage = XorStringDecoder.decode("").intern();
    if (context != null) {
      try {
        this.countryCode = GrsApp.getInstance().getIssueCountryCode(context);

        // A result equal to the decoded marker value skips the log line but is still kept.
        if (!this.hasCountryCode()) {
          return;
        }

        Logger.i(TAG, XorStringDecoder.decode("").intern());
      } catch (NullPointerException e) {
        Logger.w(TAG, warnMessage);
      } catch (Exception e) {
        Logger.w(TAG, warnMessage);
      }
    }

  }

  private boolean hasCountryCode() {
    return !XorStringDecoder.decode("").intern().equals(this.countryCode);
  }

  public String getCountryCode() {
    return this.countryCode;
  }
}
