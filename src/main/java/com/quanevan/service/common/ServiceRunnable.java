/*
 * Runs one HTTP call on whatever thread executes it and delivers the parsed reply through a
 * Handler. Construction fixes the URL prefix and action and fills default headers from AppGlobals.
 * setRequestConfig and setHandler must be called before run, since run reads the request and every
 * notify method posts to the handler. run checks connectivity, may answer first from ApiCache,
 * sends the request, converts and parses the JSON, and normalizes the code; it then either retries
 * or calls notifySuccess, with failures going to notifyError and offline to notifyOffline. The
 * request's cancelled flag, checked and set on the handler thread, lets only the first delivery
 * reach the callback.
 */
package com.quanevan.service.common;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.timing.DummyTracker;
import app.timing.NoopTracker;
import app.timing.Tracker;
import app.timing.TrackerSource;
import app.util.JsonFileUtils;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;
import net.syvevex.MultipartBuilder;
import resource.TextMapper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Http请求封装， 负责Http请求的发送， 处理
 */
public class ServiceRunnable<RESPONSE_TYPE extends ServiceResponse> implements Runnable {
    private Handler handler = null;
    private ResponseCallback<RESPONSE_TYPE> callback;
    private Class<RESPONSE_TYPE> responseClass;
    private HttpRequests.Request request;
    private String requestBody = "";
    private MultipartBuilder multipart = new MultipartBuilder();
    /**
     * Created lazily in run when the request allows caching; whether it exists later decides if a
     * cached copy may stand in for an UnknownHostException error.
     */
    private ApiCache apiCache;
    private UrlBuilder urlBuilder;
    protected ArrayList<Header> headers = null;

    protected Map<String, String> extraParams = new HashMap<>();
    private boolean enabled = true;
    private boolean instIdEnabled = true;
    private boolean igEnabled = true;
    private long startTime = 0;
    public boolean saveLog = false;

    /**
     * When true, run stores the response JSON, after any character conversion, on the parsed
     * object's json field.
     */
    public boolean keepJson = false;

    /**
     * Shared fallback tracer source; setTracer(null) restores it.
     */
    private static DummyTracker defaultTracer = new DummyTracker();

    private TrackerSource tracer = defaultTracer;

    public ServiceRunnable(String urlPrefix, String action, Class<RESPONSE_TYPE> respClass) {
        this(urlPrefix, action, respClass, true, true);
    }

    public ServiceRunnable(String urlPrefix,
                           String action,
                           Class<RESPONSE_TYPE> respClass,
                           boolean enableInstId) {
        this(urlPrefix, action, respClass, enableInstId, true);
    }

    public ServiceRunnable(String urlPrefix,
                           String action,
                           Class<RESPONSE_TYPE> respClass,
                           boolean enableInstId,
                           boolean enableIg) {
        responseClass = respClass;
        urlBuilder = new UrlBuilder(urlPrefix);
        urlBuilder.appendPath(action);
        // Both flags are assigned before addDefaultHeaders because it reads them to decide on the
        // InstId and IG headers.
        instIdEnabled = enableInstId;
        igEnabled = enableIg;
        addDefaultHeaders();
    }

    // 构造Http Header， 放入各种参数
    private void addDefaultHeaders() {
        // Creates the header list, so any addHeader before this would hit a null list. InstId, IG,
        // serverId, username and token are added only when present; the other headers are added
        // unconditionally.
        headers = new ArrayList<>();
        addHeader("DeviceType", "0");
        addHeader("AppType", AppGlobals.app.appInfo.appType);
        addHeader("industryType", AppGlobals.app.appInfo.getIndustryType().toString());
        addHeader("DeviceUniqueId", AppGlobals.app.appInfo.deviceUniqueId);
        String instId = AppGlobals.app.userConfig.institutionCode;
        if (instId != null && instIdEnabled) {
            addHeader("InstId", instId);
        }
        String ig = AppGlobals.app.appInfo.ig;
        if (ig != null && igEnabled) {
            addHeader("IG", ig);
        }
        if (!TextUtils.isEmpty(AppGlobals.app.userConfig.serverIdUser)) {
            addHeader("serverId", AppGlobals.app.userConfig.serverIdUser);
        }
        addHeader("uc", AppGlobals.app.appInfo.uc);
        addHeader("AppVersion", AppGlobals.app.appInfo.appVersion);
        addHeader("FromAppName", "APP");
        if (!TextUtils.isEmpty(AppGlobals.app.userConfig.userName)) {
            addHeader("username", AppGlobals.app.userConfig.userName);
        }
        addEnumHeader("lan", AppGlobals.app.appInfo.language);
        // The global counter is bumped before Requestuniqueid is built, so runnables created in
        // the same millisecond still get different ids of the form
        // userId_institutionCode_millis_count.
        AppGlobals.app.appInfo.requestCount++;
        String reqId = AppGlobals.app.userConfig.userId + "_" + AppGlobals.app.userConfig.institutionCode + "_" + System.currentTimeMillis() + "_" + AppGlobals.app.appInfo.requestCount;
        addHeader("Requestuniqueid", reqId);
        addHeader("timeZone", getTimeZoneHeader());
        addTokenHeader();
    }

