/*
 * Builds a delimited line of device and app facts and uploads it from a background thread when
 * more than 24 hours have passed since the stored last-upload time. uploadReport checks
 * isUploadDue and stores the new time before sending. It then wraps the encoded report in a JSON
 * object, transforms it with IoUtils, posts it with HttpHelper, and reports the outcome to the
 * optional callback. buildReport also appends CryptoHelper.errorMessage, so a crypto failure
 * reason travels with the report.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.util.IoUtils;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.log.AppLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.filestore.FileConfigStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 设备信息上报
 */
public final class DeviceReporter {

    private static final int TIMEOUT_MILLIS = 10000;

    private static final String logTag = "";

    /**
     * 构建设备信息
     */
    static String buildReport(Context context) {
        // If the meta-data lookup fails, securityInfo stays null and StringBuilder appends it as
        // the text "null".
        String packageName = context.getPackageName();
        String securityInfo = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                securityInfo = appInfo.metaData.getString(XorStringDecoder.decode("").intern());
            }
        } catch (Exception ignored) {
        }
        String androidVersion = Build.VERSION.SDK;
        String androidReleaseVersion = Build.VERSION.RELEASE;
        // Only whether this file exists in the app's native library directory goes into the
        // report.
        String path = context.getApplicationInfo().nativeLibraryDir + File.separator + XorStringDecoder.decode("").intern();
        File file = new File(path);

        StringBuilder dataInfo = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
        String delimiter = XorStringDecoder.decode("").intern();
        // Fixed field order: time, meta-data value, a fixed string, file-exists flag, Android ID
        // or empty, model, SDK, release, target SDK, CPU ABI, package name.
        dataInfo.append(sdf.format(new Date())).append(delimiter)           // 时间戳
                .append(securityInfo).append(delimiter)
                .append(XorStringDecoder.decode("").intern()).append(delimiter)
                .append(file.exists()).append(delimiter)
                .append((DeviceInfo.getAndroidId() == null) ? "" : DeviceInfo.getAndroidId())
                .append(delimiter)
                .append(Build.MODEL).append(delimiter)
                .append(androidVersion).append(delimiter)
                .append(androidReleaseVersion).append(delimiter)
                .append(DeviceInfo.getTargetSdkVersion(context)).append(delimiter)
                .append(DeviceInfo.getCpuAbi())
                .append(delimiter)
                .append(packageName);                                       // 包名
        // When present, the crypto error message becomes the last field.
        if (CryptoHelper.errorMessage != null) {
            dataInfo.append(delimiter).append(CryptoHelper.errorMessage);
        }
        AppLog.log(XorStringDecoder.decode("").intern() + dataInfo.toString());
        return dataInfo.toString();
    }

    /**
     * Returns immediately. The callback runs on the worker thread and gets true only when an
     * upload was due and the post finished without throwing, whatever the response contains.
     */
    public static void uploadReport(UploadCallback callback, Context context) {
        new Thread(new Runnable() {

            @Override
            public final void run() {
                boolean isUpload = false;
                try {
                    if (isUploadDue()) {
                        // 更新上次上传时间
                        FileConfigStore.getInstance().putValue(XorStringDecoder.decode("").intern(), System.currentTimeMillis());

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        jsonObject.put(XorStringDecoder.decode("").intern(),
                                XorStringDecoder.decode("").intern());
                        jsonObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                        byte[] messageContent = buildReport(context).getBytes();
                        // The encoded report is turned into a string using a charset name decoded
                        // at runtime.
                        byte[] compressedData = ByteUtils.encode(messageContent);
                        jsonObject.put(XorStringDecoder.decode("").intern(),
                                new String(compressedData, XorStringDecoder.decode("").intern()));
                        byte[] input = jsonObject.toString().getBytes();
                        // The whole JSON text is transformed by IoUtils before posting.
                        byte[] data = IoUtils.transform(input);
                        byte[] httpResponse = HttpHelper.postBytes(SDKUrlConfig.getBiUploadServiceUrl(), data);
                        if (httpResponse != null) {
                            String responseString = new String(httpResponse);
                        }
                        // Set whether or not a response body came back.
                        isUpload = true;
                    }
                } catch (Throwable e) {
                    AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
                }
                if (callback != null) {
                    callback.onUploadFinished(isUpload);
                }
            }
        }).start();
    }

    /**
     * 是否需要上报数据
     */
    static boolean isUploadDue() {
        // A failure to read the stored time returns false, so no upload happens.
        long lastUploadTimeMillis;
        try {
            // 最近一次上传时间（毫秒）
            lastUploadTimeMillis = FileConfigStore.getInstance().getLong(XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            return false;
        }
        // 86,400,000 ms; for example, a last upload 25 hours ago is 90,000,000 ms old, so an
        // upload is due.
        long oneDayMillis = 1000L * 60 * 60 * 24;
        return (System.currentTimeMillis() - lastUploadTimeMillis) > oneDayMillis;
    }

    /**
     * 构建设备信息
     */
    private static String describeDevice(Context context) {
        // Private alias of buildReport.
        return buildReport(context);
    }

    /**
     * 是否需要上报数据
     */
    private static boolean shouldUpload() {
        // Private alias of isUploadDue.
        return isUploadDue();
    }

    /**
     * Called once per uploadReport call, from the background thread.
     */
    public interface UploadCallback {
        void onUploadFinished(boolean success);
    }
}
