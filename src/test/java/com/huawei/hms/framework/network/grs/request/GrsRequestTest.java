/*
 * Checks the request side of route lookups. The address fetcher reads a stored address and merges
 * its service into the request body. Expiry and retry-after are read from answer headers, and
 * plain HTTP is refused. A batch of answers is reported, and a retry-after answer blocks its query
 * key. Answers are built directly from a code, headers, a body and a number, so only the refused
 * HTTP request touches the network.
 */
package com.huawei.hms.framework.network.grs.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.util.MemoryCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-entry header map; the tests read it both as a cache header and as a retry-after
     * header.
     */
    private static Map<String, List<String>> header(String value) {
        return Collections.singletonMap("", Collections.singletonList(value));
    }

    @Test
    public void fetcherKeepsTheStoredAddressAndMergesItsServiceIntoTheRequestBody() throws JSONException {
        GrsResultListener listener = new GrsResultListener(context);
        // Stores the address that the fetcher should return.
        listener.getCacheStore().edit().putString("", "{\"\":{\"\":\"https://geo.example\"}}").commit();
        // The request body starts with one service, other.
        listener.getRequestParam().putString("", "{\"\":[\"other\"]}");

        String url = new ServiceAddressFetcher(context, listener, new GrsBaseInfo()).fetchServiceUrl(true);

        assertEquals("https://geo.example", url);
        // The fetcher's own service was added beside other, giving 2.
        assertEquals(2, new JSONObject(listener.getRequestParam().getString("", "")).getJSONArray("").length());
    }

    @Test
    public void answerHeadersGiveExpiryAndRetryAfter() {
        long now = System.currentTimeMillis();
        // the hidden Cache-Control sub-key is read as 8 characters long
        GrsHttpResponse ok = new GrsHttpResponse(200, header("max-age=600"), new byte[0], 1L);
        // 600 seconds become 600000 ms added to now; the upper bound leaves 10 s for test delay.
        long expire = Long.parseLong(ok.getExpireTime()) - now;
        assertTrue(expire >= 600_000L && expire < 610_000L);
        // A 200 with an empty body is not counted as success.
        assertFalse(ok.isSuccess());

        GrsHttpResponse tooLong = new GrsHttpResponse(200, header("max-age=99999999"), new byte[0], 1L);
        long capped = Long.parseLong(tooLong.getExpireTime()) - now;
        // The huge max-age is capped at one day, 86400000 ms.
        assertTrue(capped >= 86_400_000L && capped < 86_410_000L);

        GrsHttpResponse busy = new GrsHttpResponse(503, header("30"), new byte[0], 1L);
        assertTrue(busy.hasRetryAfter());
        // Retry-After 30 is kept as 30000 ms.
        assertEquals(30_000L, busy.getUpdateTime());
    }

    @Test
    public void requestsGoOverHttpsOnly() throws Exception {
        // With the http scheme the callable returns null, so no server needs to listen on port 9.
        BaseGrsRequest request = new BaseGrsRequest("http://127.0.0.1:9/grs", 0, null, context, "svc",
                new GrsBaseInfo(), null);
        assertNull(request.toCallable().call());
    }

    @Test
    public void reportTakesTheFirstOkAnswerAndListsTheOthers() {
        JSONArray others = new JSONArray();
        ArrayList<GrsHttpResponse> answers = new ArrayList<>();
        answers.add(new GrsHttpResponse(503, header("5"), new byte[0], 1L));
        answers.add(new GrsHttpResponse(200, header("max-age=600"), new byte[0], 2L));
        answers.add(new GrsHttpResponse(new IOException("down"), 3L));

        // The 200 answer is taken out of the list as the chosen one, while the 503 and the
        // IOException answer stay and are both listed in others.
        new ReportTask(10L, context, answers, others).run();

        assertEquals(2, others.length());
        assertEquals(2, answers.size());
    }

    @Test
    public void retryAfterAnswerBlocksTheKeyTheHandlerChecks() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("FR");
        ServicesReport report = new ServicesReport(info, context);
        GrsQueryManager manager = new GrsQueryManager(report, new GrsResultListener(context));

        // A 503 with Retry-After 60 records a block for this request's parameters.
        manager.onResponse(new GrsHttpResponse(503, header("60"), new byte[0], 1L));

        // The key is built from the same base info the handler used, so it finds the block.
        MemoryCache.CacheEntry block = MemoryCache.get(info.getGrsParasKey(false, true, context));
        assertTrue(block != null && block.isValid());
    }
}
