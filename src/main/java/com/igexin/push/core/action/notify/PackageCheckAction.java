/*
 * Implements a branch action that checks whether a named package is installed and continues with
 * one of two follow-up actions. parseAction builds a PackageActionBean from a nested JSON object
 * holding the package name, plus at least one of the installed and missing action ids.
 * executeAction looks the package up through the PackageManager of CoreState.context and passes
 * the chosen id to PushMessageHandler.checkCondition. A branch with no id set ends the chain
 * quietly, and prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action.notify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.PackageActionBean;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageCheckAction
  implements PushMessageInterface
{
  /**
   * For an unknown package, getPackageInfo throws NameNotFoundException. That and any other
   * failure, a null context included, count as not installed.
   */
  private static boolean isPackageInstalled(String paramString)
  {
    PackageInfo localPackageInfo;
    try
    {
      Context localContext = CoreState.context;
      PackageManager localPackageManager = localContext.getPackageManager();
      localPackageInfo = localPackageManager.getPackageInfo(paramString, 0);
      if (localPackageInfo != null)
        return true;
    }
    catch (Exception localException)
    {
    }
    return false;
  }

  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    PackageActionBean localPackageActionBean = (PackageActionBean)paramBaseActionBean;
    String str1 = paramPushTaskBean.getTaskId();
    String str2 = paramPushTaskBean.getMessageId();
    String str3 = localPackageActionBean.packageName;
    boolean bool1 = isPackageInstalled(str3);
    // The follow-up action depends on whether the package is installed
    PushMessageHandler localPushMessageHandler;
    String str4;
    if (bool1)
    {
      String str5 = localPackageActionBean.installedActionId;
      // A null or empty id for the branch taken means nothing follows. For example, an installed
      // package whose bean has only a missing-branch id returns here.
      if ((str5 == null) || (str5.equals("")))
        return true;
      localPushMessageHandler = PushMessageHandler.getInstance();
      str4 = localPackageActionBean.installedActionId;
    }
    else
    {
      String str6 = localPackageActionBean.missingActionId;
      if ((str6 == null) || (str6.equals("")))
        return true;
      localPushMessageHandler = PushMessageHandler.getInstance();
      str4 = localPackageActionBean.missingActionId;
    }
    // Both branches converge on this single call, each passing its own follow-up id.
    localPushMessageHandler.checkCondition(str1, str2, str4);
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    String str1 = XorStringDecoder.decode("").intern();
    String str2 = XorStringDecoder.decode("").intern();
    String str3 = XorStringDecoder.decode("").intern();
    String str4 = XorStringDecoder.decode("").intern();
    PackageActionBean localPackageActionBean;
    boolean bool1;
    try
    {
      // Two keys must exist up front. The bean's type is then set from a fixed decoded value
      // rather than read from the JSON.
      if (!paramJSONObject.has(XorStringDecoder.decode("").intern()) || !paramJSONObject.has(str3))
        return null;
      localPackageActionBean = new PackageActionBean();
      localPackageActionBean.setType(XorStringDecoder.decode("").intern());
      localPackageActionBean.setActionId(paramJSONObject.getString(str3));
      if (!paramJSONObject.has(str2))
        return null;
      // The package name sits one level down, in a nested object. getJSONObject throws if that
      // value is not an object, and the parse then yields null.
      JSONObject localJSONObject = paramJSONObject.getJSONObject(str2);
      if (!localJSONObject.has(str1))
        return null;
      localPackageActionBean.packageName = localJSONObject.getString(str1);
      // The check for the installed-branch key is recorded inside the first try so that the second
      // block can test it.
      bool1 = paramJSONObject.has(str4);
    }
    catch (Exception localException)
    {
      return null;
    }
    String str5 = XorStringDecoder.decode("").intern();
    try
    {
      // At least one branch id must be present; with neither, the bean is dropped and null is
      // returned. A branch whose key is absent stays null, and executeAction treats that as no
      // follow-up.
      if (bool1 || paramJSONObject.has(str5))
      {
        if (paramJSONObject.has(str4))
          localPackageActionBean.installedActionId = paramJSONObject.getString(str4);
        if (paramJSONObject.has(str5))
          localPackageActionBean.missingActionId = paramJSONObject.getString(str5);
        return localPackageActionBean;
      }
    }
    catch (Exception localException)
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