    // 获取时区标识放入Http Header
    private String getTimeZoneHeader() {
        // Offsets are summed as whole hours using integer division, then padded to two digits. A
        // raw offset of 28,800,000 ms with no daylight time gives 8 and "GMT+08". -18,000,000 ms
        // during a 3,600,000 ms daylight saving gives -4 and "GMT-04". A 5.5-hour offset truncates
        // to "GMT+05".
        boolean b = AppGlobals.app.timeZone.inDaylightTime(new Date());
        int DST = 0;
        if (b) {
            DST = AppGlobals.app.timeZone.getDSTSavings();
        }
        int raw = AppGlobals.app.timeZone.getRawOffset();
        int tempTime = DST / (1000 * 60 * 60);
        int rawtime = raw / (1000 * 60 * 60);
        String timeZone = "";
        int timeInt = rawtime + tempTime;
        if (timeInt >= 0 && timeInt < 10) {
            timeZone = "GMT+0" + timeInt;

        } else if (timeInt >= 10) {
            timeZone = "GMT+" + timeInt;

        } else {
            if (timeInt > -10) {
                timeZone = "GMT-0" + Math.abs(timeInt);
            } else {
                timeZone = "GMT-" + Math.abs(timeInt);
            }
        }
        LSLogUtils.d("timeZone addHeader timeZone Name: " + timeZone);
        return timeZone;
    }

    /**
     * Already called by addDefaultHeaders; calling it again appends a second token header, whereas
     * setHeader replaces the existing one.
     */
    public void addTokenHeader() {
        if (!TextUtils.isEmpty(AppGlobals.app.userConfig.token)) {
            addHeader("token", AppGlobals.app.userConfig.token);
        }
    }

    public void addOriginHeader() {
        addHeader("lskjOrigin", "android");
    }

    public void addDomainHeader() {
        String domain = AppGlobals.serviceUrls.getStartUpServer();
        if (!TextUtils.isEmpty(domain)) {
            addHeader("domain", domain);
        }
    }

    /**
     * Wraps the stack-trace print in a tracker named after the throwable and logs the URL with the
     * message; the notify runnables use it for anything their callback throws.
     */
    private void reportException(Throwable throwable) {
        if (throwable != null) {
            String info = throwable.toString();
            Tracker tracer = this.tracer.createTracker(info);
            tracer.start();
            throwable.printStackTrace();
            tracer.finish();
            String url = urlBuilder.getUrl();
            LSLogUtils.dAli("%s\n发生异常, %s", url, throwable.getMessage());
        }
    }

