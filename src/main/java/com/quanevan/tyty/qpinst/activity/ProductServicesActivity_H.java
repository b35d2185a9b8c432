/*
 * Hosts a full-screen X5 web page for product services and connects it to native navigation.
 * onCreate makes the status bar transparent, builds the page URL from session, settings and theme
 * values, loads it and registers a JavaScript object named commentAndroid. Page calls through that
 * object can open the institution home page, launch a WeChat mini-program from a scheme URL
 * fetched from the user service, or go back. Back presses, from the device or from the page, step
 * back through web history before the screen finishes, and onDestroy posts a bus event and tears
 * down the web view.
 */
package com.quanevan.tyty.qpinst.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.WechatProgShemeUrlResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import statusbar.StatusBarHelper;

import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.NavJsBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

public class ProductServicesActivity_H extends ViewBaseActivity {
    /**
     * Created in initWebView during onCreate and used by handleBack and onDestroy, so both of
     * those rely on onCreate having completed.
     */
    private X5WebHelper webHelper;

    /**
     * Launches with no extras; everything the page needs is read from the global session and
     * settings when the URL is built.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ProductServicesActivity_H.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean isLoadingAllowed() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.layout_custom_webview_no_header;
    }

    public void initWebView() {
        String url = buildProductUrl();
        // Binds the container and web view ids of the headerless layout returned by
        // getActivityLayout.
        webHelper = new X5WebHelper(activity, R.id.custom_webview_container, R.id.custom_webview);
        ClickTracker.loadUrl(webHelper, url);
        // Exposes this listener to page scripts as commentAndroid; each callback below is one
        // action the page can request.
        webHelper.addJavascriptInterface(new NavJsBridge(new NavJsBridge.NavListener() {
            @Override
            public void onProductServiceJump() {
                // Opens the home page only when the home feature is enabled and the institution
                // has a non-empty homeUrl; otherwise the request does nothing.
                if (AppBootstrap.appSettings.isHomeEnabled()) {
                    MyInstitution institution = AppBootstrap.userSession.institution;
                    if (institution != null && !TextUtils.isEmpty(institution.homeUrl)) {
                        // VersionSwitch picks which of the two home page activities to open, and
                        // the fixed extras allow sharing and editing there.
                        Intent intent = new Intent(ProductServicesActivity_H.this, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
                        intent.putExtra("canShare", true);
                        intent.putExtra("canEdit", true);
                        intent.putExtra("url", AppBootstrap.userSession.institution.homeUrl);
                        startActivity(intent);

                    }
                }
            }

            @Override
            public void onWeChatJump() {
                // The WeChat install check reports its answer through a callback, so the rest of
                // the flow continues in onWechatChecked.
                ShareSDK.getPlatform(Wechat.NAME).isClientValid(this::onWechatChecked);
            }

            /**
             * 微信是否安装
             */
            private void onWechatChecked(Boolean wechatInstalled) {
                if (wechatInstalled) {
                    // The loading indicator is shown before the request. The request passes the
                    // institution code from the user session, the institution code from the app
                    // settings, the server user id, the fixed type school and the token, and the
                    // reply goes to onSchemeResponse.
                    showLoadingOnUi();
                    ServiceRegistry.userService.getWechatProgSchemeUrl(AppBootstrap.userSession.institution.code,
                            AppBootstrap.appSettings.userConfig.institutionCode,
                            AppGlobals.app.userConfig.serverIdUser,
                            "school",
                            AppGlobals.app.userConfig.token,
                            this::onSchemeResponse);
                } else {
                    // Without WeChat installed, a long toast asks the user to download it and no
                    // request is made.
                    ToastUtils.makeToast(getHostActivity(), "请先下载微信", Toast.LENGTH_LONG).show();
                }
            }

            /**
             * 微信小程序的跳转
             */
            private void onSchemeResponse(WechatProgShemeUrlResponse response, Exception e) {
                // Dismissed before any check, so the indicator clears whether the reply succeeded
                // or not.
                dismissLoading();
                if (response != null) {
                    // Only a reply with data and a non-empty schemeUrl opens anything; every other
                    // outcome ends silently.
                    if (response.data != null && !TextUtils.isEmpty(response.data.schemeUrl)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(response.data.schemeUrl));
                        // The scheme URL is opened with ACTION_VIEW, and the result handler does
                        // nothing with what comes back.
                        startActivityWithCallback(intent, (requestCode, resIntent) -> ignoreResult(requestCode, resIntent));
                    }
                }
            }

            private static void ignoreResult(int requestCode, Intent resIntent) {

            }

            @Override
            public void backPage() {
                // Routes the page's back request through onBackPressed so it gets the same
                // web-history handling as the device back key.
                ProductServicesActivity_H.this.onBackPressed();
            }
        }), "commentAndroid");
    }

    /**
     * Builds a hash-routed URL: WeworkBaseUrl, then /#/productionHorizontal, then a query with
     * token, instId, domain, adminRole, subject, color, coreversion and language, and finally the
     * fixed entry=apps and 51tytyWebVersion=1. It reads userSession.profile, so a profile must
     * exist when onCreate runs.
     */
    private String buildProductUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppGlobals.serviceUrls.WeworkBaseUrl)
                .append("/#/productionHorizontal")
                .append("?token=").append(AppGlobals.app.userConfig.token)
                .append("&instId=").append(AppBootstrap.appSettings.userConfig.institutionCode)
                .append("&domain=").append(AppGlobals.serviceUrls.getStartUpServer())
                .append("&adminRole=").append(AppBootstrap.userSession.profile.adminRole)
                .append("&subject=").append(AppBootstrap.kidsSetting.subjectModel)
                .append("&color=").append(AppBootstrap.kidsSetting.themeColor)
                .append("&coreversion=").append(AppBootstrap.appConfig.coreVersion)
                .append("&language=").append(AppBootstrap.kidsSetting.language)
                .append("&entry=apps")
                .append("&51tytyWebVersion=").append("1");
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before the web view is created, because the layout
        // has no header bar.
        StatusBarHelper.setTransparent(getWindow());
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the integer event 130 on the app event bus and then releases the web view.
        AppBootstrap.appRuntime.eventBus.post(130);
        webHelper.destroyWebView();
    }

    @Override
    public void onBackPressed() {
        // Bridge callbacks such as backPage may arrive off the main thread, so the work is posted
        // with runOnUiThread, which runs it at once when already on the UI thread.
        runOnUiThread(this::handleBack);
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // While the page has history, back goes to the previous page; the activity finishes only
        // when no history is left.
        if (webHelper.canGoBack()) {
            webHelper.goBack();
        } else {
            finish();
        }
    }
}
