/*
 * Wraps one X5WebView inside an activity. Every constructor calls setupWebView, which applies the
 * settings, installs a chrome client and a view client, and registers an image bridge. The clients
 * update shared state: loadUrl clears pageFinished and onPageFinished sets it, main-frame failures
 * set errorOccurred, and the listeners installed through the setters hear about URLs, finishes and
 * errors. File picking spans two calls: onShowFileChooser stores the page's callback and starts an
 * activity with request code 101, and the host must forward onActivityResult here. destroyWebView
 * comes last because it nulls the view.
 */
package app.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.ui.common.WebErrorView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.AppContext;
import dns.HttpDnsHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.HttpUtils;

public class X5WebHelper {
    /**
     * Nulled by destroyWebView. After that, canGoBack, goBack and reload, which use it without a
     * null check, must not be called.
     */
    private X5WebView webView;
    /**
     * Emptied by destroyWebView before the view is destroyed, so the WebView leaves the layout
     * first.
     */
    private ViewGroup container;
    private Activity activity;
    private DotsLoadingDialog loadingDialog;

    /**
     * Set true only by main-frame errors in the request-based error callback and never reset in
     * this class. It therefore means an error happened at some point, not that the current page
     * failed.
     */
    public boolean errorOccurred;
    /**
     * False from the start of a loadUrl call until onPageFinished fires; postLoadUrl, reload and
     * runJavascript leave it unchanged.
     */
    private boolean pageFinished;

    /**
     * Null-checked, so its three callers (progress reaching 100, page finish and load errors) may
     * run it when no dialog exists.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When true, setupWebView leaves a BaseActivity's background setting alone. Only the
     * constructors that take this flag set it; the others keep false.
     */
    private boolean skipActivityLoading;

    public X5WebHelper(Activity activity, int containerResId, int webViewResId) {
        this(activity, containerResId, webViewResId, true);
    }

    public X5WebHelper(Activity activity, boolean skipActivityLoading, int containerResId, int webViewResId) {
        this(activity, skipActivityLoading, containerResId, webViewResId, true);
    }

    /**
     * The WebView is looked up inside the container, so webViewResId must name a child of
     * containerResId. Otherwise webView is null and setupWebView fails on its first call to it.
     */
    public X5WebHelper(Activity activity, int containerResId, int webViewResId, boolean attachHeaders) {
        this.activity = activity;
        this.container = (ViewGroup) activity.findViewById(containerResId);
        this.webView = (X5WebView) container.findViewById(webViewResId);
        setupWebView(attachHeaders);
    }

    public X5WebHelper(Activity activity, boolean skipActivityLoading, int containerResId, int webViewResId, boolean attachHeaders) {
        this.activity = activity;
        this.skipActivityLoading = skipActivityLoading;
        this.container = (ViewGroup) activity.findViewById(containerResId);
        this.webView = (X5WebView) container.findViewById(webViewResId);
        setupWebView(attachHeaders);
    }

    /**
     * setupWebView skips the background step when activity is null, but the file chooser and the
     * external-scheme handling call methods on it.
     */
    public X5WebHelper(Activity activity, ViewGroup container, X5WebView webView, boolean attachHeaders) {
        this.activity = activity;
        this.container = container;
        this.webView = webView;
        setupWebView(attachHeaders);
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                StringBuilder acceptType = null;
                if (fileChooserParams.getAcceptTypes() != null) {
                    acceptType = new StringBuilder();
                    // Joins the types with commas, so accept types "image/png" and "image/jpeg"
                    // become the intent type "image/png,image/jpeg".
                    for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
                        acceptType.append(fileChooserParams.getAcceptTypes()[i]);
                        if (i < fileChooserParams.getAcceptTypes().length - 1) {
                            acceptType.append(",");
                        }
                    }
                }

                // Stored before the picker starts so onActivityResult can answer it. A second
                // chooser opened before the result arrives replaces the first callback, and the
                // first is never answered.
                fileCallbackAboveL = (ValueCallback<Uri[]>) valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (acceptType != null) {
                    intent.setType(acceptType.toString());
                } else {
                    intent.setType("image/*");
                }