    /**
     * Unlike the action constructor, this one leaves both flags at their true defaults and appends
     * no path, leaving that to setUrl.
     */
    public ServiceRunnable(String urlPrefix, Class<RESPONSE_TYPE> respClass) {
        responseClass = respClass;
        urlBuilder = new UrlBuilder(urlPrefix);
        addDefaultHeaders();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setKeepJson(boolean keepJson) {
        this.keepJson = keepJson;
    }

    // 在异步回调中返回服务端的结果
    public void setCallback(ResponseCallback<RESPONSE_TYPE> callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // 判断是否启用日志记录
    public void setSaveLog(boolean saveLog) {
        this.saveLog = saveLog;
    }

    // Http body
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    // 添加自定义header参数
    public void addEnumHeader(String key, Enum i) {
        if (i != null) {
            headers.add(new Header(key, i.toString()));
        }
    }

    public void addHeader(String key, String value) {
        headers.add(new Header(key, value));
    }

    // 添加url请求参数
    public void addIntParam(String key, int value) {
        urlBuilder.addIntParam(key, value);
    }

    public void addParam(String key, String value) {
        urlBuilder.addParam(key, value);
    }

    // 设置服务的url， 不包括Http中的参数部分
    public void setUrl(String url) {
        urlBuilder.appendPath(url);
    }

    // 设置Http请求配置
    public void setRequestConfig(HttpRequests.Request request) {
        if (request != null) {
            // This overwrites saveLog from the request, so setSaveLog has to be called afterwards
            // to override it.
            this.saveLog = request.supportsOutput();
        }
        this.request = request;
    }

    // 设置记录Tracer， 埋点记录
    public void setTracer(TrackerSource tracer) {
        if (tracer == null) {
            this.tracer = defaultTracer;
        } else {
            this.tracer = tracer;
        }
    }

    /**
     * 发起http请求
     *
     * @return 响应的json
     * @throws LSHttpException http服务器内部错误
     * @throws IOException     http超时或其它错误
     */
    public String sendRequest() throws LSHttpException, IOException {
        // 请求失败会抛出异常
        String json = request.executeWithRetry(this.urlBuilder, requestBody, getHeaders(), multipart);
        // The cache shutdown is reached only when executeWithRetry returns; a thrown exception
        // skips it.
        if (apiCache != null)
            apiCache.shutdown();

        return json;

    }

    private Tracker trace = new NoopTracker();

    @Override
    public void run() {
        String url = null;
        String json = null;
        try {
            url = urlBuilder.getUrl();

            StringBuilder msgbuf = new StringBuilder(String.format("request: url: %s", url));

            if (!TextUtils.isEmpty(requestBody)) {
                String content = requestBody;
                msgbuf.append("\nrequest: ").append(content);
            }
            LSLogUtils.d(msgbuf);

            String s = url + "_whole";
            trace = tracer.createTracker(s);
            trace.start();

            // When offline, no request is sent, and notifyOffline delivers a synthetic -9999 reply
            // instead.
            if (AppRuntime.instance.isOnline()) {
                Log.i("ServiceRunnable", String.format("start call Api : %s ", url));
                // The token itself is never written to the log, only "***" when one is set.
                Log.i("ServiceRunnable", "--Token--" + (TextUtils.isEmpty(AppGlobals.app.userConfig.token) ? "" : "***"));
                startTime = (new Date()).getTime();

                String tracerId = url;
                Tracker tracer = this.tracer.createTracker(tracerId);
                tracer.start();
                // A cached reply, when present, is delivered asynchronously while the network
                // request still goes out. Whichever notifySuccess reaches the handler first wins,
                // because it marks the request cancelled.
                if (request.isCacheEnabled()) {
                    if (apiCache == null) {
                        apiCache = new ApiCache();
                    }
                    if (apiCache.hasCache(this.urlBuilder)) {
                        apiCache.loadAsync(this.urlBuilder, new ApiCache.ResultCallback() {
                            @Override
                            public void onResult(String json) {
                                if (TextUtils.isEmpty(json)) {
                                    return;
                                }
                                RESPONSE_TYPE cachedResp = JsonFileUtils.fromJson(json, responseClass);
                                notifySuccess(cachedResp);
                            }
                        });

                    }
                }

                json = sendRequest();
                tracer.finish();

                String tracerWaiterId = url + "jsonwaiter";
                Tracker tracerWaiter = this.tracer.createTracker(tracerWaiterId);
                tracerWaiter.start();
                long interval = (new Date()).getTime() - startTime;
                double during = interval / 1000.00;

                StringBuilder msg = new StringBuilder(String.format("Api : %s\ntime %.3f s ", url, during));
                msg.append("\nresponse: \n").append(json);
                LSLogUtils.d(msg);
                request.exceededThreshold(interval);

                // Character conversion runs on the raw JSON before parsing, so the cache below
                // stores the converted text.
                if (AppGlobals.app.appInfo.isComplexFont) {
                    json = TextMapper.convert(json);
                }
                RESPONSE_TYPE retValue = null;

                retValue = JsonFileUtils.fromJson(json, responseClass);
                // 缓存服务端的结果
                if (apiCache != null) apiCache.saveCache(json, this.urlBuilder);
                if (keepJson && retValue != null) {
                    retValue.json = json;
                }
                tracerWaiter.finish();

                String tracerCheckResponseId = url + "checkResponse";
                Tracker tracerCheckResponse = this.tracer.createTracker(tracerCheckResponseId);
                tracerCheckResponse.start();
                // validCode runs before the isInProcess check and the log entry, so both see the
                // code with its warning bit handled. A null parse result skips this step and is
                // passed to notifySuccess as null.
                if (retValue != null) {
                    retValue.validCode();
                }

                if (saveLog) {
                    logResponse(json, retValue, null, interval);
                }
                tracerCheckResponse.finish();

                // An in-process reply (-8001) on a cacheable request sleeps two seconds and
                // re-runs the whole call recursively on this thread. It re-sends the same URL,
                // headers and body until another code comes back, so only the last network reply
                // reaches notifySuccess from this path.
                if (retValue != null && retValue.isInProcess() && request.isCacheable()) {
                    Tracker retryTracker = this.tracer.createTracker(url + "isInProcess retry");
                    retryTracker.start();
                    Log.i("ServiceRunnable", "isInProcess, 等待2秒后再次调用");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    run();
                    retryTracker.finish();
                } else {
                    notifySuccess(retValue);
                }
            } else {
                notifyOffline();
            }
        } catch (LSHttpException e) {
            // Every failure, including parse errors, goes through notifyError with whatever JSON
            // was read; json is still null when the request itself failed.
            notifyError(json, e);
            e.printStackTrace();
        } catch (IOException e) {
            notifyError(json, e);
            e.printStackTrace();
        } catch (Exception e) {
            notifyError(json, e);
            e.printStackTrace();
        }
        startTime = 0;
    }

    /**
     * Exceptions from the download service's logging are caught here, so they don't propagate out
     * of run or notifyError.
     */
    protected void logResponse(String json, ServiceResponse retValue, Exception e, long interval) {
        try {
            ServiceRegistry.downloadService.logRequest(request.getTrace(), json, retValue, e, interval);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 发生异常
     *
     * @param json json数据
     * @param e 状态异常原因
     */
    public void notifyError(String json, Exception e) {
        // Posts the error to the handler thread. Then, on the calling thread, it pings the servers
        // after connection or timeout failures and always writes a log entry, whatever saveLog
        // says.
        String url = urlBuilder.getUrl();
        final Tracker trace = this.tracer.createTracker(url + "notifyError");
        trace.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                trace.finish();
                try {
                    if (callback != null && !request.isCancelled()) {
                        // When a cached copy exists and the host could not be resolved, the error
                        // is dropped and the cancelled flag is cleared, leaving the way open for
                        // the cached reply's notifySuccess.
                        if (apiCache != null && apiCache.hasCache(ServiceRunnable.this.urlBuilder) && e instanceof UnknownHostException) {
                            request.setCancelled(false);
                        } else {
                            request.setCancelled(true);
                            callback.onResult(null, e);
                        }
                    }
                } catch (Throwable throwable) {
                    reportException(throwable);
                }
                ServiceRunnable.this.trace.finish();
            }
        });
        if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
            checkNetworkConnectivity();
        }
        logResponse(json, null, e, 0);
    }

