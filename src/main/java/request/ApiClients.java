/*
 * Builds the BaseRequest strategies that ServiceRunnable uses to make one HTTP call through
 * LSHttpClient. Each subclass creates a fresh client per attempt, sets its timeout and issues a
 * single verb, whatever its class name suggests: JsonPostRequest sends DELETE, UrlPostRequest PUT,
 * RetryingRequest POST and RetryOnceRequest GET. BaseRequest.execute wraps request in a retry loop
 * that reacts only to SocketTimeoutException. ServiceRunnable reads isLongRunning,
 * supportsRetryOnTimeout and isSlowResponse to decide when to record a result and when to repeat a
 * call.
 */
package request;

import android.util.Log;

import com.quanevan.service.common.Header;
import com.quanevan.service.common.LSHttpClient;
import com.quanevan.service.common.LSHttpException;
import com.quanevan.service.common.RequestTrace;

import net.syvevex.MultipartBuilder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public class ApiClients {
    static String TAG = "a";

    // 创建指定超时时间的请求
    public static BaseRequest createWithTimeout(int timeout) {
        // The timeout goes to LSHttpClient.setTimeout, and isSlowResponse also compares it with
        // elapsed milliseconds.
        return new JsonPostRequest(timeout);
    }

    public static BaseRequest createDefault() {
        return createWithTimeout(15000);
    }

    public static BaseRequest createShortWithTimeout(int timeout) {
        // The only strategy with a timeout retry of one and with supportsRetryOnTimeout returning
        // true.
        return new RetryOnceRequest(timeout);
    }

    public static BaseRequest createShortTimeout() {
        return createShortWithTimeout(10000);
    }

    public static BaseRequest createRetryingWith(int timeout, int retryCount){
        return new RetryingRequest(timeout, retryCount);
    }

    public static BaseRequest createRetrying(){
        // Despite the name, it has zero retries, so execute rethrows the first timeout.
        return createRetryingWith(15000, 0);
    }

    public static BaseRequest createLongTimeoutWith(int timeout){
        return new UrlPostRequest(timeout);
    }

    public static BaseRequest createLongTimeout(){
        return createLongTimeoutWith(15000); // Default 15 seconds
    }

    public static abstract class BaseRequest {
        /**
         * Replaced on every request call; getHttpConfig reads the latest one, so at least one
         * request must have run first.
         */
        protected LSHttpClient client = null;
        protected int timeout;
        protected int retries;
        protected BaseRequest(int timeout, int retries) {
            this.timeout = timeout;
            this.retries = retries;
        }

        /**
         * builder: url对象
         * body: 请求体
         * headers: Header列表
         */
        abstract String request(UrlBuilder builder, String body, List<Header> headers, MultipartBuilder encoder)
                throws LSHttpException, IOException;

        public boolean supportsRetryOnTimeout() {
            return false;
        }

        public String execute(UrlBuilder builder, String body, List<Header> headers, MultipartBuilder encoder) throws LSHttpException, IOException {
            // A local countdown, so each execute call on the same strategy starts with the full
            // retry count.
            int currentRetry = retries;
            while (true) {
                try {
                    return request(builder, body, headers, encoder);
                } catch (SocketTimeoutException e) {
                    Log.i(TAG, String.format("Exception %s exception: %s", builder, e.getClass().getSimpleName()));
                    if (currentRetry > 0) {
                        Log.i(TAG, "retry: " + currentRetry);
                        // Tags the retried URL with lsretry<n>=true while counting down; with
                        // retries 1, the second attempt carries lsretry1=true. The parameter stays
                        // on the shared UrlBuilder afterwards.
                        builder.appendParam("lsretry" +  currentRetry, "true");
                        // Forces build to render the URL again so the new parameter is sent.
                        builder.invalidateCache();
                        currentRetry -= 1;
                        continue;
                    }
                    // Retries are used up, so the last timeout reaches the caller.
                    throw e;
                }
            }
        }

        public RequestTrace getHttpConfig() {
            // Valid only after request has run, since client starts out null.
            return client.getResponse();
        }

        public boolean isLongRunning() {
            return false;
        }

        public boolean isSlowResponse(long takeTime) {
            // Slow means more than 30% of the timeout: with 15000 the threshold is 4500.0, so a
            // call taking 5000 is slow.
            double slow = this.timeout * 0.3;
            return takeTime > slow;
        }
    }

    public static class JsonPostRequest extends BaseRequest {
        protected JsonPostRequest(int timeout) {
            super(timeout, 0);
        }

        @Override
        public boolean isLongRunning() {
            // Returning true makes ServiceRunnable set longPoll, which records every result of the
            // call.
            return true;
        }

        @Override
        public String request(UrlBuilder builder, String body, List<Header> headers,
                              MultipartBuilder encoder) throws LSHttpException, IOException {
            client = new LSHttpClient(builder.build());
            client.setTimeout(timeout);
            return client.delete(headers);
        }
    }

    public static class UrlPostRequest extends BaseRequest {
        protected UrlPostRequest(int timeout) {
            super(timeout, 0);
        }

        @Override
        public boolean isLongRunning() {
            return true;
        }

        @Override
        public String request(UrlBuilder builder, String body, List<Header> headers,
                              MultipartBuilder encoder) throws LSHttpException, IOException {
            client = new LSHttpClient(builder.build());
            client.setTimeout(timeout);
            return client.put(body, headers);
        }
    }

    public static class RetryingRequest extends BaseRequest {
        protected RetryingRequest(int timeout, int retries) {
            super(timeout, retries);
        }

        @Override
        public boolean isLongRunning() {
            return true;
        }

        @Override
        public String request(UrlBuilder builder, String body, List<Header> headers,
                              MultipartBuilder encoder) throws LSHttpException, IOException {
            client = new LSHttpClient(builder.build());
            client.setTimeout(timeout);
            return client.post(body, headers);
        }
    }

    public static class RetryOnceRequest extends BaseRequest {
        public RetryOnceRequest(int timeout) {
            super(timeout, 1);
        }

        @Override
        public String request(UrlBuilder builder, String body, List<Header> headers,
                              MultipartBuilder encoder) throws LSHttpException, IOException {
            client = new LSHttpClient(builder.build());
            client.setTimeout(timeout);
            return client.get(headers);
        }

        @Override
        public boolean supportsRetryOnTimeout() {
            // ServiceRunnable re-runs a call whose response reports in-process only when this
            // returns true.
            return true;
        }

    }
}
