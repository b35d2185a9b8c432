/*
 * Shows the study room page in an embedded web view and lets that page close the screen. onCreate
 * sets the layout and calls initView. initView loads a URL built from the configured base address
 * plus an origin query, exposes a JavaScript bridge to the page, and attaches a keyboard adjuster
 * to the same content view. onDestroy tears down the web view and then detaches the adjuster.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.KeyboardAdjuster;

import app.helper.UrlParams;

import app.widget.WebPageBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

public class AISelfStudyRoomWebActivity extends BaseActivity {

    private X5WebHelper webViewHolder;
    private KeyboardAdjuster bridgeHelper;
    /**
     * The page's script reaches the bridge under this name, so renaming it breaks every call the
     * page makes through the bridge.
     */
    private final String jsInterfaceName = "commentAndroid";

    public static void launch(Activity context) {
        context.startActivity(new Intent(context, AISelfStudyRoomWebActivity.class));
    }

    private void initView() {
        webViewHolder = new X5WebHelper(activity, R.id.web_view_parent, R.id.web_view_content, false);
        // The study room base URL is followed by an origin query that tags the visit with the AI
        // study source.
        String url = getStudyRoomUrl() + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.AI_STUDY);
        ClickTracker.loadUrl(webViewHolder, url);
        Log.d("DataStatisticsWeb", "AI自习室url=" + url);
        webViewHolder.addJavascriptInterface(new WebPageBridge(new WebPageBridge.WebPageListener() {
            @Override
            public void onOpenPage(String url, String title, boolean useBgColor) {
            }

            @Override
            public void onClose(String data) {
                // A close request from the page ends this activity; page-open requests are
                // ignored.
                finish();
            }
        }), jsInterfaceName);

        // Uses the same content view id the helper was built with, so the keyboard adjuster acts
        // on the view that shows the page.
        X5WebView bridge = (X5WebView) findView2(R.id.web_view_content);
        bridgeHelper = new KeyboardAdjuster();
        bridgeHelper.attach(this, bridge);
    }

    public String getStudyRoomUrl() {
        String appUrl = com.quanevan.service.common.global.AppGlobals.serviceUrls.WeworkBaseUrl + "/studyRoom?";
        return UrlParams.buildAppUrl(appUrl, com.quanevan.service.common.global.AppGlobals.serviceUrls.getStartUpServer(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs this call before any WebView is created, so it has to come before
        // setContentView and initView.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(getContentLayoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        // webViewHolder is assigned in initView during onCreate; the web view is torn down first,
        // then the adjuster is detached if it was created.
        webViewHolder.destroyWebView();
        if (bridgeHelper != null) {
            bridgeHelper.detach();
        }
        super.onDestroy();
    }

    public int getContentLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }
}
