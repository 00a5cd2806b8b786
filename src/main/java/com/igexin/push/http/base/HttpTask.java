/*
 * Adapts HttpRequest's callbacks to onSuccess and onFailure, which subclasses implement; the final
 * overrides keep subclasses from bypassing that routing. The URL is set at construction,
 * getTaskType defaults to 0 and onFailure does nothing.
 */
package com.igexin.push.http.base;

import com.igexin.push.e.http.HttpRequest;

// A request of the push core, run by SignedHttpTask; the answer goes to onSuccess, a failure to onFailure.
public abstract class HttpTask extends HttpRequest {
    public boolean success;

    public HttpTask(String url) {
        this.url = url;
    }

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onFailure(Exception e) {
    }

    public int getTaskType() {
        return 0;
    }

    @Override
    public final void onResponse(byte[] data) throws Exception {
        onSuccess(data);
    }

    @Override
    public final void onError(Exception e) {
        onFailure(e);
    }
}
