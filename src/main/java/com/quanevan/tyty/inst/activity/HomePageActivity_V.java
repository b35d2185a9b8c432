/*
 * Shows a web page in an embedded WebView helper and adds native back, refresh, edit and share
 * controls around it. onCreate reads the target addresses from the launching intent and builds the
 * views in initViews, whose toolbar layout depends on which address is present. It then loads at
 * most one address, taking the register, plain, a_url and event center addresses in that order of
 * precedence. A JavaScript bridge lets the page ask for link or poster sharing, and a cached
 * study-clock record backs the share button used when no plain address is given. Back navigation
 * walks the page history before leaving the activity.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ImageSaveUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dialog.MessageDialog;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;
import resource.SkinUtils;
import app.helper.StringUtils2;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.ToastUtils;
import app.widget.X5WebHelper;

public class HomePageActivity_V extends BaseActivity {
    /**
     * Global name under which ShareBridge is exposed to page scripts, so a page calls
     * xgWebAndroid.shareLinkForAndroid(json) or xgWebAndroid.sharePosterForAndroid(base64).
     */
    private final String jsInterfaceName = "xgWebAndroid";
    private String url;
    private String aUrl;
    private String title;
    private String registerUrl;
    private boolean canShare;
    private boolean canEdit;
    private String userId;
    private String shareLinkUrl; // 分享连接 url
    private String foreignShareUrl; // 分享外部连接 url
    private X5WebHelper webViewHolder;
    private ColorFiltButton shareButton;
    /**
     * Filled after the first successful fetch in requestShareRecord; while it is null, the share
     * button fetches instead of sharing.
     */
    private SShareStudyClockRecord shareRecord;
    private ColorFiltButton editButton;
    private ColorFiltImageView refreshButton;
    private ColorFiltImageView backButton;
    private View  container;
    private TextView annualTextView;
    private ColorFiltImageView shareImageView;
    private String eventCenterUrl;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView held by the helper that initViews created.
        webViewHolder.destroy();
    }

    /**
     * Puts only url, title and the two flags into the intent, so onCreate takes the plain-url
     * branch when url is non-null, and the other address keys read as null.
     */
    public static void start(BaseActivity activity, String url, String title, boolean canShare, boolean canEdit) {
        Intent intent = new Intent(activity, HomePageActivity_V.class);
        intent.putExtra("canShare", canShare);
        intent.putExtra("canEdit", canEdit);
        intent.putExtra("url", url);
        intent.putExtra("key_title", title);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_page_layout_port);

        // Both flags default to false when absent, and the string extras below come back null for
        // keys the caller did not set.
        canShare = getIntent().getBooleanExtra("canShare", false);
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        title = getIntent().getExtras().getString("key_title");
        url = getIntent().getExtras().getString("url");
        registerUrl = getIntent().getExtras().getString("REGISTER_URL_KEY");
        aUrl = getIntent().getExtras().getString("a_url");
        eventCenterUrl = getIntent().getExtras().getString("event_center_url");
        userId = getIntent().getExtras().getString("userId");

        // Views and the WebView helper must exist before any load below, and initViews already
        // reads url, eventCenterUrl and registerUrl, which are set just above.
        initViews();

        // The register address wins even when url is also present, and it is normalized like url,
        // so bare host names or plain text still become loadable addresses.
        if (registerUrl != null){ // 注册url,不用添加token与at
            ClickTracker.loadUrl(webViewHolder, normalizeUrl(registerUrl));
            loadUrlWithBridge();
        } else if (url != null) {
            ClickTracker.loadUrl(webViewHolder, normalizeUrl(url));
            loadUrlWithBridge();
        }else if (aUrl != null){
            // The added parameters begin with "&", so aUrl is expected to carry a query string
            // already; for example "p?x=1" becomes "p?x=1&userId=7&instId=3&token=t".
            aUrl += "&userId=" + userId + "&instId=" + AppBootstrap.userSession.institution.id + "&token=" + AppGlobals.app.userConfig.token;
            // When the page finishes loading, playMusic calls the page's music() function. This
            // branch loads aUrl without normalizing and installs no error listener, so a load
            // failure here shows no exit dialog.
            webViewHolder.setPageFinishedCallback(this::playMusic);
            ClickTracker.loadUrl(webViewHolder, aUrl);
        }else if (!TextUtils.isEmpty(eventCenterUrl)){
            ClickTracker.loadUrl(webViewHolder, eventCenterUrl);
            loadUrlWithBridge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on, so the WebView helper can complete requests it started from
        // this activity.
        if (webViewHolder != null) {
            webViewHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    /**
     * Runs the page's global music() function by loading a javascript: URL into the WebView
     * itself, not through the helper.
     */
    private void playMusic(){
        ClickTracker.loadUrl(webViewHolder.getWebView(), "javascript:music()");
    }

    private static String normalizeUrl(String url) {
        String clean = url.trim();
        if (clean.startsWith("www.")) {
            clean = "http://" + clean;
        } else if (clean.startsWith("ftp.")) {
            clean = "ftp://" + clean;
        }

        boolean bHasProtocolPrefix = false;
        boolean bLooksLikeAnIPAddress;
        boolean bLooksLikeAUrl = clean.contains(".");
        boolean bLooksLikeASearchQuery;

        // Catch some obvious non-url patterns.
        bLooksLikeAnIPAddress = android.text.TextUtils.isDigitsOnly(clean.replace(".", ""))
                && clean.replace(".", "").length() >= 4 && clean.contains(".");
        // Inputs containing "about:" are exempt from the search rule below, even when they have no
        // dot.
        boolean bIncludesAboutColon = clean.contains("about:");

        if (clean.startsWith("ftp://") || clean.startsWith("http://")
                || clean.startsWith("file://") || clean.startsWith("https://")
                || bLooksLikeAnIPAddress) {
            bHasProtocolPrefix = true;
        }

        if ((clean.contains(" ") || !bLooksLikeAUrl) && !bIncludesAboutColon) {
            bLooksLikeASearchQuery = true;
        } else {
            bLooksLikeASearchQuery = false;
        }

        if (bLooksLikeAnIPAddress) {
            if (!clean.startsWith("http://") || !clean.startsWith("https://")) {
                clean = "http://" + clean;
            }
        }

        // "hello world" contains a space, so it is URL-encoded to "hello+world" and placed in the
        // search address with ie=UTF-8.
        if (bLooksLikeASearchQuery) {
            try {
                clean = URLEncoder.encode(clean, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            clean = "http://www.baidu.com/s?wd=" + clean + "&ie=UTF-8";
        } else if (!bHasProtocolPrefix) {
            // No scheme, add http:// by default
            clean = "http://" + clean;
        }

        return clean;
    }

    /**
     * Finds the controls and creates the WebView helper, then sets up the toolbar according to
     * which address is present: a plain url, the event center, a register address, or otherwise
     * (aUrl or nothing). Only that last case uses the annual-report share button.
     */
    private void initViews() {
        annualTextView = (TextView) findView2(R.id.annual_tv);
        container = findView2(R.id.container);
        backButton = (ColorFiltImageView) findViewById(R.id.back_btn);
        // 初始化 webView
        webViewHolder = new X5WebHelper(activity, R.id.homepage_webview_layout, R.id.homepage_webview);
        setupJsBridge();
        bindBackClick();
        editButton = (ColorFiltButton) findViewById(R.id.edit_home_navigation);
        shareImageView = (ColorFiltImageView) findView2(R.id.homepage_share);
        if (url != null){
            if (!TextUtils.isEmpty(title)){
                annualTextView.setText(title);
                annualTextView.setVisibility(View.VISIBLE);
            }
            // The refresh button is looked up and bound only in this branch, so refresh is wired
            // only for plain url pages.
            refreshButton = (ColorFiltImageView) findViewById(R.id.refresh_btn);
            // Edit shows only for managers or admins, only when isProduct11 is false, and only
            // when the caller passed canEdit.
            editButton.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) && !AppBootstrap.isProduct11() && canEdit ? View.VISIBLE : View.GONE);
            shareImageView.setVisibility(canShare ? View.VISIBLE : View.GONE);
            bindShareClick(shareImageView);
            // Overrides the canShare choice made above and hides the share icon whenever
            // isProduct17 is true.
            if (AppBootstrap.isProduct17()) {
                shareImageView.setVisibility(View.GONE);
            }
            bindRefreshClick();
            // 成功后绑定编辑按钮的点击
            AppBootstrap.userSession.refreshInstitution(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(HomePageActivity_V.this, response, e, SkinUtils.getString(R.string.description_hqjgxx))) {
                        bindEditClick();
                    }
                }
            });
            // Long-press saving is enabled only for urls that StringUtils2.canSaveImage accepts.
            // Returning false leaves the WebView's own long-press handling in place.
            if (StringUtils2.canSaveImage(url)){
                webViewHolder.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ImageSaveUtils.saveImage(HomePageActivity_V.this, SkinUtils.getString(R.string.message_tst_save_success), SkinUtils.getString(R.string.message_tst_save_failed));
                        return false;
                    }
                });
            }
        } else if (!TextUtils.isEmpty(eventCenterUrl)) {
            // Event center pages show a fixed title, and take edit and share visibility straight
            // from the flags with no role check.
            annualTextView.setVisibility(View.VISIBLE);
            editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            shareImageView.setVisibility(canShare ? View.VISIBLE : View.GONE);
            annualTextView.setText(SkinUtils.getString(R.string.button_move_center));

        } else if (registerUrl != null) {
            editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            shareImageView.setVisibility(canShare ? View.VISIBLE : View.GONE);

        } else {
            // Reached for aUrl pages or when no address was given. The title text is set but kept
            // hidden, and the annual-report share button is shown unless isSpecialMode is true.
            container.setVisibility(View.GONE);
            annualTextView.setText(AppBootstrap.userSession.profile.getShowName());
            annualTextView.setVisibility(View.GONE);
            setupShareButton(!AppBootstrap.isSpecialMode());
        }
    }

    /**
     * Fetches the study-clock share record for userId, caches it with two share links built from
     * the response url, and opens the share panel. A response without dataInfo leaves the cache
     * empty, so the next tap fetches again.
     */
    private void requestShareRecord() {
        showLoadingOnUi();
        ServiceRegistry.albumService.getShareStudyClockRecord(userId, "0", new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onResult(ShareStudyClockRecordResponse response, Exception e) {
                // Loading is dismissed before error handling, so it also closes on failure.
                dismissLoading();
                if (ErrorHandler.handleError(getHostActivity(), response, e)) {
                    if (response.dataInfo != null) {
                        shareRecord = response.dataInfo;
                        shareLinkUrl = buildShareUrl(AppGlobals.serviceUrls.ShareStudyClockRecordUrl, response.url);
                        foreignShareUrl = buildShareUrl(AppGlobals.serviceUrls.ShareStudyClockRecordForiegnUrl, response.url);
                        ShareUtils.shareDefault(getHostActivity(), new ShareUrlOption2(shareRecord.id, null, eShareUrlType.annual_report_share, shareRecord.title, shareRecord.description, shareRecord.snapshotUrl   , false));
                    }
                }
            }
        });
    }

    /**
     * Plain concatenation with no separator before id: base "B", id "42" and product type 3 give
     * "B42&at=3".
     */
    private String buildShareUrl(String baseUrl, String id) {
        return baseUrl + id + "&at=" + AppBootstrap.getProductType();
    }

    /**
     * Clicks are turned off while this runs, so repeated taps cannot stack dialogs. The dialog's
     * confirm button or the toast path turns them back on.
     */
    private void onEditClick(View view) {
        ClickTracker.onClick(view);
        editButton.setClickable(false);
        // A non-empty institution popup message is shown in a dialog; otherwise a short toast
        // appears and clicks are re-enabled at once.
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.webPopupMessage)) {
            MessageDialog messageDialog = new MessageDialog(getHostActivity());
            messageDialog.setTitle(SkinUtils.getString(R.string.title_rhbjsjgw))
                    .setMessage(AppBootstrap.userSession.institution.webPopupMessage)
                    .setMessageGravity(Gravity.LEFT)
                    .setSecondaryMessage(SkinUtils.getString(R.string.title_ctxjglykj));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_wzdl), this::resetEditClickable);
            messageDialog.show();
        } else {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_no_edit_remind), Toast.LENGTH_SHORT).show();
            editButton.setClickable(true);
        }
    }

    private void resetEditClickable(View view) {
        editButton.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // System back first steps back through the page history and leaves the activity only when
        // no history remains.
        if (webViewHolder.canGoBack()) {
            webViewHolder.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void bindShareClick(final View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ClickTracker.onClick(v);
                // Shares the current institution's home page using its id, title, description and
                // logo, whatever url is loaded.
                ShareUtils.shareDefault(getHostActivity(), new ShareUrlOption2(AppBootstrap.userSession.institution.id, null, eShareUrlType.home_page_share, AppBootstrap.userSession.institution.title, AppBootstrap.userSession.institution.desc, AppBootstrap.userSession.institution.logoUrl, false));
            }
        });
    }

    private void setupShareButton(boolean visible) {
        shareButton = (ColorFiltButton) findView2(R.id.share_btn);
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The first tap fetches the record and shares it, and later taps reuse the cached
                // record without a network call.
                if (shareRecord == null) {
                    requestShareRecord();
                } else {
                    ShareUtils.shareDefault(getHostActivity(), new ShareUrlOption2(shareRecord.id, null, eShareUrlType.annual_report_share, shareRecord.title, shareRecord.description, shareRecord.snapshotUrl   , false));
                }
            }
        });
    }

    private void bindEditClick() {
        editButton.setOnClickListener(this::onEditClick);
    }

    private void bindBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Unlike system back, the toolbar back button calls finish directly once no page
                // history is left.
                if (webViewHolder.canGoBack()) {
                    webViewHolder.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void setupJsBridge() {
        webViewHolder.addJavascriptInterface(new ShareBridge(new ShareBridge.ShareCallback() {
            @Override
            public void onShareLink(String content) {
                // The page sends JSON with shareTitle, shareContent, shareLink and shareImgUrl
                // fields; an empty string is ignored.
                if (!TextUtils.isEmpty(content)) {
                    JsonModelBean bean = JsonFileUtils.fromJson(content, JsonModelBean.class);
                    ShareUtils.shareBasic(getHostActivity(), bean.shareTitle, bean.shareContent, bean.shareLink, bean.shareImgUrl);
                }
            }

            @Override
            public void onSharePoster(String imageData) {
                // Decodes the page's base64 image, saves it as a PNG named by the current time in
                // the app image directory, and shares that file. An empty saved path means nothing
                // is shared.
                showLoadingOnUi();
                String saved = FileUtils.saveBitmap(ImageUtils.base64ToBitmap(imageData), AppBootstrap.appRuntime.imageDir + System.currentTimeMillis() + ".png");
                // The bridge runs on the WebView's JavaScript thread: the dismissal and the share
                // panel run on the main thread, after the loading shown above.
                runOnUiThread(() -> {
                    dismissLoading();
                    if (!TextUtils.isEmpty(saved)) {
                        ShareUrlOption2 option = new ShareUrlOption2(saved);
                        ShareUtils.shareDefault(getHostActivity(), option);
                    }
                });
            }
        }), jsInterfaceName);
    }

    private void bindRefreshClick() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                webViewHolder.reload();
            }
        });
    }

    /**
     * Shown when the helper reports a load error, and confirming closes the activity. The dialog
     * is also passed to addAttachedObject on the activity.
     */
    private void showExitDialog() {
        com.quanevan.tyty.common.customView.MessageDialog dialog = new com.quanevan.tyty.common.customView.MessageDialog(activity);
        dialog.setMessage(SkinUtils.getString(R.string.description_bqnfwdymccl));
        addAttachedObject(dialog);
        dialog.setConfirmButton(SkinUtils.getString(R.string.dl_ok), new com.quanevan.tyty.common.customView.MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    // 网页通过js回传内容
    static class ShareBridge {

        private final ShareCallback callback;

        ShareBridge(ShareCallback callback) {
            this.callback = callback;
        }

        /**
         * Only methods with this annotation can be called from page scripts, and they run on the
         * WebView's JavaScript thread rather than the main thread.
         */
        @JavascriptInterface
        public void shareLinkForAndroid(String message) {
            // 分享链接
            callback.onShareLink(message);
        }

        @JavascriptInterface
        public void sharePosterForAndroid(String imgBase64) {
            callback.onSharePoster(imgBase64);
        }

        interface ShareCallback {
            void onShareLink(String message);

            void onSharePoster(String imageData);
        }
    }

    // 网页加载出错时提示并退出
    private void loadUrlWithBridge() {
        // Installs only the error listener, and it is called right after every load except the
        // aUrl one. Every reported error, whatever its code, opens the exit dialog.
        webViewHolder.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int errorCode, String errorString) {
                showExitDialog();
            }
        });
    }
}
