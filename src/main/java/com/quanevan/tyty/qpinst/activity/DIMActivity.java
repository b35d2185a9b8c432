/*
 * Opens a web page inside an X5 web view with the user's token and start-up server filled into its
 * query string, and closes when the back button is tapped. Load errors reported by the web helper
 * raise a message dialog whose confirm finishes the activity, and activity results are passed on
 * to the helper.
 */
package com.quanevan.tyty.qpinst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.tencent.smtt.sdk.WebSettings;

import dialog.MessageDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.widget.X5WebHelper;

public class DIMActivity extends BaseActivity {

    private X5WebHelper webHelper;

    public static void launch(Activity context) {
        context.startActivity(new Intent(context, DIMActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    private String getDimUrl() {
        // Template for String.format: %1$s takes the user token and %2$s the start-up server
        // domain.
        return AppGlobals.serviceUrls.DimWebUrl + "?from=_lskj_dim_&token=%1$s&domain=%2$s";
    }

    private void initWebView() {
        String url = String.format(getDimUrl(), AppGlobals.app.userConfig.token, AppGlobals.serviceUrls.getStartUpServer());
        // The layout must be set before X5WebHelper looks up its container and web view ids.
        setContentView(R.layout.activity_d_i_m);

        webHelper = new X5WebHelper(this.activity, R.id.custom_webview_container, R.id.custom_webview);
        WebSettings webSettings = webHelper.getWebView().getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        ClickTracker.loadUrl(webHelper, url);
        // the template is logged instead of the formatted url so the token stays out of the log
        LSLogUtils.dAli("DIM url: %s", getDimUrl());
        webHelper.setErrorListener(this::onWebError);
        ColorFiltImageView backIV = (ColorFiltImageView) findView2(R.id.back_btn);
        backIV.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        closePage();
    }

    private void closePage() {
        finish();
    }

    private void onWebError(int i, String s) {
        showLoadError(i);
    }

    //处理加载网页失败
    private void showLoadError(int errorCode) {
        // Does nothing once the activity is no longer alive, so no dialog is shown on a finishing
        // page.
        if (!isActivityAlive()) return;

        String ts = SkinUtils.getString(R.string.description_bqnfwdymccl);
        // Error code -8 swaps in the weak-network message; every other code keeps the generic one.
        if (errorCode == -8) {
            ts = SkinUtils.getString(R.string.description_weak_net_try_again);
        }

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(ts);
        addAttachedObject(dialog);
        dialog.addConfirmButton(SkinUtils.getString(R.string.dl_ok), this::onErrorConfirm);
        dialog.show();
    }

    private void onErrorConfirm(View v) {
        finish();
    }
}
