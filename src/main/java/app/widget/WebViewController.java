/*
 * Wraps a WebView found inside a container layout of an activity: it configures JavaScript,
 * storage, zoom, mixed content and cookies, loads URLs while showing a loading dialog, and tears
 * the view down. loadUrl shows the dialog, the chrome client closes it once progress reaches 100,
 * and release closes it and destroys the WebView. tel: and mailto: links go to other apps instead
 * of loading in the page.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import tracking.ClickTracker;

/**
 * web WebView
 */
public class WebViewController {

    private Activity activity;

    private ViewGroup container;

    private WebView webView;

    /**
     * Clears the container first so the WebView is detached before destroy, which also removes any
     * other children of the container. Afterwards webView is null, so configureSettings would
     * throw a NullPointerException; a second release only dismisses the dialog again.
     */
    public void release() {

        dismissLoading();
        if (webView != null) {
            if (container != null) {
                container.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public WebViewController(Activity activity, int container_rootviewId, int webviewId) {
        this(activity,container_rootviewId,webviewId,true);
    }

    public void setThirdPartyCookies(WebView webView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * The WebView id is looked up inside the container, not the whole activity, so both ids must
     * exist in the current layout or a NullPointerException follows.
     */
    public WebViewController(Activity activity, int container_rootviewId, int webviewId, boolean isHandleCookies) {
        this.activity = activity;

        container = (ViewGroup) activity.findViewById(container_rootviewId);

        webView = (WebView) container.findViewById(webviewId);

        configureSettings(isHandleCookies);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(boolean isHandleCookies) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 启用 js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(false); // 不支持放大
        webSettings.setBuiltInZoomControls(true);


        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setBlockNetworkImage(false);


        // The check is strictly greater than LOLLIPOP (API 21), so API 22 and up get compatibility
        // mode while API 21 keeps the WebView default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // tel: 和 mailto: 链接交给系统处理
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The match is case-sensitive at the start of the URL, so "TEL:123" loads in the
                // WebView. Returning true stops the WebView from loading the link even when no app
                // handles it and the exception is only printed.
                if (url.indexOf("tel:") == 0 || url.indexOf("mailto:") == 0) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }


                // Other URLs fall through to the default, which lets the WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // 加载完成后关闭加载框
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Here this is the anonymous WebChromeClient, not the controller.
                ClickTracker.trackProgress(this, webView, newProgress);
                super.onProgressChanged(webView, newProgress);
                // If a page never reaches 100, the dialog stays open until release.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });


        if (isHandleCookies) {
            setThirdPartyCookies(webView);
        }

    }

    public void loadUrl(String url) {
        // TextUtils.isEmpty covers both null and "", so loadUrl("") shows no dialog yet still
        // hands the URL to ClickTracker.loadUrl.
        if (!TextUtils.isEmpty(url)) {
            showLoading();
        }
        ClickTracker.loadUrl(webView, url);
    }

    private DotsLoadingDialog loadingDialog;

    /**
     * Creates the dialog on first use and reuses the same instance afterwards.
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new DotsLoadingDialog(activity);
        }

        loadingDialog.show();
    }

    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }
}
