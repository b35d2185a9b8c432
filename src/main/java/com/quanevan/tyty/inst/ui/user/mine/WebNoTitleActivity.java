/*
 * Full-screen X5 web page activity. The static launchers put webUrl, backFinish and extra_title
 * into the intent and set the shared openedFromLogin flag. onCreate reads these extras, loads the
 * URL, registers an error listener that shows a leave dialog, and picks the back icon from
 * openedFromLogin. Back steps through web history unless backFinish is set. onDestroy clears the
 * X5 cache and destroys the web view.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.qpinst.ui.user.mine.WebActivityPort;
import com.tencent.smtt.sdk.QbSdk;

import resource.SkinUtils;

import app.version.VersionSwitch;

import app.widget.X5WebHelper;

import tracking.ClickTracker;

public class WebNoTitleActivity extends BaseActivity {

    /**
     * Static and shared by all instances. startWebPage sets it, and the other launchers reset it
     * to false.
     */
    public static boolean openedFromLogin = false;

    private ColorFiltImageView backButton;

    //web 控制
    private X5WebHelper webController;


    /**
     * The on-screen back button goes through onBackPressed, so it follows the same web-history
     * rule as the hardware key.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }


    private void showLeaveDialog() {
        // 网页加载出错时弹出提示对话框；
        // 确认后在 onLeaveConfirmed中关闭界面；
        MessageDialog confirmDialog = new MessageDialog(activity);
        confirmDialog.setMessage(SkinUtils.getString(R.string.description_bqnfwdymccl));
        addAttachedObject(confirmDialog);
        confirmDialog.addDefaultButton(SkinUtils.getString(R.string.dl_ok), this::onLeaveConfirmed);
        confirmDialog.show();
    }

    public static void startWebActivity(BaseActivity activity, String webUrl, String title) {
        // VersionSwitch picks this class or WebActivityPort, and web history is always used for
        // back.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(WebNoTitleActivity.class, WebActivityPort.class));
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("backFinish", false);
        intent.putExtra("extra_title", title);
        openedFromLogin = false;
        activity.startActivity(intent);
    }

    public static void startWebPage(BaseActivity activity, String webUrl, String title, boolean isShowBack) {
        // Here isShowBack chooses the class directly, and openedFromLogin ends up true only when
        // this class is launched.
        Intent intent = new Intent(activity, isShowBack ? WebNoTitleActivity.class : WebActivityPort.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("backFinish", false);
        intent.putExtra("extra_title", title);
        activity.startActivity(intent);
        // Setting the flag after startActivity still comes before the new activity's onCreate
        // reads it, because the launch is handled asynchronously.
        openedFromLogin = isShowBack;
    }

    public static void startWebPageDefault(BaseActivity activity, String webUrl ) {
        // No title extra is set, so onCreate reads a null title.
        startWebPageWithBackFinish(activity, webUrl, false);
    }

    //作为新的Activity启动,backFinish为false时点击返回先在网页内后退,为true时直接结束界面
    public static void startWebPageWithBackFinish(BaseActivity activity, String webUrl, boolean backFinish) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(WebNoTitleActivity.class, WebActivityPort.class));
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("backFinish", backFinish);
        openedFromLogin = false;
        activity.startActivity(intent);
    }

    /**
     * 返回键是否直接结束界面
     */
    private boolean backFinish;

    @Override
    public void onBackPressed() {
        // Example: with backFinish true, back closes the screen even when the page has history.
        if (webController.canGoBack() && !backFinish) {
            webController.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_user_help, R.layout.activity_user_help_port));

        //获取需要加载的Url
        String webUrl = getIntent().getStringExtra("webUrl");
        //获取返回键是否直接结束Activity
        backFinish = getIntent().getBooleanExtra("backFinish", false);

        String title = getIntent().getStringExtra("extra_title");

        // Resizes the layout for the soft keyboard and keeps the keyboard hidden at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The helper must exist before the URL load and error registration below use it.
        webController = new X5WebHelper(activity, R.id.web_view_parent, R.id.web_view_user_help);
        ClickTracker.loadUrl(webController, webUrl);
        registerWebError();

        backButton = (ColorFiltImageView) findView2(R.id.back_btn);

        // Empty in this class; being protected, it can be overridden to show the title.
        applyTitle(title);

        // The login-back icon replaces the layout's back image unless the page was opened with
        // isShowBack true.
        if (!openedFromLogin) {
            backButton.setImageResource(R.drawable.ls_icon_login_back);
        }

        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * 作用：当前界面应用标题
     */
    protected void applyTitle(String title) {

    }

    @Override
    protected void onDestroy() {

        // The X5 cache is cleared before super.onDestroy, and the web view is destroyed after it.
        QbSdk.clearAllWebViewCache(this, true);

        super.onDestroy();
        webController.destroyWebView();
    }

    //region 错误处理
    private void registerWebError() {
        // Any load error, whatever its code and message, leads to the leave dialog, whose OK
        // button finishes the activity.
        webController.setErrorListener(this::onWebError);
    }

    private void onWebError(int errCode, String errMsg) {
        showLeaveDialog();
    }

    private void onLeaveConfirmed(View v) {
        finish();
    }
    //endregion 错误处理
}
