package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

public class IssueCountryCode {
  private static final String a = "";

  private String b = XorStringDecoder.decode("").intern();

  private String c = b;

  public IssueCountryCode(Context context, boolean isSwitchOn) {
    this.a(context, isSwitchOn);

    this.c = this.c.toUpperCase(Locale.ENGLISH);
  }

  /**
   * Load CountryCode
   */
  private void a(Context context, boolean isSwitchOn) {
    String warnMessage = XorStringDecoder.decode("").intern();
    if (context != null) {
      try {
        this.c = GrsApp.getInstance().getIssueCountryCode(context);

        if (!this.b()) {
          return;
        }

        Logger.i(a, XorStringDecoder.decode("").intern());
      } catch (NullPointerException e) {
        Logger.w(a, warnMessage);
      } catch (Exception e) {
        Logger.w(a, warnMessage);
      }
    }

  }

  private boolean b() {
    return !XorStringDecoder.decode("").intern().equals(this.c);
  }

  public String a() {
    return this.c;
  }
}
