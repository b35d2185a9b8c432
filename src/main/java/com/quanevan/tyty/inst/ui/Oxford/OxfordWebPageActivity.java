/*
 * Hosts a web page in an X5WebHelper view, loading the URL passed to start, and exposes a
 * SolventBridge to the page's JavaScript under the name "exercise". The page's go-back and close
 * requests post event 124 and close the activity. Posting a result and opening WrongBookH5Activity
 * are forwarded, and the other bridge calls do nothing. The web view is destroyed on close or in
 * onDestroy, whichever comes first.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;

import app.widget.SolventBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;

public class OxfordWebPageActivity extends BaseActivity {

    private ViewStub examWebViewStub;

    private X5WebHelper webPage;

    /**
     * Destroys the web view and nulls the field before finishing, so onDestroy skips a second
     * destroy.
     */
    private void closeWebPage() {
        if (null != webPage) {
            webPage.destroyWebView();
            webPage = null;
        }
        finish();
    }

    public static void start(BaseActivity baseActivity, String h5Url) {
        Intent intent = new Intent(baseActivity, OxfordWebPageActivity.class);
        intent.putExtra("key_web_url", h5Url);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the layout inflates any WebView, because the platform applies it only to
        // web views created afterwards.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_oxford_web_page_layout);

        examWebViewStub = findView2(R.id.examin_webview_vs);

        Intent intent = getIntent();
        String h5Host = intent.getStringExtra("key_web_url");
        // The helper is bound to the layout and web view ids of the inflated layout, so it is
        // created after setContentView.
        webPage = new X5WebHelper(getHostActivity(), R.id.layout_examine_oxford, R.id.oxford_webview, false);
        ClickTracker.loadUrl(webPage, h5Host);

        webPage.addJavascriptInterface(new SolventBridge(new SolventBridge.SolventListener() {
            @Override
            public void onGoBack() {
                // Bridge callbacks are handed to the UI thread with runOnUiThread before the view
                // is destroyed or the activity finished.
                runOnUiThread(() -> finishFromGoBack());
            }

            @Override
            public void onRequest(String request) {

            }

            @Override
            public void onMessage(String arg) {

            }

            @Override
            public void onClose() {
                runOnUiThread(() -> finishFromClose());
            }

            @Override
            public void onOpenHistory(String modelId, String historyId) {

            }

            @Override
            public void onShare(String lessonName, String lessonId, String cover, String shareUrl, String shareCode) {

            }

            @Override
            public void onOpenUrl(String url) {

            }

            @Override
            public void onPostResult() {
                // Unlike the close paths, this posts event 123 tagged with the host activity and
                // leaves the page open.
                AppBootstrap.appRuntime.eventBus.postFrom(123, getHostActivity());
            }

            @Override
            public void onOpenWrongBook() {
                WrongBookH5Activity.start((BaseActivity) activityResultHelper.getActivity());
            }

            @Override
            public void onChallenge(String challengeInfo) {

            }

            @Override
            public void onOrder(String orderid) {

            }

            @Override
            public void onPageEvent() {

            }

            private void finishFromGoBack() {
                AppBootstrap.appRuntime.eventBus.post(124);
                closeWebPage();
            }

            private void finishFromClose() {
                AppBootstrap.appRuntime.eventBus.post(124);
                closeWebPage();
            }
        }), "exercise");

    }

    @Override
    protected void onDestroy() {
        if (null != webPage) {
            webPage.destroyWebView();
            webPage = null;
        }
        super.onDestroy();
    }
}
