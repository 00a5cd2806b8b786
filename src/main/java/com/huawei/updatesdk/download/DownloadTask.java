/*
 * Downloads one file in the background and reports its progress and outcome to listeners through a
 * Handler. doInBackground registers the task with TaskScheduler, then saveFile opens the output
 * file and hands it to downloadContent. downloadContent streams the response body to disk and
 * sends progress at most about once per second. At the end it checks the byte count against the
 * expected length and the file digest against the expected hash. MessageHandler turns state codes
 * into intents for ListenerHub and starts installation on success. Cancellation disconnects from a
 * separate thread and deletes the download directory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.intent.wrap.SafeIntentReader;
import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.util.FileUtils;
import com.huawei.updatesdk.executor.TaskScheduler;
import com.huawei.updatesdk.listener.ListenerHub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the task; messages whose obj is not a DownloadInfo are ignored.
     */
    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            Object object = message.obj;
            if (object instanceof DownloadInfo) {
                DownloadInfo receivedInfo = (DownloadInfo) object;
                Intent intent = new Intent();
                SafeIntentReader safeIntent = SafeIntentReader.wrap(intent);
                int what = message.what;
                switch (what) {
                    // 下载完成，调用安装
                    case 3:
                    case 5:
                    // Cases 3, 5 and 4 all reach the block below; only state 4 first passes the
                    // saved file path and package name to ApkInstaller.
                    case 4: {
                        if (4 == message.what) {
                            ApkInstaller.install(AppEnvironment.getInstance().getContext(),
                                    getDownloadDir() + XorStringDecoder.decode("").intern(),
                                    receivedInfo.getPackageName());
                        }
                    }
                    // 下载取消的事件通知
                    // 下载完成，但校验失败的事件通知
                    // 下载失败的事件通知

                    {
                        // Every terminal state reaches listeners through notifyType1 with the
                        // state code in a bundle extra, so they tell cancel, success and failure
                        // apart by that value.
                        Bundle bundle = new Bundle();
                        bundle.putInt(XorStringDecoder.decode("").intern(), message.what);
                        intent.putExtras(bundle);
                        ListenerHub.getInstance().notifyType1(safeIntent);
                    }
                        break;
                    // 下载中，通知下载进度
                    case 2: {
                        // Progress carries the expected total and the bytes so far as two long
                        // extras and goes through notifyType0 instead.
                        long contentLength = receivedInfo.getContentLength();
                        intent.putExtra(XorStringDecoder.decode("").intern(), contentLength);
                        long downloaded = receivedInfo.getDownloadedSize();
                        intent.putExtra(XorStringDecoder.decode("").intern(), downloaded);
                        ListenerHub.getInstance().notifyType0(safeIntent);
                    }
                        break;
                }
            }
        }
    }

    /**
     * Kept in a field so cancelDownload can disconnect it from another thread.
     */
    private HttpsURLConnection connection;

    private boolean cancelled = false;

    private DownloadInfo info;

    /**
     * Nulled by detachHandler, after which notifyProgress silently drops every status.
     */
    private Handler handler = new MessageHandler();

    /**
     * Taken from the info's package name and sent with every status message; stays null when that
     * name is empty.
     */
    private String url;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        if (!TextUtils.isEmpty(info.getPackageName())) {
            this.url = info.getPackageName();
        }
    }

    // state: 2 in progress, 3 cancelled, 4 completed and verified, 5 failed
    private void notifyProgress(int downloaded, long contentLength, String url, int state) {
        // A new DownloadInfo is built for each message, so the handler thread reads its own
        // object.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadedSize(downloaded);
        downloadInfo.setContentLength(contentLength);
        downloadInfo.setPackageName(url);
        // Read once into a local so detachHandler cannot null it between the check and the send.
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(state, downloadInfo);
        handler.sendMessage(message);
    }

    private void saveFile(DownloadInfo info, String downloadDir) {
        String tag = XorStringDecoder.decode("").intern();
        String ste = XorStringDecoder.decode("").intern();
        // Nothing is written and no status is sent when the info or its download URL is missing.
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())) {
            return;
        }
        String savePath = downloadDir + XorStringDecoder.decode("").intern();
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean isSuccess = downloadContent(info, fos, savePath);
            // A failed download removes the whole download directory, not just this file.
            if (!isSuccess) {
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        } catch (FileNotFoundException e) {
            SdkLogger.error(tag, XorStringDecoder.decode("").intern() + e.toString());
            // downloadContent never ran here, so this path itself reports failure (state 5) and
            // unregisters the task.
            notifyProgress(0, -1, url, 5);
            TaskScheduler.getRunningTasks().remove(this);

        } catch (Exception e) {
            // Other exceptions are only logged; no status message is sent from here.
            SdkLogger.error(tag, XorStringDecoder.decode("").intern() + e.toString());

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SdkLogger.error(tag, ste);
                }
            }
        }
    }

    /**
     * Each stream is closed in its own try, so a failure closing the input still lets the output
     * close.
     */
    private void closeStreams(InputStream input, OutputStream outputStream) {
        String tag = XorStringDecoder.decode("").intern();
        String ce = XorStringDecoder.decode("").intern();
        if (input != null) {
            try {
                input.close();
            } catch (IOException exception) {
                SdkLogger.error(tag, ce + exception.toString());
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException exception) {
                SdkLogger.error(tag, ce + exception.toString());
            }
        }
    }

    private boolean downloadContent(DownloadInfo info, OutputStream output, String savePath) {
        BufferedInputStream input = null;
        BufferedOutputStream bufferOutput = null;
        String tag = XorStringDecoder.decode("").intern();
        String de = XorStringDecoder.decode("").intern();
        // Stays -1 when the response code is not accepted, and the failure message then carries
        // that value.
        long contentLength = -1;
        int downloaded = 0;
        boolean success = false;
        try {
            connection = ConnectionFactory.getInstance().createConnection(info.getDownloadUrl());
            if (connection == null) {
                return false;
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 200 and 206 responses are read; any other code skips to the finally block,
            // which reports failure.
            if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                // 获取内容长度
                contentLength = info.getContentLength();
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                bufferOutput = new BufferedOutputStream(output, 8192);
                byte[] buffer = new byte[8192];
                int bufferLength = 0;
                long lastTime = 0;
                // 循环写文件
                while ((bufferLength = input.read(buffer)) != -1) {
                    bufferOutput.write(buffer, 0, bufferLength);
                    downloaded += bufferLength;
                    // lastTime starts at 0, so the first chunk always sends progress; after that
                    // at most one report per second, e.g. chunks 0.3 s and 0.9 s after a report
                    // are silent.
                    if (Math.abs(System.currentTimeMillis() - lastTime) > 1000) {
                        lastTime = System.currentTimeMillis();
                        // No progress is sent once the count equals the expected length; the
                        // state-4 message covers completion.
                        if (downloaded != contentLength) {
                            notifyProgress(downloaded, contentLength, url, 2);
                        }
                    }
                }
                // Closing before hashing flushes buffered bytes to the file, and nulling the
                // references keeps the finally block from closing them again.
                closeStreams(input, bufferOutput);
                input = null;
                bufferOutput = null;
                // check whether download succeed
                success = (downloaded == contentLength) && (contentLength > 0)
                        && !TextUtils.isEmpty(info.getFileHash())
                        && info.getFileHash()
                        .equalsIgnoreCase(
                                FileUtils.computeFileDigest(savePath, XorStringDecoder.decode("").intern()));
                if (success) {
                    notifyProgress(downloaded, contentLength, url, 4);
                }
                return success;
            }
        } catch (Exception exception) {
            SdkLogger.error(tag, de + exception.toString());

        } finally {
            // Any exit without success, including exceptions and rejected response codes, reports
            // state 5, or 3 when cancelDownload set the flag first.
            if (!success) {
                int failMessageType = 5;
                if (cancelled) {
                    failMessageType = 3;
                }
                notifyProgress(downloaded, contentLength, url, failMessageType);
            }
            closeStreams(input, bufferOutput);
            // Runs on every exit, including the return after success, so the task is always
            // unregistered and disconnected.
            TaskScheduler.getRunningTasks().remove(this);
            disconnect();
        }
        return false;
    }

    private void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Builds the same path the same way as ConnectionFactory.getCacheDir; an empty result leaves
     * later file paths relative.
     */
    private static String getDownloadDir() {
        String path = AppEnvironment.getInstance().getCachePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String dir = path + XorStringDecoder.decode("").intern();
        File fl = new File(dir);
        if (!fl.exists()) {
            boolean result = fl.mkdirs();
            if (!result) {
                return "";
            }
        }
        return dir;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Registered before downloading; downloadContent's finally block or saveFile's
        // open-failure branch removes it.
        TaskScheduler.addTask(this);
        saveFile(info, getDownloadDir());
        return null;
    }

    public void cancelDownload() {
        // Runs on a new thread, so the caller does not wait for the disconnect or the directory
        // deletion.
        Thread cancelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    // Set before disconnecting so the failure path in downloadContent reports
                    // cancellation (3) rather than failure (5).
                    cancelled = true;
                    connection.disconnect();
                }
                // The directory is deleted even when no connection has been opened yet.
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        });
        cancelThread.start();
    }

    public void detachHandler() {
        // Only stops status delivery; the download itself keeps running.
        handler = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancelling the AsyncTask also drops the connection and removes the downloaded files.
        cancelDownload();
    }
}
