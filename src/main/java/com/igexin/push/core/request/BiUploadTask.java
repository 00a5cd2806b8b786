/*
 * Wraps a byte payload in a JSON request body for an HTTP task. The body carries the type field,
 * CoreState.clientId and the ByteUtils-encoded data. On a response whose status field holds the
 * expected value, the task marks itself uploaded. It may then clear the file store and, when
 * retryEnabled is set, update a database row and queue an upload-time save.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.core.jsoncache.UploadTimeTask;
import com.igexin.push.http.base.HttpTask;
import com.igexin.push.util.FileHelper;

import org.json.JSONObject;

public final class BiUploadTask extends HttpTask {

    public static final String EMPTY_STRING = "";

    public boolean uploaded;
    private boolean retryEnabled = false;
    private int retryCount;

    public BiUploadTask(String url, byte[] data) {
        super(url);
        // The value 10 is sent as the request's type field, and onSuccess checks it to decide
        // whether to clear the file store. Through the private constructor retryCount stays 0, so
        // that clearing is skipped.
        retryCount = 10;
        buildRequest(data, retryCount);
    }

    private BiUploadTask(byte[] data, int type) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildRequest(data, type);
    }

    private void buildRequest(byte[] data, int type) {
        JSONObject request = new JSONObject();
        try {
            request.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            request.put(XorStringDecoder.decode("").intern(), String.valueOf(type));
            request.put(XorStringDecoder.decode("").intern(), CoreState.clientId);
            // The payload is encoded by ByteUtils, then made into a string with a named charset.
            request.put(XorStringDecoder.decode("").intern(), new String(ByteUtils.encode(data), XorStringDecoder.decode("").intern()));

            // If any put or the encoding throws, body is not assigned here.
            body = request.toString().getBytes();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onSuccess(byte[] data) {
        try {
            String res = new String(data);
            JSONObject json = new JSONObject(res);
            String string = XorStringDecoder.decode("").intern();
            // The method returns without setting uploaded when the status key is missing or its
            // value differs.
            if (!json.has(string)) {
                return;
            } else {
                res = json.getString(string);
                if (!XorStringDecoder.decode("").intern().equals(res)) {
                    return;
                } else {
                    this.uploaded = true;
                }
                if (retryCount == 10) {
                    // This is reached only after a successful response from a task built with the
                    // public constructor.
                    FileHelper.clearStore();
                }

                if (retryEnabled) {
                    ContentValues values = new ContentValues();
                    String key = XorStringDecoder.decode("").intern();
                    values.put(key, XorStringDecoder.decode("").intern());
                    DeviceInfo.Holder.getInstance().dbHelper.update(XorStringDecoder.decode("").intern(), values, new String[]{key}, new String[]{XorStringDecoder.decode("").intern()});

                    PushConfigStore store = PushConfigStore.getInstance();
                    long time = System.currentTimeMillis();
                    // An upload-time save is queued only when the clock differs from the last
                    // recorded upload time.
                    if (CoreState.lastBiUploadTime != time) {
                        CoreState.lastBiUploadTime = time;
                        TaskExecutor.getInstance().addTask(new UploadTimeTask(store), false, true);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, including a JSONException from parsing, is rethrown unwrapped even
            // though onSuccess declares no checked exceptions.
            throw BiUploadTask.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @Override
    public final int getTaskType() {
        return 0;
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
