/*
 * Runnable that makes one API call on the calling thread and delivers the parsed result through a
 * Handler. The constructor joins uri1 and uri2 in a UrlBuilder and fills the header list from
 * AppGlobals. setCallStrategy, setHandler and setCallback must be called before run, because run
 * calls the strategy and every notify method posts to the handler. run checks connectivity, sends
 * the request through BaseRequest.execute, parses the JSON into responseClass and reports unusual
 * results through recordResult. It then hands off to notifySuccess, notifyOffline or notifyError,
 * unless the response is in process and the strategy allows a re-run on the same thread.
 */
package request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.Header;
import com.quanevan.service.common.LSHttpException;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;

import net.syvevex.MultipartBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.timing.DummyTracker;
import app.timing.NoopTracker;
import app.timing.Tracker;
import app.timing.TrackerSource;

import logging.Logger2;

import app.util.JsonFileUtils;

import request.ApiClients.BaseRequest;

public class ServiceRunnable<RESPONSE_TYPE extends ServiceResponse> implements Runnable {
    private static DummyTracker DEFAULT_TRACER = new DummyTracker();
    private UrlBuilder urlBuilder;
    private String body;
    private MultipartBuilder encoder;
    protected ArrayList<Header> headers;
    protected Map<String, String> extraHeaders;
    private Class<RESPONSE_TYPE> responseClass = null;
    private ResponseCallback<RESPONSE_TYPE> responseCallback;
    private Handler handler;
    private boolean logEnabled;
    private boolean includeInstitutionCode;
    private boolean includeIg;
    private long startTime = 0;
    public boolean longPoll = false;
    /**
     * Source of the trackers for every timing span; defaults to the shared DummyTracker.
     */
    private TrackerSource tracer = DEFAULT_TRACER;
    /**
     * Whole-call span: replaced at the start of each run and finished inside the posted callback,
     * so it also covers delivery on the handler thread.
     */
    private Tracker trace = new NoopTracker();

    private void addDefaultHeaders() {
        // Starts a fresh list, so any headers added before this call are dropped.
        headers = new ArrayList<>();
        addHeader("DeviceType", "0");
        addHeader("AppType", AppGlobals.app.appInfo.appType);
        addHeader("DeviceUniqueId", AppGlobals.app.appInfo.deviceUniqueId);

        String instituitionCode = AppGlobals.app.userConfig.institutionCode == null ? null : AppGlobals.app.userConfig.institutionCode;
        // The include flags must already be set, which is why the constructor assigns them before
        // calling addDefaultHeaders.
        if (instituitionCode != null && includeInstitutionCode) {
            addHeader("InstId", instituitionCode);
        }

        String ig = AppGlobals.app.appInfo.ig;
        if (ig != null && includeIg) {
            addHeader("IG", ig);
        }

        String serverId = AppGlobals.app.userConfig.serverIdUser;
        if (!TextUtils.isEmpty(serverId)) {
            addHeader("serverId", serverId);
        }
        addHeader("FromAppName", "APP");

        String userName = AppGlobals.app.userConfig.userName;
        if (!TextUtils.isEmpty(userName)) {
            addHeader("username", userName);
        }

        // uc and AppVersion are added even when null, while the enum header below is skipped for a
        // null language.
        addHeader("uc", AppGlobals.app.appInfo.uc);
        addHeader("AppVersion", AppGlobals.app.appInfo.appVersion);
        addEnumHeader("lan", AppGlobals.app.appInfo.language);

        // The token goes last; calling addTokenHeader again appends a second token header instead
        // of replacing the first.
        addTokenHeader();
    }

    private void reportException(Throwable e) {
        if (e != null) {
            Tracker uiExceptionTrace = tracer.createTracker(e.toString());
            uiExceptionTrace.start();
            e.printStackTrace();
            uiExceptionTrace.finish();
            // Logs the URL and message after the stack trace; the tracker spans only the
            // printStackTrace call.
            LSLogUtils.dAli("%s\n发生异常, %s", urlBuilder.build(), e.getMessage());
        }
    }

