/*
 * At debug level, logs the tag and URL before passing the request on, and the tag and status code
 * after. If a later step throws, the second line is not logged.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.tag + " " + request.url);
        Response response = chain.proceed(request);
        logger.d(request.tag + " " + response.code());
        return response;
    }
}