    /**
     * Builds an empty reply through the no-argument constructor and sets code -9999, which
     * ErrorMessages.processResult treats as offline: it returns false and shows no message. A
     * reply class without an accessible no-argument constructor makes newInstance throw; that is
     * reported, and no callback runs.
     */
    public void notifyOffline() {
        String url = urlBuilder.getUrl();
        final Tracker trace = this.tracer.createTracker(url + "notifyOffline");
        trace.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                trace.finish();
                RESPONSE_TYPE responseData = null;
                try {
                    responseData = responseClass.newInstance();
                    responseData.code = -9999;
                    if (callback != null && !request.isCancelled()) {
                        request.setCancelled(true);
                        callback.onResult(responseData, null);
                    }
                } catch (Throwable throwable) {
                    reportException(throwable);
                }
                ServiceRunnable.this.trace.finish();
            }
        });
    }

    /**
     * 在Handler线程中回调服务端返回的数据
     */
    public void notifySuccess(final RESPONSE_TYPE responseData) {
        // The request is marked cancelled before the callback runs, so a later cached or network
        // reply for the same request is ignored.
        String str = urlBuilder.getUrl();
        String tracerId = str + "notifySuccess";
        final Tracker tracer = this.tracer.createTracker(tracerId);
        tracer.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracer.finish();
                try {
                    if (callback != null && !request.isCancelled()) {
                        request.setCancelled(true);
                        callback.onResult(responseData, null);
                    }

                } catch (Throwable throwable) {
                    reportException(throwable);
                }
                ServiceRunnable.this.trace.finish();
            }

        });
    }

    /**
     * Pings the request's server and the app's base server (the server setting) once each. Both
     * results are stored in the trace's diagnosis for the log entry.
     */
    public void checkNetworkConnectivity() {
        String myURL1 = String.valueOf(request.getTrace().url);
        String myURL2 = AppGlobals.serviceUrls.BaseUrl;
        String result1 = PingHelper.pingHost(myURL1, 1, 100);
        String result2 = PingHelper.pingHost(myURL2, 1, 100);
        // This runs on the thread that called notifyError, before that method's logResponse, so
        // the diagnosis is already on the trace when the entry is written.
        request.getTrace().diagnosis = String.format("%1$s 结果: %2$s   ||  BaseUrl结果: %3$s", myURL1, result1, result2);
    }

    /**
     * Names match case-insensitively and every match is updated, so duplicate entries such as two
     * token headers all get the new value. A new header is appended only when nothing matches.
     */
    public void setHeader(String key, String value) {
        boolean exist = false;
        for (Header i : headers) {
            if (i.name.equalsIgnoreCase(key)) {
                i.value = value;
                exist = true;
            }
        }
        if (!exist) {
            addHeader(key, value);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect the headers that sendRequest
     * passes on.
     */
    public List<Header> getHeaders() {
        return headers;
    }
}
