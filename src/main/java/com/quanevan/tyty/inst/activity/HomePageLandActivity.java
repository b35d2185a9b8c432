/*
 * Hosts a web page in an X5WebHelper WebView and picks what to load from intent extras, with a top
 * bar whose back, refresh, edit and share controls change with the page kind. onCreate copies the
 * extras into fields, then initViews creates the web helper, registers one JavaScript bridge and
 * sets the bar up from those same fields, and only then is a URL loaded. The loaded URL follows
 * the order register URL, url, exam URL, event center URL, while initViews checks url first, so
 * the bar and the page can come from different extras. shareRecord is shared state: it starts
 * null, is filled by the first network fetch and reused by later share taps.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ImageSaveUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.ToastUtils;
import app.share.ShareUtils;
import app.share.ShareUrlOption2;
import app.helper.StringUtils2;
import app.widget.GoBackBridge;
import app.widget.X5WebHelper;

public class HomePageLandActivity extends BaseActivity {

    private ColorFiltImageView backButton;
    private ColorFiltImageView refreshButton;
    private ColorFiltButton editButton;
    private ColorFiltButton shareButton;
    private TextView annualTextView;
    /**
     * Event center address; initViews and onCreate treat an empty string the same as null here.
     */
    private String eventCenterUrl;
    private View container;
    private SheetMenuControllerView shareMenu;


    private String userId;
    private String url;
    private String examUrl;
    private String registerUrl;
    private X5WebHelper webViewController;
    /**
     * Cached share record, null until fetchShareRecord succeeds; setupShareButton's listener reads
     * it to skip the network on later taps.
     */
    private SShareStudyClockRecord shareRecord;
    private String shareUrl;
    private String foreignShareUrl;
    /**
     * Both flags come from intent extras and default to false, so a caller that omits them gets
     * neither the share menu nor the edit button.
     */
    private boolean canShare;
    private boolean canEdit;
    /**
     * Names under which the bridges are exposed to page JavaScript, so page scripts reach them as
     * window.xgWebAndroid and window.annualReport.
     */
    private final String shareBridgeName = "xgWebAndroid";
    private final String annualReportName = "annualReport";

    private static String normalizedURL(String originURL) {
        String url = originURL.trim();
        String xUrl;
        if (url.startsWith("www.")) {
            xUrl = "http://" + url;
        } else if (url.startsWith("ftp.")) {
            xUrl = "ftp://" + url;
        } else {
            xUrl = url;
        }

        boolean hasSpace = xUrl.contains(" ");
        boolean hasDot = xUrl.contains(".");
        boolean isIPAddress = TextUtils.isDigitsOnly(xUrl.replace(".", ""))
                && xUrl.replace(".", "").length() >= 4 && xUrl.contains(".");
        boolean hasAbout = xUrl.contains("about:");
        boolean hasProtocol = xUrl.startsWith("ftp://") || xUrl.startsWith("http://") || xUrl.startsWith("file://")
                || xUrl.startsWith("https://") || isIPAddress;

        // Input with a space or without any dot is sent to search rather than loaded, unless it
        // contains "about:".
        boolean shouldSearch = (hasSpace || !hasDot) && !hasAbout;

        if (isIPAddress && (xUrl.startsWith("http://") || xUrl.startsWith("https://"))) {
            //nothing
        } else if (isIPAddress) {
            xUrl = "http://" + xUrl;
        }
        if (shouldSearch) {
            try {
                // URLEncoder encodes a space as "+", so "hello world" ends up as the query value
                // "hello+world"; if UTF-8 is unavailable the raw text is used.
                xUrl = URLEncoder.encode(xUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            xUrl = "http://www.baidu.com/s?wd=" + xUrl + "&ie=UTF-8";
        } else if (!hasProtocol) {
            xUrl = "http://" + xUrl;
        }

        return xUrl;
    }

    /**
     * Shows the loading indicator, asks the share service for this user's record with the fixed
     * second argument "0", and on success caches the record and the two share URLs, then opens the
     * share panel right away so the tap that started the fetch still ends in a share.
     */
    private void fetchShareRecord() {
        showLoadingOnUi();
        ServiceRegistry.shareStudyClockRecordService.getShareStudyClockRecord(userId, "0", new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onResult(ShareStudyClockRecordResponse response, Exception error) {
                dismissLoading();
                // Everything below runs only when handleError returns true, and then only if the
                // response carries dataInfo; otherwise shareRecord stays null and the next tap
                // fetches again.
                if (ErrorHandler.handleError(getHostActivity(), response, error)) {
                    if (response.dataInfo != null) {
                        shareRecord = response.dataInfo;
                        shareUrl = appendAccessToken(AppGlobals.serviceUrls.ShareStudyClockRecordUrl, response.url);
                        foreignShareUrl = appendAccessToken(AppGlobals.serviceUrls.ShareStudyClockRecordForiegnUrl, response.url);

                        ShareUtils.shareDefault(getHostActivity(),
                                new ShareUrlOption2(shareRecord.id, null, eShareUrlType.annual_report_share, shareRecord.title,
                                        shareRecord.description, shareRecord.snapshotUrl, false));
                    }
                }
            }
        });
    }

    /**
     * Builds the share drop-down on the given anchor view. The first item shares the institution
     * home page from the session's institution data, and a second item for the registration page
     * is added only when isQiPei() is false. build() is called last, after every item is added.
     */
    private void setupShareMenu(SheetMenuControllerView anchor) {
        SheetMenuDialog.SheetMenuBuilder shareMenuBuilder = new SheetMenuDialog.SheetMenuBuilder().setActivityAndAnchor(this, anchor).setTitle(SkinUtils.getString(R.string.title_f_xiang)).setTitleRes(180)
                .addItem(SkinUtils.getString(R.string.button_fxzy), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        ShareUtils.shareDefault(getHostActivity(),
                                new ShareUrlOption2(
                                        AppBootstrap.userSession.institution.id,
                                        null,
                                        eShareUrlType.home_page_share,
                                        AppBootstrap.userSession.institution.title,
                                        AppBootstrap.userSession.institution.desc,
                                        AppBootstrap.userSession.institution.logoUrl,
                                        false
                                ));
                    }
                });

        if (!AppBootstrap.isQiPei()) {
            shareMenuBuilder.addItem(SkinUtils.getString(R.string.button_fxbmy), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    ShareUtils.shareDefault(getHostActivity(),
                            new ShareUrlOption2(
                                    AppBootstrap.userSession.institution.id,
                                    null,
                                    eShareUrlType.registration_share,
                                    String.format("%s•%s", SkinUtils.getString(R.string.description_lxwm), AppBootstrap.userSession.institution.title),
                                    AppBootstrap.userSession.institution.desc,
                                    AppBootstrap.userSession.institution.logoUrl,
                                    false
                            ));
                }
            });
        }
        shareMenuBuilder.setOffset(LSSheetMenu.DEFAULT_OFFSET).build();
    }

    /**
     * Registers exactly one JavaScript interface, chosen by whether a non-empty exam URL was
     * passed. Exam pages get a GoBackBridge named "annualReport" whose goBack closes the activity;
     * all other pages get the ShareBridge named "xgWebAndroid". It runs from initViews, before
     * onCreate loads any URL, so the object is in place when page scripts start.
     */
    private void loadWebContent() {
        if (hasExamUrl()) {
            webViewController.addJavascriptInterface(new GoBackBridge(new GoBackBridge.GoBackListener() {
                @Override
                public void goBack() {
                    finish();
                }
            }), annualReportName);
        } else {
            webViewController.addJavascriptInterface(new ShareBridge(new ShareBridge.ShareCallback() {
                @Override
                public void onShareLink(String data) {
                    // An empty payload is ignored; otherwise the JSON is mapped to JsonModelBean
                    // and its title, content, link and image URL feed a basic share.
                    if (!TextUtils.isEmpty(data)) {
                        JsonModelBean baseResult = JsonFileUtils.fromJson(data, JsonModelBean.class);
                        ShareUtils.shareBasic(getHostActivity(), baseResult.shareTitle, baseResult.shareContent, baseResult.shareLink, baseResult.shareImgUrl);
                    }
                }

                @Override
                public void onSharePoster(String data) {
                    // Decodes a base64 image sent by the page, writes it as a PNG named by the
                    // current time in milliseconds inside the image cache folder, and shares that
                    // file.
                    showLoadingOnUi();
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(data);
                    String imagePath = FileUtils.saveImageFile(bitmap, AppBootstrap.appRuntime.imageCacheDir + System.currentTimeMillis() + ".png");
                    // The bridge runs on the WebView's JavaScript thread: the dismissal and the share
                    // panel run on the main thread, after the loading shown above.
                    runOnUiThread(() -> {
                        dismissLoading();
                        // An empty path means the file was not saved, so nothing is shared, though
                        // the loading indicator is still dismissed.
                        if (!TextUtils.isEmpty(imagePath)) {
                            ShareUrlOption2 shareOption = new ShareUrlOption2(imagePath);
                            ShareUtils.shareDefault(getHostActivity(), shareOption);
                        }
                    });
                }
            }), shareBridgeName);
        }
    }

    static class ShareBridge {
        interface ShareCallback {
            void onShareLink(String data);

            void onSharePoster(String data);
        }

        private final ShareCallback callback;

        ShareBridge(ShareCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void shareLinkForAndroid(String data) {
            this.callback.onShareLink(data);
        }

        @JavascriptInterface
        public void sharePosterForAndroid(String data) {
            this.callback.onSharePoster(data);
        }
    }

    /**
     * Wires the views and sets up the bar by page kind: url (refresh, edit, share menu, long-press
     * save), event center (label shown), register (edit and share flags only), or none of these
     * (bar container hidden, standalone share button).
     */
    private void initViews() {

        AutoRelativeLayout homepage_top_bar = (AutoRelativeLayout) findView2(R.id.homepage_top_bar);
        // Hides the whole top bar when isProduct17() is true, whatever branch is taken below.
        if(AppBootstrap.isProduct17()){
            homepage_top_bar.setVisibility(View.GONE);
        }
        container = findView2(R.id.container);
        editButton = (ColorFiltButton) findViewById(R.id.edit_home_navigation);
        shareMenu = (SheetMenuControllerView) findView2(R.id.homepage_share);
        backButton = (ColorFiltImageView) findViewById(R.id.back_btn);
        if (AppBootstrap.isPortraitApp()) {

            backButton.setImageResource(R.drawable.ls_icon_login_back);
            shareMenu.setTextColor(R.color.ls_top_right_button_text_color);
            shareMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_color));
        } else {
            backButton.setImageResource(R.drawable.ls_new_style_back_btn);
        }
        // The web helper must exist before loadWebContent, setupBackButton and every later
        // loadUrl, since all of them use it.
        webViewController = new X5WebHelper(activity, R.id.homepage_webview_layout, R.id.homepage_webview);

        loadWebContent();
        setupBackButton();
        shareMenu.setspinnerIcon(R.drawable.drop_down_arrow_icon);
        shareMenu.setArrowUp(true);
        shareMenu.setTextColor(R.color.ls_top_right_button_text_color);
        shareMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_color));
        if (url != null) {
            // refreshButton is looked up only in this branch, which is also the only place
            // setupRefreshButton runs, so it stays null for the other page kinds.
            refreshButton = (ColorFiltImageView) findViewById(R.id.refresh_btn);
            // The edit button shows only for a teacher or admin, when isProduct11() is false and
            // the caller passed canEdit.
            editButton.setVisibility((AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) && !AppBootstrap.isProduct11() && canEdit ? View.VISIBLE : View.GONE);
            shareMenu.setVisibility(canShare ? View.VISIBLE : View.GONE);
            shareMenu.setText(SkinUtils.getString(R.string.button_f_xiang));
            setupShareMenu(shareMenu);
            if(AppBootstrap.isProduct17()){
                shareMenu.setVisibility(View.GONE);
            }
            setupRefreshButton();
            // The edit button's click listener is attached only after the institution data
            // refreshes without error, so until then a visible edit button does nothing.
            AppBootstrap.userSession.refreshInstitution(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(HomePageLandActivity.this, response, e, SkinUtils.getString(R.string.description_hqjgxx))) {
                        setupEditButton();
                    }
                }
            });

            if(StringUtils2.isNotEmpty(url)) {
                webViewController.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ImageSaveUtils.saveImageWithFeedback(HomePageLandActivity.this,SkinUtils.getString(R.string.message_tst_save_success),SkinUtils.getString(R.string.message_tst_save_failed));
                        // Returning false leaves the long press unconsumed, so the WebView's own
                        // long-press handling still runs after the save attempt.
                        return false;
                    }
                });
            }

        } else if (!TextUtils.isEmpty(eventCenterUrl)) {
            annualTextView = (TextView) findView2(R.id.annual_tv);

            annualTextView.setVisibility(View.VISIBLE);
            editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            shareMenu.setVisibility(canShare ? View.VISIBLE : View.GONE);
            annualTextView.setText(SkinUtils.getString(R.string.description_events_activity));
        } else if (registerUrl != null) {
            editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            shareMenu.setVisibility(canShare ? View.VISIBLE : View.GONE);
        } else {
            // Fallback when no url, event center URL or register URL was passed: the bar container
            // is hidden and the share button appears unless isSpecialMode() is true.
            container.setVisibility(View.GONE);
            annualTextView = (TextView) findView2(R.id.annual_tv);
            annualTextView.setText(AppBootstrap.userSession.institution.title);
            annualTextView.setVisibility(View.GONE);
            setupShareButton(!AppBootstrap.isSpecialMode());
        }
    }

    /**
     * Modal message shown after a page load error; its only button closes the activity, and the
     * dialog is handed to the base class through addAttachedObject.
     */
    private void showFinishDialog() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(SkinUtils.getString(R.string.description_bqnfwdymccl));
        addAttachedObject(dialog);
        dialog.addDefaultButton(SkinUtils.getString(R.string.dl_ok), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    private void setupShareButton(boolean show) {
        shareButton = (ColorFiltButton) findView2(R.id.share_btn);

        shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The first tap fetches the record, which then shares by itself; later taps share
                // the cached record without a network call.
                if (shareRecord == null) {
                    fetchShareRecord();
                } else {
                    ShareUtils.shareDefault(getHostActivity(),
                            new ShareUrlOption2(
                                    shareRecord.id,
                                    null,
                                    eShareUrlType.annual_report_share,
                                    shareRecord.title,
                                    shareRecord.description,
                                    shareRecord.snapshotUrl,
                                    false
                            ));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewController != null) {
            webViewController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only leaves the activity when there is no
        // earlier page.
        if (webViewController.canGoBack()) {
            webViewController.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.home_page_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // All extras are read before initViews because its branches and the bridge choice depend
        // on them.
        canShare = getIntent().getBooleanExtra("canShare", false);
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        url = getIntent().getExtras().getString("url");
        registerUrl = getIntent().getExtras().getString("REGISTER_URL_KEY");
        examUrl = getIntent().getExtras().getString("a_url");
        eventCenterUrl = getIntent().getExtras().getString("event_center_url");
        userId = getIntent().getExtras().getString("userId");
        initViews();

        // Only the first non-null URL is loaded. The register, plain and event center pages get
        // the error dialog; the exam page has none.
        if (registerUrl != null) {
            ClickTracker.loadUrl(webViewController, normalizedURL(registerUrl));
            setupLoadFailure();
        } else if (url != null) {
            ClickTracker.loadUrl(webViewController, normalizedURL(url));
            setupLoadFailure();
        } else if (examUrl != null) {
            // The exam URL is rewritten with the user id, and once loading finishes the finish
            // listener calls playMusic.
            examUrl = ExamUrlUtils.buildInstUserUrl(examUrl, userId);
            webViewController.setFinishListener(() -> playMusic());
            ClickTracker.loadUrl(webViewController, examUrl);
        } else if (!TextUtils.isEmpty(eventCenterUrl)) {
            ClickTracker.loadUrl(webViewController, eventCenterUrl);
            setupLoadFailure();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class teardown; webViewController is assumed
        // non-null here, as onCreate always creates it.
        webViewController.destroyWebView();
    }

    private void setupLoadFailure() {
        // Any load error, whatever its code and text, opens the dialog that closes the activity.
        webViewController.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int i, String s) {
                showFinishDialog();
            }
        });
    }

    /**
     * Concatenates the base URL and the server-supplied part, then adds the product type as an
     * "at" parameter, for example base "…?id=" plus "42" gives "…?id=42&at=" followed by the
     * product type.
     */
    private String appendAccessToken(String url, String message) {
        url = url + message;
        String at = "&at=" + AppBootstrap.getProductType();
        return url + at;
    }

    private boolean hasExamUrl() {
        // Null and empty strings both count as absent.
        return !TextUtils.isEmpty(examUrl);
    }


    private void playMusic() {
        // Runs the page's global music() function once loading has finished.
        ClickTracker.loadUrl(webViewController.getWebView(), "javascript:music()");
    }

    private void setupBackButton() {
        // Same rule as onBackPressed: go back in web history if possible, otherwise finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (webViewController.canGoBack()) {
                    webViewController.goBack();
                } else {
                    HomePageLandActivity.this.finish();
                }
            }
        });
    }

    private void setupEditButton() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Disabling clicks until the dialog button or the toast path stops repeated taps
                // from stacking dialogs; each path turns clicking back on.
                editButton.setClickable(false);
                // A non-empty popup message from the institution data is shown in a confirm
                // dialog; an empty one gives a short toast instead.
                if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.webPopupMessage)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getHostActivity());
                    confirmDialog.setMessage(AppBootstrap.userSession.institution.webPopupMessage).setSubMessage(SkinUtils.getString(R.string.title_ctxjglykj));
                    confirmDialog.addButtonDefault(SkinUtils.getString(R.string.button_wzdl), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            editButton.setClickable(true);
                        }
                    });
                    confirmDialog.show();
                } else {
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
                // Reloads the current page in place; history is not reset.
                webViewController.reload();
            }
        });
    }
}
