/*
 * Switches this app's own push service and push receiver between the default, enabled and disabled
 * states that a RangeCommand asks for. execute first checks that this app is not the package
 * ModelUtil reports as the active push package; if it is, nothing changes. The request's minimum
 * value picks the service state and its maximum picks the receiver state. Each state is applied to
 * the first component the PackageManager resolves for the package. enableService and
 * disableService are also public helpers that return whether they changed the setting, and execute
 * ignores that result.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushRequest;
import com.vivo.push.sdk.PushSdk;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.command.RangeCommand;

import java.util.List;

/**
 * 切换app组件的命令
 */
final class PushComponentCommand extends BaseCommand
{
    PushComponentCommand(PushRequest msg)
    {
        super(msg);
    }

    /**
     * Resolves the service for the decoded action within this package and enables the first match.
     * Returns true only when its setting was changed, and false when no service resolves or it was
     * already enabled. An explicit default state (0) counts as not enabled here, so it is switched
     * to 1.
     */
    public static boolean enableService(Context context)
    {
        Intent varIntent = new Intent(XorStringDecoder.decode("").intern());
        varIntent.setPackage(context.getPackageName());
        // Flags 576 are GET_DISABLED_COMPONENTS (512) plus GET_SIGNATURES (64); the disabled flag
        // is what lets a service that was turned off earlier still be found and turned back on.
        List<ResolveInfo> varResolveInfo = context.getPackageManager().queryIntentServices(varIntent, 576);
        final String tag =  XorStringDecoder.decode("").intern();
        if(varResolveInfo == null || varResolveInfo.size() <= 0)
        {
            PushLogger.error(tag, XorStringDecoder.decode("").intern());
            return false;
        }

        PackageManager varPm = context.getPackageManager();
        ComponentName varComp = new ComponentName(context, varResolveInfo.get(0).serviceInfo.name);
        if(varPm.getComponentEnabledSetting(varComp) != 1)
        {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            varPm.setComponentEnabledSetting(varComp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            PushLogger.d(tag, XorStringDecoder.decode("").intern());
            return true;
        } else
        {
            PushLogger.d(tag, XorStringDecoder.decode("").intern());
            return false;
        }
    }

    /**
     * Mirrors enableService: disables the first resolved service and returns true only if its
     * state was not already 2; a missing service logs an error and returns false.
     */
    public static boolean disableService(Context context)
    {
        Intent varIntent = new Intent(XorStringDecoder.decode("").intern());
        varIntent.setPackage(context.getPackageName());
        List<ResolveInfo> varResolveInfo = context.getPackageManager().queryIntentServices(varIntent, 576);
        final String tag =  XorStringDecoder.decode("").intern();
        if(varResolveInfo == null || varResolveInfo.size() <= 0)
        {
            PushLogger.error(tag, XorStringDecoder.decode("").intern());
            return false;
        }
        PackageManager varPm = context.getPackageManager();
        ComponentName varComp = new ComponentName(context, varResolveInfo.get(0).serviceInfo.name);
        if(varPm.getComponentEnabledSetting(varComp) != 2)
        {
            varPm.setComponentEnabledSetting(varComp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            PushLogger.d(tag, XorStringDecoder.decode("").intern());
            return true;
        } else
        {
            PushLogger.d(tag, XorStringDecoder.decode("").intern());
            return false;
        }
    }

    /**
     * Returns the receivers for the first decoded action in this package. When that query throws
     * or finds none, it returns the result for a second action instead. Query exceptions are
     * swallowed, and the result can still be null or empty, so callers check both.
     */
    private static List<ResolveInfo> queryReceivers(Context context)
    {
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        try
        {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch(Exception exception) { }
        if(list != null && list.size() > 0) {
            return list;
        }
        // Fall back to the second receiver action
        Intent intent2 = new Intent(XorStringDecoder.decode("").intern());
        intent2.setPackage(context.getPackageName());
        try
        {
            list = context.getPackageManager().queryBroadcastReceivers(intent2, 576);
        } catch(Exception exception1) { }
        return list;
    }

    @Override
    protected final void execute(PushRequest msg)
    {
        // Components are toggled only when the active push package is another package or null,
        // since equals(null) is false.
        String currPkgName = ModelUtil.getActivePushPackage(context);
        if(!context.getPackageName().equals(currPkgName)) {

            // The cast assumes every request routed here is a RangeCommand; any other type throws
            // ClassCastException.
            RangeCommand rangeCommand = (RangeCommand)msg;
            int min = rangeCommand.getMinValue();
            int max = rangeCommand.getMaxValue();
            String str = (new StringBuilder(XorStringDecoder.decode("").intern())).append(min).append(XorStringDecoder.decode("").intern()).append(max).toString();
            String tag =  XorStringDecoder.decode("").intern();
            PushLogger.d(tag, str);

            final String noChangeMessage =  XorStringDecoder.decode("").intern();
            // Values follow PackageManager component states: 0 default, 1 enabled, 2 disabled
            if (min == 2) {
                disableService(context);
            }
            else if (min == 1) {
                enableService(context);
            }
            else if (min == 0) {
                // Resetting to state 0 repeats the service lookup inline, so a missing service
                // only logs an error here.
                Context context = this.context;
                Intent intent = new Intent(XorStringDecoder.decode("").intern());
                intent.setPackage(context.getPackageName());
                List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 576);
                if (list == null || list.size() <= 0) {
                    PushLogger.error(tag, XorStringDecoder.decode("").intern());
                } else {
                    PackageManager pkgManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, list.get(0).serviceInfo.name);
                    // The setting is only written when it differs, so a service already at default
                    // logs the shared no-change message instead.
                    if (pkgManager.getComponentEnabledSetting(componentName) != 0) {
                        pkgManager.setComponentEnabledSetting(componentName, 0, 1);
                        PushLogger.d(tag, XorStringDecoder.decode("").intern());
                    } else {
                        PushLogger.d(tag, noChangeMessage);
                    }
                }
            }

            // Disabling the receiver ends execute. PushSdk is told the receiver is disabled even
            // if no receiver resolved or it was already disabled, and the later max branches are
            // skipped.
            if (max == 2) {
                Context context = this.context;
                List<ResolveInfo> list = queryReceivers(context);
                if (list == null || list.size() <= 0) {
                    PushLogger.error(tag, XorStringDecoder.decode("").intern());
                } else {
                    // Broadcast receiver matches carry their class in activityInfo, not
                    // serviceInfo; only the first match is considered, and an empty name is logged
                    // without any change.
                    final String name = list.get(0).activityInfo.name;
                    String message;
                    if (TextUtils.isEmpty(name)) {
                        message = XorStringDecoder.decode("").intern();
                    } else{
                        PackageManager pkgManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, name);
                        if (pkgManager.getComponentEnabledSetting(componentName) != 2) {
                            pkgManager.setComponentEnabledSetting(componentName, 2, 1);
                            message = XorStringDecoder.decode("").intern();
                        } else {
                            message = XorStringDecoder.decode("").intern();
                        }
                    }
                    PushLogger.d(tag, message);
                }
                PushSdk.getInstance().onReceiverDisabled();
                return;
            }

            // States 1 and 0 leave PushSdk uninformed; each writes only when the current setting
            // differs, and a max above 2 or below 0 changes nothing.
            if (max == 1) {
                Context context = this.context;
                List<ResolveInfo> list = queryReceivers(context);
                if (list == null || list.size() <= 0) {
                    PushLogger.error(tag, XorStringDecoder.decode("").intern());
                } else {
                    final String name = list.get(0).activityInfo.name;
                    if (TextUtils.isEmpty(name)) {
                        PushLogger.d(tag, XorStringDecoder.decode("").intern());
                    } else {
                        PackageManager pkgManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, name);
                        if (pkgManager.getComponentEnabledSetting(componentName) != 1) {
                            pkgManager.setComponentEnabledSetting(componentName, 1, 1);
                            PushLogger.d(tag, XorStringDecoder.decode("").intern());
                        } else {
                            PushLogger.d(tag, XorStringDecoder.decode("").intern());
                        }
                    }
                }

            }
            else if (max == 0) {
                Context context = this.context;
                List<ResolveInfo> list = queryReceivers(context);
                if (list == null || list.size() <= 0) {
                    PushLogger.error(tag, XorStringDecoder.decode("").intern());
                } else {
                    final String name = list.get(0).activityInfo.name;
                    if (TextUtils.isEmpty(name)) {
                        PushLogger.d(tag, XorStringDecoder.decode("").intern());
                    } else {
                        PackageManager pkgManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, name);
                        if (pkgManager.getComponentEnabledSetting(componentName) != 0) {
                            pkgManager.setComponentEnabledSetting(componentName, 0, 1);
                            PushLogger.d(tag, XorStringDecoder.decode("").intern());
                        } else {
                            PushLogger.d(tag, noChangeMessage);
                        }
                    }
                }
            }

        }
    }
}
