/*
 * Starts homework preview and task-view screens. Most public entry points first ask
 * ServiceRegistry.commentService for a workcell, a workcell's task list or shared assignments.
 * They then merge every returned SAssignment into one DailyTask and pass it, with the response's
 * days value, to PreviewAndDoTaskActivity or TaskViewActivity. List loads report through
 * TaskListCallback and workcell fetches through ValueCallback2 lambdas. When
 * AppBootstrap.subjectModelConfig.isSimpleHomework() is true, workcell flows check the fetched
 * workcell for task settings and show a dialog instead of loading. The class keeps no fields; list
 * requests show the loading indicator and their handlers dismiss it.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentDetailResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;

import java.util.List;

import callback.ValueCallback2;
import resource.SkinUtils;
import app.util.ToastUtils;

/**
 * 作业单元启动工具类。
 * 封装了“拉取任务列表 → 异步拉取 workcell 详情 → 启动预览/播放”等流程。
 */
public class WorkcellLauncher {
    // ---- 通用的任务列表回调 --------------------------------------------------

    interface TaskListCallback {
        /**
         * hasAssignment is true when the response held a non-null assignment list, even an empty
         * one. In that case task holds every SAssignment merged into one DailyTask; otherwise it
         * is a new empty DailyTask. days is the response's days field either way, and the callback
         * is not called when the error check fails.
         */
        void onTasksReady(boolean hasAssignment, DailyTask task, int days);
    }

    /**
     * Shows the loading indicator, then requests the workcell's task list with the literal second
     * argument "1"; onAssignmentsLoaded turns the response into the callback. activity must be
     * non-null.
     */
    private static void loadTasks(BaseActivity activity, String workcellId, TaskListCallback callback) {
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.getWorkcellPreview(workcellId, "1", (assignmentsResponse, exception) ->
                onAssignmentsLoaded(activity, callback, assignmentsResponse, exception));
    }

    /**
     * handleErrorWithMessage returning true is treated as success. On false only the loading
     * indicator is dismissed, so callers receive nothing beyond the handler's own
     * message_tst_homework_preview handling.
     */
    private static void onAssignmentsLoaded(BaseActivity activity, TaskListCallback callback,
                                            AssignmentsResponse assignmentsResponse, Exception exception) {
        DailyTask tempTask = new DailyTask();

        if (ErrorHandler.handleErrorWithMessage(activity, assignmentsResponse, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            List<SAssignment> assignments = assignmentsResponse.assignments;
            if (assignments != null) {
                for (SAssignment assignment : assignments) {
                    tempTask.addElements(assignment);
                }

                // Dismissed before the callback in each branch, so a screen started by the
                // callback opens with the indicator already gone.
                activity.dismissLoading();
                callback.onTasksReady(true, tempTask, assignmentsResponse.days);
            } else {
                activity.dismissLoading();
                callback.onTasksReady(false, new DailyTask(), assignmentsResponse.days);
            }
        } else {
            activity.dismissLoading();
        }
    }

    // ---- loadAssignments: 通过两个 id 拉取任务列表 ---------------------------

    private static void loadAssignments(BaseActivity activity, String courseId, String token, TaskListCallback callback) {
        // Loads shared assignments. Showing and dismissing the loading indicator are skipped when
        // activity is null. courseId is sent as the second argument, with null in the first and
        // third.
        if (activity != null) activity.showLoadingOnUi();

        ServiceRegistry.commentService.getSharedAssignments(null, courseId, null, new ServiceCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse assignmentsResponse, Exception exception) {
                DailyTask tempTask = new DailyTask();

                if (ErrorHandler.handleErrorWithMessage(activity, assignmentsResponse, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
                    List<SAssignment> assignments = assignmentsResponse.assignments;
                    if (assignments != null) {
                        for (SAssignment assignment : assignments) {
                            tempTask.addElements(assignment);
                        }

                        if (activity != null) activity.dismissLoading();
                        callback.onTasksReady(true, tempTask, assignmentsResponse.days);
                    } else {
                        if (activity != null) activity.dismissLoading();
                        callback.onTasksReady(false, new DailyTask(), assignmentsResponse.days);

                        // Only this loader adds a toast for a missing list, and it appears after
                        // the callback has already run with the empty task.
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_alt_no_works_please_add), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (activity != null) activity.dismissLoading();
                }
            }
        });
    }

