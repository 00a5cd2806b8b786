/*
 * Implements an action that removes the current task from CoreState.pendingTasks. The key is the
 * string PushMessageHandler.combine builds from the task id and message id. The key is logged
 * before removal, and any exception after it. parseAction reads only an action id and sets no
 * follow-up id, so this action ends its chain. prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action.notify;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction
  implements PushMessageInterface
{
  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    PushMessageHandler localPushMessageHandler = PushMessageHandler.getInstance();
    String str1 = paramPushTaskBean.getTaskId();
    String str2 = paramPushTaskBean.getMessageId();
    // remove only finds an entry stored under exactly this combined key.
    String str3 = localPushMessageHandler.combine(str1, str2);
    String str4 = XorStringDecoder.decode("").intern();
    // String.valueOf turns a null key into the text "null", because concat would throw on a null
    // argument.
    String str5 = str4.concat(String.valueOf(str3));
    AppLog.log(str5);
    try
    {
      // An exception during removal is logged and not rethrown, so both paths return true.
      CoreState.pendingTasks.remove(str3);
      return true;
    }
    catch (Exception localException)
    {
      String str6 = XorStringDecoder.decode("").intern();
      str5 = str6 + localException.toString();
      AppLog.log(str5);
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    try
    {
      BaseActionBean localBaseActionBean1 = new BaseActionBean();
      String str1 = XorStringDecoder.decode("").intern();
      localBaseActionBean1.setType(str1);
      String str2 = XorStringDecoder.decode("").intern();
      // A missing action id makes getString throw, and the catch turns that into a null result.
      String str3 = paramJSONObject.getString(str2);
      localBaseActionBean1.setActionId(str3);
      return localBaseActionBean1;
    }
    catch (JSONException localJSONException)
    {
      return null;
    }
  }

  @Override
  public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    return PushMessageInterface.ActionPrepareState.success;
  }
}