    public void addTokenHeader() {
        String token = AppGlobals.app.userConfig.token;
        if (!TextUtils.isEmpty(token)) {
            addHeader("token", AppGlobals.app.userConfig.token);
        }
    }


    public ServiceRunnable(String uri1, String uri2, Class<RESPONSE_TYPE> responseClass) {
        this(uri1, uri2, responseClass, true, true);
    }

    private BaseRequest callStrategy;
    public ServiceRunnable(String uri1, String uri2, Class<RESPONSE_TYPE> responseClass, boolean includeInstitutionCode, boolean includeIg){
        this.handler = null;
        this.body = "";
        this.encoder = new MultipartBuilder();
        this.headers = null;
        this.extraHeaders = new HashMap<>();
        this.logEnabled = true;

        this.responseClass = responseClass;
        this.urlBuilder = new UrlBuilder(uri1);
        this.urlBuilder.appendPath(uri2);

        this.includeInstitutionCode = includeInstitutionCode;
        this.includeIg = includeIg;
        addDefaultHeaders();
    }

    protected void recordResult(String body, ServiceResponse serviceResponse, Exception exception, long takeTime) {
        try {
            // Any exception here, such as getHttpConfig finding no client yet, is printed and
            // swallowed, so callers of recordResult never see it.
            ServiceRegistry.downloadService.reportApiResult(this.callStrategy.getHttpConfig(), body, serviceResponse, exception, takeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyError(String body, final Exception exception) {
        String url = urlBuilder.build();
        final Tracker uiTrace = tracer.createTracker(url + "notifyError");
        uiTrace.start();

        handler.post(new Runnable() {
            @Override
            public void run() {
                uiTrace.finish();
                try {
                    // A callback that throws, or a missing callback, is caught and passed to
                    // reportException instead of escaping on the handler's thread.
                    responseCallback.onResult(null, exception);
                } catch (Throwable e) {
                    reportException(e);
                }
                trace.finish();
            }
        });
        // Runs on the calling thread right after posting, so the result may be recorded before the
        // callback runs; the elapsed time is passed as 0.
        recordResult(body, null, exception, 0);
    }

    public void notifyOffline() {
        String url = urlBuilder.build();
        final Tracker uiTrace = tracer.createTracker(url + "notifyOffline");
        uiTrace.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiTrace.finish();
                try {
                    // Builds the response by reflection, so responseClass needs an accessible
                    // no-argument constructor; -9999 is the code callbacks see for no network.
                    RESPONSE_TYPE response = responseClass.newInstance();
                    response.code = -9999; // 断网
                    responseCallback.onResult(response, null);
                } catch (Throwable e) {
                    reportException(e);
                }
                trace.finish();
            }
        });
    }

