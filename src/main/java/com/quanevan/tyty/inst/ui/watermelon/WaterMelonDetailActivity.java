/*
 * Hosts a web page in an X5WebHelper, taking the URL from the "watermelon_web_url" extra that
 * start puts in the intent. It appends a suffix to the web view's user agent and registers a
 * JavaScript bridge named xgWebAndroid, through which the page can report an expired token or ask
 * to leave. The back key walks the page's own history before it closes the activity, and the web
 * view is destroyed in onDestroy.
 */
package com.quanevan.tyty.inst.ui.watermelon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.widget.HomepageTokenBridge;
import app.widget.X5WebHelper;

public class WaterMelonDetailActivity extends BaseActivity {


    private X5WebHelper webHelper;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_test);
        // Null if the activity was launched without start; it is passed on to loadUrl as is.
        webUrl = getIntent().getStringExtra("watermelon_web_url");
        initView();
    }

    private void initView() {
        this.webHelper = new X5WebHelper(getHostActivity(), R.id.level_all, R.id.level_webview);
        String userAgentString = this.webHelper.getWebView().getSettings().getUserAgentString();
        // Keeps the default user agent and adds "/demoapp" at its end rather than replacing it.
        webHelper.getWebView().getSettings().setUserAgentString(userAgentString + "/demoapp");
        ClickTracker.loadUrl(this.webHelper, webUrl);
        this.webHelper.addJavascriptInterface(new HomepageTokenBridge(new HomepageTokenBridge.HomepageTokenListener() {
            @Override
            public void onTokenExpired(String token) {
                // Bridge callbacks may arrive off the main thread, so each one posts its work with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LSLogUtils.d("tokenExpiredForAndroid");
                        // Forwards the token on the app event bus under event code 1001 so other
                        // subscribers can react.
                        AppRuntime.instance.eventBus.post(1001, token);
                    }
                });
            }

            @Override
            public void onBackToHomepage() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LSLogUtils.d("backToHomepageForAndroid");
                        finish();
                    }
                });
            }
        }), "xgWebAndroid");
        // Load errors are logged with their code and description and shown as a toast; the
        // activity stays open.
        this.webHelper.setErrorListener((errorCode, description) -> onWebError(errorCode, description));
    }

    private void onWebError(int errorCode, String description) {
        LSLogUtils.d("errorCode: " + errorCode + "  ,description:" + description);
        ToastUtils.showResToast(getHostActivity(), R.string.message_wh_web_load_fail);
    }

    public static void start(BaseActivity activity, String webUrl) {
        Intent intent = new Intent(activity, WaterMelonDetailActivity.class);
        intent.putExtra("watermelon_web_url", webUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webHelper != null) {
            this.webHelper.destroyWebView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history when possible, otherwise
        // finishes, and does nothing if the web view is missing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webHelper != null) {
                if (this.webHelper.getWebView() != null) {
                    if (this.webHelper.getWebView().canGoBack()) {
                        this.webHelper.getWebView().goBack();
                    } else {
                        finish();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
