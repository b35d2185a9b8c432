/*
 * Hosts the wrong-book web page in an X5 web view. onCreate attaches a keyboard adjuster to the
 * view and registers two JavaScript bridges: one whose close callback finishes the activity, and
 * one whose share callbacks open share dialogs. It then asks the comment service for the page URL
 * and loads it. The share callbacks parse JSON sent by the page into report objects and show the
 * matching dialog, and onDestroy tears down the web view and detaches the adjuster.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.WrongBookCorrectionShareReport;
import com.quanevan.service.media.model.WrongBookShareReport;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.KeyboardAdjuster;

import tracking.ClickTracker;

import app.util.GsonUtils;

import wrongbook.share.WrongBookCorrectionShareDialog;
import wrongbook.share.WrongBookShareDialog;

import app.widget.ReportJsBridge;
import app.widget.X5WebHelper;

public class WrongBookH5Activity extends BaseActivity {
    private X5WebHelper h5Container;
    private String errorBookUrl;
    private KeyboardAdjuster webHelper;

    /**
     * Starts with an empty kFromType extra.
     */
    public static void start(BaseActivity context) {
        start(context, "");
    }

    public static void start(BaseActivity context, String fromType) {
        Intent intent = new Intent(context, WrongBookH5Activity.class);
        intent.putExtra("kFromType", fromType);
        context.startActivity(intent);
    }

    /**
     * Parses the page's JSON into a correction report, wraps it in share data and shows the
     * dialog; since it builds views, it must run on the UI thread.
     */
    public void showCorrectionShare(String reportJson) {
        WrongBookCorrectionShareReport report = GsonUtils.fromJson(reportJson,
                WrongBookCorrectionShareReport.class);

        WrongBookCorrectionShareDialog.CorrectionShareData shareData = new WrongBookCorrectionShareDialog.CorrectionShareData(report);
        new WrongBookCorrectionShareDialog(getHostActivity(), shareData).show();
    }

    /**
     * Same flow as showCorrectionShare, but for the wrong-book share report.
     */
    public void showShareReport(String reportJson) {
        WrongBookShareReport report = GsonUtils.fromJson(reportJson, WrongBookShareReport.class);
        WrongBookShareDialog.WrongBookShareData shareData = new WrongBookShareDialog.WrongBookShareData(report);
        new WrongBookShareDialog(getHostActivity(), shareData).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wrong_book_webview_activity);

        X5WebView webView = (X5WebView) findView2(R.id.error_book_webview);
        webHelper = new KeyboardAdjuster();
        webHelper.attach(this, webView);

        h5Container = new X5WebHelper(this, R.id.layout_parent, R.id.error_book_webview, false);

        // The page calls this bridge under the name commentAndroid; the second bridge is named
        // exercise.
        h5Container.addJavascriptInterface(new ReportJsBridge(new ReportJsBridge.CloseCallback() {
            @Override
            public void onClose(String data) {
                // Bridge calls can arrive off the UI thread, so finishing is posted with
                // runOnUiThread.
                WrongBookH5Activity.this.runOnUiThread(() -> finishActivity());
            }

            private void finishActivity() {
                WrongBookH5Activity.this.finish();
            }

        }), "commentAndroid");

        h5Container.addJavascriptInterface(new ReportJsBridge(new ReportJsBridge.ShareCallback() {
            @Override
            public void onGoShareReport(String data) {
                WrongBookH5Activity.this.runOnUiThread(() -> showCorrectionShare(data));
            }

            @Override
            public void onShareWrongBook(String data) {
                WrongBookH5Activity.this.runOnUiThread(() -> showShareReport(data));
            }

            // Submissions from the page are accepted and ignored.
            @Override
            public void onSubmit(String context) {
            }

        }), "exercise");
        showLoadingOnUi();
        ServiceRegistry.commentService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
            @Override
            public void onResult(UrlEnterH5Reponse r, Exception e) {
                dismissLoading();
                // The URL is read only on success; an empty webShowToErrorBook leaves the web view
                // without a page, otherwise it is expanded to a full URL and loaded through
                // ClickTracker.
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), r, e, "entrance", false)) {
                    errorBookUrl = r.urlMap.webShowToErrorBook;
                    if (!TextUtils.isEmpty(errorBookUrl)) {
                        errorBookUrl = ExamUrlUtils.buildFullUrl(errorBookUrl);
                        ClickTracker.loadUrl(h5Container, errorBookUrl);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are created in onCreate; the null checks cover a destroy that happens
        // before they are assigned.
        if (h5Container != null) {
            h5Container.destroyWebView();
        }
        if (webHelper != null) {
            webHelper.detach();
        }
    }

}
