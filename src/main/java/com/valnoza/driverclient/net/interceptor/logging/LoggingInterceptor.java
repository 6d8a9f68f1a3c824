/*
 * Logs each OkHttp call at a configurable Level. The Builder collects the settings and any extra
 * headers, and build() turns those headers into one fixed Headers object that intercept() reuses
 * on every call. When logging is active, intercept adds the extra headers, logs the request, times
 * chain.proceed, then logs the status line, the headers and a peeked copy of the response body.
 * Both log calls go through LogHelper with the Builder's log type and the request or response tag.
 * When loggable is false or the level is NONE, the request passes through unchanged, so the extra
 * headers are not added either.
 */
package com.valnoza.driverclient.net.interceptor.logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;
import okio.Buffer;

/**
 * 网络日志拦截器：按 Level 打印请求与响应；loggable(false) 时不做任何处理
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * The interceptor keeps the Builder itself and reads loggable, level, type and tags from it on
     * every call, so setter calls made after build() still take effect.
     */
    private final Builder builder;
    /**
     * Copied once in the constructor, so headers added to the Builder after build() are never
     * sent.
     */
    private final Headers headers;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
        this.headers = builder.headers.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        // addHeader appends rather than replaces, so a name the request already carries ends up
        // with both values.
        if (headers.size() > 0) {
            Request.Builder requestBuilder = request.newBuilder();
            for (int i = 0; i < headers.size(); i++) {
                requestBuilder.addHeader(headers.name(i), headers.value(i));
            }
            request = requestBuilder.build();
        }
        logRequest(request);
        // Only the downstream chain is timed, so the cost of formatting and logging the request is
        // excluded.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // toMillis truncates; for example, 250,900,000 ns elapsed is logged as 250ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs);
        return response;
    }

    private void logRequest(Request request) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url());
        // HEADERS and BODY both print headers; BASIC prints only the method and URL line.
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            sb.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (builder.level == Level.BODY && body != null) {
            Buffer buffer = new Buffer();
            // Copies the whole request body into an in-memory buffer and decodes it as UTF-8 text;
            // a request with no body skips this step.
            body.writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        LogHelper.log(builder.type, builder.requestTag, sb.toString());
    }

    private void logResponse(Response response, long tookMs) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append(tookMs).append("ms)");
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            sb.append('\n').append(response.headers());
        }
        // peekBody copies at most 1024 * 1024 bytes (1 MiB) without consuming the response, so the
        // caller can still read the body of the response returned from intercept.
        if (builder.level == Level.BODY && HttpHeaders.hasBody(response)) {
            sb.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        LogHelper.log(builder.type, builder.responseTag, sb.toString());
    }

    /**
     * Fluent configuration; every setter returns this, and the defaults are logging on, level
     * BASIC, Platform.INFO, and the tags "Request" and "Response".
     */
    public static class Builder {

        private boolean loggable = true;
        private Level level = Level.BASIC;
        private int type = Platform.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private final Headers.Builder headers = new Headers.Builder();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * @param type Platform.INFO 或 Platform.WARN
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        /**
         * 打印时附加到请求上的头，key 与 value 不能是中文
         */
        public Builder addHeader(String name, String value) {
            // Headers.Builder.add checks the name and value and throws for characters it rejects,
            // which is why the note above rules out Chinese text.
            headers.add(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
