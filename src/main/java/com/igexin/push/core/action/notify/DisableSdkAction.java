/*
 * Implements an action that turns push off in PushConfigStore. Then, if a follow-up action id is
 * set, it asks PushMessageHandler.checkCondition to continue with that id for the same task and
 * message. parseAction requires two keys and returns a plain BaseActionBean, and
 * prepareExecuteAction always returns success.
 */
package com.igexin.push.core.action.notify;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisableSdkAction
  implements PushMessageInterface
{
  public static final String emptyString = "";

  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    PushConfigStore localPushConfigStore = PushConfigStore.getInstance();
    // Disabling comes first and does not depend on anything, so it takes effect even when no
    // follow-up is given.
    localPushConfigStore.setPushEnabled(false);
    String str = paramBaseActionBean.getDoActionId();
    // An empty doActionId ends the chain here. parseAction fills doActionId through getString,
    // which throws rather than returning null when the key is absent.
    boolean bool = str.equals(emptyString);
    if (!bool)
    {
      PushMessageHandler localPushMessageHandler = PushMessageHandler.getInstance();
      String str1 = paramPushTaskBean.getTaskId();
      String str2 = paramPushTaskBean.getMessageId();
      String str3 = paramBaseActionBean.getDoActionId();
      localPushMessageHandler.checkCondition(str1, str2, str3);
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    String str1 = XorStringDecoder.decode("").intern();
    String str2 = XorStringDecoder.decode("").intern();
    try
    {
      // If either key is missing, or any getString below throws, the method returns null.
      if (paramJSONObject.has(str2) && paramJSONObject.has(str1))
      {
        BaseActionBean localBaseActionBean1 = new BaseActionBean();
        String str3 = XorStringDecoder.decode("").intern();
        // The type is read from a third key that the check above does not cover. If it is missing,
        // parsing also ends in null.
        localBaseActionBean1.setType(paramJSONObject.getString(str3));
        String str4 = paramJSONObject.getString(str1);
        localBaseActionBean1.setActionId(str4);
        String str5 = paramJSONObject.getString(str2);
        localBaseActionBean1.setDoActionId(str5);
        return localBaseActionBean1;
      }
    }
    catch (JSONException localJSONException)
    {
    }
    return null;
  }

  @Override
  public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    return PushMessageInterface.ActionPrepareState.success;
  }
}
