/*
 * Implements an action that removes a list of integer ids through GtcManager.removeExt. Then, if
 * the follow-up action id is non-empty, it continues the chain with
 * PushMessageHandler.checkCondition. parseAction reads the ids from a JSON array stored as a
 * string and packs them into an ArrayActionBean with the action and follow-up ids. It returns null
 * for a missing key, an empty array or any parse failure.
 */
package com.igexin.push.core.action.notify;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.action.ArrayActionBean;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction
  implements PushMessageInterface
{
  private static final String emptyString = "";

  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    if ((paramPushTaskBean != null) && (paramBaseActionBean != null))
    {
      ArrayActionBean localArrayActionBean = (ArrayActionBean)paramBaseActionBean;
      // Null or empty ids skip the removal, but the follow-up check below still runs.
      if ((localArrayActionBean.ids != null) && (localArrayActionBean.ids.length > 0))
      {
        Arrays.toString(localArrayActionBean.ids);
        GtcManager localGtcManager = GtcManager.getInstance();
        int[] arrayOfInt = localArrayActionBean.ids;
        // The first argument is a fixed decoded value, so only the ids vary from call to call.
        localGtcManager.removeExt(XorStringDecoder.decode("").intern(), arrayOfInt);
      }
    }
    // Because the comparison starts from the constant, a null doActionId counts as non-empty and
    // is passed on.
    if (!emptyString.equals(paramBaseActionBean.getDoActionId()))
    {
      PushMessageHandler localPushMessageHandler = PushMessageHandler.getInstance();
      String str3 = paramPushTaskBean.getTaskId();
      String str4 = paramPushTaskBean.getMessageId();
      String str5 = paramBaseActionBean.getDoActionId();
      localPushMessageHandler.checkCondition(str3, str4, str5);
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    ArrayActionBean localArrayActionBean = null;
    String str1 = XorStringDecoder.decode("").intern();
    try
    {
      boolean bool1 = paramJSONObject.has(str1);
      if (bool1)
      {
        String str2 = paramJSONObject.getString(str1);
        // The field holds JSON array text that is parsed separately. For example, "[3,7]" becomes
        // ids {3, 7}.
        JSONArray localJSONArray = new JSONArray(str2);
        int i = localJSONArray.length();
        if (i > 0)
        {
          int j = localJSONArray.length();
          int[] arrayOfInt = new int[j];
          int k = 0;
          while (true)
          {
            int m = localJSONArray.length();
            if (k >= m)
              break;
            // getInt throws for an entry it cannot read as a number, and the whole action then
            // parses to null.
            int n = localJSONArray.getInt(k);
            arrayOfInt[k] = n;
            k += 1;
          }
          ArrayActionBean localArrayActionBean1 = new ArrayActionBean();
          String str3 = XorStringDecoder.decode("").intern();
          localArrayActionBean1.setType(str3);
          localArrayActionBean1.ids = arrayOfInt;
          String str4 = XorStringDecoder.decode("").intern();
          // The action id and follow-up id are required. A missing one throws, which discards the
          // ids already built.
          String str5 = paramJSONObject.getString(str4);
          localArrayActionBean1.setActionId(str5);
          String str6 = XorStringDecoder.decode("").intern();
          String str7 = paramJSONObject.getString(str6);
          localArrayActionBean1.setDoActionId(str7);
          localArrayActionBean = localArrayActionBean1;
          return localArrayActionBean;
        }
      }
    }
    catch (Exception localException)
    {
    }
    // Still null here unless the successful return above was reached.
    return localArrayActionBean;
  }

  @Override
  public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    return PushMessageInterface.ActionPrepareState.success;
  }
}
