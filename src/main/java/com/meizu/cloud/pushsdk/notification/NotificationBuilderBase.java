package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import cn.obmevia.flutter.openim.consumer.R;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.resource.ResourceIds;

/**
 * Builds and posts the notification of a message; each style adds its own part.
 */
public abstract class NotificationBuilderBase implements NotificationCallback {
    private static final String CHANNEL_ID = "meizu_push";
    protected final Context context;
    protected final PushNotificationBuilder pushNotificationBuilder;

    public NotificationBuilderBase(Context context, PushNotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.meizu_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int notifyId = message.getTaskId() != null ? message.getTaskId().hashCode() : 0;
        builder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(smallIcon())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(message, notifyId));
        AdvanceSetting setting = message.getAdvanceSetting();
        if (setting != null) {
            AdvanceSetting.NotifyType type = setting.getNotifyType();
            builder.setDefaults((type.isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (type.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (type.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        applyStyle(builder, message);
        manager.notify(notifyId, builder.build());
    }

    /**
     * Adds the style's part to the notification; the default style adds nothing.
     */
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
    }

    protected Notification.BigPictureStyle pictureStyle(MessageV3 message) {
        return new Notification.BigPictureStyle()
                .bigPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.meizu_push_picture))
                .setSummaryText(message.getContent());
    }

    private int smallIcon() {
        int icon = ResourceIds.getSmallIconResId(context);
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        return icon != 0 ? icon : R.drawable.ic_launcher;
    }

    private PendingIntent clickIntent(MessageV3 message, int notifyId) {
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        intent.setClassName(context, PushMessageReceiver.class.getName());
        intent.putExtra(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        intent.putExtra(XorStringDecoder.decode("").intern(), message);
        return PendingIntent.getBroadcast(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
