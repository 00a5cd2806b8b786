/*
 * Adapter over ResponseListener: errors and exceptions are ignored, and the two-map response goes
 * to onManifest with its maps in the same order. Subclasses implement onResponse(String) and
 * onManifest.
 */
package com.getui.gtc.request;

import java.util.Map;

/**
 * Hands a module config answer on as a manifest.
 */
public abstract class ManifestListener implements ResponseListener {
    public abstract void onResponse(String response);

    public abstract void onManifest(Map<String, String> extras, Map<String, String> config);

    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onException(Exception e) {
    }

    @Override
    public void onResponse(Map<String, String> result, Map<String, String> response) {
        // HttpClient passes null as the first map, so extras arrive null when the call comes from
        // there.
        onManifest(result, response);
    }
}
