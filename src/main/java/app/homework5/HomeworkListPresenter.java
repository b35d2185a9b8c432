/*
 * Shows one student's daily homework as a paged, filterable list and routes each row to the screen
 * that fits its task type. onRootViewReady builds the pull-to-refresh list, header columns and
 * event subscriptions; loadPage then fetches the assignment for selectedDate, buildTaskList turns
 * its elements into rows, filterTasks keeps those matching filterKey, and bindCell wires each
 * row's buttons. Row actions branch on lock state and task type into paid-content, preview,
 * review, exercise or share screens, and most of them call refreshList on return. taskArray,
 * dailyTask and the paged list's items hold the same tasks in three forms, and replaceTask updates
 * all three when review or replace events arrive. The HomeworkListOptions given at construction
 * decide the header, the columns, sharing and whether the first page loads.
 */
package app.homework5;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.HomeWorkH5Activity_V;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.PreviewAndDoTaskActivity;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.homework.AssignmentFetcher;
import app.session.ListCallback;
import app.ui.cell.HomeworkDetailViewHolder;
import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.EventLogger;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;
import review.ReviewIds;
import review.TaskUser;
import task.element.TaskItemInfo;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常作业核心
 * 列表
 */
public class HomeworkListPresenter extends RightBaseFragment2 implements CellModel<TaskItemInfo> {

