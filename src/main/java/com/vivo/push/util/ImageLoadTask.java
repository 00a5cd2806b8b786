/*
 * Runs as an AsyncTask. doInBackground runs off the main thread and fills one bitmap slot per URL.
 * onPostExecute then runs on the main thread and either posts through NotifyAdapterUtil and
 * reports onSuccess, or reports onFailure. Slot 0 becomes the large icon and slot 1, if present,
 * the big picture.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.click.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a notification's icon and big picture, then posts it. A picture that was asked for and
 * could not be loaded fails the notification.
 */
public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap[]> {
    private final Context context;
    private final InsideNotificationItem item;
    private final long notifyId;
    private final boolean allowNet;
    private final NotificationHandler.Callback callback;

    public ImageLoadTask(Context context, InsideNotificationItem item, long notifyId, boolean allowNet, NotificationHandler.Callback callback) {
        this.context = context;
        this.item = item;
        this.notifyId = notifyId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected final Bitmap[] doInBackground(String... urls) {
        Bitmap[] images = new Bitmap[urls.length];
        for (int i = 0; i < urls.length; i++) {
            // Skipped slots stay null: with allowNet false nothing is downloaded, and the
            // notification is still posted without images.
            if (!this.allowNet || TextUtils.isEmpty(urls[i])) {
                continue;
            }
            images[i] = download(urls[i]);
            if (images[i] == null) {
                // One failed download aborts the rest. For (icon, picture), a failing icon means
                // the picture is never fetched and onFailure is called.
                return null;
            }
        }
        return images;
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read keep a stalled server from holding
            // the background thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for bytes that are not an image, which counts as a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            PushLogger.error(ImageLoadTask.class.getSimpleName(), url, e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap[] images) {
        if (images == null) {
            this.callback.onFailure();
            return;
        }
        NotifyAdapterUtil.notify(this.context, this.item, this.notifyId, images[0], images.length > 1 ? images[1] : null);
        this.callback.onSuccess();
    }
}
