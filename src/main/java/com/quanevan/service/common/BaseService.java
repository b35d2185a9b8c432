package com.quanevan.service.common;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every service: holds the handler that replies are posted on, and runs each request on
 * a background thread. getServicePath is the URL prefix of the service's requests.
 */
public class BaseService {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected Handler mHandler;

    public BaseService(Handler handler) {
        mHandler = handler;
    }

    /** The base URL of the service's server; services that need one override it. */
    public String getBaseUrl() {
        return "";
    }

    /** The prefix of every request of the service: the base URL unless the service adds a path. */
    public String getServicePath() {
        return getBaseUrl();
    }

    /** Sends the request off the calling thread; its reply comes back through its handler. */
    public void RunInThread(Runnable runnable) {
        executor.execute(runnable);
    }

    /** A request for one action below the service path, signed with the user's token; its reply goes to the callback. */
    protected JsonRequest newRequest(String action, Class<? extends ServiceResponse> replyClass, ResponseCallback<?> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), action, replyClass);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        return request;
    }

    /** Sends the request with the given method off the calling thread. */
    protected void send(JsonRequest request, HttpRequests.Request config) {
        request.setRequestConfig(config);
        RunInThread(request);
    }
}
