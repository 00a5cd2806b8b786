/*
 * Timer task that flushes AnalyticsManager.instance and logs any exception, so a failed flush does
 * not end the java.util.Timer thread running it.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.TimerTask;

public class RefreshTask
  extends TimerTask
{
  @Override
  public void run()
  {
    try
    {
      AnalyticsManager.instance.flush();
    }
    catch (Exception e)
    {
      ReportLog.logError(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
    }
  }
}
