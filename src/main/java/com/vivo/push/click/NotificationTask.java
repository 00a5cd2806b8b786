/*
 * Runs on the worker that NotificationHandler submits, and decides how a verified notification
 * ends. The app's callback may consume it, or a positive notification-enabled check may stop it.
 * Otherwise an ImageLoadTask loads the icon and, when allowed, a large picture, and reports its
 * result through StatsCallback. The constructor sets the three fields once. StatsCallback later
 * reads the request id from message and the context from handler.
 */
package com.vivo.push.click;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.command.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ImageLoadTask;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatsUtil;
import com.vivo.push.util.AppUtil;

import java.util.HashMap;

final class NotificationTask implements Runnable {
    final NotificationHandler handler;
    final InsideNotificationItem item;
    final NotificationCommand message;

    NotificationTask(NotificationHandler handler, InsideNotificationItem item, NotificationCommand notificationCommand) {
        this.handler = handler;
        this.item = item;
        this.message = notificationCommand;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // When the app's callback returns true, it has taken the message: event 2120 is reported,
        // and no image loading happens here.
        boolean onNotificationMessageArrived = this.handler.callback.onNotificationMessageArrived(this.handler.context, MessageConverter.convert(this.item));
        String appIdKey = XorStringDecoder.decode("").intern();
        String requestIdKey = XorStringDecoder.decode("").intern();
        String messagePrefix = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        if (onNotificationMessageArrived) {
            PushLogger.warn(tag, new StringBuilder(messagePrefix).append(this.handler.context.getPackageName()).append(XorStringDecoder.decode("").intern()).toString());
            PushLogger.warn(this.handler.context, XorStringDecoder.decode("").intern());
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(this.message.getRequestId()));
            String appId = AppUtil.getAppId(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            StatsUtil.reportStats(2120L, params);
            return;
        }
        // A positive result is itself used as the stats code below, so a result of 3 is reported
        // as event 3. Zero or less lets the task go on.
        int checkNotificationEnabled = this.handler.checkNotificationEnabled();
        if (checkNotificationEnabled > 0) {
            PushLogger.warn(tag, new StringBuilder(messagePrefix).append(this.handler.context.getPackageName()).append(XorStringDecoder.decode("").intern()).append(checkNotificationEnabled).toString());
            PushLogger.warn(this.handler.context, XorStringDecoder.decode("").intern().concat(String.valueOf(checkNotificationEnabled)));
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(this.message.getRequestId()));
            String appId = AppUtil.getAppId(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            StatsUtil.reportStats((long) checkNotificationEnabled, params);
            return;
        }
        // Built before the picture URL is settled. The URLs reach it only through execute at the
        // end, so the clearing below still takes effect.
        ImageLoadTask imageLoadTask = new ImageLoadTask(this.handler.context, this.item, this.message.getRequestId(), this.handler.callback.isAllowNet(this.handler.context), new StatsCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // The pure picture URL wins. The cover URL is used only when it is empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            PushLogger.error(tag, XorStringDecoder.decode("").intern().concat(String.valueOf(isShowBigPicOnMobileNet)));
            // The network is probed only when there is a picture and big pictures are not allowed
            // on mobile data.
            if (!isShowBigPicOnMobileNet) {
                PushLogger.info(this.handler.context, XorStringDecoder.decode("").intern());
                NetworkInfo activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(this.handler.context);
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                int networkType;
                if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    networkType = 0;
                } else {
                    int type = activeNetworkInfo.getType();
                    // Android's ConnectivityManager.TYPE_WIFI is 1 and TYPE_MOBILE is 0, which
                    // gives the mapping in the comment above.
                    networkType = type == 1 ? 2 : type == 0 ? 1 : 3;
                }
                // Only a connected mobile network drops the picture. The local URL is nulled and
                // both URLs are cleared on the item, so whatever reads the item later doesn't see
                // them. Wifi, other networks or no connection keep the picture.
                if (networkType == 1) {
                    purePicUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                PushLogger.info(this.handler.context, XorStringDecoder.decode("").intern());
            }
        }
        // The picture argument is null when there was none or it was dropped on mobile data, so
        // only the icon URL is then passed.
        imageLoadTask.execute(this.item.getIconUrl(), purePicUrl);
    }
}
