/*
 * Sends one request to a fixed endpoint and wraps the status code and reply text in an
 * HttpResponse. request first calls attachCache to add a key header taken from CipherKeyManager.
 * It then calls doRequest, which encrypts the body, Base64-encodes it, writes it gzip-compressed,
 * and reads the reply. A header from the reply is passed to CipherKeyManager.setPlainBytes, and
 * attachCache prefers those plain bytes on later calls. The single instance is built lazily, and
 * its constructor sets a system property and initializes CipherKeyManager before any request.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String tag;
    /**
     * Lazily created singleton; lock guards only its first creation in getInstance.
     */
    private static HttpClient instance;
    private static final Object lock;

    /**
     * Runs at most once per process through getInstance, so the system property and
     * CipherKeyManager.init are applied a single time.
     */
    private HttpClient(Context context) {
        try {
            System.setProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CipherKeyManager.init(context);
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from both constructing it. A context passed after the first call is ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }

        return instance;
    }

    /**
     * Mutates and returns the caller's map, or a new map of capacity 2 when headers is null.
     * Non-empty plain key bytes win; otherwise the encoded encrypted key is used. If both are
     * empty or null, no header is added.
     */
    private Map<String, String> attachCache(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap(2);
        }

        byte[] plainKey = CipherKeyManager.getInstance().getPlainBytes();
        String ticketsStr;
        if (plainKey != null && plainKey.length > 0) {
            ticketsStr = new String(plainKey);
            DebugLogger.d(tag, XorStringDecoder.decode("").intern() + ticketsStr);
            ((Map) headers).put(XorStringDecoder.decode("").intern(), ticketsStr);
        } else {
            byte[] encryptedKey = CipherKeyManager.getInstance().getEncodedEncryptedKey();
            if (encryptedKey != null && encryptedKey.length > 0) {
                ticketsStr = new String(CipherKeyManager.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(tag, XorStringDecoder.decode("").intern() + ticketsStr);
                ((Map) headers).put(XorStringDecoder.decode("").intern(), ticketsStr);
            }
        }

        return (Map) headers;
    }

    /**
     * flush alone does not end a gzip stream; the close in finally writes the trailer and closes
     * the connection's output. A write failure still propagates, but a close failure is swallowed.
     */
    private void writeGzipBody(HttpURLConnection conn, byte[] b) throws IOException {
        OutputStream goz = null;

        try {
            goz = new GZIPOutputStream(conn.getOutputStream());
            goz.write(b);
            goz.flush();
        } finally {
            try {
                if (goz != null) {
                    goz.close();
                }
            } catch (Exception ignored) {
                ;
            }

        }

    }

    /**
     * Stores the header only when it is non-empty, so a reply without it leaves the previous plain
     * bytes in place.
     */
    private void saveResponseHeader(URLConnection conn) {
        try {
            String header = conn.getHeaderField(XorStringDecoder.decode("").intern());
            DebugLogger.d(tag, XorStringDecoder.decode("").intern() + header);
            if (!TextUtils.isEmpty(header)) {
                CipherKeyManager.getInstance().setPlainBytes(header);
            }
        } catch (NullPointerException ignored) {
            ;
        }

    }

    /**
     * Reads one byte at a time until -1, so an empty stream yields a zero-length array, never
     * null. The caller, not this method, closes the stream.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] result;
        try {
            int i = -1;

            while((i = is.read()) != -1) {
                out.write(i);
            }

            result = out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
                ;
            }

        }

        return result;
    }

    /**
     * A null body, or a failed encryption returning null, leaves encodedBody null, and the request
     * is then sent without a body. Flag 2 is Base64.NO_WRAP, so 100 cipher bytes become one
     * 136-character line with no newlines.
     */
    private HttpResponse doRequest(String method, Map<String, String> headers, String body) throws Exception {
        InputStream is = null;
        HttpResponse response = null;

        byte[] encrypted = null;
        String encodedBody = null;
        if (body != null) {
            encrypted = CipherKeyManager.getInstance().encrypt(body.getBytes());
            if (encrypted != null) {
                encodedBody = new String(Base64.encode(encrypted, 2));
            }
        }

            URL url;
            try {
                url = new URL(XorStringDecoder.decode("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL ends the call with a null response before any connection is
                // opened.
                return response;
            }

            // openConnection sits outside the inner try, so an IOException here propagates to
            // request, which returns null.
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Both timeouts are 30000 ms, i.e. 30 seconds each.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Fixed properties are set before the caller's headers, so a caller header with the
            // same name replaces one of them.
            conn.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            conn.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            conn.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            conn.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            if (headers != null && headers.size() > 0) {
                Iterator iterator = headers.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry entry = (Entry)iterator.next();
                    conn.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }

            try {
                if (encodedBody != null) {
                    this.writeGzipBody(conn, encodedBody.getBytes());
                }

                // getResponseCode sends the request, which is why the body must be written before
                // this point.
                int responseCode = conn.getResponseCode();
                DebugLogger.d(tag, XorStringDecoder.decode("").intern() + responseCode);
                this.saveResponseHeader(conn);
                this.logHeader(conn);
                is = conn.getInputStream();
                byte[] responseBytes = null;
                if (is != null) {
                    responseBytes = this.readStream(is);
                    if (responseBytes != null) {
                        String responseText = new String(responseBytes);
                        DebugLogger.d(tag, XorStringDecoder.decode("").intern() + responseText);

                        // A reply that is not JSON, or lacks the field, only prints a stack trace;
                        // the HttpResponse is still built below.
                        try {
                            // The field is read only; its value is not used.
                            new JSONObject(responseText).getInt(XorStringDecoder.decode("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // responseBytes is null only when no input stream was returned, since readStream
                // never returns null.
                if (responseBytes != null) {
                    response = new HttpResponse(responseCode, new String(responseBytes));
                } else {
                    response = new HttpResponse(responseCode, null);
                }
            } catch (Exception e) {
                // Any failure after connecting is only logged, and the method returns the
                // still-null response.
                DebugLogger.e(tag, XorStringDecoder.decode("").intern() + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                    ;
                }

                // Runs on every path after connecting, so each call releases its connection.
                conn.disconnect();
            }

        return response;
    }

    /**
     * Reads a second response header purely for debug output; a NullPointerException from the
     * connection is swallowed.
     */
    private void logHeader(URLConnection conn) {
        try {
            String header = conn.getHeaderField(XorStringDecoder.decode("").intern());
            DebugLogger.d(tag, XorStringDecoder.decode("").intern() + header);
        } catch (NullPointerException ignored) {
            ;
        }

    }

    /**
     * Never throws; any failure yields null, so callers must null-check. headers may be null.
     */
    public HttpResponse request(String method, Map<String, String> headers, String content) {
        HttpResponse response = null;
        Map cachedHeaders = this.attachCache(headers);

        try {
            response = this.doRequest(method, cachedHeaders, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (HttpResponse)response;
    }

    static {
        tag = "";
        lock = new Object();
    }
}
