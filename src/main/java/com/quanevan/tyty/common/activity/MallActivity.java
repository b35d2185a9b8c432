/*
 * Shows a web page in an X5WebHelper view. Static launchers store the title, URL, origin page,
 * landscape flag and an optional exchange parameter as intent extras. onCreate first tests whether
 * the passed URL is the school H5 link for the current institution and token. If so and the WeChat
 * client is valid, it asks the user service for a scheme URL and opens it, and each branch ends by
 * calling initContent. initContent sets the layout, reads the extras, configures the top bar by
 * skin state and origin page, and loads the page. A JavaScript bridge lets the page close the
 * screen, and onDestroy posts event 130 and releases the web view.
 */
package com.quanevan.tyty.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.UserConfig;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.WechatProgShemeUrlResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import app.widget.BindingJsBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class MallActivity extends BaseActivity {
    /**
     * Exchange parameter read back with getSerializableExtra in initContent; null unless a caller
     * of startWithParameter supplies one.
     */
    private SuperExchangeBase.Parameter exchangeParameter;
    private X5WebHelper webViewHelper;
    private ColorFiltImageView backButton;
    private ColorFiltImageView backButton2;
    private AutoRelativeLayout topBar;
    private TextView titleView;
    private TextView useHelpView;
    /**
     * Origin page from the key_extra_from extra, set in initView and consulted by isSpecialFrom.
     */
    private String fromPage;

    /**
     * Uses the key_extra_url extra when present and appends isScreen as the inverse of the skin
     * flag, so this class sends isScreen=true and MallActivity_H sends isScreen=false; the
     * appended '&' assumes the passed URL already has a query string. Without the extra, it
     * composes the default mall URL from WechatMallUrl plus the user's name, token, server id and
     * institution code.
     */
    private String buildMallUrl() {
        String url = getIntent().getStringExtra("key_extra_url");
        if (TextUtils.isEmpty(url)) {
            url = AppGlobals.serviceUrls.WechatMallUrl + "?m=yb_shopv2_video&v=1.0.0&from=wxapp&c=entry&a=wxapp&d=1&b=1&do=Platform_jumpMarketUrl&username=" + AppBootstrap.userSession.profile.username + "&token=" + AppGlobals.app.userConfig.token + "&sid=" + AppGlobals.app.userConfig.serverIdUser
                    + "&icode=" + AppBootstrap.userSession.institution.code + "&platForm=1";
        } else {
            url = url + "&isScreen=" + !isSkinEnabled();
        }
        return url;
    }

    /**
     * Shared by both top-bar back buttons. When the session has an institution, it asks the user
     * to confirm leaving; the confirm button logs out and relaunches the app, and the cancel
     * button only closes the dialog. Otherwise it steps back in web history and finishes only when
     * there is no history left.
     */
    private void handleBack() {
        if (AppBootstrap.userSession.hasInstitution()) {
            new MessageDialog(getHostActivity()).setTitleText(SkinUtils.getString(R.string.title_tcdl)).setMessageText(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                    .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao)).addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.logoutAndRelaunch(getHostActivity());
                }
            }).show();
        } else {
            if (webViewHelper.canGoBack()) {
                webViewHelper.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Method-reference form of the same track-then-handleBack listener that backButton2 gets
     * inline.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        handleBack();
    }

    /**
     * Opens the fixed help page in a new MallActivity with origin "use_help", so isSpecialFrom
     * hides the help link there and it cannot nest; the result is ignored.
     */
    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.play();
        startWithUrl(getHostActivity(), "https://help.example/web/#/15?page_id=169", "use_help", new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

            }
        });
    }

    /**
     * Sends no extras, so the default mall URL and the layout's own title text are used.
     */
    public static void startMall(Context context) {
        context.startActivity(new Intent(context, MallActivity.class));
    }

    /**
     * Passes no URL, so buildMallUrl falls back to the default mall address; the landscape flag is
     * stored under key_is_lands.
     */
    public static void startWithTitle(BaseActivity activity, String title, String fromPage, boolean isLands) {
        Intent intent = new Intent(activity, MallActivity.class);
        intent.putExtra("key_extra_from", fromPage);
        intent.putExtra("key_title", title);
        intent.putExtra("key_is_lands", isLands);
        activity.startActivity(intent);
    }

    /**
     * Builds the H5 URL for page "index", which carries exactly the prefix isWechatRedirect looks
     * for, so the new screen takes the WeChat scheme path in onCreate; origin "index" keeps the
     * title visible and the help link hidden.
     */
    public static void startSmallRoutine(BaseActivity activity) {
        activity.showToast6(SkinUtils.getString(R.string.description_xyqsyxxxcx));
        String url = MallActivity.buildH5Url("index");
        startSmallRoutineWithPage(activity, SkinUtils.getString(R.string.button_parent_communication_small_routine), url, "index", new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

            }
        });
    }

    /**
     * An empty title leaves the layout's default title text, since initView only sets non-empty
     * titles.
     */
    public static void startWithUrl(BaseActivity activity, String url, String fromPage, ActivityResultDispatcher.ResultCallback callback) {
        startWithParameter(activity, "", url, fromPage, null, callback);
    }

    /**
     * Central launcher. The result, such as RESULT_OK from the JavaScript binding callback,
     * reaches the caller through the given callback.
     */
    public static void startWithParameter(BaseActivity activity, String title, String url, String fromPage, SuperExchangeBase.Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, MallActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_extra_url", url);
        intent.putExtra("key_extra_from", fromPage);
        intent.putExtra("key_extra_parameter", parameter);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Must run after setContentView because it looks up views from mall_layout; it ends by
     * creating the web view.
     */
    private void initView() {
        topBar = (AutoRelativeLayout) findViewById(R.id.mall_top_bar);
        backButton = (ColorFiltImageView) findViewById(R.id.back_btn);
        backButton2 = (ColorFiltImageView) findViewById(R.id.back_btn_2);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                handleBack();
            }
        });
        backButton.setOnClickListener(this::onBackClick);
        titleView = (TextView) findViewById(R.id.mall);
        String title = getIntent().getStringExtra("key_title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        useHelpView = (TextView) findViewById(R.id.mall_use_help);
        fromPage = getIntent().getStringExtra("key_extra_from");
        // Skinned variants hide the whole top bar and rely on the second back button, so the title
        // and help link settings below do not apply.
        if (isSkinEnabled()) {
            topBar.setVisibility(View.GONE);
            backButton2.setVisibility(View.VISIBLE);
        } else {
            if (isSpecialFrom()) {
                // Example: fromPage "index" shows the title, while "goodsDetail" or "use_help"
                // hide it; the help link is hidden for all three.
                titleView.setVisibility("index".equals(fromPage) ? View.VISIBLE : View.GONE);
                useHelpView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                // The help link becomes visible only after privacy is accepted; otherwise it keeps
                // the visibility given in the layout.
                if (AppBootstrap.userSession.isPrivacyAccepted()) {
                    useHelpView.setVisibility(View.VISIBLE);
                }
            }
        }
        useHelpView.setOnClickListener(this::onHelpClick);
        initWebView();
    }

    /**
     * True only for "goodsDetail", "use_help" or "index"; null or any other value gives false.
     */
    private boolean isSpecialFrom() {
        return (!TextUtils.isEmpty(fromPage) &&
                ("goodsDetail".equals(fromPage) || "use_help".equals(fromPage))) || "index".equals(fromPage);
    }

    /**
     * Uses the caller's isLoadingAllowed as the landscape flag.
     */
    public static void startFromIntent(BaseActivity activity, String title, String fromPage) {
        startWithTitle(activity, title, fromPage, activity.isLoadingAllowed());
    }

    public static void startWithLands(BaseActivity activity, String title, String url, String fromPage, boolean isLands, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, MallActivity.class);
        intent.putExtra("key_extra_url", url);
        intent.putExtra("key_extra_from", fromPage);
        intent.putExtra("key_title", title);
        intent.putExtra("key_is_lands", isLands);
        activity.startActivityWithCallback(intent, callback);
    }

    public static void startSmallRoutineWithPage(BaseActivity activity, String title, String url, String fromPage, ActivityResultDispatcher.ResultCallback callback) {
        startWithParameter(activity, title, url, fromPage, null, callback);
    }

    /**
     * Targets MallActivity_H, which enables skinning and allows rotation, so that screen hides the
     * top bar and sends isScreen=false.
     */
    public static void startMallH(BaseActivity activity, String title, String url, String fromPage, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, MallActivity_H.class);
        intent.putExtra("key_extra_url", url);
        intent.putExtra("key_extra_from", fromPage);
        intent.putExtra("key_title", title);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Called once from onCreate, either directly or after the asynchronous WeChat check, so views
     * and the web view may not exist until that check answers.
     */
    public void initContent() {
        setContentView(R.layout.mall_layout);
        // Logs a tracking point only for the watermelon subject style.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            LSLogUtils.point(ePreSetType.watermelon_buy_course.toString());
        }
        if (isSkinEnabled()) {
            findView2(R.id.status_bar).setVisibility(View.GONE);
        }
        // Null when the launcher did not supply a parameter.
        exchangeParameter = (SuperExchangeBase.Parameter) getIntent().getSerializableExtra("key_extra_parameter");
        initView();

    }

    /**
     * Example: base B, code C, token T and page index give "B?code=C&token=T&page=index".
     */
    public static String buildH5Url(String page) {
        String H5Url = AppGlobals.serviceUrls.SchoolWechatH5Url;
        String url = H5Url + "?code=" + AppBootstrap.userSession.institution.code + "&token=" + AppGlobals.app.userConfig.token + "&page=" + page;
        return url;
    }

    /**
     * Matches by containment of the base, institution code and token. A URL built by buildH5Url
     * with the current session matches for any page value, while one carrying an older token does
     * not.
     */
    public boolean isWechatRedirect(String url) {
        boolean is = !TextUtils.isEmpty(url) && url.contains(AppGlobals.serviceUrls.SchoolWechatH5Url + "?code=" + AppBootstrap.userSession.institution.code + "&token=" + AppGlobals.app.userConfig.token);
        return is;
    }

    public void initWebView() {
        // Uses the activity reference inherited from BaseActivity, and loading is routed through
        // ClickTracker.loadUrl.
        webViewHelper = new X5WebHelper(activity, R.id.mall_webview_layout, R.id.mall_webview);
        ClickTracker.loadUrl(webViewHelper, buildMallUrl());
        // The page reaches the bridge under the JavaScript name "exercise"; binding success closes
        // the screen with RESULT_OK, and backPage closes it without setting a result.
        webViewHelper.addJavascriptInterface(new BindingJsBridge(new BindingJsBridge.BindingListener() {
            @Override
            public void onBindingSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void backPage() {
               finish();
            }
        }), "exercise");
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initContent has run, which can happen while
        // the WeChat check is pending; unlike handleBack, this path never prompts for logout.
        if (webViewHelper != null && webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("key_extra_url");
        if (isWechatRedirect(url)) {
            // The client check answers asynchronously, so initContent is deferred to its callback.
            ShareSDK.getPlatform(Wechat.NAME).isClientValid(new ShareSDKCallback<Boolean>() {
                @Override
                public void onCallback(Boolean valid) {
                    if (valid) {
                        showLoadingOnUi();
                        UserService userService = ServiceRegistry.userService;
                        String code = AppBootstrap.userSession.institution.code;
                        String institutionCode = AppBootstrap.appSettings.userConfig.institutionCode;
                        UserConfig u = AppGlobals.app.userConfig;
                        userService.getWechatProgSchemeUrl(code, institutionCode, u.serverIdUser, "school", u.token, new ResponseCallback<WechatProgShemeUrlResponse>() {
                            @Override
                            public void onResult(WechatProgShemeUrlResponse response, Exception e) {
                                dismissLoading();
                                // A missing response, missing data or empty schemeUrl skips the
                                // external launch, but the screen is still built below.
                                if ((response != null && response.data != null) &&
                                        !TextUtils.isEmpty(response.data.schemeUrl)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(response.data.schemeUrl));
                                    // When control returns from the launched app, the screen
                                    // closes unless the user is an assistant in a quality-advanced
                                    // institution, who stays on the page.
                                    startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                            boolean isAssistantIdentity = AppBootstrap.userSession.institution.isQualityAdvanced() && AppBootstrap.userSession.isAssistant();
                                            if (!isAssistantIdentity) {
                                                finish();
                                            }
                                        }
                                    });
                                }
                                // Runs whether or not the scheme URL was launched, so the mall
                                // page is prepared behind the external app.
                                initContent();
                            }
                        });

                    } else {
                        // With no valid WeChat client, the page is built directly and loads the H5
                        // URL in the web view.
                        initContent();
                    }
                }
            });

        } else {
            initContent();
        }

    }

    /**
     * Keeps this screen in portrait; MallActivity_H overrides it to allow rotation.
     */
    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts event code 130 on the app event bus before the web view is released.
        AppBootstrap.appRuntime.eventBus.post(130);
        // Null when the activity is destroyed before initContent runs, for example during a
        // pending WeChat check.
        if (webViewHelper != null) {
            webViewHelper.destroyWebView();
        }
    }

    /**
     * False here keeps the top bar and status bar and makes buildMallUrl send isScreen=true;
     * MallActivity_H overrides it.
     */
    @Override
    protected boolean isSkinEnabled() {
        return false;
    }
}
