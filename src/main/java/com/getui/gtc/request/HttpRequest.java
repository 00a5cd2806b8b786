/*
 * Holds fields copied from the Builder, plus a listener and a JSON body that are set afterwards.
 * Callers build the request, optionally set the listener, and call prepare before
 * HttpClient.execute, because execute posts whatever body holds at that point.
 */
package com.getui.gtc.request;

import org.json.JSONObject;

/**
 * A module config request: module, app id, cid and version are posted as JSON to the url.
 */
public final class HttpRequest {
    final String moduleName;
    final String url;
    final String appId;
    final String cid;
    final String version;
    ResponseListener listener;
    /**
     * Null until prepare succeeds.
     */
    String body;

    private HttpRequest(Builder builder) {
        moduleName = builder.moduleName;
        url = builder.url;
        appId = builder.appId;
        cid = builder.cid;
        version = builder.version;
    }

    public HttpRequest setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public HttpRequest prepare() {
        try {
            // org.json's put drops a key whose value is null, so a null cid leaves cid out of the
            // body. If building the body fails, body keeps its previous value, which is null at
            // first.
            body = new JSONObject().put("module", moduleName).put("appId", appId).put("cid", cid).put("version", version).toString();
        } catch (Exception ignored) {
        }
        return this;
    }

    public static final class Builder {
        private String moduleName;
        private String url;
        private String appId;
        private String cid;
        private String version;

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
