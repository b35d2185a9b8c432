/*
 * Shows one exam paper: the enterUrl extra is turned into a task-paper URL and loaded into a
 * single web view. The page's go-back bridge, named "exercise", finishes the activity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;

import app.widget.GoBackJsBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

public class ExamPreviewH5Activity extends BaseActivity {
    private X5WebHelper webView;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_preview_h5);
        String url = getIntent().getStringExtra("enterUrl");
        // A missing extra passes null to buildTaskPaperUrl.
        pageUrl = ExamUrlUtils.buildTaskPaperUrl(url);
        webView = new X5WebHelper(this, R.id.layout_parent, R.id.priview_webview, false);
        ClickTracker.loadUrl(webView, pageUrl);
        webView.addGoBackInterface(new GoBackJsBridge(this::finish), "exercise");
    }
}
