/*
 * Shows a URL in an embedded web view inside its own activity. start puts the URL in the intent
 * under ".Url", and onCreate reads it back from the same key. When the URL is absent, onCreate
 * finishes at once. Otherwise it inflates WebViewSubview into the container, and that subview
 * builds a WebViewController and loads the URL once its root view is ready.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.widget.WebViewController;

public class CommonH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);

        findView2(R.id.webview_back_btn).setOnClickListener(this::onBackClick);

        // The return after finish stops the web view from being built for a missing URL.
        String url = getIntent().getStringExtra(".Url");
        if (url == null) {
            finish();
            return;
        }

        ViewGroup containerView = (ViewGroup) findView2(R.id.webview_container);
        new WebViewSubview(getHostActivity(), url).createViewIn(containerView);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    public static void start(Activity hostActivity, String url) {
        Intent intent = new Intent(hostActivity, CommonH5Activity.class);
        intent.putExtra(".Url", url);
        hostActivity.startActivity(intent);
    }

    /**
     * Layout-backed subview that owns the web view controller for one URL; webView stays null
     * until onRootViewReady runs.
     */
    static class WebViewSubview extends LayoutSubview {
        private WebViewController webView;
        private String url;

        public WebViewSubview(BaseActivity activity, String url) {
            super(activity, R.layout.subview_webview);
            this.url = url;
        }

        @Override
        protected void onRootViewReady() {
            // Built only here, after the subview layout exists, because the controller looks up
            // its container and web view by id.
            webView = new WebViewController(getContext2(), R.id.webview_container, R.id.single_webview);
            ClickTracker.loadUrl(webView, url);
        }

        @Override
        public void release2() {
            // Releases the controller before the base subview and needs onRootViewReady to have
            // run, since webView is assigned only there.
            webView.release();
            super.release2();
        }
    }
}
