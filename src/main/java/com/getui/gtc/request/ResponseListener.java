/*
 * Outcome callbacks that HttpClient invokes from its queued request task.
 */
package com.getui.gtc.request;

import java.util.Map;

public interface ResponseListener {
    void onError(String errorMsg);

    void onException(Exception e);

    void onResponse(Map<String, String> result, Map<String, String> response);
}
