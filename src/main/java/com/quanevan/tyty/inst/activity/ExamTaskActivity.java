package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.util.HashMap;

import app.lecture.HomeworkRecordPager;
import app.widget.GoBackJsBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;

/**
 * An exam task: the exam's web page (its address built by ExamUrlUtils for the task and the
 * student) in a web view. When the page goes back, the exam is over: the screen closes with
 * RESULT_OK so the opener reloads the task. A done dubbing or exam work (a share, an opus, a
 * user's answer) opens as the user's recorded work with its comments (UserRecordActivity).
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

    /** The done work at position of a class's cached records; the flags and the callback are not read. */
    public static void startExam(BaseActivity activity, int position, String classId, HashMap<Integer, Object> records, boolean unused1, boolean unused2, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startRecord(activity, position, classId, records);
    }

    // ---- a done dubbing or exam work: shown as the user's recorded work with its comments ----

    /** A shared work; canAddFlower when the viewer may give flowers. */
    public static void startForShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    /** A shared work of user; flowers are not given from here. */
    public static void startForShare(BaseActivity activity, SShare share, SUser user, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, false, fromRecordShow, callback);
    }

    /** The third flag of these forms is not read by the work's screen. */
    public static void startForShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, boolean unused, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    public static void startWithShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    public static void startWithShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, boolean unused, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    public static void startShareWithSource(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, boolean unused, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    public static void startExam(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    public static void startShareNoSource(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, canAddFlower, fromRecordShow, callback);
    }

    /** A share of the list; flowers may be given to other users' shares. */
    public static void showShare(BaseActivity activity, SShare share, boolean isShowOthers, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.showShare(activity, share, isShowOthers, fromRecordShow, callback);
    }

    /** A share waiting for review; no flowers are given there. */
    public static void showAuditShare(BaseActivity activity, SShare share, boolean isShowOthers, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.showAuditShare(activity, share, fromRecordShow, callback);
    }

    /** A dubbing share by a user of the given group role; a member's (student's) work may get flowers. */
    public static void start(BaseActivity activity, SShare share, eGroupRole authorRole, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startShare(activity, share, authorRole == eGroupRole.groupMember, fromRecordShow, callback);
    }

    /** user's opus; canAddFlower when the viewer may give flowers. */
    public static void launch(BaseActivity activity, SOpus opus, SUser user, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startForOpus(activity, canAddFlower, opus, user, callback);
    }

    public static void startForOpus(BaseActivity activity, SOpus opus, SUser user, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startForOpus(activity, canAddFlower, opus, user, callback);
    }

    public static void startReview(BaseActivity activity, SOpus opus, SUser user, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startForOpus(activity, canAddFlower, opus, user, callback);
    }

    /** The opus of user as viewer sees it; flowers are given to other users' works. */
    public static void startReview(BaseActivity activity, SOpus opus, SUser user, SUser viewer, ActivityResultDispatcher.ResultCallback callback) {
        boolean canAddFlower = viewer != null && user != null && viewer.userId != null && !viewer.userId.equals(user.userId);
        UserRecordActivity.startForOpus(activity, canAddFlower, opus, user, callback);
    }

    /** The opus of user; a teacher may give flowers. */
    public static void startExamTask(BaseActivity activity, SOpus opus, SUser user, boolean isTeacher, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startForOpus(activity, isTeacher, opus, user, callback);
    }

    /** user's answer to the task of element (of the assignment); needTaskId asks the screen to load the task. */
    public static void startReview(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void start(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void startForReview(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void startForAssignment(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void startTask(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void startWithAssignment(BaseActivity activity, String assignmentId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    /** The done dubbing of the task of element in lesson lessonId. */
    public static void startDubbing(BaseActivity activity, String lessonId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void startDubbingTask(BaseActivity activity, String lessonId, SElement element, SUser user, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        UserRecordActivity.startWithElement(activity, user, element, callback, needTaskId);
    }

    /** The answer at index of the checking list's records; the flags and the callback are not read. */
    public static void startReview(BaseActivity activity, int index, eTaskType taskType, String contentId, HashMap<Integer, CheckCommentsCell.UserElement> records, boolean unused, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startTaskReview(activity, index, taskType, contentId, records);
    }

    public static void startExamReview(BaseActivity activity, int index, eTaskType taskType, String contentId, HashMap<Integer, CheckCommentsCell.UserElement> records, boolean unused1, boolean unused2, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startTaskReview(activity, index, taskType, contentId, records);
    }

    public static void startDubbingReview(BaseActivity activity, int index, eTaskType taskType, String contentId, HashMap<Integer, CheckCommentsCell.UserElement> records, boolean unused, ActivityResultDispatcher.ResultCallback callback) {
        UserRecordActivity.startTaskReview(activity, index, taskType, contentId, records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_preview_h5);
        webView = new X5WebHelper(this, R.id.layout_parent, R.id.priview_webview, false);
        ClickTracker.loadUrl(webView, getIntent().getStringExtra(KEY_URL));
        webView.addGoBackInterface(new GoBackJsBridge(this::onExamFinished), "exercise");
    }

    /** The exam page has no paging through records, so a review shown over it has no page-turning bar. */
    public boolean isPagingEnabled() {
        return false;
    }

    /** The pager through the class's records; the exam page has none. */
    public HomeworkRecordPager getRecordPager() {
        return null;
    }

    private void onExamFinished() {
        setResult(RESULT_OK);
        finish();
    }
}