    /**
     * Labels for the landscape status sheet menu; entry i pairs with statusKeys[i], so both arrays
     * must keep the same length and order.
     */
    private String[] statusTitles = {SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wwc), SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ydp), SkinUtils.getString(R.string.description_ywc)};
    /**
     * Keys that onFilterSelected writes into filterKey: "all" skips filtering, "done" matches
     * finished tasks that are not redo, and any other key is compared with TaskUtils.getStatusKey
     * for the element.
     */
    private String[] statusKeys = {"all", "no_start", "redo", "review", "done"};

    /**
     * Shorter label set for the portrait popup menu, paired by index with filterKeys.
     */
    private String[] filterTitles = {SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wwc), SkinUtils.getString(R.string.description_ywc)};
    private String[] filterKeys = {"all", "no_start", "done"};
    /**
     * Status key that filterTasks applies on every load; the constructor starts it at "all", the
     * first entry of both key arrays.
     */
    private String filterKey;

    /**
     * Position of the last chosen menu item, passed to both menus so they open at it; it is
     * shared, although the two menus have different item counts.
     */
    private int filterIndex;

    /**
     * Created in onRootViewReady; setDate, replaceTask and buildTaskList use it without a null
     * check, so they rely on that method having run.
     */
    private PagedListView<TaskItemInfo, ListView> pagedList;
    private SUser user;
    /**
     * Rebuilt from each loaded assignment and handed to the preview screen; it stays null until a
     * non-null assignment arrives, which onItemSelected checks before it calls openTask.
     */
    private DailyTask dailyTask;
    /**
     * Row most recently opened; onTaskUpdated applies incoming review ids to its element, and
     * onRefreshResult clears it before reloading.
     */
    private TaskItemInfo selectedTask;
    /**
     * Task elements of the current assignment; onTaskUpdated searches them by taskId and
     * replaceTask updates them.
     */
    private TaskArray taskArray;
    private EventLogger eventLogger;
    private CalendarNavFragment datePicker;
    /**
     * Told of each finished load in fillAssignment, receiving an AssignmentItem or null when no
     * assignment came back; it is skipped while null.
     */
    private TaskDetailActivity_V.DataLoadedCallback dataLoadedCallback;
    /**
     * Source of assignments for loadPage, supplied by the caller.
     */
    private AssignmentFetcher assignmentLoader;
    /**
     * May be null; every read checks for that except loadInitialData, which onRootViewReady calls
     * only when options is set.
     */
    private HomeworkListOptions options;
    /**
     * Passed unchanged to the preview screen launchers.
     */
    private String contextKey;

    /**
     * Result handler for the record review screen: only result code 2576 drops the selected row
     * and reloads the list, and any other code leaves the list as it is.
     */
    private void onRefreshResult(int s, Intent intent) {
        if (s == 2576) {
            selectedTask = null;
            refreshList();
        }
    }

    /**
     * Display switches for the list, built with of(id) and chained setters; every flag defaults to
     * false except enabled, so a bare of(id) loads the first page under a title header with no
     * extra columns.
     */
    public static final class HomeworkListOptions {
        String id;
        String date;
        boolean enabled = true;
        boolean hideHeader;
        boolean needsDateFilter;
        boolean showScore;
        boolean showDueDate;
        boolean shareEnabled;
        boolean coloredBackground;
        boolean showStatus;
        boolean readOnly;
        boolean showRemark;

        /**
         * id becomes the header title in loadInitialData; with a null id the date picker appears
         * instead, but only when needsDateFilter is set.
         */
        public static HomeworkListOptions of(String id) {
            final HomeworkListOptions options = new HomeworkListOptions();
            options.id = id;
            return options;
        }

        public boolean isShareEnabled() {
            return shareEnabled;
        }

        public HomeworkListOptions withReadOnly() {
            this.readOnly = true;
            return this;
        }

        public HomeworkListOptions setDueDate(boolean showDueDate) {
            this.showDueDate = showDueDate;
            return this;
        }

        /**
         * Unlike the other setters this one returns nothing, so it cannot end a setter chain.
         */
        public void setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
        }

        public HomeworkListOptions setColoredBackground(boolean coloredBackground) {
            this.coloredBackground = coloredBackground;
            return this;
        }

        /**
         * Start date shown by the date picker; the list itself still loads today's date until the
         * picker reports a choice, because showDatePicker sets selectedDate to now.
         */
        public HomeworkListOptions withDate(String date) {
            this.date = date;
            return this;
        }

        public HomeworkListOptions setHideHeader(boolean hideHeader) {
            this.hideHeader = hideHeader;
            return this;
        }

        /**
         * bindTask reads this to decide whether to show the row's score.
         */
        public HomeworkListOptions withScore() {
            showScore = true;
            return this;
        }

        public HomeworkListOptions setShowStatus(boolean showStatus) {
            this.showStatus = showStatus;
            return this;
        }

        /**
         * Adds the remark column to the header and a clickable remark text to each row.
         */
        public HomeworkListOptions withRemark() {
            this.showRemark = true;
            return this;
        }

        // Set by the task detail screens; kept with the options they were built with.
        boolean hideToday;
        boolean specifyUser;

        public HomeworkListOptions setHideToday(boolean hideToday) {
            this.hideToday = hideToday;
            return this;
        }

        public HomeworkListOptions setSpecifyUser(boolean specifyUser) {
            this.specifyUser = specifyUser;
            return this;
        }

        /** The task detail screen's list: a date picker heads it when no title is given. */
        public HomeworkListOptions forTaskDetail() {
            // Only takes effect when id is null, because loadInitialData prefers a title header.
            this.needsDateFilter = true;
            return this;
        }
    }

    /**
     * Only stores collaborators; views, the paged list and the first load are created later in
     * onRootViewReady. The filter starts at "all" and index 0, matching the first item of both
     * menus, and a null options means no header, default columns and an immediate first load.
     */
    public HomeworkListPresenter(BaseActivity activity, String contextKey, AssignmentFetcher activityLoader, SUser student, @Nullable HomeworkListOptions options) {
        super(activity);
        this.filterKey = "all";
        this.filterIndex = 0;

        this.contextKey = contextKey;
        this.assignmentLoader = activityLoader;
        this.user = student;
        this.options = options;
    }

    /**
     * Landscape builds allow every type; portrait builds allow only read, chatProduction, exam,
     * examinationPaper and listen, showing a "coming soon" toast otherwise. onReview calls it
     * before openDoTask.
     */
    private boolean isPreviewAllowed(eTaskType taskType) {
        boolean allowed = true;
        if (AppBootstrap.isPortraitApp()) {
            allowed = taskType == eTaskType.read || taskType == eTaskType.chatProduction || taskType == eTaskType.exam || taskType == eTaskType.examinationPaper || taskType == eTaskType.listen;
            if (!allowed) {
                ToastUtils.showResToast(this.getBaseActivity(), R.string.message_tst_not_support_this_type_coming_soon);
            }
        }
        return allowed;
    }

    /**
     * Locked elements go through PaidBookLauncher and the list reloads afterwards. Otherwise the
     * row becomes selectedTask: with sharing enabled, today's assignments are fetched first and
     * the preview opens in onServerTaskLoaded; without sharing, the preview opens at once with the
     * list's own dailyTask.
     */
    private void openTask(final TaskItemInfo taskItemInfo) {
        if (taskItemInfo != null && taskItemInfo.element != null && taskItemInfo.element.isLock) {
            PaidBookLauncher.openTask(this.getBaseActivity(), taskItemInfo.element, eActiveOrigin.workcell, true, (flag) -> {
                this.onLockPreviewResult(flag);
            });
        } else {
            this.selectedTask = taskItemInfo;
            if (this.options != null && this.options.isShareEnabled()) {
                // The loading indicator is hidden in onServerTaskLoaded, which runs on both
                // success and failure.
                showLoading();
                ServiceRegistry.commentService.getTodayAssignments((resp, ex) -> {
                    this.onServerTaskLoaded(taskItemInfo, resp, ex);
                });
            } else {
                // The preview result goes to an empty handler, so returning from this path does
                // not reload the list.
                PreviewAndDoTaskActivity.startCalendarPreview(this.getBaseActivity().getHostActivity2(), contextKey, false, false, taskItemInfo.element, this.dailyTask, (s, intent) -> {
                    onPreviewEmptyResult(s, intent);
                }, true, false);
            }

        }
    }

    private static void onPreviewEmptyResult(int s, Intent intent) {
    }

    /**
     * Called from loadInitialData only when no title id is set. selectedDate is set to today no
     * matter what options.date holds, so the first load and the picker's start date can differ
     * until the user picks a date.
     */
    private void showDatePicker() {
        datePicker = new CalendarNavFragment();

        if (this.options != null) {
            if (this.options.date != null) {
                datePicker.setInitialDate(this.options.date);
            }
        }

        // A date-only format, whereas bindCell falls back to a date-and-minute format when
        // selectedDate is null.
        selectedDate = DateUtils.dateOnlyFormatter.formatNow();
        addHeaderView(datePicker);

        // Picking a date goes through setDate, which resets the list and reloads it from the first
        // page.
        datePicker.setOnClickItemListener((date, i) -> {
            this.onDateSelected(date, i);
        });
    }

    /**
     * Without a valid answer content id, product detail opens directly with content id "0" and
     * type None. Otherwise a dimmed dropdown anchored on the row's share button offers two items:
     * one shares the answer with its snapshot URL, the other opens product detail for the answer.
     */
    private void showShareMenu(BaseActivity baseActivity, final TaskItemInfo taskItemInfo, VerticalImageButton imageButton) {

        if (!taskItemInfo.element.isAnswerContentIdValid()) {
            WorkcellDialogHelper.showProductDetail(baseActivity, "0", eContentType.None, taskItemInfo.element.task.taskId);
        } else {
            SheetMenuPresenter.SheetMenuBuilder lsSheetMenu = new SheetMenuPresenter.SheetMenuBuilder();
            lsSheetMenu.addItem(SkinUtils.getString(R.string.button_share_production), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    WorkcellDialogHelper.shareWorkcell(baseActivity, taskItemInfo.element.task.snapShotUrl, taskItemInfo.element.answer.contentId, taskItemInfo.element.answer.contentType, taskItemInfo.element.task.taskId);
                }
            });
            lsSheetMenu.addItem(SkinUtils.getString(R.string.button_fxrw), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    WorkcellDialogHelper.showProductDetail(baseActivity, taskItemInfo.element.answer.contentId, taskItemInfo.element.answer.contentType, taskItemInfo.element.task.taskId);
                }
            });

            lsSheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
            // The title value depends only on whether the app language is eLan.ch.
            int menuHeaderStrId = (AppBootstrap.kidsSetting.language == eLan.ch) ? 150 : 200;
            lsSheetMenu.setTitleRes(menuHeaderStrId);
            lsSheetMenu.setActivityAndAnchor(baseActivity, imageButton);
            lsSheetMenu.buildDropDownDimmed();
        }
    }

    /**
     * Date used both to load and to bind rows; it stays null until showDatePicker, setDate or
     * refreshDate sets it, and in that state loadPage passes null to the fetcher.
     */
    private String selectedDate;

    // 初始化header元素，如日期或作业名称
    private void loadInitialData() {
        // A title header takes precedence over the date picker; with neither id nor
        // needsDateFilter, no header view is added.
        String name = this.options.id;
        if (name != null) {
            HeaderTitleFragment headerText = new HeaderTitleFragment(name);
            addHeaderView(headerText);
        } else if (this.options.needsDateFilter) {
            showDatePicker();
        }
    }

    // 选择菜单中的选项
    private void onFilterSelected(int index, View view) {
        // Landscape menu handler: the index selects from statusKeys. The header arrow is turned
        // back to closed, then the list reloads so filterTasks applies the new key.
        ClickTracker.onClick(view);
        this.filterKey = this.statusKeys[index];
        this.filterIndex = index;
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
        refreshList();
    }

    // 选择筛选菜单中的选项
    private void onStatusFilterSelected(int index, View view) {
        // Portrait counterpart that indexes filterKeys, so filterIndex here refers to the
        // three-item list.
        ClickTracker.onClick(view);
        this.filterKey = this.filterKeys[index];
        this.filterIndex = index;
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
        refreshList();
    }

    // 点击列表备注显示内容
    private void showRemark(final TaskItemInfo remarkTaskItemInfo, View view) {
        ClickTracker.onClick(view);
        MessageDialog messageDialog = new MessageDialog(getBaseActivity());
        // A null or empty workcellTitle shows an empty message instead of "null".
        String remark = TextUtils.isEmpty(remarkTaskItemInfo.workcellTitle) ? "" : remarkTaskItemInfo.workcellTitle;
        messageDialog.setMessage(remark);
        messageDialog.setButtonText(SkinUtils.getString(R.string.button_q_ding));
        messageDialog.show();
    }

    // 点击列表分享图标
    private void onShareClick(final TaskItemInfo taskItemInfo, HomeworkDetailViewHolder holder, View v) {
        ClickTracker.onClick(v);
        // The menu is anchored on the holder's share button, which is also the view that
        // registered this listener.
        showShareMenu(getBaseActivity(), taskItemInfo, holder.shareButton);
    }

    // 在线加载任务成功
    private void onServerTaskLoaded(final TaskItemInfo taskItemInfo, AssignmentResponse resp, Exception ex) {
        // Builds a fresh DailyTask from the server response instead of reusing the list's one.
        // When the error handler rejects the response, the preview still opens, but with an empty
        // DailyTask.
        hideLoading();
        DailyTask dailyTask = new DailyTask();
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), resp, ex, SkinUtils.getString(R.string.description_jzzy))) {
            // An invalid assignment is dropped before it reaches the preview's task list.
            resp.filterNotValidData();
            if (resp.assignment != null) {
                dailyTask.addElements(resp.assignment);
                dailyTask.addElements();
            }
        }
        PreviewAndDoTaskActivity.startCalendarPreview(getBaseActivity().getHostActivity2(), contextKey, false, true, taskItemInfo.element, dailyTask, (s, intent) -> {
            onSubmitResult(s, intent);
        }, true, false);
    }

    private static void onSubmitResult(int s, Intent intent) {
    }

    private void openDoTask(final TaskItemInfo taskItemInfo) {
        // selectedTask is set before the null checks, so tapping a row with no element still
        // replaces the previous selection.
        this.selectedTask = taskItemInfo;
        if (taskItemInfo == null || taskItemInfo.element == null) {
            return;
        }
        // Locked content goes through the paid launcher and reloads the list afterwards; an
        // unlocked element with a null task does nothing.
        if (taskItemInfo.element.isLock) {
            PaidBookLauncher.openTask(this.getBaseActivity(), taskItemInfo.element, eActiveOrigin.workcell, true, (success) -> {
                this.onLockPreviewWithFlag(success);
            });
        } else {
            if (taskItemInfo.element.task != null) {
                eTaskType taskType = taskItemInfo.element.task.taskType;
                if (eTaskType.custom == taskType || eTaskType.video == taskType || eTaskType.practice == taskType) {
                    // The practice flag is written onto the row's own element object, so it stays
                    // on that row after the review screen closes.
                    taskItemInfo.element.isPractiseHomework = (eTaskType.practice == taskType);
                    CustomeHomeworkReviewActivity.startWithElement(this.getBaseActivity(), this.user, taskItemInfo.element, taskItemInfo.element.assignmentId, true);
                } else if (eTaskType.record == taskType) {
                    // The record review screen reads the user, element, assignment id and flags
                    // from these extras; key names must match what it reads.
                    Intent intent = new Intent(getBaseActivity(), UserRecordActivity.class);
                    intent.putExtra("SUser", this.user);
                    intent.putExtra("SElement", taskItemInfo.element);
                    intent.putExtra("CanAddFlower", true);
                    intent.putExtra("kIsHasNoRecordAgain", true);
                    intent.putExtra("kAssignmentId", taskItemInfo.element.assignmentId);
                    intent.putExtra("kNeedTaskId", true);
                    // Its result goes to onRefreshResult, which reloads only for one specific
                    // result code.
                    getBaseActivity().getHostActivity2().startForResult(intent, (s, kk) -> {
                        onRefreshResult(s, kk);
                    });
                } else if (eTaskType.exam == taskType || eTaskType.examinationPaper == taskType || eTaskType.word == taskType) {
                    // Finished exams show the student's results URL, through ExerciseActivity in
                    // portrait and ExamTaskActivity in landscape; unfinished ones open the
                    // workcell URL, which carries the redo flag.
                    if (taskItemInfo.element.isDone()) {
                        if (AppBootstrap.isPortraitApp()) {
                            ExerciseActivity.launch(getBaseActivity().getHostActivity2(),
                                    new ExerciseActivity.Parameter(
                                            ExamUrlUtils.buildStudentTaskUrl(taskItemInfo.element.task.examUrl, taskItemInfo.element.task.taskId, this.user.userId),
                                            taskItemInfo.element.task.contentType,
                                            taskItemInfo.element.task.taskId,
                                            taskItemInfo.element.workcellType), (s, kk) -> {
                                        onDoTaskResult(s, kk);
                                    });
                        } else {
                            ExamTaskActivity.startWithExamUrl(getBaseActivity(), ExamUrlUtils.buildStudentTaskUrl(taskItemInfo.element.task.examUrl, taskItemInfo.element.task.taskId, this.user.userId), taskItemInfo.element, this.user, (s, kk) -> {
                                this.onExamResult(s, kk);
                            }, true);
                        }
                    } else {
                        ExerciseActivity.launch(getBaseActivity().getHostActivity2(),
                                new ExerciseActivity.Parameter(
                                        ExamUrlUtils.buildWorkcellUrl(taskItemInfo.element.task.examUrl, taskItemInfo.element.task.taskId, taskItemInfo.element.isRedo(), taskItemInfo.element.workcellType == null ? "" : taskItemInfo.element.workcellType.toString()),
                                        taskItemInfo.element.task.contentType, taskItemInfo.element.task.taskId,
                                        taskItemInfo.element.workcellType), (s, kk) -> {
                                    this.onExerciseResult(s, kk);
                                });
                    }
                } else if (eTaskType.dubbing == taskType) {
                    // Unfinished dubbing tasks do nothing here.
                    if (taskItemInfo.element.isDone()) {
                        ExamTaskActivity.startWithAssignment(getBaseActivity(), taskItemInfo.element.assignmentId, taskItemInfo.element, this.user, (s, kk) -> {
                            onDubbingResult(s, kk);
                        }, true);
                    }
                } else if (eTaskType.chatProduction == taskType) {
                    if (taskItemInfo.element.isDone()) {
                        // Score defaults to 0 when the answer's score is not an integer string:
                        // "85" gives 85, while "8.5" or null makes parseInt throw and leaves 0.
                        // The finally block opens the history screen whether or not parsing
                        // failed.
                        int score = 0;
                        try {
                            score = Integer.parseInt(taskItemInfo.element.answer.score);
                        } catch (Exception e) {

                        } finally {
                            SparringHistoryReviewActivity.start(getBaseActivity(), taskItemInfo.element.answer.contentId, this.user.userId, score, false);
                        }
                    }
                } else {
                    ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Empty handler; returning from a dubbing result does not reload the list.
     */
    private static void onDubbingResult(int s, Intent intent) {
    }

    /**
     * Exam and exercise results reload the list whatever the result code, so status changes show
     * up in the rows.
     */
    private void onDoTaskResult(int s, Intent intent) {
        this.refreshList();
    }

    private void onExamResult(int s, Intent intent) {
        this.refreshList();
    }

    private void onExerciseResult(int s, Intent intent) {
        this.refreshList();
    }

    /**
     * Reached from a row's onSubmit with its two flags as isOutTime and isHistory. Exams and exam
     * papers never open here. For other types an SShare is built from the task's fields and the
     * type decides the viewer: a media player for listen, read, watchVideo and record; a custom
     * task screen for custom, video and practice; a dubbing video for dubbing; a toast for
     * everything else.
     */
    private void shareTask(final TaskItemInfo taskItemInfo, boolean isOutTime, boolean isHistory) {
        if (taskItemInfo == null || taskItemInfo.element == null) {
            return;
        }
        if (taskItemInfo.element.isLock) {
            PaidBookLauncher.openTask(this.getBaseActivity(), taskItemInfo.element, eActiveOrigin.workcell, true, flag -> {
                this.onLockResult(flag);
            });
        } else {
            if (taskItemInfo.element.task != null) {
                eTaskType taskType = taskItemInfo.element.task.taskType;
                if (eTaskType.exam == taskType || eTaskType.examinationPaper == taskType) {
                    return;  //考试不能预览
                }
                final SShare share = new SShare();
                // The share's contentType is set to the same value as its sourceContentType.
                share.sourceContentType = share.contentType = taskItemInfo.element.task.sourceContentType;
                share.sourceContentId = taskItemInfo.element.task.sourceContentId;
                share.lessonId = taskItemInfo.element.task.lessonId;
                share.isShowScore = true;
                share.contentIndexes = taskItemInfo.element.task.contentIndexs;
                // isOutTime alone chooses between the outTime and normal open modes.
                share.mOpenMode = isOutTime ? eOpenMode.outTime : eOpenMode.normal;
                if (eTaskType.listen == taskType || eTaskType.read == taskType || eTaskType.watchVideo == taskType || eTaskType.record == taskType) {
                    share.isWatchVideo = eTaskType.watchVideo == taskType;
                    share.mediaId = taskItemInfo.element.task.contentId;
                    BookOpener.openShareDefault(this.getBaseActivity(), share, eLoadStoryType.noRecord, eBVShowType.Play, null, null);
                } else if (eTaskType.custom == taskType || eTaskType.video == taskType || eTaskType.practice == taskType) {
                    // In portrait, training or H5 projects open in the H5 activity and others in
                    // the custom task activity; in landscape the isOutTime and isHistory flags go
                    // through instead.
                    BVCustomTask bvCustomTask = new BVCustomTask(taskItemInfo.element, true);
                    if (AppBootstrap.isPortraitApp()) {
                        if (bvCustomTask.isTrainOrH5Project()) {
                            HomeWorkH5Activity_V.startWithFlag(this.getBaseActivity(), bvCustomTask, true);
                        } else {
                            DoCustomTaskActivity_V.startWithMode(this.getBaseActivity(), bvCustomTask, true);
                        }
                    } else {
                        DoCustomTaskActivity.startWithOptions(this.getBaseActivity(), bvCustomTask, isOutTime, isHistory);
                    }
                } else if (eTaskType.dubbing == taskType) {
                    // Dubbing takes its media id from the element, whereas the other media types
                    // use the task's contentId.
                    share.mediaId = taskItemInfo.element.mediaId;
                    share.bookType = eBookType.dubbing_video;
                    BookOpener.openShareDefault(this.getBaseActivity(), share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
                } else {
                    ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reloads the list after the paid-content flow returns, whatever the flag.
     */
    private void onLockResult(boolean flag) {
        this.refreshList();
    }

    //弹出筛选菜单
    private void showFilterMenu(View view) {
        // The header arrow turns to open here and back to closed when the chosen menu is dismissed
        // or an item is picked. Portrait QiPei builds get the three-item popup, and all other
        // builds get the five-item sheet.
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateHeaderArrow(true, view);
        if (AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei()) {
            showPopupStatusMenu(view);
        } else {
            showStatusMenu(view);
        }
    }

    private static void hideFilterMenu(View v) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    // 构造列表
    private List<TaskItemInfo> buildTaskList(SAssignment assignment) {
        final List<TaskItemInfo> temp = new ArrayList<>();
        if (assignment == null) {
            this.pagedList.getItems().clear();
            this.taskArray = null;
            this.dailyTask.clearTask();
        } else {
            this.taskArray = new TaskArray(assignment);
            this.dailyTask = new DailyTask();
            this.dailyTask.addElements(assignment);
            for (SElement e : assignment.elements) {
                TaskElement taskElement = new TaskElement(e, assignment.assignmentId);
                TaskItemInfo taskItemInfo = new TaskItemInfo(taskElement);
                temp.add(taskItemInfo);
            }
        }
        return temp;
    }

    /**
     * Handler for REVIEW_IDS_UPDATED. It acts only when the ids carry a contentId and a row is
     * selected. applyToElement's result decides only whether TASK_USER_REVIEW_UPDATED is
     * broadcast; copying the review into the matching taskArray element, replaceTask and the list
     * refresh happen either way.
     */
    private void onTaskUpdated(int id, Object args) {
        if (args != null && args instanceof ReviewIds) {
            ReviewIds ids = (ReviewIds) args;
            if (ids.contentId != null && this.selectedTask != null) {
                boolean updated = ids.applyToElement(this.selectedTask.element);
                if (updated) {
                    final TaskUser tu = new TaskUser();
                    tu.task = this.selectedTask.element;
                    tu.user = this.user;
                    AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.TASK_USER_REVIEW_UPDATED, tu);
                }
                final List<TaskElement> taskElements = this.taskArray.getTaskElements();
                for (TaskElement ak : taskElements) {
                    // Matches by taskId and stops at the first match, so duplicate task ids after
                    // the first are left unchanged.
                    if (ak.task.taskId.equals(this.selectedTask.element.task.taskId)) {
                        ak.review = this.selectedTask.element.review;
                        replaceTask(ak);
                        break;
                    }
                }
                if (this.pagedList != null) {
                    this.pagedList.onRefresh();
                }
            }
        }
    }

    /**
     * Handler for TASK_ELEMENT_REPLACED; payloads that are not a TaskElement are ignored.
     */
    private void onElementReplaced(int id, Object args) {
        if (args instanceof TaskElement) {
            replaceTask((TaskElement) args);
            if (this.pagedList != null) {
                this.pagedList.onRefresh();
            }
        }
    }

    /**
     * Keeps taskArray, dailyTask and the list rows in step for one task. The row is replaced at
     * the same index with a new TaskItemInfo so its position is kept; rows with a null element,
     * task or taskId are skipped.
     */
    public void replaceTask(final TaskElement taskElement) {
        this.taskArray.updateTask(taskElement);
        this.dailyTask.replaceElements(taskElement);
        for (TaskItemInfo af : this.pagedList.getItems()) {
            if (af.element != null && af.element.task != null) {
                if (af.element.task.taskId != null && af.element.task.taskId.equals(taskElement.task.taskId)) {
                    int idx = this.pagedList.getItems().indexOf(af);
                    this.pagedList.getItems().remove(idx);
                    this.pagedList.getItems().add(idx, new TaskItemInfo(taskElement));
                    // Required because the list was just modified inside a for-each loop;
                    // iterating on would make the iterator throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    // 显示筛选菜单
    private void showStatusMenu(View view) {
        // Adds one item per statusTitles entry, each calling onFilterSelected with its index. The
        // sheet opens on filterIndex, and dismissing it turns the header arrow back.
        SheetMenuPresenter.SheetMenuBuilder lsStatusSheetMenu = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < statusTitles.length; i++) {
            // The lambda needs an effectively final copy of the loop counter.
            int index = i;
            lsStatusSheetMenu.addItem(statusTitles[i], (v) -> {
                this.onFilterSelected(index, v);
            });
        }
        lsStatusSheetMenu.setDismissListener(() -> hideFilterMenu(view));

        lsStatusSheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
        int menuHeaderStrId = 180;
        lsStatusSheetMenu.setTitleRes(menuHeaderStrId);
        lsStatusSheetMenu.setActivityAndAnchor(getBaseActivity(), view);
        lsStatusSheetMenu.buildWithOffset(this.filterIndex);
    }

    // 显示竖屏筛选菜单
    private void showPopupStatusMenu(View view) {
        // Portrait popup counterpart built from filterTitles, opening right-aligned below the
        // anchor at filterIndex.
        SheetMenuPopupHelper.SheetMenuPopupBuilder lsPopupStatusSheetMenu = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        for (int i = 0; i < filterTitles.length; i++) {
            int index = i;
            lsPopupStatusSheetMenu.addItem(filterTitles[i], (v) -> {
                this.onStatusFilterSelected(index, v);
            });
        }
        lsPopupStatusSheetMenu.setDismissListener(() -> hidePopupMenu(view));

        lsPopupStatusSheetMenu.setStyle(LSSheetMenuPort.Style.itemStyle);
        lsPopupStatusSheetMenu.setAnchorWidth(220);
        lsPopupStatusSheetMenu.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        lsPopupStatusSheetMenu.setActivityAndAnchor(getBaseActivity(), view);
        lsPopupStatusSheetMenu.showAtPosition(this.filterIndex, LSPopupContainerPort.eDirection.eBottomRight);
    }

    private static void hidePopupMenu(View v) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }


    public void setDate(String date) {
        // pagedList must already exist; resetAndLoad then calls loadPage with the new date.
        selectedDate = date;
        pagedList.resetAndLoad();
    }

    // 日常作业：在线加载完成
    private void fillAssignment(final ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        // A non-null assignment is turned into rows, filtered by filterKey and delivered, and an
        // AssignmentItem is built for dataLoadedCallback. A null assignment delivers a null list,
        // and dataLoadedCallback receives null.
        AssignmentItem item = null;
        if (assignment != null) {
            List<TaskItemInfo> list = this.buildTaskList(assignment);
            list = this.filterTasks(this.filterKey, list);
            callback.onDataLoaded(list, null);
            item = new AssignmentItem(assignment);
        } else {
            callback.onDataLoaded(null, null);
        }

        if (dataLoadedCallback != null) {
            dataLoadedCallback.onDataLoaded(item);
        }
    }

    /**
     * Portrait builds allow read, chatProduction, exam, examinationPaper, video, custom and
     * listen, which is the preview set plus video and custom; landscape allows every type. onView
     * and onSubmit call it.
     */
    private boolean isDoAllowed(eTaskType taskType) { //task允许的话才去做
        boolean allowed = true;
        if (AppBootstrap.isPortraitApp()) {
            allowed = taskType == eTaskType.read || taskType == eTaskType.chatProduction || taskType == eTaskType.exam || taskType == eTaskType.examinationPaper
                    || taskType == eTaskType.video || taskType == eTaskType.custom || taskType == eTaskType.listen;
            if (!allowed) {
                ToastUtils.showResToast(this.getBaseActivity(), R.string.message_tst_not_support_this_type_coming_soon);
            }
        }
        return allowed;
    }

    /**
     * "all" returns the input list itself on the first iteration, and an empty input yields a new
     * empty list. For "done", rows that are done, done but redo, and not started keep only the
     * first; any other key, such as "no_start", is compared with TaskUtils.getStatusKey for each
     * element.
     */
    private List<TaskItemInfo> filterTasks(String statusKey, List<TaskItemInfo> list) {
        List<TaskItemInfo> items = new ArrayList<>();
        for (TaskItemInfo it : list) {
            if (statusKey.equals("all")) {
                return list;
            }
            if (statusKey.equals("done")) {
                if (it.element.isDone() && !it.element.isRedo()) {
                    items.add(it);
                }
            } else {
                final String s = TaskUtils.getStatusKey(it.element);
                if (statusKey.equals(s)) {
                    items.add(it);
                }
            }
        }
        return items;
    }

    @Override
    public Class<?> getCellClass() {
        return HomeworkDetailViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell expects the view's tag to be a HomeworkDetailViewHolder and skips any view
        // without one.
        return HomeworkDetailViewHolder.inflateItem(this.getBaseActivity().getLayoutInflater(), parent);
    }

    /**
     * Left empty: nothing changes when a cell scrolls in or out of view.
     */
    @Override
    public void setCellVisible(View cellView, boolean cellVisible) {

    }

    // 作业列表页
    // 数据项改变，绑定控件
    @Override
    public void bindCell(int position, View view, final TaskItemInfo taskItemInfo) {
        if (!(view.getTag() instanceof HomeworkDetailViewHolder)) {
            return;
        }
        final HomeworkDetailViewHolder holder = (HomeworkDetailViewHolder) view.getTag();
        holder.setPlaceholderId(eTaskType.getDefaultImageId(taskItemInfo.element.task.taskType));
        view.setClickable(true);
        // Simple homework mode hides the per-row type column, matching the header, which then also
        // omits its type column.
        if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            holder.typeContainer.setVisibility(View.GONE);
        }
        // Rows whose element is missing keep their slot but become invisible and transparent, so
        // list positions still line up with the data.
        if (taskItemInfo.isElementMissing()) {
            holder.itemLayout.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (this.options != null && this.options.showRemark) {
                holder.beyondWorkcellText.setVisibility(View.VISIBLE); //显示备注
                String remark = TextUtils.isEmpty(taskItemInfo.workcellTitle) ? "" : taskItemInfo.workcellTitle;
                holder.beyondWorkcellText.setText(remark);
                holder.beyondWorkcellText.setOnClickListener(v -> showRemark(taskItemInfo, v));
            }

            holder.itemLayout.setVisibility(View.VISIBLE);
            // Without a selected date, the row is bound with the current date and minute.
            String date = (this.selectedDate == null) ? DateUtils.dateMinuteFormatter.formatNow() : this.selectedDate;
            holder.bindTask(taskItemInfo, this.user, date, this.options != null && this.options.showScore, false, this.options != null && this.options.isShareEnabled());
            // Row actions: onView checks isDoAllowed and then calls openTask; onReview checks
            // isPreviewAllowed and then calls openDoTask; onSubmit checks isDoAllowed and then
            // calls shareTask with its two flags; onRail opens the supplement preview for the
            // given date.
            holder.setListener(new HomeworkDetailViewHolder.ActionListener() {
                @Override
                public void onView(TaskItemInfo taskItemInfo) {
                    if (isDoAllowed(taskItemInfo.element.task.taskType)) {
                        openTask(taskItemInfo);
                    }
                }

                @Override
                public void onReview(TaskItemInfo taskItemInfo) {
                    if (isPreviewAllowed(taskItemInfo.element.task.taskType)) {
                        openDoTask(taskItemInfo);
                    }
                }

                @Override
                public void onSubmit(TaskItemInfo taskItemInfo, boolean b, boolean b2) {
                    if (isDoAllowed(taskItemInfo.element.task.taskType)) {
                        shareTask(taskItemInfo, b, b2);
                    }
                }

                @Override
                public void onRail(String date) {
                    openPreview(date);
                }
            });
            holder.shareButton.setOnClickListener(v -> onShareClick(taskItemInfo, holder, v));
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The paged list is created first, so the header setup and the event handlers registered
        // below can use it.
        PullToRefreshListView listView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        this.pagedList = new PagedListView<>(getBaseActivity(), this, listView, -1);
        if (this.options != null) {
            loadInitialData();
            if (this.options.coloredBackground) {
                this.getListContainer().setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
                listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
                listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            }
        }

        // set header;
        if (!AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            // Header columns are laid out left to right in call order, so their order must match
            // the row layout of HomeworkDetailViewHolder.
            createHeaderText(SkinUtils.getString(R.string.description_zylx_lx), 220F);
        }

        if (this.options != null && this.options.showRemark) {
            // With remarks, the detail column splits into two that together keep its width: 300
            // plus 250 equals the 550 used without remarks.
            createHeaderText(SkinUtils.getString(R.string.description_zyxq), 300F);
            createHeaderText(SkinUtils.getString(R.string.description_sszy), 250F);
        } else {
            createHeaderText(SkinUtils.getString(R.string.description_zyxq), 550F);
        }
        createHeaderButton(SkinUtils.getString(R.string.description_z_tai), 190F, (v) -> {
            showFilterMenu(v);
        });
        // The share-status column appears only when sharing is off.
        if (this.options == null || !this.options.isShareEnabled()) {
            createHeaderText(SkinUtils.getString(R.string.description_status_share), 190F);
        }

        createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 275F);
        this.pagedList.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "");
        this.pagedList.setStateTextColor(120);

        // With enabled false, nothing loads until setDate or refreshList is called.
        if (this.options == null || this.options.enabled) {
            this.pagedList.loadNextPage(); //加载首页数据
        }

        // events
        this.addPendingTask(EventCodes.REVIEW_IDS_UPDATED, (id, args) -> this.onTaskUpdated(id, args));
        this.addPendingTask(EventCodes.TASK_ELEMENT_REPLACED, (a, b) -> this.onElementReplaced(a, b));
        this.addPendingTask(EventCodes.TASK_REVIEWED, (a, b) -> this.onTaskReviewed(a, b));
        // The REVIEW_IDS_UPDATED, TASK_ELEMENT_REPLACED and TASK_REVIEWED events patch single rows
        // in place, while event code 77 reloads the whole list.
        this.addPendingTask(77, (a, b) -> this.onRefreshEvent(a, b));

        ViewStyleHelper.applyTypefaceRecursive(this.getBaseActivity(), listView);
        this.eventLogger = EventLogger.forContext(this.getBaseActivity());
        this.eventLogger.report();
    }

    /**
     * Handler for TASK_REVIEWED; apart from the event code it behaves the same as
     * onElementReplaced.
     */
    private void onTaskReviewed(int a, Object b) {
        if (b instanceof TaskElement) {
            replaceTask((TaskElement) b);
            if (this.pagedList != null) {
                this.pagedList.onRefresh();
            }
        }
    }

    private void onRefreshEvent(int a, Object b) {
        refreshList();
    }

    //点击列表任务
    @Override
    public boolean onItemSelected(int position, final TaskItemInfo taskItemInfo) {
        // A row with a recorded answer opens the review flow, and a row missing its answer opens
        // the task once an assignment has loaded; when both checks pass, both run in that order.
        if (taskItemInfo.hasRecordAnswer()) {
            openDoTask(taskItemInfo);
        }
        if (this.dailyTask != null && taskItemInfo.isAnswerMissing()) {
            openTask(taskItemInfo);
        }
        return false;
    }

    private void onDateSelected(String date, int i) {
        this.setDate(date);
    }

    @Override
    public void loadPage(int p1, int p2, final ListCallback<TaskItemInfo> callback) {
        String date = this.selectedDate;
        this.assignmentLoader.fetchAssignment(getBaseActivity(), date, date, (assignment) -> {
            fillAssignment(callback, assignment);
        });
    }

    public void refreshList() {
        // The null check lets result handlers call this before onRootViewReady has created the
        // list.
        if (this.pagedList != null) {
            this.pagedList.resetAndLoad();
        }
    }

    public void refreshDate() {
        // Only changes the date; the list does not reload until refreshList or setDate is called.
        selectedDate = DateUtils.dateOnlyFormatter.formatNow();
    }

    public void openPreview(String date) {
        // Opens the supplement preview for the given date and reloads the list when it returns.
        PreviewAndDoTaskActivity.startSupplementByDate(getBaseActivity(), date, (p1, p2) -> onPreviewResult(p1, p2));
    }

    private void onPreviewResult(int p1, Intent p2) {
        refreshList();
    }

    /**
     * Both lock handlers reload the list after the paid-content flow, ignoring the flag.
     */
    private void onLockPreviewResult(boolean flag) {
        refreshList();
    }

    private void onLockPreviewWithFlag(boolean flag) {
        refreshList();
    }
}
