/*
 * Sets up event reporting for a list of app ids and passes events on to the logging layer. init
 * configures a report builder from the first app id. report logs each event and hands it to
 * LogFacade. flush asks LogFacade to send what it holds.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class AnalyticsManager {

  /**
   * One shared instance, created when the class loads.
   */
  public static volatile AnalyticsManager instance = new AnalyticsManager();

  public void flush() {

    LogFacade.flush();
  }

  public boolean init(Context c, List<String> appIdList) {
    final String TAG = XorStringDecoder.decode("").intern();
    // A null context, or a null or empty id list, returns false and builds nothing.
    if (c == null || appIdList == null || appIdList.isEmpty()) {
      ReportLog.logError(TAG, XorStringDecoder.decode("").intern());
      return false;
    } else {
      ReportMode.setMode(3);
      // Only the first id is used, and it fills both value slots 1 and 0.
      ReportBuilder builder = new ReportBuilder(c)
        .setEnabled(false)
        .setRestricted(false)
        .setValue(1, appIdList.get(0))
        .setValue(0, appIdList.get(0));
      builder.build();
      ReportLog.logInfo(TAG, XorStringDecoder.decode("").intern());
      return true;
    }
  }

  public void report(int code, String payload, LinkedHashMap<String, String> extraInfo) {
    StringBuilder builder = new StringBuilder();
    // The logged line carries the code and the extra info but not the payload; the payload goes
    // only to LogFacade.
    builder.append(XorStringDecoder.decode("").intern()).append(code).append(XorStringDecoder.decode("").intern()).append(extraInfo);
    ReportLog.logInfo(XorStringDecoder.decode("").intern(), builder.toString());
    LogFacade.log(code, payload, extraInfo);
  }
}
