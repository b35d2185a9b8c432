/*
 * Hosts a homework task as an H5 page in an X5 web view. Each static launcher packs a TaskArgs
 * (the task plus a flag or submitted content) into a JSON extra; some launchers register a
 * callback that maps the result code to a boolean. onCreate reads the TaskArgs back, builds the
 * task URL from server settings, the user id and task fields, and loads it. It also registers a
 * JavaScript bridge named "exercise" that lets the page close the screen, announce completion on
 * the event bus and ask for runtime permissions. Back walks the page history first, then finishes.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import review.EventCodes;

import app.helper.UrlParams;

import app.util.PermissionHelper;

import app.widget.X5WebHelper;
import app.widget.PermissionJsBridge;

import com.quanevan.service.common.global.AppGlobals;

public class HomeWorkH5Activity_V extends BaseActivity {

    /**
     * The boolean constructor argument is fixed to true, and canDo is stored through setOutOfTime.
     */
    public static void startWithFlag(BaseActivity activity, BVCustomTask bvCustomTask, boolean canDo) {
        Intent it = new Intent(activity, HomeWorkH5Activity_V.class);
        DoCustomTaskActivity_V.TaskArgs taskArgs = new DoCustomTaskActivity_V.TaskArgs(bvCustomTask, true);
        taskArgs.setOutOfTime(canDo);
        AppUtils.putJsonExtra(it, taskArgs);
        activity.startActivity(it);
    }

    /**
     * Opens the task with submitted content in review-only mode, with no result callback.
     */
    public static void startWithOptions(BaseActivity activity, BVCustomTask bvCustomTask,
                                    SAgcContent sAgcContent) {
        Intent it = new Intent(activity, HomeWorkH5Activity_V.class);
        DoCustomTaskActivity_V.TaskArgs taskArgs = new DoCustomTaskActivity_V.TaskArgs(bvCustomTask, sAgcContent);
        taskArgs.setReviewOnly(true);
        AppUtils.putJsonExtra(it, taskArgs);
        activity.startActivity(it);
    }


    /**
     * Redo mode. The listener gets true only for RESULT_OK; a cancel or any other code gives
     * false.
     */
    public static void startForResult(BaseActivity activity, BVCustomTask bvCustomTask,
                                    SAgcContent sAgcContent, final BooleanFinishListener listener) {
        Intent it = new Intent(activity, HomeWorkH5Activity_V.class);
        DoCustomTaskActivity_V.TaskArgs taskArgs = new DoCustomTaskActivity_V.TaskArgs(bvCustomTask, sAgcContent).setRedoMode(true);
        AppUtils.putJsonExtra(it, taskArgs);
        activity.startActivityWithCallback(it, (resultCode, data) -> notifyFinish(listener, resultCode, data));
    }

    /**
     * Same boolean mapping as startForResult, but without redo mode.
     */
    public static void startWithCallback(BaseActivity activity, BVCustomTask bvCustomTask,
                                         SAgcContent sAgcContent, final BooleanFinishListener listener) {
        Intent it = new Intent(activity, HomeWorkH5Activity_V.class);
        DoCustomTaskActivity_V.TaskArgs taskArgs = new DoCustomTaskActivity_V.TaskArgs(bvCustomTask, sAgcContent);
        AppUtils.putJsonExtra(it, taskArgs);
        activity.startActivityWithCallback(it, (resultCode, data) -> notifyFinishFromStart(listener, resultCode, data));
    }

    /**
     * Both helpers ignore the returned Intent and report only whether resultCode equals RESULT_OK.
     */
    private static void notifyFinish(BooleanFinishListener listener, int resultCode, Intent data) {
        listener.onFinish(resultCode==Activity.RESULT_OK);
    }
    private static void notifyFinishFromStart(BooleanFinishListener listener, int resultCode, Intent data) {
        listener.onFinish(resultCode==Activity.RESULT_OK);
    }

    /**
     * The caller's callback receives the raw result code and data unchanged.
     */
    public static void startWithListener(BaseActivity activity, BVCustomTask bvCustomTask,
                                         boolean canDo, ActivityResultDispatcher.ResultCallback callback) {
        Intent it = new Intent(activity, HomeWorkH5Activity_V.class);
        DoCustomTaskActivity_V.TaskArgs taskArgs = new DoCustomTaskActivity_V.TaskArgs(bvCustomTask, canDo);
        AppUtils.putJsonExtra(it, taskArgs);
        activity.startActivityWithCallback(it, callback);
    }

    private DoCustomTaskActivity_V.TaskArgs taskArgs;
    private X5WebHelper webHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else. The title and URL code below dereference
        // taskArgs.task.getElement() without null checks, so every launcher must supply a TaskArgs
        // with a task.
        taskArgs = AppUtils.getJsonExtraByClass(getIntent(), DoCustomTaskActivity_V.TaskArgs.class);
        setContentView(R.layout.layout_home_work_h5);

        TextView tvTitle = findView2(R.id.tv_title);
        // TextUtils.isEmpty covers both null and an empty title; in either case the layout's
        // default title stays.
        if (!TextUtils.isEmpty(taskArgs.task.getElement().taskTitle)) {
            tvTitle.setText(taskArgs.task.getElement().taskTitle);
        }

        findView2(R.id.back_btn).setOnClickListener(view -> onBackClick(view));


        // The TaskTypeH5Url server setting plus "/HomeWork?" forms the base, and
        // UrlParams.buildTaskUrl appends the query parameters.
        String taskPath = "/HomeWork?";
        String taskBaseUrl = AppGlobals.serverUrls.TaskTypeH5Url + taskPath;
        // Done tasks open answerId, others contentId. answerId is also passed as queryStatus
        // whatever the status.
        String taskUrl = taskArgs.task.getElement().taskStatus == eTaskStatus.done ? taskArgs.answerId : taskArgs.contentId;
        String userId = AppGlobals.app.userConfig.serverIdUser;
        String startServer = AppGlobals.serverUrls.getStartUpServer();
        String queryStatus = taskArgs.answerId;
        eTaskStatus taskStatus = taskArgs.task.getElement().taskStatus;
        String resourceId = taskArgs.taskId;
        long timestamp = taskArgs.task.getElement().task.contentTimestamp;
        String taskName = taskArgs.task.getTitle();
        String contentId = taskArgs.task.getElement().task.contentId;
        // Most arguments are plain strings, so their order must match buildTaskUrl's parameter
        // order exactly.
        String url = UrlParams.buildTaskUrl(taskBaseUrl, userId, startServer, queryStatus,
                taskStatus, taskUrl, resourceId, timestamp, taskName, contentId);

        // Binds the helper to the layout_parent container and the priview_webview view of this
        // layout.
        webHelper = new X5WebHelper(this, R.id.layout_parent, R.id.priview_webview);
        ClickTracker.loadUrl(webHelper, url);
        // The page reaches these callbacks through the object registered under the name
        // "exercise".
        webHelper.addJavascriptInterface(new PermissionJsBridge(new PermissionJsBridge.PermissionListener() {
            @Override
            public void onGoBack5() {
                HomeWorkH5Activity_V.this.finish();
            }

            @Override
            public void onHomeWorkSuccess(int scores) {
                // Posts TASK_DONE with the task element so other subscribers can update that task.
                // The scores value is not forwarded.
                AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_DONE, taskArgs.task.getElement());
            }

            @Override
            public void applyForPermission(String tag) {
                // Each known tag maps to a fixed permission set; any other tag requests nothing. A
                // null callback is passed, so the grant result is not observed here.
                switch (tag) {
                    case "recording": //录音
                        PermissionHelper.instance.requestPermissions(HomeWorkH5Activity_V.this.getHostActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, null);
                        break;
                    case "fileLimits": //读写
                        PermissionHelper.instance.requestPermissions(HomeWorkH5Activity_V.this.getHostActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, null);
                        break;
                    case "limits": //录音+读写
                        PermissionHelper.instance.requestPermissions(HomeWorkH5Activity_V.this.getHostActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, null);
                        break;
                }
            }
        }), "exercise");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the helper exists, which happens in onCreate.
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * webHelper is created in onCreate, before any back press can arrive.
     */
    private void handleBack() {
        if (webHelper.canGoBack()) {
            webHelper.goBack();
        } else {
            finish();
        }
    }

    /**
     * Sends the on-screen back button through onBackPressed so it behaves exactly like system
     * back.
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the base class tears down the activity.
        if (webHelper != null) {
            webHelper.destroyWebView();
        }
        super.onDestroy();
    }
}
