/*
 * Logs every incoming JSON command under its own tag. When the command's type field matches, it
 * calls AppBroadcaster.remove with two string fields read from the same object. Any exception is
 * written to the log rather than propagated, and true is returned regardless.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.AppBroadcaster;
import com.igexin.log.AppLog;

import org.json.JSONObject;

public final class RemoveActionHandler extends ActionHandler
{
  private static final String logTag;

  /**
   * Runs once at class load and joins the shared ConfigConstants.LOG_TAG with a per-class suffix.
   */
  static
  {
    String str = ConfigConstants.LOG_TAG;
    String localStringBuilder = XorStringDecoder.decode("").intern();
    logTag = str + localStringBuilder;
  }

  @Override
  public final boolean handle(Object paramObject, JSONObject jsonObject)
  {
    String str1 = logTag;
    String str2 = XorStringDecoder.decode("").intern();
    String str3 = str1 + str2 + jsonObject;
    AppLog.log(str3);
    String str4 = XorStringDecoder.decode("").intern();
    try
    {
      boolean bool1 = jsonObject.has(str4);
      if (bool1)
      {
        String str5 = jsonObject.getString(str4);
        String str6 = XorStringDecoder.decode("").intern();
        // A type other than the decoded value leaves the broadcaster untouched.
        boolean bool2 = str5.equals(str6);
        if (bool2)
        {
          AppBroadcaster localAppBroadcaster = AppBroadcaster.getInstance();
          String str7 = XorStringDecoder.decode("").intern();
          // Both values must be present. A missing key throws JSONException, so remove is skipped
          // and the error is logged below.
          String str8 = jsonObject.getString(str7);
          String str9 = XorStringDecoder.decode("").intern();
          String str10 = jsonObject.getString(str9);
          localAppBroadcaster.remove(str8, str10);
        }
      }
    }
    catch (Exception localException)
    {
      String str11 = logTag;
      String str12 = XorStringDecoder.decode("").intern();
      CharSequence localCharSequence = localException.toString();
      String str13 = str11 + str12 + localCharSequence;
      AppLog.log(str13);
    }
    return true;
  }
}
