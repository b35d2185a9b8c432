/*
 * Shows one web page inside a WebView managed by X5WebHelper, and wires the top bar's back,
 * refresh, edit and share controls around it. Each static launcher puts a different Intent extra.
 * onCreate reads those extras, and initViews registers the JavaScript bridge and configures the
 * bar before any page load starts. onCreate then loads the first non-null URL in this order:
 * register, home page, exam/user, event center. Page JavaScript calls back through either a share
 * bridge or a go-back bridge, and share actions end in ShareUtils using institution data from
 * AppBootstrap.userSession or a share record fetched once on demand.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.JsonModelBean;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ImageSaveUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.helper.StringUtils2;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.GoBackBridge;
import app.widget.X5WebHelper;
import resource.SkinUtils;

public class HomePageActivity extends BaseActivity {

    /**
     * Name under which ShareJsBridge is exposed to page JavaScript, so the page calls
     * window.xgWebAndroid.shareLinkForAndroid(json).
     */
    private final String bridgeName = "xgWebAndroid";
    /**
     * Name under which GoBackBridge is exposed when an exam URL is present; its goBack finishes
     * this activity.
     */
    private final String annualReportName = "annualReport";
    /**
     * Read from the Intent with a default of false, so launchers that do not put this extra leave
     * the share menu hidden.
     */
    private boolean canShare;
    private boolean canEdit;
    private ColorFiltButton shareButton;
    private String url, registerUrl;
    private ColorFiltButton editButton;
    private TextView annualTextView;
    private ColorFiltImageView refreshButton;
    private ColorFiltImageView backButton;

    private String examUrl, shareStudyClockUrl, foreignShareStudyClockUrl, userId, eventCenterUrl;
    private X5WebHelper webViewHelper;

    private View container;
    /**
     * Cached on the first successful fetchShareRecord; later share-button taps reuse it without
     * another request.
     */
    private SShareStudyClockRecord shareRecord;
    private SheetMenuControllerView shareMenu;

    public static void launchHomePage(BaseActivity activity, String homePageUrl) {
        // VersionSwitch chooses between this class and HomePageActivity_V; both receive the same
        // extras.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
        intent.putExtra("url", homePageUrl);
        activity.startActivity(intent);
    }

    public static void launchRegisterPage(BaseActivity activity, String registerUrl) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
        intent.putExtra("REGISTER_URL_KEY", registerUrl);
        intent.putExtra("canEdit", false);
        intent.putExtra("canShare", false);
        activity.startActivity(intent);
    }

    public static void launchUserPage(BaseActivity activity, String examUrl, String userId) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
        intent.putExtra("a_url", examUrl);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other launchers, the target class here is chosen by orientation rather than by
     * VersionSwitch.
     */
    public static void launchEventCenterPage(BaseActivity activity, String eventCenterUrl, boolean isLand) {
        Intent intent = new Intent(activity, isLand ? HomePageLandActivity.class : HomePageActivity.class);
        intent.putExtra("event_center_url", eventCenterUrl);
        intent.putExtra("canEdit", false);
        intent.putExtra("canShare", false);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewHelper != null) {
            webViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.home_page_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initViews and the load branch below read these fields, so they must all be set before
        // initViews runs.
        canShare = getIntent().getBooleanExtra("canShare", false);
        canEdit = getIntent().getBooleanExtra("canEdit", false);

        url = getIntent().getExtras().getString("url");
        registerUrl = getIntent().getExtras().getString("REGISTER_URL_KEY");
        examUrl = getIntent().getExtras().getString("a_url");
        eventCenterUrl = getIntent().getExtras().getString("event_center_url");
        userId = getIntent().getExtras().getString("userId");
        // initViews registers the JavaScript bridges, so it runs before any loadUrl; a bridge
        // added after the load would not be visible to that first page.
        initViews();


        if (registerUrl != null) {
            // The register and home-page URLs may be typed text; buildLoadableUrl turns them into
            // a full URL or a search URL.
            String s = buildLoadableUrl(registerUrl);
            ClickTracker.loadUrl(webViewHelper, s);
            loadPageWithErrorHandler();

        } else if (url != null) {
            String s = buildLoadableUrl(url);
            ClickTracker.loadUrl(webViewHelper, s);
            loadPageWithErrorHandler();

        } else if (examUrl != null) {
            // The exam URL is rewritten with the user id only after initViews, which only tested
            // it for emptiness.
            examUrl = ExamUrlUtils.buildInstUserUrl(examUrl, userId);

            // Exam pages get no error dialog; instead, once loading finishes, the page's music()
            // function is called.
            webViewHelper.setFinishListener(() -> playMusic());
            ClickTracker.loadUrl(webViewHelper, examUrl);
        } else if (!TextUtils.isEmpty(eventCenterUrl)) {
            ClickTracker.loadUrl(webViewHelper, eventCenterUrl);
            loadPageWithErrorHandler();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewHelper.destroyWebView();
    }

    /**
     * Loads nothing itself: the caller has already started the load, and this only installs the
     * listener. Any reported error, whatever its code, shows a dialog whose button closes the
     * activity.
     */
    private void loadPageWithErrorHandler() {
        // 如果有错误，弹对话框
        webViewHelper.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int errorCode, String description) {
                showFinishDialog();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity except through the callback. Its two public
     * methods are annotated so page JavaScript can call them, and they run on the WebView's
     * JavaScript thread rather than the main thread.
     */
    static class ShareJsBridge {
        private final ShareCallback callback;

        interface ShareCallback {
            void onShareLink(String shareJson);

            void onSharePoster(String base64Image);
        }

        ShareJsBridge(ShareCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void shareLinkForAndroid(String shareJson) {
            callback.onShareLink(shareJson);
        }

        @JavascriptInterface
        public void sharePosterForAndroid(String base64Image) {
            callback.onSharePoster(base64Image);
        }
    }

    private void initViews() {
        AutoRelativeLayout homepage_top_bar = (AutoRelativeLayout) findView2(R.id.homepage_top_bar);

        // Product 17 hides the whole top bar, whatever the other settings are.
        if( AppBootstrap.isProduct17()  ){     //17机构不需要顶栏
            homepage_top_bar.setVisibility(View.GONE);
        }
        container = findView2(R.id.container);
        editButton = findViewById(R.id.edit_home_navigation);
        shareMenu = (SheetMenuControllerView) findView2(R.id.homepage_share);
        backButton = findViewById(R.id.back_btn);
        if( AppBootstrap.isPortraitApp()){
            backButton.setImageResource(R.drawable.ls_icon_login_back);
            shareMenu.setTextColor(R.color.ls_top_right_button_text_color);
            shareMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_color));
        }else{
            backButton.setImageResource(R.drawable.ls_new_style_back_btn);
        }

        // Must be created before loadWebPage and setupBackButton, which both use webViewHelper.
        webViewHelper = new X5WebHelper(activity, R.id.homepage_webview_layout, R.id.homepage_webview);
        loadWebPage();
        setupBackButton();

        shareMenu.setspinnerIcon(R.drawable.drop_down_arrow_icon);
        shareMenu.setArrowUp(true);
        shareMenu.setTextColor(R.color.ls_top_right_button_text_color);
        shareMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_color));

        // The branches test url, eventCenterUrl and registerUrl in a different order from
        // onCreate. If none is set (the exam page, or no URL), the last branch applies.
        if (url != null) {
            refreshButton = findViewById(R.id.refresh_btn);
            // Edit shows only for an admin or a manager, outside product 11, and only when the
            // launcher set canEdit. Example: an admin launched with canEdit false still sees no
            // edit button.
            editButton.setVisibility(((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) && !AppBootstrap.isProduct11() && canEdit) ? View.VISIBLE : View.GONE);
            shareMenu.setVisibility((canShare) ? View.VISIBLE : View.GONE);
            shareMenu.setText(SkinUtils.getString(R.string.button_f_xiang));

            this.setupShareMenu(shareMenu);
            if( AppBootstrap.isProduct17()  ){
                shareMenu.setVisibility(View.GONE);
            }

            setupRefreshButton();
            // The edit click listener is attached only when this institution refresh makes
            // handleErrorWithMessage return true; until then, tapping the button does nothing.
            AppBootstrap.userSession.refreshInstitution(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(HomePageActivity.this, response, e, SkinUtils.getString(R.string.description_hqjgxx))) {
                        setupEditButton();
                    }
                }
            });
            if (StringUtils2.isValidUrl(url)) {
                webViewHelper.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ImageSaveUtils.saveWithMessages(HomePageActivity.this, SkinUtils.getString(R.string.message_tst_save_success), SkinUtils.getString(R.string.message_tst_save_failed));
                        // Returning false leaves the long press unconsumed, so the WebView's own
                        // handling still runs after the save attempt.
                        return false;
                    }
                });
            }
        } else if( !TextUtils.isEmpty(eventCenterUrl)){
            annualTextView = (TextView) findView2(R.id.annual_tv);
            annualTextView.setVisibility(View.VISIBLE);
            editButton.setVisibility(canEdit ? View.VISIBLE :View.GONE);
            shareMenu.setVisibility((canShare) ? View.VISIBLE : View.GONE);
            annualTextView.setText(SkinUtils.getString(R.string.description_events_activity));
        } else if (registerUrl != null) {
            editButton.setVisibility(canEdit ? View.VISIBLE :View.GONE);
            shareMenu.setVisibility((canShare) ? View.VISIBLE : View.GONE);
        }
        else {
            // Exam and fallback pages hide the container. The title text is set to the user's
            // display name but stays hidden.
            container.setVisibility(View.GONE);
            annualTextView = (TextView) findView2(R.id.annual_tv);
            annualTextView.setText(AppBootstrap.userSession.profile.getShowName());
            annualTextView.setVisibility(View.GONE);
            // The standalone share button is shown unless the app is in special mode.
            this.setupShareButton(!AppBootstrap.isSpecialMode());
        }
    }

    private void setupShareMenu(SheetMenuControllerView sheetMenuControllerView) {

        // Item click handlers read institution fields at tap time, so they share whatever
        // refreshInstitution last stored.
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder()
                .setActivityAndAnchor(this, sheetMenuControllerView)
                .setTitle(SkinUtils.getString(R.string.title_f_xiang))
                .setTitleRes(180)
                .addItem(SkinUtils.getString(R.string.button_fxzy), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        ShareUtils.shareDefault(getHostActivity(),
                                new ShareUrlOption2(AppBootstrap.userSession.institution.id, null, eShareUrlType.home_page_share,
                                        AppBootstrap.userSession.institution.title, AppBootstrap.userSession.institution.desc,
                                        AppBootstrap.userSession.institution.logoUrl, false));
                    }
                });

        // When isQiPei is true, the menu has only the home-page share item.
        if(!AppBootstrap.isQiPei()){
            builder.addItem(SkinUtils.getString(R.string.button_fxbmy), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    ShareUtils.shareDefault(getHostActivity(),
                            new ShareUrlOption2(AppBootstrap.userSession.institution.id, null, eShareUrlType.registration_share,
                                    String.format("%s•%s", SkinUtils.getString(R.string.description_lxwm), AppBootstrap.userSession.institution.title),
                                    AppBootstrap.userSession.institution.desc,
                                    AppBootstrap.userSession.institution.logoUrl, false));
                }
            });
        }

        builder.setOffset(LSSheetMenu.defaultOffset)
                .build();

    }

    private void loadWebPage() {
        // A page gets exactly one bridge: the go-back bridge if an exam URL is present, otherwise
        // the share bridge.
        if (hasExamUrl()) {
            GoBackBridge goBackBridge = new GoBackBridge(new GoBackBridge.GoBackListener() {
                @Override
                public void goBack() {
                    finish();
                }
            });
            webViewHelper.addJavascriptInterface(goBackBridge, annualReportName);
        } else {
            // 分享
            ShareJsBridge shareBridge = new ShareJsBridge(new ShareJsBridge.ShareCallback() {
                @Override
                public void onShareLink(final String shareJson) {
                    // Empty or null JSON is ignored. Otherwise its shareTitle, shareContent,
                    // shareLink and shareImgUrl fields fill the basic share panel.
                    if (!TextUtils.isEmpty(shareJson)) {
                        JsonModelBean jsonModelBean = JsonFileUtils.fromJson(shareJson, JsonModelBean.class);

                        ShareUtils.shareBasic(getHostActivity(), jsonModelBean.shareTitle, jsonModelBean.shareContent, jsonModelBean.shareLink, jsonModelBean.shareImgUrl);
                    }
                }

                @Override
                public void onSharePoster(final String base64Image) {
                    showLoadingOnUi();
                    // Decoding and writing the file happen on the bridge thread, off the main
                    // thread. The file name uses the current milliseconds, so each poster gets a
                    // new file in the image directory.
                    String shareFilePath = FileUtils.saveToFile(ImageUtils.decodeBase64Bitmap(base64Image),
                            AppBootstrap.appRuntime.imageDir + System.currentTimeMillis() + ".png");
                    // The bridge runs on the WebView's JavaScript thread: the dismissal and the share
                    // panel run on the main thread, after the loading shown above.
                    runOnUiThread(() -> {
                        dismissLoading();
                        // If saving yields no path, the loading view is still dismissed but no
                        // share panel opens.
                        if (!TextUtils.isEmpty(shareFilePath)) {
                            ShareUrlOption2 shareOption = new ShareUrlOption2(shareFilePath);
                            ShareUtils.shareDefault(getHostActivity(), shareOption);
                        }
                    });
                }
            });
            webViewHelper.addJavascriptInterface(shareBridge, bridgeName);
        }
    }

    /**
     * 结束页面提醒对话框
     */
    private void showFinishDialog() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(SkinUtils.getString(R.string.description_bqnfwdymccl));
        // The dialog is registered with addAttachedObject before it is shown.
        addAttachedObject(messageDialog);
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.dl_ok),
                new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        messageDialog.show();
    }

    private void setupShareButton(boolean isVisible1) {
        shareButton = (ColorFiltButton) findView2(R.id.share_btn);
        shareButton.setVisibility(isVisible1 ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The first tap fetches the record, and fetchShareRecord itself opens the share
                // panel. Later taps share the cached record directly.
                if (shareRecord == null) {
                    fetchShareRecord();
                } else {
                    ShareUtils.shareDefault(getHostActivity(), new ShareUrlOption2(shareRecord.id, null, eShareUrlType.annual_report_share, shareRecord.title, shareRecord.description, shareRecord.snapshotUrl, false));
                }
            }
        });
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Same order as onBackPressed: go back through WebView history first, and close
                // the activity only when there is nothing to go back to.
                if (webViewHelper.canGoBack()) {
                    webViewHelper.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Plain concatenation that appends the product type as the at parameter. Example: base "B",
     * url "r?id=1", product type 3 gives "Br?id=1&at=3". The url argument must already carry a
     * query string for the "&" to join correctly.
     */
    private String appendAccessToken(String shareStudyClockUrl, String url) {
        return shareStudyClockUrl + url + "&at=" + AppBootstrap.getProductType();
    }

    private boolean hasExamUrl() {
        return !TextUtils.isEmpty(examUrl);
    }

    private void playMusic() {
        // Runs a javascript: URL that calls the page's music() function; it is used as the exam
        // page's finish listener.
        ClickTracker.loadUrl(webViewHelper.getWebView(), "javascript:music()");
    }

    private static String buildLoadableUrl(String url) {
        String tempStr = url.trim();
        // 处理www开头缺少http://的问题
        String startString = "www.";
        String fptString = "ftp.";
        if (tempStr.startsWith(startString)) {
            tempStr = "http://" + tempStr;
        } else if (tempStr.startsWith(fptString)) {
            tempStr = "ftp://" + tempStr;
        }

        boolean bl = false;

        boolean hasSpace = tempStr.contains(".");

        boolean isIp = (TextUtils.isDigitsOnly(tempStr.replace(".", "")) && tempStr.replace(".", "").length() >= 4)
                && tempStr.contains(".");
        boolean aboutUrl = tempStr.toString().contains("about:");
        if (tempStr.startsWith("ftp://") || tempStr.startsWith("http://") || tempStr.startsWith("file://")
                || tempStr.startsWith("https://") || isIp) {
            bl = true;
        }
        // Example: "hello world" has no dot, so flag is true and the text is searched for.
        // "example.com" has a dot and no space, so flag is false.
        boolean flag = (tempStr.contains(" ") || !hasSpace) && !aboutUrl;
        if (isIp) {
            if (!tempStr.startsWith("http://") || !tempStr.startsWith("https://")) {
                tempStr = "http://" + tempStr;
            }
        }
        if (flag) {// 搜索模式
            try {
                // UTF-8 is a standard charset, so encoding succeeds in practice. If it failed, the
                // unencoded text would be used. Example: "hello world" becomes "hello+world".
                tempStr = URLEncoder.encode(tempStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tempStr = "http://www.baidu.com/s?wd=" + tempStr + "&ie=UTF-8";
        } else if (!bl) {
            tempStr = "http://" + tempStr;
        }
        return tempStr;
    }

    private void setupEditButton() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Clicking is turned off on each tap and turned back on only by the dialog's
                // button or right after the toast. While a dialog is open, further taps do
                // nothing.
                editButton.setClickable(false);
                // An institution popup message takes priority. Without one, a short toast is shown
                // instead.
                if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.webPopupMessage)) {
                    ConfirmDialog dialog = new ConfirmDialog(getHostActivity());
                    dialog.setMessage(AppBootstrap.userSession.institution.webPopupMessage)
                            .setSubMessage(SkinUtils.getString(R.string.title_ctxjglykj));
                    dialog.addButtonDefault(SkinUtils.getString(R.string.button_wzdl), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            editButton.setClickable(true);
                        }
                    });
                    dialog.show();
                } else { // 不提示信息，默认提示框
                    ToastUtils.makeToast(getApplicationContext(), SkinUtils.getString(R.string.message_tst_no_edit_remind), Toast.LENGTH_SHORT).show();
                    editButton.setClickable(true);
                }


            }
        });

    }

    private void setupRefreshButton() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Reloads whatever page the WebView currently shows, not necessarily the first
                // URL.
                webViewHelper.reload();
            }
        });

    }

    private void fetchShareRecord() {
        // The loading view is dismissed at the start of the callback, whatever the result.
        showLoadingOnUi();
        // The "0" argument is passed to the service unchanged.
        ServiceRegistry.albumService.getShareStudyClockRecord(userId, "0", new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onResult(ShareStudyClockRecordResponse resp, Exception e) {
                dismissLoading();
                if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
                    // A successful response without dataInfo does nothing; the cache stays null,
                    // so the next tap requests again.
                    if (resp.dataInfo != null) {
                        shareRecord = resp.dataInfo;
                        // Both the domestic and foreign share URLs are built from the same
                        // resp.url with appendAccessToken and stored in their fields. The share
                        // below uses only the record's own fields.
                        shareStudyClockUrl = appendAccessToken(AppGlobals.serviceUrls.ShareStudyClockRecordUrl, resp.url);
                        foreignShareStudyClockUrl = appendAccessToken(AppGlobals.serviceUrls.ShareStudyClockRecordForiegnUrl, resp.url);
                        ShareUtils.shareDefault(getHostActivity(), new ShareUrlOption2(shareRecord.id, null, eShareUrlType.annual_report_share, shareRecord.title, shareRecord.description, shareRecord.snapshotUrl, false));
                    }
                }
            }
        });
    }

}