    public void notifySuccess(final RESPONSE_TYPE response) {
        String url = urlBuilder.build();
        final Tracker uiTrace = tracer.createTracker(url + "notifySuccess");
        uiTrace.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiTrace.finish();
                try {
                    // Unlike the error and offline paths, a null callback is checked here;
                    // response itself can be null when parsing produced nothing.
                    if(responseCallback != null) {
                        responseCallback.onResult(response, null);
                    }
                } catch (Throwable e) {
                    reportException(e);
                }
                trace.finish();
            }
        });
    }

    @Override
    public void run() {

        // Holds the response text; it shadows the field this.body, which holds the request body
        // logged below.
        String body = null;

        try {
            String url = urlBuilder.build();
            LSLogUtils.d("url: %s", url);
            trace = tracer.createTracker(url + "_whole");
            trace.start();

            // Without a connection no request is made, and the callback gets the -9999 offline
            // response.
            if (AppRuntime.instance.isNetworkConnected()) {
                Log.i("ServiceRunnable", String.format("start call Api : %s ", url));
                startTime = (new Date()).getTime();


                Tracker httpMethodTracer = tracer.createTracker(url);
                httpMethodTracer.start();
                body = doHttpRequest();
                httpMethodTracer.finish();

                Tracker jsonTracer = tracer.createTracker(url + "jsonwaiter");
                jsonTracer.start();

                // Elapsed milliseconds, measured from just before doHttpRequest to just after it
                // returns.
                long passed =  (new Date()).getTime() - startTime;
                LSLogUtils.dSimple("time %f s, Api : %s ", passed / 1000.0, url);

                if (!TextUtils.isEmpty(this.body)) {
                    LSLogUtils.d("request: %s", this.body);
                }
                Logger2.log(body);

                // Compared with 30% of the strategy's timeout in BaseRequest.isSlowResponse.
                boolean callTooSlow = callStrategy.isSlowResponse(passed);

                RESPONSE_TYPE serviceResponse = JsonFileUtils.fromJson(body, responseClass);
                jsonTracer.finish();

                Tracker evalTracker = tracer.createTracker(url + "checkResponse");
                evalTracker.start();
                if (serviceResponse != null) {
                    // validCode runs before the checks below, which read the response's validity
                    // and success state.
                    serviceResponse.validCode();
                }
                // Records when parsing gave null, the strategy is long-running, the call was slow,
                // the response is invalid, or it failed and logging applies. For example a valid,
                // successful RetryOnceRequest response in 1000 ms with a 10000 timeout records
                // nothing, since 1000 is under 3000.
                if(serviceResponse == null || longPoll || callTooSlow || !serviceResponse.isValidResponse() || (!serviceResponse.isSucess() && logEnabled && serviceResponse.shouldLog())) {
                    recordResult(body, serviceResponse, null, passed);
                }
                evalTracker.finish();

                // Only strategies whose supportsRetryOnTimeout returns true re-run a response
                // marked in process.
                if (serviceResponse != null && serviceResponse.isInProcess() && callStrategy.supportsRetryOnTimeout()) {
                    Tracker retryInProcessTrace = tracer.createTracker(url + "isInProcess retry");
                    retryInProcessTrace.start();
                    Log.i("ServiceRunnable", "isInProcess, 等待2秒后再次调用");
                    try {
                        // Each re-run is a nested call that adds a stack frame and reuses the same
                        // UrlBuilder, strategy and headers; the inner run delivers the result, and
                        // this outer run only closes its tracker.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    // 需要在当前线程中再次执行请求
                    this.run();
                    retryInProcessTrace.finish();
                } else {
                    notifySuccess(serviceResponse);
                }
            } else { // 断网
                notifyOffline();
            }
        } catch (LSHttpException e) {
            // body is null when doHttpRequest itself failed, or holds the response text when a
            // later step threw.
            notifyError(body, e);
            e.printStackTrace();
        } catch (IOException e) {
            notifyError(body, e);
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches runtime failures, such as a null call strategy or a parse error, and
            // reports them through notifyError.
            notifyError(body, e);
            e.printStackTrace();
        }
        startTime = 0;
    }

    public String doHttpRequest() throws LSHttpException, IOException {
        // Passes the live header list and the request body field; execute may append retry
        // parameters to urlBuilder.
        return callStrategy.execute(urlBuilder, body, getHeaders(), encoder);
    }

    public void setCallStrategy(BaseRequest callStrategy) {
        // longPoll follows the new strategy; a null strategy leaves longPoll unchanged but still
        // clears callStrategy.
        if(callStrategy != null) {
            longPoll = callStrategy.isLongRunning();
        }
        this.callStrategy =  callStrategy;
    }

    public void addEnumHeader(String name, Enum e) {
        // A null enum adds no header.
        if (e == null) {
        } else {
            headers.add(new Header(name, e.toString()));
        }
    }

    public void addHeader(String name, String e) {
        headers.add(new Header(name, e));
    }

    public void addIntParam(String name,int e) {
        // UrlBuilder drops parameters whose value is null or empty.
        urlBuilder.appendIntParam(name, e);
    }

    public void addParam(String name,String e) {
        urlBuilder.appendParam(name, e);
    }


    public List<Header> getHeaders() {
        // Returns the internal list, so changes made by the caller affect the request.
        return headers;
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    public void setCallback(ResponseCallback<RESPONSE_TYPE> responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
