/*
 * Implements a delay action. parseAction builds a DelayActionBean from JSON holding a type, an
 * action id, a follow-up id and a delay in seconds. executeAction turns that delay into an
 * absolute deadline in milliseconds. If the deadline differs from CoreState.delayEndTime, it is
 * stored there and a PushTaskRunnable over the PushConfigStore singleton is queued on
 * TaskExecutor. prepareExecuteAction reports success unconditionally.
 */
package com.igexin.push.core.action.notify;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.DelayActionBean;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.core.jsoncache.PushTaskRunnable;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction
  implements PushMessageInterface
{
  public static final String emptyString = "";

  @Override
  public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
  {
    // Example: a delay of 30 at currentTimeMillis 1,000,000 gives a deadline of 1,030,000.
    long l = ((DelayActionBean)paramBaseActionBean).delaySeconds.longValue();
    long l1 = 1000L * l + System.currentTimeMillis();
    PushConfigStore localPushConfigStore = PushConfigStore.getInstance();
    // Push is switched on before the comparison, so it happens even when no new task gets
    // scheduled.
    localPushConfigStore.setPushEnabled(true);
    PushConfigStore localPushConfigStore1 = PushConfigStore.getInstance();
    long l2 = CoreState.delayEndTime;
    // A deadline equal to the one already stored is not scheduled again. Two calls in the same
    // millisecond with the same delay therefore queue only one task.
    boolean bool = l2 != l1;
    if (bool)
    {
      CoreState.delayEndTime = l1;
      TaskExecutor localTaskExecutor = TaskExecutor.getInstance();
      PushTaskRunnable localPushTaskRunnable = new PushTaskRunnable(localPushConfigStore1);
      localTaskExecutor.execute(localPushTaskRunnable, false, true);
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject paramJSONObject)
  {
    String str1 = XorStringDecoder.decode("").intern();
    String str2 = XorStringDecoder.decode("").intern();
    String str3 = XorStringDecoder.decode("").intern();
    try
    {
      // All three keys must be present; otherwise the method returns null.
      if (paramJSONObject.has(str2) && paramJSONObject.has(str1) && paramJSONObject.has(str3))
      {
        DelayActionBean localDelayActionBean1 = new DelayActionBean();
        String str4 = XorStringDecoder.decode("").intern();
        // The type comes from a fourth key that is not in the presence check. If that key is
        // missing, getString throws and the result is null.
        localDelayActionBean1.setType(paramJSONObject.getString(str4));
        String str5 = paramJSONObject.getString(str1);
        localDelayActionBean1.setActionId(str5);
        String str6 = paramJSONObject.getString(str2);
        localDelayActionBean1.setDoActionId(str6);
        boolean bool4 = paramJSONObject.has(str3);
        if (bool4)
        {
          String str7 = paramJSONObject.getString(str3);
          // Long.valueOf throws NumberFormatException for a non-numeric delay string. It is caught
          // below, so the action parses to null.
          Long localLong = Long.valueOf(str7);
          localDelayActionBean1.delaySeconds = localLong;
        }
        return localDelayActionBean1;
      }
    }
    catch (JSONException | NumberFormatException localJSONException)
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
