/*
 * Hosts a web page in an X5WebHelper web view, loaded from a URL passed in the intent, with native
 * back, exchange and store buttons. onCreate wires the buttons, reads the URL, creates the web
 * view and then registers PurchaseBridge as a JavaScript interface. That bridge step needs
 * webHelper, so it has to come after initWebView. Through the bridge the page can request a
 * purchase, which opens the exchange-code screen and rebuilds the web view on success. It can also
 * report an expired token or ask to return home. The top bar and guide image are shown only while
 * the URL contains the configured course-map address and the page has signalled finish.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.WatermelonCourseWebJSRes;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import app.util.GsonUtils;
import app.util.ToastUtils;

import app.widget.PurchaseBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

public class WatermelonCourseWebActivity extends ViewBaseActivity {
    private ColorFiltImageView exchangeButton;
    private ColorFiltImageView backButton;
    private ColorFiltImageView storeButton;

    private X5WebHelper webHelper;
    /**
     * readIntentExtras replaces this value, and getStringExtra gives null if the extra is missing.
     */
    private String webUrl = "";

    /**
     * Set by the page's finish listener and never reset. The URL listener combines it with the URL
     * check.
     */
    private boolean finishRequested = false;

    private void onBackClick(View view) {
        ClickTracker.onClick(view);

        finishWithResult();
    }

    private void finishWithResult() {
        // Sets the fixed result code with an empty intent before finishing, so the caller's
        // ResultCallback receives that code. Only the back button takes this path.
        setResult(43972, new Intent());
        finish();
    }

    public static void startWithUrl(BaseActivity baseActivity, String url, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, WatermelonCourseWebActivity.class);
        intent.putExtra("webUrl", url);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    private void initWebView() {
        webHelper = new X5WebHelper(this, R.id.rlWebViewLayout, R.id.xwvWatermelon);
        webHelper.setErrorListener((i, s) -> {
            backButton.setVisibility(View.VISIBLE);
            topContainer.setVisibility(View.GONE);
            guideView.setVisibility(View.GONE);
        });
        webHelper.setFinishListener(() -> {
            finishRequested = true;
        });
        webHelper.setUrlListener(url -> {
            // Both views use the same condition, since the guide's expression is the negation of
            // the top bar's. For example, on a course-map URL before the finish signal both are
            // GONE, and after it both are VISIBLE.
            topContainer.setVisibility(url.contains(AppGlobals.serviceUrls.WatermelonCourseMapWebUrl)
                    && finishRequested
                    ? View.VISIBLE : View.GONE);
            // 显示中间的返回引导图
            guideView.setVisibility(!url.contains(AppGlobals.serviceUrls.WatermelonCourseMapWebUrl)
                    || !finishRequested
                    ? View.GONE : View.VISIBLE);
        });
        // Appends a fixed suffix, after a space, to the web view's existing user agent before the
        // first load.
        String ua = String.format("%s 51tyty", webHelper.getWebView().getSettings().getUserAgentString());
        webHelper.getWebView().getSettings().setUserAgent(ua);
        // initWebView runs again from launchExchangeCode after a successful exchange.
        ClickTracker.loadUrl(webHelper, webUrl);
    }

    private AutoLinearLayout topContainer;

    private void initView() {
        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(view -> onBackClick(view));
        topContainer = findViewById(R.id.top_container);
        exchangeButton = findViewById(R.id.cfivExchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The native button sends an empty catalog id. The bridge sends the page's
                // catalogOid instead.
                launchExchangeCode("");
            }
        });
        storeButton = findViewById(R.id.cfiv_store);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // 启动商城
                String siteUrl = SuperExchangeBase.getWatermelonUrl(getApplicationContext());
                // A success toast is shown only when the returned code equals Activity.RESULT_OK.
                MallActivity.startWithUrl(getHostActivity(), siteUrl, "goodsDetail", (requestCode, data) -> {
                    if (Activity.RESULT_OK == requestCode) {
                        String msg = SkinUtils.getString(com.quanevan.tyty.common.R.string.description_buy) + SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_success);
                        ToastUtils.showToast(getHostActivity(), msg);
                    }
                });
            }
        });
        storeButton.setVisibility(AppBootstrap.isCodePurchaseForbidden() ? View.GONE : View.VISIBLE);
        // guideView is assigned before Glide loads the tip image into it.
        guideView = findViewById(R.id.cfiv_guide);
        // 加载图片
        Glide.with(getHostActivity()).load(R.drawable.watermelon_course_tip).into(guideView);
    }

    private void launchExchangeCode(String catalogUid) {
        // 启动兑换码界面
        Paper paper = new Paper();
        paper.contentType = eContentType.WatermelonProgramming;
        paper.srcCode = catalogUid;
        // On success the web view is created again through initWebView, which loads webUrl again.
        ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.paidBook, isSuccess -> {
            if (isSuccess) {
                initWebView();
            }
        });
    }

    @Override
    protected void resetState() {
        super.resetState();
        // The null check and the reset to null keep resetState and onDestroy from destroying the
        // same helper twice.
        if (null != webHelper) {
            webHelper.destroyWebView();
            webHelper = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermelon_course_web);
        LSLogUtils.point(ePreSetType.watermelon_course_map.toString());
        initView();
        // This must come before initWebView, which loads webUrl.
        readIntentExtras();
        initWebView();

        registerJsBridge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webHelper) {
            webHelper.destroyWebView();
            webHelper = null;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
    }

    private ColorFiltImageView guideView;

    private void registerJsBridge() {
        // The page's JavaScript reaches the bridge object under this name.
        final String androidAppName = "xgWebAndroid";

        PurchaseBridge purchaseBridge = new PurchaseBridge(new PurchaseBridge.PurchaseListener() {
            @Override
            public void onNeedPurchase(String param) {
                // The JSON parameter is parsed, and its catalogOid becomes the Paper's srcCode on
                // the exchange screen.
                WatermelonCourseWebJSRes webJSRes = GsonUtils.fromJson(param, WatermelonCourseWebJSRes.class);
                launchExchangeCode(webJSRes.catalogOid);
            }

            @Override
            public void onTokenExpired(String param) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw parameter string is posted with the event on the UI thread.
                        AppRuntime.instance.eventBus.post(0x03E9, param);
                    }
                });

            }

            @Override
            public void onBackToHomepage() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishes without setting the result code that the back button sets.
                        finish();
                    }
                });
            }
        });
        webHelper.addJavascriptInterface(purchaseBridge, androidAppName);
    }

}
