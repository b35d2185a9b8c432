/*
 * Factories and request classes that each run one HTTP call through a fresh LSHttpClient. A
 * factory picks a timeout in milliseconds and a retry count, and each request subclass maps
 * execute to one client verb. executeWithRetry repeats execute on IOException, tagging the URL
 * with a retry parameter each time, and getTrace reads what the latest client recorded.
 */
package com.quanevan.service.common;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.service.common.global.AppGlobals;

import java.io.IOException;
import java.util.List;

import net.syvevex.MultipartBuilder;

/**
 * Defaults: DELETE 15000 ms with no retry; GET 10000 ms with one retry; POST and PUT 15000 ms with
 * none; newLongPost 120000 ms with one retry.
 */
public class HttpRequests {
    static String TAG = "f";

    public static Request newDelete() {
        return newDeleteWithTimeout(15000);
    }

    public static Request newDeleteWithTimeout(int timeout) {
        return new DeleteRequest(timeout);
    }

    public static GetRequest newGet() {
        return newGetWithTimeout(10000);
    }

    public static GetRequest newGetWithTimeout(int timeout) {
        return new GetRequest(timeout);
    }

    public static GetRequest newGetWithTimeoutAndRetries(int timeout, int retries) {
        return new GetRequest(timeout, retries);
    }

    public static GetRequest newGetWithRetries(int retries) {
        return newGetWithTimeoutAndRetries(10000, retries);
    }

    public static Request newPost() {
        return newPostWithTimeoutAndRetries(15000, 0);
    }

    public static Request newPostWithTimeout(int timeout) {
        return new PostRequest(timeout, 0);
    }

    public static Request newPostWithTimeoutAndRetries(int timeout, int retries) {
        return new PostRequest(timeout, retries);
    }

    public static Request newLongPost() {
        return newPostWithTimeoutAndRetries(120000, 1);
    }

    public static Request newPut() {
        return newPutWithTimeout(15000);
    }

    public static Request newPutWithTimeout(int timeout) {
        return new PutRequest(timeout);
    }

    public static Request newPutWithTimeoutAndRetries(int timeout, int retries) {
        return new PutRequest(timeout, retries);
    }

    public static class DeleteRequest extends Request {

        @Override
        public String execute(UrlBuilder url, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException {
            // Every request kind builds a new client per attempt, so timeout and headers are
            // applied afresh each time and client always holds the latest attempt.
            client = new LSHttpClient(url.getUrl());
            client.setTimeout(timeout);
            return client.delete(headers);
        }

        protected DeleteRequest(int timeout) {
            super(timeout, 0);
        }

        /**
         * Reports true, unlike the base Request, while LSHttpClient's HttpMode.suportOutput still
         * writes no body for DELETE.
         */
        public boolean supportsOutput() {
            return true;
        }
    }

    public static class PutRequest extends Request {

        protected PutRequest(int timeout) {
            super(timeout, 0);
        }

        @Override
        public String execute(UrlBuilder url, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException {
            client = new LSHttpClient(url.getUrl());
            client.setTimeout(timeout);
            return client.put(requestBody, headers);
        }

        protected PutRequest(int timeout, int retries) {
            super(timeout, retries);
        }

        public boolean supportsOutput() {
            return true;
        }
    }

    public static class PostRequest extends Request {

        @Override
        public String execute(UrlBuilder url, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException {
            client = new LSHttpClient(url.getUrl());
            client.setTimeout(timeout);
            return client.post(requestBody, headers);
        }

        protected PostRequest(int timeout, int retries) {
            super(timeout, retries);
        }

        @Override
        public boolean supportsOutput() {
            return true;
        }
    }


    public static class GetRequest extends Request {
        protected boolean cacheEnabled;

        /**
         * One retry by default, so a GET made this way is tried at most twice.
         */
        public GetRequest(int timeout) {
            super(timeout, 1);
        }

        @Override
        public String execute(UrlBuilder url, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException {
            client = new LSHttpClient(url.getUrl());
            client.setTimeout(timeout);
            return client.get(headers);
        }

        /**
         * Caching is forced off when institution code or user id is empty, the same two values
         * ApiCache puts into its cache key.
         */
        public GetRequest withCache(boolean bUseCache) {
            if (TextUtils.isEmpty(AppGlobals.app.userConfig.institutionCode) || TextUtils.isEmpty(AppGlobals.app.userConfig.userId)) {
                bUseCache = false;
            }
            this.cacheEnabled = bUseCache;
            return this;
        }

        public GetRequest(int timeout, int retries) {
            super(timeout, retries);
        }

        /**
         * GET is the only request kind here that reports itself cacheable; whether it is cached
         * still depends on withCache.
         */
        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public boolean isCacheEnabled() {
            return cacheEnabled;
        }
    }

    /**
     * A request keeps the client of its latest execute call, so getTrace works only after execute
     * has run; before that client is null.
     */
    public static abstract class Request {
        protected int timeout;
        protected int retries;
        protected LSHttpClient client = null;
        public boolean cancelled;

        protected Request(int timeout, int retries) {
            this.timeout = timeout;
            this.retries = retries;
        }

        /**
         * Makes at most retries + 1 attempts. With retries 2: the first IOException adds
         * lsretry2=true, the second adds lsretry1=true, and a third failure is thrown to the
         * caller. resetCachedUrl is called after each added parameter, before the next attempt.
         */
        public String executeWithRetry(UrlBuilder urlBuilder, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException {
            int count = retries;
            do {
                try {
                    return execute(urlBuilder, requestBody, headers, mp);
                } catch (IOException e) {
                    Log.i(TAG, String.format("Exception %s exception: %s", urlBuilder, e.getClass().getSimpleName()));
                    if (count > 0) {
                        Log.i(TAG, "retry: " + count);
                        urlBuilder.addParam("lsretry" + count, "true");
                        urlBuilder.resetCachedUrl();
                    } else {
                        throw e;
                    }
                }
            } while (--count >= 0);
            return null;
        }

        public boolean isCacheable() {
            return false;
        }

        abstract String execute(UrlBuilder urlBuilder, String requestBody, List<Header> headers, MultipartBuilder mp) throws LSHttpException, IOException;

        public boolean isCacheEnabled() {
            return false;
        }

        public RequestTrace getTrace() {
            return client.getResponse();
        }

        public boolean supportsOutput() {
            return false;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * True when a call took more than 30% of the timeout; with timeout 10000 that is anything
         * over 3000.
         */
        public boolean exceededThreshold(long duration) {
            return (duration > timeout * 0.3);
        }
    }
}
