/*
 * Implements an action that does no work of its own and only continues the chain. When both beans
 * are non-null and the follow-up id is non-empty, executeAction passes the task id, message id and
 * follow-up id to PushMessageHandler.checkCondition. parseAction builds a ReportActionBean with a
 * fixed type plus action and follow-up ids from the JSON, returning null if either id is missing.
 * prepareExecuteAction always succeeds.
 */
package com.igexin.push.core.action.notify;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.action.ReportActionBean;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportAction
  implements PushMessageInterface
{
  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    // TextUtils.isEmpty treats null and "" alike, so either one ends the chain without a call.
    if ((paramPushTaskBean != null) && (paramBaseActionBean != null) && (!TextUtils.isEmpty(paramBaseActionBean.getDoActionId())))
    {
      PushMessageHandler localPushMessageHandler = PushMessageHandler.getInstance();
      String str2 = paramPushTaskBean.getTaskId();
      String str3 = paramPushTaskBean.getMessageId();
      String str4 = paramBaseActionBean.getDoActionId();
      localPushMessageHandler.checkCondition(str2, str3, str4);
    }
    // True is returned whether or not a follow-up was triggered.
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    try
    {
      ReportActionBean localReportActionBean = new ReportActionBean();
      String str1 = XorStringDecoder.decode("").intern();
      localReportActionBean.setType(str1);
      String str2 = XorStringDecoder.decode("").intern();
      String str3 = paramJSONObject.getString(str2);
      localReportActionBean.setActionId(str3);
      String str4 = XorStringDecoder.decode("").intern();
      // As in RemoveTaskAction, presence is not checked first. getString throws on a missing key,
      // and the catch turns that into null.
      String str5 = paramJSONObject.getString(str4);
      localReportActionBean.setDoActionId(str5);
      return localReportActionBean;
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
