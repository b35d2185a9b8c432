package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import app.widget.GoBackJsBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;

/**
 * An exam task: the exam's web page (its address built by ExamUrlUtils for the task and the
 * student) in a web view. When the page goes back, the exam is over: the screen closes with
 * RESULT_OK so the opener reloads the task.
 */
public class ExamTaskActivity extends BaseActivity {

    private static final String KEY_URL = "kExamUrl";
    private static final String KEY_ELEMENT = "SElement";
    private static final String KEY_USER = "SUser";

    private X5WebHelper webView;

    /** Opens the exam page at url for user's task element; callback hears the result. */
    public static void start(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, ExamTaskActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_ELEMENT, element);
        intent.putExtra(KEY_USER, user);
        activity.startActivityWithCallback(intent, callback == null ? (resultCode, data) -> {
        } : callback);
    }

    public static void launch(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, url, element, user, callback);
    }

    /** The last flag of these forms is not read by the exam page. */
    public static void startWithUrl(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean unused) {
        start(activity, url, element, user, callback);
    }

    public static void startForUrl(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean unused) {
        start(activity, url, element, user, callback);
    }

    public static void startExam(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean unused) {
        start(activity, url, element, user, callback);
    }

    public static void startWithExamUrl(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean unused) {
        start(activity, url, element, user, callback);
    }

    public static void startExamUrl(BaseActivity activity, String url, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean unused) {
        start(activity, url, element, user, callback);
    }

    /** The two flags of these forms are not read by the exam page. */
    public static void startExamWithUrl(BaseActivity activity, String url, SElement element, SUser user, boolean unused1, boolean unused2, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, url, element, user, callback);
    }

    public static void startExamForResult(BaseActivity activity, String url, SElement element, SUser user, boolean unused1, boolean unused2, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, url, element, user, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_preview_h5);
        webView = new X5WebHelper(this, R.id.layout_parent, R.id.priview_webview, false);
        ClickTracker.loadUrl(webView, getIntent().getStringExtra(KEY_URL));
        webView.addGoBackInterface(new GoBackJsBridge(this::onExamFinished), "exercise");
    }

    private void onExamFinished() {
        setResult(RESULT_OK);
        finish();
    }
}
