/*
 * Hosts the store web page in an X5 web view. It loads a URL built from the store service address
 * and the current user's token, passed through ClickTracker. The hardware back key and the
 * on-screen back button both step back through the web history first and leave only when no
 * history is left. The web view is destroyed with the activity.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.widget.X5WebHelper;

public class StoreActivity extends BaseActivity {
    private X5WebHelper webHelper;

    @Override
    public void onBackPressed() {
        // webHelper is created in initView during onCreate, so back handling relies on that having
        // run.
        if (webHelper.canGoBack()) {
            webHelper.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, since Android requires window
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_store_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        if (webHelper.canGoBack()) {
            webHelper.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, releasing the web view created in initView.
        webHelper.destroyWebView();
    }

    private void initView() {
        ((ColorFiltImageView) findViewById(R.id.back_btn)).setOnClickListener(this::onBackClicked);

        webHelper = new X5WebHelper(activity, R.id.mall_webview_layout, R.id.mall_webview);
        ClickTracker.loadUrl(webHelper, buildStoreUrl());

    }

    private String buildStoreUrl() {
        // Appends the user's current token and origin=android as query parameters to the store
        // service URL.
        String url = AppGlobals.serviceUrls.StoreServiceUrl + "?&token=" + AppGlobals.app.userConfig.token + "&origin=android";
        return url;
    }
}
