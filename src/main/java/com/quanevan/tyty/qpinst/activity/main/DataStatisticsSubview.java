/*
 * Shows a data-center web page inside a main-screen subview. When the root view is ready, it sets
 * the header colour, inflates the stub layout, and wraps two view ids in an X5 web helper. It then
 * loads a URL built from the global service URLs and exposes a JavaScript bridge whose page-open
 * requests launch WebViewActivityPort. A callback registered for message id 134 reloads the page
 * in place.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.opw.ui.WebViewActivityPort;

import app.home.contract.FullMainView;
import app.handler.Callback;
import app.helper.UrlParams;
import app.version.VersionSwitch;
import app.widget.WebPageBridge;
import app.widget.X5WebHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

// 数据中心页面
public class DataStatisticsSubview extends BaseMainSubview {

    /**
     * Scripts in the loaded page reach the bridge object through this global name, so it has to
     * match the name the page calls.
     */
    private final String jsBridgeName = "commentAndroid";

    public DataStatisticsSubview(BaseActivity activity, FullMainView mainView) {
        super(activity, mainView);
    }

    /**
     * Assigned in onRootViewReady before the reload callback is registered, so that callback
     * always finds it set.
     */
    private X5WebHelper webViewHelper;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The header background is picked by VersionSwitch.pickIntByStage from white or
        // transparent and then resolved through SkinUtils.
        setupHeader(null, SkinUtils.getColor(VersionSwitch.pickIntByStage(R.color.ls_color_white,R.color.transparent)), false, false);
        getStubView(R.layout.main_data_statistics_layout);
        // The stub layout is requested first so that the helper can find web_view_parent and
        // web_view_content in it.
        webViewHelper = new X5WebHelper(getContext2(), R.id.web_view_parent, R.id.web_view_content);
        String url = getDataCenterUrl();
        ClickTracker.loadUrl(webViewHelper, url);
        Log.d("DataStatisticsWeb", "数据中心链接url=" + url);
        WebPageBridge bridge = new WebPageBridge(new WebPageBridge.WebPageListener() {
            @Override
            public void onClose(String pageUrl) {

            }

            @Override
            public void onOpenPage(String pageType, String pageTitle, boolean isPortrait) {
                WebViewActivityPort.launchWithHideTitle(activity, pageTitle, pageType, isPortrait);
            }
        });
        webViewHelper.addJavascriptInterface(bridge, jsBridgeName);
        // Any message with id 134 reloads the current page rather than rebuilding the URL.
        getContext2().registerCallback(134, new Callback() {
            @Override
            public void onMessage(int messageId, Object p) {
                //刷新页面
                webViewHelper.reload();
            }
        });
    }

    //数据中心链接
    private String getDataCenterUrl() {
        // For a base string B the result passed on is "B/#/dataCenter?", ending in "?" so
        // buildAppUrl can append query parameters after the hash route.
        String dataCenterUrl = AppGlobals.serviceUrls.WeworkBaseUrl + "/#/dataCenter?";
        String startUpServer = AppGlobals.serviceUrls.getStartUpServer();
        return UrlParams.buildAppUrl(dataCenterUrl, startUpServer, false);
    }

}
