/*
 * Handles the ID returned through a callback stub and, on success, passes it to the host app and
 * to an extension module. onSuccess sends two broadcasts limited to the app's own package, each
 * carrying the ID under the same extra key. The first uses the package name as its action and the
 * second uses the stored tag. It then asks GtcManager to load a module described by the stored
 * fields. onFailure does nothing.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.LogHelper;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    /**
     * All four fields are set once in the constructor and read only in onSuccess.
     */
    final Context context;
    final String tag;
    final int moduleSuffix;
    final String appId;

    public SdkIdCallback(Context context, String tag, int moduleSuffix, String appId) {
        this.context = context;
        this.tag = tag;
        this.moduleSuffix = moduleSuffix;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(String cid) {
        /* 发送广播 */
        final String extraKey = XorStringDecoder.decode("").intern();

        // 以包名为 action 的广播
        Context context = this.context;
        try {
            // A null or empty cid skips this broadcast and only logs a message.
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                LogHelper.logMessage(XorStringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            // Each broadcast has its own try, so a failure in the first still lets the second run.
            LogHelper.logException(e);
        }
        // 限定本包接收的定向广播
        context = this.context;
        String action = this.tag;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                // The action comes from tag, which is also passed below as the module version.
                intent.setAction(action);
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                LogHelper.logMessage(XorStringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        /* 发送广播逻辑结束 */
        /* load 扩展sdk逻辑 */
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(XorStringDecoder.decode("").intern() + moduleSuffix).appid(appId).version(tag).cid(cid).build());
    }

    @Override
    public final void onFailure(String cid) {
        // do nothing
    }
}