    // ---- 通用的 workcell 异步查询 ------------------------------------------

    private static void loadWorkcellTasks(BaseActivity activity, String workcellId, SWorkcellArgu workcellArgu,
                                          TaskListCallback callback) {
        // Same request as loadTasks, except that a plan task (workcellArgu.checkIsPlanTask() true)
        // sends null instead of "1" as the second argument; workcellArgu must be non-null.
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.getWorkcellPreview(workcellId, workcellArgu.checkIsPlanTask() ? null : "1",
                (r, e) -> onWorkcellTasksLoaded(activity, callback, r, e));
    }

    /**
     * Unlike onAssignmentsLoaded, the callback runs before the indicator is dismissed, and the
     * single dismiss at the end also covers the failed case.
     */
    private static void onWorkcellTasksLoaded(BaseActivity activity, TaskListCallback callback,
                                              AssignmentsResponse r, Exception e) {
        DailyTask tempTask = new DailyTask();
        if (ErrorHandler.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.message_tst_homework_preview))) {
            List<SAssignment> assignments = r.assignments;
            if (assignments != null) {
                for (SAssignment assignment : assignments) {
                    tempTask.addElements(assignment);
                }
                callback.onTasksReady(true, tempTask, r.days);
            } else {
                callback.onTasksReady(false, new DailyTask(), r.days);
            }
        }
        activity.dismissLoading();
    }

    /**
     * isPlan arrives from the callers' Boolean and is unboxed here, so a null value throws
     * NullPointerException before any request. Both branches send the same getWorkcell request and
     * forward r to a non-null callback without reading ex, so success checks are left to the
     * receiver.
     */
    private static void requestWorkcell(boolean isPlan, String workcellId, ValueCallback2<WorkcellResponse> callback) {
        if (isPlan) {
            ServiceRegistry.commentService.getWorkcell(workcellId,
                    (r, ex) -> notifyWorkcellLoaded(callback, r, ex));
        } else {
            ServiceRegistry.commentService.getWorkcell(workcellId,
                    (r, ex) -> notifyWorkcellLoadedFallback(callback, r, ex));
        }
    }

    /**
     * On success, helper.isContentMissing decides whether the workcell can be used. Missing
     * content shows emptyTip, or message_tst_edit_task_content_first when emptyTip is null or
     * empty, and the callback is skipped. A null callback turns a usable workcell into a no-op,
     * and an error also skips the callback.
     */
    private static void onWorkcellFetched(BaseActivity activity, HomeworkAssignHelper helper, String emptyTip,
                                          ValueCallback2<WorkcellResponse> callback, WorkcellResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
            if (helper.isContentMissing(r.workcell)) {
                if (TextUtils.isEmpty(emptyTip)) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_edit_task_content_first));
                } else {
                    ToastUtils.showToast(activity, emptyTip);
                }
            } else {
                if (callback != null) {
                    callback.onValue(r);
                }
            }
        }
    }

    public static void fetchWorkcellDetail(BaseActivity activity, String workcellId, String emptyTip,
                                           ValueCallback2<WorkcellResponse> callback) {
        // Fetches without a loading indicator; this fresh helper exists only for the content check
        // in onWorkcellFetched.
        HomeworkAssignHelper helper = new HomeworkAssignHelper();

        ServiceRegistry.commentService.getWorkcell(workcellId,
                (r, ex) -> onWorkcellFetched(activity, helper, emptyTip, callback, r, ex));
    }

    /**
     * Reports every outcome. The callback gets a DailyTask holding the single assignment, or null
     * when the error check fails or the response has no assignment, so callback must be non-null.
     * The two zero arguments are fixed values.
     */
    public static void fetchAssignmentDetail(BaseActivity activity, String assignmentId, String comment,
                                             String workcellId, ValueCallback2<DailyTask> callback) {
        ServiceRegistry.commentService.getShareAssignmentDetails(comment, assignmentId, 0, 0, workcellId,
                new ServiceCallback<AssignmentDetailResponse>() {
                    @Override
                    public void onResult(AssignmentDetailResponse r, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(activity, r, exception, SkinUtils.getString(R.string.message_tst_homework_preview))) {
                            if (r.assignment != null) {
                                DailyTask tempTask = new DailyTask();
                                tempTask.addElements(r.assignment);
                                callback.onValue(tempTask);
                            } else {
                                callback.onValue(null);
                            }
                        } else {
                            callback.onValue(null);
                        }
                    }
                });
    }

    private static void notifyWorkcellLoaded(ValueCallback2<WorkcellResponse> callback, WorkcellResponse r, Exception ex) {
        if (callback != null) callback.onValue(r);
    }

    private static void notifyWorkcellLoadedFallback(ValueCallback2<WorkcellResponse> callback, WorkcellResponse r, Exception ex) {
        if (callback != null) callback.onValue(r);
    }

    // ---- 启动预览的核心入口 -------------------------------------------------

    private static void startTaskPreview(BaseActivity activity, String workcellId, eWorkcellType typeOverride,
                                         boolean isAssigned, DailyTask task, int typeArg) {
        // Passes workcellId as the title id and true for the home-page, preview-mode and assigned
        // flags, then leaves the launch to openTaskPreviewMode.
        openTaskPreviewMode(activity, task, workcellId, true, true, true, typeOverride);
    }

    private static void openTaskView(BaseActivity activity, boolean isPlan, HomeworkAssignHelper helper,
                                     DailyTask task, String workcellId, String commentId, int typeArg,
                                     boolean syncCurriculum, boolean isPlanFlag) {
        // The launch depends on the task contents, not on hasAssignment. An empty taskArrayMap
        // shows message_alt_no_works_please_add instead of starting
        // TaskViewActivity.startAutoPreview.
        if (task.taskArrayMap.size() > 0) {
            TaskViewActivity.startAutoPreview(activity, isPlan, helper, task, workcellId, typeArg, syncCurriculum, isPlanFlag);
        } else {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_alt_no_works_please_add));
        }
    }

    private static void openPlanTaskView(BaseActivity activity, HomeworkAssignHelper helper, String workcellId,
                                         String commentId, boolean isPlan, boolean isAssigned,
                                         boolean syncCurriculum, DailyTask task, int typeArg) {
        // Starts the plan-type TaskViewActivity preview directly, without the empty-task check
        // that openTaskView applies.
        TaskViewActivity.startPreview(activity, helper, task, workcellId, commentId, eWorkcellType.plan, isPlan, isAssigned);
    }

    private static void openTaskPreviewFromSettings(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                                    String workcellId, String commentId, boolean isAssigned,
                                                    boolean isPublished, boolean hasOwnerId, DailyTask task, int typeArg) {
        // isPlan is unboxed when passed on, so it must be non-null. Arguments shift position:
        // isAssigned fills openTaskView's syncCurriculum and isPublished fills its isPlanFlag.
        openTaskView(activity, isPlan, helper, task, workcellId, commentId, typeArg, isAssigned, isPublished);
    }

    private static void openPreviewActivity(BaseActivity activity, boolean isPlan, HomeworkAssignHelper helper,
                                            DailyTask task, String workcellId, String commentId, int typeArg,
                                            boolean isAssigned, boolean isPlanFlag) {
        // Same empty-task toast as openTaskView, but a non-empty task opens
        // PreviewAndDoTaskActivity.startWorkcellIdPreview with a trailing false.
        if (task.taskArrayMap.size() > 0) {
            PreviewAndDoTaskActivity.startWorkcellIdPreview(activity, isPlan, helper, task, workcellId, typeArg,
                    isAssigned, isPlanFlag, false);
        } else {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_alt_no_works_please_add));
        }
    }

    private static void openWorkcellPreviewWithArgu(BaseActivity activity, SWorkcellArgu workcellArgu, Boolean isPlan,
                                                    HomeworkAssignHelper helper, WorkcellResponse r) {
        // This guard is shared by the workcell flows and applies only when isSimpleHomework() is
        // true. Then a failed response, null taskSettings or an empty taskSettings list shows the
        // message_alt_no_work_content dialog and stops. The || order matters, because r.workcell
        // is read only after r.isSucess() passes. Example: flag true, success, zero settings gives
        // the dialog and no load; flag false loads the list without reading r.
        boolean canPlay = AppBootstrap.subjectModelConfig.isSimpleHomework();

        if (canPlay && (!r.isSucess() || r.workcell.taskSettings == null || r.workcell.taskSettings.size() == 0)) {
            MessageDialog.showSimple(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_no_work_content),
                    SkinUtils.getString(R.string.button_q_ding), view -> ignoreDialogClick(view));
        } else {
            // The list is loaded for workcellArgu.workcellId through loadTasks, so checkIsPlanTask
            // is not consulted on this path.
            loadTasks(activity, workcellArgu.workcellId, (hasAssignment, task, days) ->
                    openWorkcellPreviewWithArguTask(activity, isPlan, helper, workcellArgu, hasAssignment, task, days));
        }
    }

    private static void openWorkcellPreviewWithArguTask(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                                        SWorkcellArgu workcellArgu, boolean hasAssignment, DailyTask task, int days) {
        // days is passed after the task, and the three trailing arguments are fixed to false, the
        // same launch openSharedWorkcell makes.
        PreviewAndDoTaskActivity.startSerialWorkcellPreview(activity, isPlan, helper, workcellArgu, task, days,
                false, false, false);
    }

    private static void openPreviewTaskWithArgu(BaseActivity activity, String workcellId, Boolean isPlan,
                                                HomeworkAssignHelper helper, String commentId, boolean isAssigned,
                                                boolean isPublished, WorkcellResponse r) {
        // Same guard; on pass the list result goes through openPreviewTaskWithArguTask to
        // openPreviewActivity, with days as typeArg.
        boolean canPlay = AppBootstrap.subjectModelConfig.isSimpleHomework();

        if (canPlay && (!r.isSucess() || r.workcell.taskSettings == null || r.workcell.taskSettings.size() == 0)) {
            MessageDialog.showSimple(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_no_work_content),
                    SkinUtils.getString(R.string.button_q_ding), view -> ignoreDialogOk(view));
        } else {
            loadTasks(activity, workcellId, (hasAssignment, task, days) -> openPreviewTaskWithArguTask(activity, isPlan, helper, workcellId, commentId, isAssigned, isPublished, hasAssignment, task, days));
        }
    }

    private static void openPreviewTaskWithArguTask(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                                    String workcellId, String commentId, boolean isAssigned,
                                                    boolean isPublished, boolean hasAssignment, DailyTask task, int days) {
        openPreviewActivity(activity, isPlan, helper, task, workcellId, commentId, days, isAssigned, isPublished);
    }

    /**
     * Guarded like the other workcell flows. After loading, a non-empty task starts
     * startCustomPreview. An empty one shows message_alt_no_works_please_add when isPublished is
     * true and description_zwrwnrwffb when it is false.
     */
    private static void openPreviewTask(BaseActivity activity, String workcellId, Boolean isPlan, HomeworkAssignHelper helper,
                                        boolean syncCurriculum, boolean isAssigned, boolean isPlanFlag,
                                        boolean hasOwnerId, boolean isPublished, WorkcellResponse r) {
        boolean canPlay = AppBootstrap.subjectModelConfig.isSimpleHomework();

        if (canPlay && (!r.isSucess() || r.workcell.taskSettings == null || r.workcell.taskSettings.size() == 0)) {
            MessageDialog.showSimple(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_no_work_content),
                    SkinUtils.getString(R.string.button_q_ding), view -> ignoreDialogNone(view));
        } else {
            loadTasks(activity, workcellId, new TaskListCallback() {
                @Override
                public void onTasksReady(boolean hasAssignment, DailyTask task, int days) {
                    if (task.taskArrayMap.size() > 0) {
                        PreviewAndDoTaskActivity.startCustomPreview(activity, isPlan, helper, task, workcellId, days,
                                syncCurriculum, isAssigned, isPlanFlag, hasOwnerId, new ActivityResultDispatcher.ResultCallback() {
                                    // The preview's request code and result data are not used.
                                    @Override
                                    public void onResult(int requestCode, Intent data) {
                                    }
                                });
                    } else if (isPublished) {
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_alt_no_works_please_add));
                    } else {
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_zwrwnrwffb));
                    }
                }
            });
        }
    }

    private static void ignoreDialogNone(View view) {
        // do nothing.
    }

    private static void startPreviewActivity(BaseActivity activity, DailyTask task, String workcellId,
                                             boolean isHomePage, boolean isPreviewMode, boolean isAssigned) {
        // The DailyTask travels through the CacheManager2 singleton under the key "DailyTask"
        // rather than as an Intent extra; only ids and flags go into the Intent.
        Intent intent = new Intent(activity, PreviewAndDoTaskActivity.class);
        CacheManager2.getInstance().put("DailyTask", task);
        // Extras use the literal keys PrevieTitle, IsHomePage, IsPreviewMode, kIsAsigned and
        // realData; IsHomePage and realData are set to true on every launch.
        intent.putExtra("PrevieTitle", workcellId);
        intent.putExtra("IsHomePage", true);
        intent.putExtra("IsPreviewMode", isHomePage);
        intent.putExtra("kIsAsigned", isAssigned);
        intent.putExtra("realData", true);
        activity.startActivity(intent);
    }

    private static void startTaskPreviewWithType(BaseActivity activity, DailyTask task, String workcellId,
                                                 String commentId, eWorkcellType type, int typeArg,
                                                 String tokenId, eWorkcellStatus status) {
        PreviewAndDoTaskActivity.startSerialPreview(activity, task, workcellId, commentId, typeArg, tokenId, status);
    }

    private static void openTaskPreviewWithStatus(BaseActivity activity, String workcellId, String commentId,
                                                  String tagText, eWorkcellStatus status, boolean isPlan,
                                                  DailyTask task, int typeArg) {
        PreviewAndDoTaskActivity.startSerialPreview(activity, task, workcellId, commentId, typeArg, tagText, status);
    }

    /**
     * Reached from openTypedPreview with token holding commentId and commentId holding statusTag.
     * After startTaskPreviewWithType, startSerialPreview receives (task, assignmentId, commentId,
     * days, statusTag, status). These are the same values openStatusPreviewList produces through
     * openTaskPreviewWithStatus.
     */
    private static void openTaskPreviewWithType(BaseActivity activity, String assignmentId, String token,
                                                eWorkcellType knownType, String commentId, eWorkcellStatus status,
                                                boolean isPlan, DailyTask task, int typeArg) {
        startTaskPreviewWithType(activity, task, assignmentId, token, knownType, typeArg, commentId, status);
    }

    private static void openShareTaskPreview(BaseActivity activity, HomeworkAssignHelper helper,
                                             SWorkcellArgu workcellArgu, String commentId, boolean isPlan,
                                             DailyTask task, int typeArg) {
        // Same launch as openWorkcellTaskPreview: startWorkcellPreview with the argument object,
        // commentId and a trailing false.
        PreviewAndDoTaskActivity.startWorkcellPreview(activity, helper, workcellArgu, task, commentId, false);
    }

    private static void ignoreClick(View view) {
    }

    private static void openSharedWorkcell(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                           SWorkcellArgu workcellArgu, boolean hasAssignment, DailyTask task,
                                           int typeArg) {
        PreviewAndDoTaskActivity.startSerialWorkcellPreview(activity, isPlan, helper, workcellArgu, task, typeArg,
                false, false, false);
    }

    private static void openPlanPreview(BaseActivity activity, HomeworkAssignHelper helper,
                                        String assignmentId, String commentId, boolean isAssigned,
                                        boolean syncCurriculum, DailyTask task, int typeArg) {
        // Starts startTypedPreview with the plan type, using assignmentId as the workcell id.
        PreviewAndDoTaskActivity.startTypedPreview(activity, helper, task, assignmentId, commentId, false,
                eWorkcellType.plan, isAssigned);
    }

    private static void openWorkcellTaskPreview(BaseActivity activity, HomeworkAssignHelper helper,
                                                SWorkcellArgu workcellArgu, String commentId,
                                                boolean hasAssignment, DailyTask task, int typeArg) {
        PreviewAndDoTaskActivity.startWorkcellPreview(activity, helper, workcellArgu, task, commentId, false);
    }

    private static void openTaskViewWithArgu(BaseActivity activity, HomeworkAssignHelper helper, DailyTask task,
                                             String workcellId, String commentId, int typeArg,
                                             boolean isAssigned, boolean syncCurriculum, SWorkcellArgu workcellArgu) {
        // Only path to TaskViewActivity.startSerialPreview; the target takes typeArg before
        // commentId.
        TaskViewActivity.startSerialPreview(activity, helper, task, workcellId, typeArg, commentId, isAssigned, syncCurriculum, workcellArgu);
    }

    private static void ignoreDialogClick(View view) {
        // do nothing.
    }

    private static void ignoreDialogOk(View view) {
        // do nothing.
    }

    // ======================== 业务暴露 API ========================

    public static void openTaskPreviewSimple(BaseActivity activity, String assignmentId, String commentId, String tokenId) {
        // Convenience form with no known type.
        openTaskPreviewByType(activity, assignmentId, commentId, tokenId, null);
    }

    public static void openTaskPreviewByType(BaseActivity activity, String assignmentId, String commentId,
                                             String tokenId, eWorkcellType knownType) {
        // Loads shared assignments for assignmentId, then opens the preview titled by tokenId
        // through startTaskPreview. If the response has no assignment list, the empty DailyTask is
        // still previewed and the no-works toast appears as well.
        loadAssignments(activity, assignmentId, commentId, (hasAssignment, task, days) ->
                startTaskPreview(activity, tokenId, knownType, hasAssignment, task, days));
    }

    public static void openPlanTaskLoad(BaseActivity activity, HomeworkAssignHelper helper, String workcellId,
                                        String commentId, boolean isPlanFlag, boolean syncCurriculum) {
        // Loads the workcell's list and opens the plan TaskViewActivity preview; if the error
        // check fails, nothing opens beyond the error handler's message.
        loadTasks(activity, workcellId, (hasAssignment, task, days) ->
                openPlanTaskView(activity, helper, workcellId, commentId, isPlanFlag, syncCurriculum, hasAssignment, task, days));
    }

    public static void openPlanPreviewFlow(BaseActivity activity, HomeworkAssignHelper helper,
                                           boolean isAssigned, String assignmentId, String commentId,
                                           boolean syncCurriculum) {
        // assignmentId serves both as the workcell id for loadTasks and as the id given to
        // startTypedPreview.
        loadTasks(activity, assignmentId, (hasAssignment, task, days) ->
                openPlanPreview(activity, helper, assignmentId, commentId, syncCurriculum, hasAssignment, task, days));
    }

    public static void openTypedPreview(BaseActivity activity, String assignmentId, String commentId,
                                        String tokenId, eWorkcellType knownType, eWorkcellStatus status,
                                        String statusTag) {
        loadAssignments(activity, assignmentId, commentId, (hasAssignment, task, days) ->
                openTaskPreviewWithType(activity, assignmentId, commentId, knownType, statusTag, status,
                        hasAssignment, task, days));
    }

    public static void openStatusPreview(BaseActivity activity, String assignmentId, String commentId,
                                         String tokenId, String statusTag, eWorkcellStatus status) {
        // Same as openTypedPreview without a known type; statusTag and status appear in opposite
        // orders in the two signatures.
        openTypedPreview(activity, assignmentId, commentId, tokenId, null, status, statusTag);
    }

    public static void openStatusPreviewList(BaseActivity activity, String assignmentId, String commentId,
                                             String tokenId, String tagText, String unused, eWorkcellStatus status) {
        // Ends in the same startSerialPreview call as openTypedPreview, with the days value
        // arriving under the name schemeIndex.
        loadAssignments(activity, assignmentId, commentId, (hasAssignment, task, schemeIndex) ->
                openTaskPreviewWithStatus(activity, assignmentId, commentId, tagText, status, hasAssignment, task, schemeIndex));
    }

    public static void openWorkcellPreviewFlow(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                               String workcellId, String commentId, boolean isPublished,
                                               boolean syncCurriculum) {
        // Fetches first; openPreviewChecked then guards and loads the list, and the final launch
        // is TaskViewActivity.startAutoPreview through openTaskView. isPublished arrives there as
        // isAssigned.
        requestWorkcell(isPlan, workcellId, r -> openPreviewChecked(activity, workcellId, isPlan, helper,
                commentId, isPublished,
                syncCurriculum, r));
    }

    private static void openPreviewChecked(BaseActivity activity, String workcellId, Boolean isPlan,
                                           HomeworkAssignHelper helper, String commentId, boolean isAssigned,
                                           boolean syncCurriculum, WorkcellResponse r) {
        boolean canPlay = AppBootstrap.subjectModelConfig.isSimpleHomework();

        if (canPlay && (!r.isSucess() || r.workcell.taskSettings == null || r.workcell.taskSettings.size() == 0)) {
            MessageDialog.showSimple(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_no_work_content),
                    SkinUtils.getString(R.string.button_q_ding), view -> ignoreClick(view));
        } else {
            // Empty tasks are handled further down, where openTaskView shows the no-works toast.
            loadTasks(activity, workcellId,
                    (hasAssignment, task, days) -> openTaskPreviewFromSettings(activity, isPlan, helper,
                            workcellId, commentId,
                            isAssigned, syncCurriculum, hasAssignment, task, days));
        }
    }

    public static void openPreviewDefault(BaseActivity activity, DailyTask task, String workcellId,
                                          boolean isHomePage, boolean isPreviewMode, boolean isAssigned) {
        // No network step: the caller already holds the DailyTask, and the launch happens
        // immediately with no known type.
        openTaskPreviewMode(activity, task, workcellId, isHomePage, isPreviewMode, isAssigned, null);
    }

    public static void openTaskPreviewMode(BaseActivity activity, DailyTask task, String workcellId,
                                           boolean isHomePage, boolean isPreviewMode, boolean isAssigned,
                                           eWorkcellType knownType) {
        // Starts PreviewAndDoTaskActivity synchronously; nothing is fetched.
        startPreviewActivity(activity, task, workcellId, isHomePage, isPreviewMode, isAssigned);
    }

    public static void fetchWorkcellWithCallback(BaseActivity activity, HomeworkAssignHelper helper,
                                                 String uniqueKey, String tagText, boolean hasAssignment,
                                                 boolean isPublished, SWorkcellArgu workcellArgu) {
        // Result handling lives in WorkcellResponseCallback, where uniqueKey is both the fetched
        // id and the later task-list id. tagText, hasAssignment and isPublished become its
        // secondId, isPreview and isReview. TaskCallbackAdapter finally passes them to
        // openTaskViewFlow as commentId, isAssigned and syncCurriculum.
        ServiceRegistry.commentService.getWorkcell(uniqueKey, new WorkcellResponseCallback(activity, uniqueKey, helper, tagText,
                hasAssignment, isPublished, workcellArgu));
    }

    public static void openWorkcellPreviewAlt(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                              String workcellId, String commentId, boolean isPublished,
                                              boolean syncCurriculum) {
        // Same fetch and guard as openWorkcellPreviewFlow, but the list ends in
        // PreviewAndDoTaskActivity.startWorkcellIdPreview through openPreviewActivity rather than
        // in TaskViewActivity.
        requestWorkcell(isPlan, workcellId, r -> openPreviewTaskWithArgu(activity, workcellId,
                isPlan, helper, commentId, isPublished, syncCurriculum, r));
    }

    static void loadTasksPlain(BaseActivity activity, String workcellId, TaskListCallback cb) {
        // Package-level access to the private loadTasks, used by WorkcellResponseCallback.
        loadTasks(activity, workcellId, cb);
    }

    public static void openWorkcellFlow(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                        String workcellId, boolean isPublished, boolean syncCurriculum,
                                        boolean isPlanFlag, boolean hasOwnerId, boolean isHomePage) {
        // Flags are matched by position, not name. isPublished, syncCurriculum, isPlanFlag,
        // isHomePage and hasOwnerId fill openPreviewTask's syncCurriculum, isAssigned, isPlanFlag,
        // hasOwnerId and isPublished. So the empty-task toast is chosen by this method's
        // hasOwnerId.
        requestWorkcell(isPlan, workcellId, r -> openPreviewTask(activity, workcellId, isPlan, helper,
                isPublished, syncCurriculum, isPlanFlag, isHomePage,
                hasOwnerId, r));
    }

    /**
     * Tracing into openPreviewTask: its syncCurriculum is isPlanFlag, isAssigned is isPublished,
     * isPlanFlag is hasOwnerId, hasOwnerId is true and isPublished is false, so an empty task here
     * shows the description_zwrwnrwffb toast.
     */
    public static void openWorkcellSimple(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                          String workcellId, boolean isPlanFlag, boolean isPublished,
                                          boolean hasOwnerId) {
        // Delegate to the full flow with fixed trailing flags
        openWorkcellFlow(activity, isPlan, helper, workcellId,
                isPlanFlag, isPublished, hasOwnerId, false, true);
    }

    static void openTaskViewFlow(BaseActivity activity, HomeworkAssignHelper helper, DailyTask task,
                                 String workcellId, String commentId, int typeArg, boolean isAssigned,
                                 boolean syncCurriculum, SWorkcellArgu workcellArgu) {
        // Package-level so TaskCallbackAdapter can reach the private openTaskViewWithArgu.
        openTaskViewWithArgu(activity, helper, task, workcellId, commentId, typeArg, isAssigned, syncCurriculum, workcellArgu);
    }

    public static void openWorkcell(BaseActivity activity, Boolean isPlan, HomeworkAssignHelper helper,
                                    SWorkcellArgu workcellArgu) {
        // A non-empty shareId takes the share path: the list is loaded for the share id, honoring
        // checkIsPlanTask, with no workcell fetch and no content guard. Otherwise the workcell is
        // fetched by workcellId, with isPlan unboxed, and guarded before loading. Both branches
        // end in startSerialWorkcellPreview.
        if (!TextUtils.isEmpty(workcellArgu.shareId)) {
            loadWorkcellTasks(activity, workcellArgu.shareId, workcellArgu,
                    (hasAssignment, task, days) -> openSharedWorkcell(activity, isPlan, helper, workcellArgu, hasAssignment, task, days));
        } else {
            requestWorkcell(isPlan, workcellArgu.workcellId, r -> openWorkcellPreviewWithArgu(activity, workcellArgu, isPlan, helper, r));
        }
    }

    public static void openShareWorkcell(BaseActivity activity, HomeworkAssignHelper helper,
                                         SWorkcellArgu workcellArgu, String commentId) {
        // Same shareId switch, but neither branch fetches the workcell or applies the guard; the
        // non-share branch sends the fixed "1" through loadTasks. Both end in
        // startWorkcellPreview.
        if (!TextUtils.isEmpty(workcellArgu.shareId)) {
            loadWorkcellTasks(activity, workcellArgu.shareId, workcellArgu,
                    (hasAssignment, task, days) -> openShareTaskPreview(activity, helper, workcellArgu, commentId, hasAssignment, task, days));
        } else {
            loadTasks(activity, workcellArgu.workcellId, (hasAssignment, task, days) -> openWorkcellTaskPreview(activity, helper, workcellArgu, commentId, hasAssignment, task, days));
        }
    }





}
