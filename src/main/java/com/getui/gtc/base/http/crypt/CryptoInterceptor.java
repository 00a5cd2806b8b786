/*
 * Sits last before the network step, so it encrypts the final body and decrypts the raw answer.
 * The AES key is the MD5 of appSecret and the IV is the MD5 of appKey, 16 bytes each, and the same
 * pair serves both directions. Subclasses only pass these two values in.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the request body and decrypts the answer with a key made from the app's secret and key.
 */
public abstract class CryptoInterceptor implements Interceptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final String appSecret;
    private final String appKey;

    protected CryptoInterceptor(String appSecret, String appKey) {
        this.appSecret = appSecret;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // String.valueOf turns a null secret or key into the text "null" rather than failing.
            SecretKey key = CryptTools.wrapperKey("AES", CryptTools.digest("MD5", String.valueOf(appSecret).getBytes(StandardCharsets.UTF_8)));
            IvParameterSpec iv = new IvParameterSpec(CryptTools.digest("MD5", String.valueOf(appKey).getBytes(StandardCharsets.UTF_8)));
            if (request.body() != null) {
                request = request.newBuilder().body(RequestBody.create(null,
                        CryptTools.encrypt(TRANSFORMATION, key, iv, request.body().bytes()))).build();
            }
            Response response = chain.proceed(request);
            byte[] body = response.getBody();
            // An empty or missing body is returned as it is, because decrypting zero bytes would
            // fail the padding check.
            return new Response(response.code(), body == null || body.length == 0 ? body : CryptTools.decrypt(TRANSFORMATION, key, iv, body));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Crypto errors become an unchecked IllegalStateException, while I/O errors pass
            // through unchanged.
            throw new IllegalStateException(e);
        }
    }
}
