/*
 * execute reads the module's last saved reply from a preferences file keyed by module name. It
 * returns that reply at once, or null when none is saved or it fails to parse. It also queues a
 * POST of request.body to request.url on ScheduleQueue. A 200 reply is parsed, saved raw under the
 * same key and passed to the listener's onResponse with a null first map. Other status codes reach
 * onError as the code text, IOExceptions reach onException, and any other exception reaches
 * onError with its message.
 */
package com.getui.gtc.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a module config request: answers with the module's stored config at once, and the listener gets the server's later.
 */
public final class HttpClient {
    /**
     * One client shared by every queued call.
     */
    private static final GtHttpClient client = new GtHttpClient.Builder().build();

    private HttpClient() {
    }

    public static Map<String, String> execute(Context context, final HttpRequest request) {
        final SharedPreferences prefs = context.getSharedPreferences("gtc_manifest", Context.MODE_PRIVATE);
        Map<String, String> stored;
        try {
            // String.valueOf turns a null module name into the key "null", so all such requests
            // share one slot.
            String text = prefs.getString(String.valueOf(request.moduleName), null);
            stored = text == null ? null : toMap(text);
        } catch (Exception e) {
            stored = null;
        }
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                ResponseListener listener = request.listener;
                try {
                    Response response = client.newCall(new Request.Builder().url(request.url)
                            .body(RequestBody.create(MediaType.parse("application/json"), String.valueOf(request.body))).build()).execute();
                    if (response.code() != 200) {
                        if (listener != null) listener.onError(String.valueOf(response.code()));
                        return;
                    }
                    String text = response.body().string();
                    // Parsed before it is saved, so a reply that is not a JSON object is never
                    // stored and ends in onError.
                    Map<String, String> config = toMap(text);
                    prefs.edit().putString(String.valueOf(request.moduleName), text).apply();
                    if (listener != null) listener.onResponse(null, config);
                } catch (IOException e) {
                    if (listener != null) listener.onException(e);
                } catch (Exception e) {
                    if (listener != null) listener.onError(e.getMessage());
                }
            }
        });
        // Returned before the queued call runs; the server's reply reaches the caller only through
        // the listener.
        return stored;
    }

    private static Map<String, String> toMap(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