                // Request code 101 must match the checks in onActivityResult and handleFileResult.
                // Returning true tells the WebView that this helper will deliver the result.
                activity.startActivityForResult(intent, 101);
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                ClickTracker.trackProgress(this,webView, newProgress);
                super.onProgressChanged(webView, newProgress);
                // Only full progress closes the dialog here; onPageFinished and the error
                // callbacks also close it, whichever comes first.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }

        };
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Lets the given view send and store cookies for third-party origins; setupWebView calls it
     * only when attachHeaders is true.
     */
    public void acceptThirdPartyCookies(WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Each listener slot holds one listener, and a later setter call replaces the earlier one.
     */
    private UrlListener urlListener = null;

    public void setUrlListener(UrlListener listener) {
        this.urlListener = listener;
    }

    private FinishListener finishListener = null;

    private ErrorListener errorListener = null;

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackAboveL;

    private void loadUrlNow(String url) {
        ClickTracker.loadUrl(webView, url);
    }

    /**
     * Ignores null or empty URLs and queues the load to run later on the view's UI thread. Unlike
     * loadUrl, it does not clear pageFinished.
     */
    public void postLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.webView.post(() -> loadUrlNow(url));
    }

    /**
     * Host activities must forward their results here. For code 101 with no callback waiting,
     * nothing happens. Otherwise the multi-Uri callback takes priority, and the single-Uri one
     * receives data.getData(), or null when the pick was cancelled or returned no intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (fileCallback == null && fileCallbackAboveL == null) return;

            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            if (fileCallbackAboveL != null) {
                handleFileResult(requestCode, resultCode, data);
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }
    }

    private static final String TAG = "y9.j0";

    /**
     * Answers the multi-Uri callback once and then clears it. A cancel or a missing intent sends
     * null, which still completes the page's request.
     */
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && fileCallbackAboveL != null) {
            Uri[] finalUris = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData; three picked items give a three-element array
                // in pick order.
                if (clipData != null) {
                    finalUris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        finalUris[i] = item.getUri();
                        Log.e(TAG, "onActivityResultAboveL: " + finalUris[i].getPath());
                    }
                }
                // This check runs after the ClipData loop, so a data string replaces the ClipData
                // array: two ClipData items plus a data string yield one Uri.
                if (dataString != null)
                    finalUris = new Uri[]{Uri.parse(dataString)};
                Log.e(TAG, "onActivityResultAboveL: " + (finalUris == null ? 0 : finalUris.length));
            }
            fileCallbackAboveL.onReceiveValue(finalUris);
            fileCallbackAboveL = null;
        }
    }

    private WebErrorView errorView;

    /**
     * Paints the WebView white and lays the error view over it at full size. The view is created
     * once and reused, and the indexOfChild check stops repeated errors from adding it twice. Any
     * exception is printed and the page stays as it is.
     */
    private void showErrorView() {
        try {
            webView.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
            if (errorView == null) {
                errorView = new WebErrorView(activity);
            }
            if (webView.indexOfChild(errorView) < 0) {
                webView.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addJavascriptInterface(PreviewBridge previewBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(previewBridge, name);
        }
    }

    public void addJavascriptInterface(Object which, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(which, name);
        }
    }

    /**
     * Clears pageFinished before starting, so isPageFinished returns false until this load
     * finishes. An empty URL is ignored and leaves the flag unchanged.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LSLogUtils.d("X5WebviewHelper: ", url);
        pageFinished = false;
        ClickTracker.loadUrl(webView, url);
    }

    public void addJavascriptInterface(PagesBridge pagesBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(pagesBridge, name);
        }
    }

    public void addJavascriptInterface(ExercisesBridge exercisesBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(exercisesBridge, name);
        }
    }

    public void addJavascriptInterface(ExamBridge examBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(examBridge, name);
        }
    }

    public void addJavascriptInterface(SolventBridge solventBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(solventBridge, name);
        }
    }

    public void addJavascriptInterface(AnswerJsBridge answerJsBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(answerJsBridge, name);
        }
    }

    public void addJavascriptInterface(GoBackJsBridge goBackJsBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(goBackJsBridge, name);
        }
    }

    public void addJavascriptInterface(PlayerJsBridge playerJsBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(playerJsBridge, name);
        }
    }

    public void addJavascriptInterface(BirthJsBridge birthJsBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(birthJsBridge, name);
        }
    }

    public void addJavascriptInterface(PreviewBridge2 previewBridge2, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(previewBridge2, name);
        }
    }

    public void addJavascriptInterface(PlayBridge playBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(playBridge, name);
        }
    }

    public void addJavascriptInterface(HomepageTokenBridge tokenBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(tokenBridge, name);
        }
    }

    public void addJavascriptInterface(MiscJsBridge miscJsBridge, String name) {
        if (null != webView) {
            webView.addJavascriptInterface(miscJsBridge, name);
        }
    }

    /**
     * Runs from every constructor after the view fields are set. Because it is public it can be
     * called again, which re-applies the settings, replaces both clients and registers the image
     * bridge again under the same name.
     */
    public void setupWebView(boolean attachHeaders) {
        if (activity != null) {
            if ((activity instanceof BaseActivity) && !skipActivityLoading)
                ((BaseActivity) activity).setBackgroundDisabled(true);
        }
        // A null extension means the X5 core is not loaded and the system WebView is in use; the
        // two log lines record which one is active.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        Log.i("X5WebView", "--IX5WebViewExtension--" + ix5);
        Log.i("X5WebView", ix5 != null ? "正在使用x5内核" : "正在使用系统内核");

        webView.clearFormData();

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSavePassword(false);
        setting.setSaveFormData(false);
        setting.setUseWideViewPort(true);
        // Fixes text zoom at 100 percent so the system font size does not rescale page text.
        setting.setTextZoom(100);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(true);
        setting.setDomStorageEnabled(true);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportMultipleWindows(false);

        //设置缓存
        setting.setAppCacheEnabled(true);
        //地理定位
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 自定义缓存模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setMediaPlaybackRequiresUserGesture(false);
        setting.setBlockNetworkImage(false);
        // The check is strictly greater than LOLLIPOP, so API 21 itself keeps the default
        // mixed-content mode and only API 22 and later get compatibility mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // allow passive mixed content such as images and media, block active content such as scripts
            setting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The view client's callbacks read the listener fields when they run, so setters called
        // after setup still take effect.
        webView.setWebChromeClient(createChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Sends view.getUrl(), the page's current URL, not the resource url argument, so a
                // page with many resources reports the same URL many times.
                super.onLoadResource(view, url);
                if (urlListener != null) {
                    urlListener.onPageUrl(view.getUrl());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before the listener runs, so finishListener can rely on isPageFinished
                // returning true.
                pageFinished = true;
                dismissLoading();
                if (finishListener != null) {
                    finishListener.finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This legacy overload handles errors only below API 23; on 23 and later it
                // returns early, because the request-based overload below reports them. It never
                // shows the error view or sets errorOccurred.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                dismissLoading();
                if (errorListener != null) {
                    errorListener.onError(errorCode, description);
                }
                LSLogUtils.d("X5WebviewHelper: ", "errorCode: " + errorCode + " description: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error is cancelled, so pages with certificate errors do not load.
                LSLogUtils.d("WebView SSL 错误");
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                if (str.indexOf("tel:") == 0 || str.indexOf("mailto:") == 0
                        || str.startsWith("alipays:")
                        || str.startsWith("alipay")
                        || str.startsWith("weixin://")) {
                    final Uri connectionUrl = Uri.parse(str);
                    Intent intent = new Intent(Intent.ACTION_VIEW, connectionUrl);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Every other URL, including http and https, gets the default handling, which
                // loads it in this WebView.
                return super.shouldOverrideUrlLoading(webView, str);
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Any failure, even for a subresource, closes the loading dialog. Only main-frame
                // failures reach errorListener and the error view, so a broken image leaves the
                // page on screen.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                dismissLoading();
                if (errorListener != null && webResourceRequest.isForMainFrame()) {
                    errorListener.onError(webResourceError.getErrorCode(), webResourceError.getDescription().toString());
                }
                // Skips the error view when the activity is finishing or the view has been
                // destroyed, because showErrorView would then work on a dead or null view.
                if (activity != null && !activity.isFinishing() && X5WebHelper.this.webView != null && webResourceRequest.isForMainFrame()) {
                    errorOccurred = true;
                    showErrorView();
                }
                LSLogUtils.d("X5WebviewHelper: ", "webResourceError errorCode: " + webResourceError.getErrorCode() + " description: " + webResourceError.getDescription() + " isForMainFrame = " + webResourceRequest.isForMainFrame());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Only GET requests are fetched here; any other method, or a null request or URL,
                // is left to the WebView's own loading.
                if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
                    final String scheme = request.getUrl().getScheme().trim();
                    final String url = request.getUrl().toString();
                    final Map<String, String> headers = request.getRequestHeaders();
                    if (scheme.equalsIgnoreCase("http")
                            || scheme.equalsIgnoreCase("https")) {
                        try {
                            // Fetches through HttpDnsHelper with redirects turned off, sending the
                            // page's own request headers.
                            final HttpURLConnection conn = HttpDnsHelper.openConnectionNoRedirect(url, headers, request.getMethod(), null);

                            if (conn != null) {
                                final String contentType = conn.getContentType();
                                if (contentType != null) {
                                    final String mimeType = HttpUtils.extractMimeType(contentType);
                                    String charset = HttpUtils.extractCharset(contentType);
                                    final int code = conn.getResponseCode();
                                    String msg = conn.getResponseMessage();
                                    // A blank reason phrase falls back to HttpUtils' text for the
                                    // status code, because the branch chain below refuses to
                                    // intercept a response whose message is empty.
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = HttpUtils.getStatusText(code);
                                    }
                                    final Set<String> keys = conn.getHeaderFields().keySet();
                                    // Each refusal branch only logs; control then reaches
                                    // disconnect and default loading. A 3xx answer is refused so
                                    // the WebView loads the request itself and handles the
                                    // redirect.
                                    if (TextUtils.isEmpty(mimeType)) {
                                        Log.e(TAG, "no MIME");
                                    } else if (TextUtils.isEmpty(msg)) {
                                        Log.e(TAG, "no response");
                                    } else if (code >= 300 && code < 400) {
                                        Log.e(TAG, "redirect");
                                    } else {
                                        // Text types with no charset get the platform default;
                                        // media types keep whatever charset HttpUtils found, which
                                        // may be empty.
                                        if (!HttpUtils.isMediaType(mimeType)) {
                                            // ignore binary stream
                                            if (TextUtils.isEmpty(charset)) {
                                                charset = Charset.defaultCharset().displayName();
                                            }
                                        }

                                        // The stream goes to the response and the connection is
                                        // not disconnected on this path, because the WebView still
                                        // has to read the body from it.
                                        final InputStream is = conn.getInputStream();
                                        final WebResourceResponse response = new WebResourceResponse(mimeType, charset, is);
                                        response.setStatusCodeAndReasonPhrase(code, msg);

                                        final Map<String, String> responseHeaders = new HashMap<>();
                                        // Keeps one value per header name: getHeaderField returns
                                        // the last value, so repeated headers such as several
                                        // Set-Cookie lines collapse to one.
                                        for (String key : keys) {
                                            responseHeaders.put(key, conn.getHeaderField(key));
                                        }
                                        response.setResponseHeaders(responseHeaders);
                                        return response;

                                    }
                                }
                                // Reached only when the response was refused; the connection is
                                // closed before the fallback.
                                conn.disconnect();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

        // Registered on every setup under the name jsWebForAndroid. A page's saveImageForAndroid
        // call opens the given URL through AppContext; no file is saved here.
        ImageJsBridge jsBridge = new ImageJsBridge(new ImageJsBridge.ImageListener() {
            @Override
            public void onSaveImage(String url) {
                AppContext.get(activity).openUrl(url);
            }
        });
        addJavascriptInterface(jsBridge, "jsWebForAndroid");
        // Within setup, attachHeaders only controls whether third-party cookies are accepted.
        if (attachHeaders) {
            acceptThirdPartyCookies(webView);
        }
    }

    /**
     * Removes the view from its container, then destroys it and nulls the field so the
     * null-checked methods do nothing afterwards. A second call finds the field null and returns.
     */
    public void destroyWebView() {
        if (null != webView) {
            if (null != container) {
                container.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    // The names the pages call for the work above.

    public void destroy() {
        destroyWebView();
    }

    /** True once the current page finished loading. */
    public boolean isReady() {
        return isPageFinished();
    }

    /**
     * isReady and isLoaded both return pageFinished, so both are cleared by loadUrl.
     */
    public boolean isLoaded() {
        return isPageFinished();
    }

    /**
     * Writes the same field as setFinishListener, so whichever of the two runs last wins.
     */
    public void setPageFinishedCallback(FinishListener listener) {
        setFinishListener(listener);
    }

    /** Runs a "javascript:" URL in the page. */
    public void runJavascript(String script) {
        // Passes the script straight to the view's loadUrl, so an empty script is not filtered and
        // pageFinished is not cleared. The caller must include the javascript: prefix.
        if (null != webView) {
            webView.loadUrl(script);
        }
    }

    /**
     * Each alias below passes an Object, so it always reaches the Object overload of
     * addJavascriptInterface; name becomes the object's name in page script.
     */
    public void addJsBridge(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addGoBackInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addSlideInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addPagesInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addSolventInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addExerciseInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public void addExamInterface(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }

    public interface FinishListener {
        void finish();
    }

    /**
     * Receives errors from the legacy callback below API 23, and on API 23 and later only
     * main-frame failures from the request-based callback.
     */
    public interface ErrorListener {
        void onError(int errorCode, String description);
    }

    public interface UrlListener {
        void onPageUrl(String url);
    }
}
