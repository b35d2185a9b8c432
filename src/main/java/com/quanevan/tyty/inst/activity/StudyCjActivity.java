/*
 * Hosts a web page whose address arrives in the "event_center_url" extra, with a back button and a
 * dialog that closes the screen when the page fails to load. The page calls back into Java through
 * a bridge registered as "reportWebAndroid". Its share call fetches the current month's study
 * clock records and hands them to ShareUtils. Its subscribe call first asks whether the WeChat
 * client is valid, then shows a parent QR code, opens a scheme URL returned by the server, or
 * falls back to the mall page. The web helper is created in initViews and released in onDestroy.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.SDate;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.WechatProgShemeUrlResponse;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;

import app.share.ShareUtils;
import app.widget.ShareBridge;
import app.widget.X5WebHelper;
import app.torlelix.DeviceInfo;
import resource.SkinUtils;
import ui.qrdialog.ParentQrCodeDialog;
import tracking.ClickTracker;

import java.util.Calendar;

public class StudyCjActivity extends BaseActivity {

    private X5WebHelper webView;
    private String eventCenterUrl;
    private ImageView backButton;
    /**
     * Name passed with the bridge to addJavascriptInterface in setupReportWeb, so the page must
     * call its methods under exactly this name.
     */
    private final String reportPageName = "reportWebAndroid";

    /**
     * Only the web error listener shows this dialog; its single confirm button finishes the
     * activity, so the user leaves instead of staying on a broken page.
     */
    private void showFinishDialog() {
        MessageDialog messageDialog = new MessageDialog(this.activity);
        messageDialog.setMessageText(SkinUtils.getString(R.string.description_bqnfwdymccl));
        addAttachedObject(messageDialog);
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.dl_ok), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                StudyCjActivity.this.finish();
            }
        });
        messageDialog.show();
    }

    /**
     * The URL is stored under the same "event_center_url" key that onCreate reads back.
     */
    public static void start(BaseActivity baseActivity, String url) {
        Intent intent = new Intent(baseActivity, StudyCjActivity.class);
        intent.putExtra("event_center_url", url);
        baseActivity.startActivity(intent);
    }

    private void initViews() {
        this.backButton = (ImageView) findView2(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                StudyCjActivity.this.finish();
            }
        });
        // The helper must exist before setupReportWeb runs, because that method adds the bridge to
        // it.
        this.webView = new X5WebHelper(this.activity, R.id.web_view_parent, R.id.web_view_content);
        setupReportWeb();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.study_cj_layout);
        // Keeps the soft keyboard hidden at first and resizes the window when it appears, so page
        // inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Expects the intent to carry extras, as start() always provides.
        this.eventCenterUrl = getIntent().getExtras().getString("event_center_url");
        initViews();
        // An empty or missing URL leaves the page blank and installs no error listener, so the
        // finish dialog cannot appear.
        if (!TextUtils.isEmpty(this.eventCenterUrl)) {
            ClickTracker.loadUrl(this.webView, this.eventCenterUrl);
            setupWebCallback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view after the base class teardown.
        this.webView.destroyWebView();
    }

    private void setupWebCallback() {
        // Every load error, whatever its code or message, leads to the finish dialog.
        this.webView.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int errorCode, String message) {
                StudyCjActivity.this.showFinishDialog();
            }
        });
    }

    private void setupReportWeb() {
        ShareBridge javaScriptBridge = new ShareBridge(new ShareBridge.ShareListener() {


            @Override
            public void onShare(String code) {

                // Records are asked for the current calendar month; Calendar.MONTH counts from
                // zero, so March reads as 2 and is sent as "3".
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;

                String userId = AppBootstrap.userSession.profile.userId;
                // Loading is shown before the request and dismissed first in the callback, so it
                // clears on success and on failure.
                getHostActivity().showLoadingOnUi();
                ServiceRegistry.albumService.getShareSignInRecords(userId, String.valueOf(year), String.valueOf(month), code, new ResponseCallback<ShareStudyClockRecordResponse>() {
                    @Override
                    public void onResult(ShareStudyClockRecordResponse shareStudyClockRecordResponse, Exception e) {
                        getHostActivity().dismissLoading();
                        // The share runs only when the handler returns true, and only then is
                        // dataInfo read; the message string is passed to the handler for the
                        // failure case.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), shareStudyClockRecordResponse, e, SkinUtils.getString(R.string.message_tst_get_share_clock_record))) {
                            SShareStudyClockRecord shareRecord = shareStudyClockRecordResponse.dataInfo;
                            ShareUtils.shareRecord(getHostActivity(), shareRecord.id, shareRecord.title, shareRecord.description, shareRecord.snapshotUrl, shareStudyClockRecordResponse.id);
                        }
                    }
                });


            }

            @Override
            public void onSubscribe(String code) {

                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                // When the client is not valid, both device branches are skipped and the mall page
                // opens instead.
                platform.isClientValid(aBoolean -> {
                    if (aBoolean) {
                        // Television, large-screen and isProduct17 devices get a QR code dialog;
                        // the return below keeps them off the scheme URL path.
                        if (ScreenUtils.isTelevision(getHostActivity()) || DeviceInfo.isLargeScreen(getHostActivity()) || AppBootstrap.isProduct17()) {
                            gson_ParentQrCodeArgu.Data data = new gson_ParentQrCodeArgu.Data();
                            data.token = AppGlobals.app.userConfig.token;
                            getHostActivity().showLoadingOnUi();
                            ServiceRegistry.userService.requestParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, "achv", AppBootstrap.appSettings.userConfig.institutionCode, data, new ResponseCallback<ParentQRCodelResponse>() {
                                @Override
                                public void onResult(ParentQRCodelResponse parentQRCodelResponse, Exception e) {
                                    getHostActivity().dismissLoading();
                                    // A null response or null data only clears the loading and
                                    // shows nothing.
                                    if (parentQRCodelResponse != null && parentQRCodelResponse.data != null) {
                                        new ParentQrCodeDialog(getHostActivity(), parentQRCodelResponse.data.url).show();
                                    }
                                }
                            });
                            return;
                        }
                        // Other devices ask the server for a WeChat scheme URL instead.
                        getHostActivity().showLoadingOnUi();
                        ServiceRegistry.userService.requestWechatSchemeUrl(AppBootstrap.userSession.institution.code,
                                AppBootstrap.appSettings.userConfig.institutionCode,
                                AppGlobals.app.userConfig.serverIdUser, "achv",
                                AppGlobals.app.userConfig.token, new ResponseCallback<WechatProgShemeUrlResponse>() {
                                    @Override
                                    public void onResult(WechatProgShemeUrlResponse wechatProgShemeUrlResponse, Exception e) {
                                        getHostActivity().dismissLoading();
                                        SDate date;
                                        // The URL is opened only when the response, its data and
                                        // schemeUrl are all present; the ACTION_VIEW result
                                        // callback ignores the outcome.
                                        if (wechatProgShemeUrlResponse != null && (date = wechatProgShemeUrlResponse.data) != null && !TextUtils.isEmpty(date.schemeUrl)) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(wechatProgShemeUrlResponse.data.schemeUrl));
                                            startActivityWithCallback(intent, (resultCode, data1) -> { });
                                        }
                                    }
                                });
                        return;
                    }


                    // Fallback when the client is not valid: opens the mall page built for "index"
                    // under the parent communication title.
                    String mallUrl = MallActivity.buildH5Url("index");
                    MallActivity.startMallH(getHostActivity(), SkinUtils.getString(R.string.button_parent_communication_small_routine), mallUrl, "index", (resultCode, data) -> {
                    });
                });
            }
        });
        webView.addJavascriptInterface(javaScriptBridge, reportPageName);
    }
}
