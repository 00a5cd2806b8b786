/*
 * Handles a feedback command given as JSON. If the object's type field equals one expected value,
 * it reads five fields and logs three of them. If the command's task id equals
 * CoreState.currentTaskId, it also dispatches an in-process FeedbackCmdMessage. It then broadcasts
 * an Intent carrying the same fields under code 10006. Any exception is swallowed, and the method
 * returns true either way, so callers cannot tell a handled command from a skipped one.
 */
package com.igexin.push.core.action.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.AppBroadcaster;
import com.igexin.log.AppLog;
import com.igexin.sdk.message.FeedbackCmdMessage;

import java.io.Serializable;

import org.json.JSONObject;

public final class FeedbackCmdHandler extends ActionHandler
{
  @Override
  public final boolean handle(Object paramObject, JSONObject jsonObject)
  {
    // The six keys are decoded on every call. str2 serves twice: it is the type field read from
    // the JSON and the code key written into both bundles.
    String str1 = XorStringDecoder.decode("").intern();
    String str2 = XorStringDecoder.decode("").intern();
    String str3 = XorStringDecoder.decode("").intern();
    String str4 = XorStringDecoder.decode("").intern();
    String str5 = XorStringDecoder.decode("").intern();
    String str6 = XorStringDecoder.decode("").intern();
    try
    {
      if (jsonObject.has(str2))
      {
        String str7 = jsonObject.getString(str2);
        String str8 = XorStringDecoder.decode("").intern();
        // Any other type value falls through to the final return without broadcasting anything.
        boolean bool = str7.equals(str8);
        if (bool)
        {
          // getString and getLong throw JSONException when a field is missing or cannot be
          // converted. The empty catch absorbs it, so a partly filled command sends nothing at
          // all.
          String str9 = jsonObject.getString(str6);
          String str10 = jsonObject.getString(str4);
          String str11 = jsonObject.getString(str3);
          String str12 = jsonObject.getString(str5);
          long l = jsonObject.getLong(str1);
          String str13 = XorStringDecoder.decode("").intern();
          String str14 = str13 + str9 + XorStringDecoder.decode("").intern() + str10 + XorStringDecoder.decode("").intern() + str11;
          AppLog.log(str14);
          AppBroadcaster localAppBroadcaster = AppBroadcaster.getInstance();
          String str15 = CoreState.currentTaskId;
          // currentTaskId can be null, and the null check keeps equals from being called on it.
          if (str15 != null)
          {
            String str16 = CoreState.currentTaskId;
            boolean bool2 = str16.equals(str9);
            if (bool2)
            {
              // Hand the feedback directly to the running app as well
              Bundle localBundle1 = new Bundle();
              // The in-process bundle is tagged 10010, while the message object itself carries
              // 10006, the same code the broadcast uses.
              localBundle1.putInt(str2, 10010);
              Serializable localSerializable = new FeedbackCmdMessage(str10, str11, str12, l, 10006);
              localBundle1.putSerializable(XorStringDecoder.decode("").intern(), localSerializable);
              localAppBroadcaster.dispatch(localBundle1);
            }
          }
          // The broadcast goes out whether or not the task ids matched, so a matching task gets
          // both the dispatch and the broadcast. It relies on CoreState.context being set.
          Intent localIntent = AppBroadcaster.createIntent();
          Bundle localBundle2 = new Bundle();
          localBundle2.putInt(str2, 10006);
          localBundle2.putString(str6, str9);
          localBundle2.putString(str4, str10);
          localBundle2.putString(str3, str11);
          localBundle2.putString(str5, str12);
          localBundle2.putLong(str1, l);
          localIntent.putExtras(localBundle2);
          Context localContext = CoreState.context;
          localContext.sendBroadcast(localIntent);
          return true;
        }
      }
    }
    catch (Exception localException)
    {
    }
    return true;
  }
}
