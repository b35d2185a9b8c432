/*
 * Loads a privacy agreement or service policy web page chosen by the key_show extra. The launchers
 * open this screen only when the app is not portrait and loading is allowed; otherwise they open
 * PrivacyPortActivity. buildPrivacyUrl joins the app name, brand code, landscape flag, isAs and
 * the UrlParams output into one query string. It Base64-encodes that string and places it after a
 * hash route on the base URL. Back presses step through web history before finishing.
 */
package com.quanevan.tyty.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.helper.UrlParams;
import app.widget.X5WebHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.commonqp.activity.PrivacyPortActivity;

import tracking.ClickTracker;
import resource.SkinUtils;

public class PrivacyActivity_V2 extends BaseActivity {

    private X5WebHelper webViewHelper;


    /**
     * Returns the secondary code unless the app is neither the main brand nor product 17. Example:
     * main brand false and product 17 false give the primary code, while either one true gives the
     * secondary code.
     */
    private String getUrlCode() {
        boolean isMain = AppBootstrap.isMainBrand();
        boolean useMet = AppBootstrap.isProduct17();
        String serverCode = AppGlobals.app.brandInfo.secondaryCode;
        if (!isMain && !useMet) {
            serverCode = AppGlobals.app.brandInfo.primaryCode;
        }
        return serverCode;
    }

    private String buildPrivacyUrl() {
        // Route key set by the launchers, either privacyAgreement or servicePolicy.
        String key = getIntent().getStringExtra("key_show");
        String appName = "name=" + SkinUtils.getString(R.string.app_name);
        String appCode = "code=" + getUrlCode();
        String isLand = "isLand=" + isLoadingAllowed();
        String isAs = "isAs=" + AppBootstrap.appSettings.appInfo.isAs;
        String parameters = appName + "&" + appCode + "&" + isLand + "&" + isAs;
        String urlParams = new UrlParams.UrlParamsBuilder()
                .withCoreVersion(true)
                .withColor(true)
                .withLanguage(true)
                .withEntry(true)
                .build();
        // The builder output is appended as returned, with no separator added here.
        parameters += urlParams;
        // NO_WRAP keeps the encoded query on one line so it can sit inside the URL.
        String str = Base64.encodeToString(parameters.getBytes(), Base64.NO_WRAP);
        // Example: key servicePolicy gives the base URL, then "/#/servicePolicy?", then the
        // encoded string.
        String url = getBaseUrl() + "/#/" + key + "?" + str;
        Log.d("Privacy", url);
        return url;
    }

    private void handleBack() {
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            finish();
        }
    }

    /**
     * Routes through onBackPressed so the button and the back key share one path.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }

    /**
     * Uses the web view only when the app is not portrait and loading is allowed; otherwise the
     * portrait screen receives the same key_show value.
     */
    public static void startPrivacyAgreement(Context context, boolean isLoadingAllowed) {
        boolean useWebView = !AppBootstrap.isPortraitApp() && isLoadingAllowed;
        Intent intent = new Intent(context, useWebView ? PrivacyActivity_V2.class : PrivacyPortActivity.class);
        intent.putExtra("key_show", "privacyAgreement");
        context.startActivity(intent);
    }

    public static void startServicePolicy(Context context, boolean isLoadingAllowed) {
        boolean useWebView = !AppBootstrap.isPortraitApp() && isLoadingAllowed;
        Intent intent = new Intent(context, useWebView ? PrivacyActivity_V2.class : PrivacyPortActivity.class);
        intent.putExtra("key_show", "servicePolicy");
        context.startActivity(intent);
    }


    /**
     * Falls back to a fixed address when the service URLs are not loaded or WeworkBaseUrl is
     * empty.
     */
    public String getBaseUrl() {
        String baseUrl = "";
        if (AppGlobals.serviceUrls != null && !TextUtils.isEmpty(AppGlobals.serviceUrls.WeworkBaseUrl)) {
            baseUrl = AppGlobals.serviceUrls.WeworkBaseUrl;
        } else {
            baseUrl = "https://web.example/webssa";
        }
        return baseUrl;
    }

    public void loadWebView() {
        webViewHelper = new X5WebHelper(activity, R.id.custom_webview_container, R.id.custom_webview);
        ClickTracker.loadUrl(webViewHelper, buildPrivacyUrl());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ((ColorFiltImageView) findView2(R.id.back_btn)).setOnClickListener(this::onBackClick);
        // Loaded in onCreate, so webViewHelper is set before any back press or onDestroy uses it.
        loadWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewHelper.destroyWebView();
    }

    public int getLayoutId() {
        return R.layout.activity_privacy_layout;
    }

    @Override
    public void onBackPressed() {
        // Posts handleBack to the UI thread; when called on the UI thread, it runs at once.
        runOnUiThread(() -> handleBack());
    }


}
