/*
 * Shows one day's or one assignment's homework tasks as a paged, pull-to-refresh list, and sends
 * each tap to the screen that fits the task's type and state. Rows arrive through loadPage, which
 * picks one of three fetch paths. onAssignmentLoaded then builds TaskItemInfo rows with
 * buildTaskItems, notes which row the bottom "continue" button should open, filters the rows by
 * filterKey and hands them to the PagedListView. bindCell links each row to the openTask,
 * openCheckTask and openTaskDetail paths, and each path is guarded by a type check that shows a
 * toast when the type is not supported. The presenter receives opened tasks through onTaskClicked,
 * and the AiChatView overrides launch exams, custom tasks, books and records. Event codes
 * registered in onRootViewReady patch or reload rows when tasks change elsewhere.
 */
package app.homework5;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.bookshow.ShowLauncher;
import app.device.SizeUtils;
import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;
import app.helper.ViewStyleHelper;
import app.homework.AssignmentFetcher;
import app.session.ListCallback;
import app.ui.cell.HomeworkDetailHolder;
import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import app.util.EventLogger;
import app.util.ToastUtils;
import download2.ResultCallback;
import homework.view.AiChatView;
import resource.SkinUtils;
import review.ActivityKey;
import review.EventCodes;
import review.ReviewIds;
import review.TaskUser;
import task.element.TaskItemInfo;
import tracking.ClickTracker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity_V;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.aisparring.BriefIntroductionActivity;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookHelper;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.HomeWorkH5Activity_V;
import com.quanevan.tyty.inst.ui.group.homework.status.TaskPresenter;
import com.quanevan.tyty.inst.ui.homework.AudioPlayingTaskActivityPort;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewPortActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskListFragment extends RightBaseFragment2<AiChatView, TaskPresenter> implements CellModel<TaskItemInfo>, AiChatView {
    /**
     * Event logger created in onRootViewReady for the host context; report() is called on it once
     * there.
     */
    private EventLogger loader;

    /**
     * The bottom-bar views exist only when params is non-null and params.showStatus is false (see
     * setupBottomBar). They stay null otherwise, which is what makes updateContinueButton return
     * early.
     */
    private TextView recentStudyView;
    private ColorFiltButton continueButton;
    private String userId;
    private String courseId;
    /**
     * Used only when teacherMode is false; it fetches the single day given by dateStr.
     */
    private AssignmentFetcher assignmentFetcher;
    private SUser user;
    /**
     * Calendar header added by initPaging; picking a date reloads the list through onDateSelected.
     */
    private CalendarNavFragment pagingHelper;

    /**
     * Created in onRootViewReady, so setDateAndReload and replaceTaskElement, which use it without
     * a null check, need that method to have run first.
     */
    private PagedListView<TaskItemInfo, ListView> listAdapter;
    /**
     * Rebuilt on every load by buildTaskItems; replaceTaskElement and onTaskReviewed read it, so
     * they depend on at least one non-null assignment having been loaded.
     */
    private TaskArray taskArray;
    private DailyTask dailyTask;
    /**
     * May be null. teacherMode can only be true when it is non-null, so the teacher branch of
     * loadPage reads it without a guard.
     */
    private HomeworkListPresenter.HomeworkListOptions params;
    /**
     * Set by buildTaskItems when any element in the assignment has task.isDoingWork; it drives the
     * continue-button text and saveLastTask.
     */
    private boolean hasDoingWork;
    /**
     * Row opened by the continue button: the first not-done row after the in-progress one, or else
     * doingItem.
     */
    private TaskItemInfo continueItem;
    /**
     * Row marked as in progress. When no element is marked, it holds the first row, and
     * hasDoingWork stays false.
     */
    private TaskItemInfo doingItem;
    /**
     * Both flags are assigned only in createPresenter, from params.hideHeader and
     * params.showDueDate, so they read false until that method runs.
     */
    private boolean teacherMode;
    private boolean previewMode;
    /**
     * Label i in this array pairs with key i in statusKeys.
     */
    private String[] statusLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wwc),
            SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ydp),
            SkinUtils.getString(R.string.description_ywc)
    };
    private String[] statusKeys = new String[]{
            "all",
            "no_start",
            "redo",
            "review",
            "done"
    };
    /**
     * Current list filter, one of filterKeys. It starts at "all", so every built row is shown
     * until it changes.
     */
    private String filterKey;
    /**
     * Label i in this array pairs with key i in filterKeys.
     */
    private String[] filterLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wwc),
            SkinUtils.getString(R.string.description_ywc)
    };
    private String[] filterKeys = new String[]{
            "all",
            "no_start",
            "done"
    };
    private int filterIndex = 0;
    /**
     * Passed to each new TaskArray built from an assignment.
     */
    private boolean showAll = true;
    /**
     * Day used both as the start and the end of the student fetch, and as the reference date when
     * rows and status are computed. When it is null, today's start-time text is used instead.
     */
    private String dateStr;
    /**
     * Receives an AssignmentItem after every successful load, or null when the assignment came
     * back null.
     */
    private TaskDetailActivity_V.DataLoadedCallback detailListener;
    /**
     * Last row opened through openTask or openCheckTask. onTaskReviewed applies incoming review
     * ids to it, and onUserRecordResult clears it.
     */
    private TaskItemInfo selectedItem;

    /**
     * Only stores arguments; no views or presenter exist yet. The date comes from the options when
     * given, and the filter starts at its first key, "all".
     */
    public TaskListFragment(BaseActivity activity,
                            String userId,
                            String courseId,
                            AssignmentFetcher assignmentFetcher,
                            SUser user,
                            @Nullable HomeworkListPresenter.HomeworkListOptions homeworkListOptions) {
        super(activity);
        this.userId = userId;
        this.courseId = courseId;
        this.assignmentFetcher = assignmentFetcher;
        this.user = user;

        params = homeworkListOptions;
        dateStr = params != null ? params.date : null;

        filterKey = filterKeys[0];
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
       // Builds the row view with the host's inflater; bindCell later expects a
       // HomeworkDetailHolder in this view's tag.
       return HomeworkDetailHolder.createView31(getContext2().getLayoutInflater(), viewGroup);
    }

    @Override
    public Class<?> getCellClass() {
        return HomeworkDetailHolder.class;
    }

    /**
     * totalCount and pageSize are ignored; each call fetches one whole assignment. Teacher mode
     * with showDueDate fetches by ids with the fixed "1" argument. Teacher mode without it fetches
     * by userId. Student mode fetches dateStr to dateStr. All three paths end in
     * onAssignmentLoaded with the same callback.
     */
    @Override
    public void loadPage(int totalCount, int pageSize, final ListCallback<TaskItemInfo> loadCallback) {
        if (teacherMode) {
            if (params.showDueDate) {
                presenter.fetchAssignmentByIds(userId, courseId, "1", sAssignment -> onRemoteAssignment(loadCallback, sAssignment));
            } else {
                presenter.fetchAssignment(userId, sAssignment -> onPresenterAssignment(loadCallback, sAssignment));
            }
        } else {
            assignmentFetcher.fetchAssignment(getContext2(), dateStr, dateStr, sAssignment -> onLoaderAssignment(loadCallback, sAssignment));
        }
    }

    @Override
    public void bindCell(int position, View convertView, final TaskItemInfo taskItemInfo) {
        // Only views carrying a HomeworkDetailHolder tag are bound; any other view is left
        // untouched.
        if (convertView.getTag() instanceof HomeworkDetailHolder) {
            HomeworkDetailHolder holder = (HomeworkDetailHolder) convertView.getTag();
            // The placeholder image is chosen from the task type before bind, so rows without
            // their own image still show a type-specific default.
            holder.setPlaceholderId(eTaskType.getDefaultImageId(taskItemInfo.element.task.taskType));
            convertView.setClickable(true);
            if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
                holder.typeContainer.setVisibility(View.GONE);
            }

            // A row whose element is missing keeps its height (INVISIBLE, not GONE) but shows
            // nothing, and it gets no action listener.
            if (taskItemInfo.isElementMissing()) {
                holder.itemLayout.setVisibility(View.INVISIBLE);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // The remark line appears only with showRemark. Tapping it opens showComment with
                // the same text; a null or empty title shows "".
                if (params != null && params.showRemark) {
                    holder.beyondWorkcellText.setVisibility(View.VISIBLE);
                    holder.beyondWorkcellText.setText(TextUtils.isEmpty(taskItemInfo.workcellTitle) ? "" : taskItemInfo.workcellTitle);
                    holder.beyondWorkcellText.setOnClickListener(view -> showComment(taskItemInfo, view));
                }

                // When params.showStatus is true, both status texts are GONE. The same flag also
                // stops setupBottomBar from adding the continue bar.
                boolean hideAll = params != null && params.showStatus;
                holder.statusText.setVisibility(hideAll ? View.GONE : View.VISIBLE);
                holder.actionStatusText.setVisibility(hideAll ? View.GONE : View.VISIBLE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                SUser student = user;
                // The holder computes row state against dateStr, or against today when dateStr is
                // null; scores are shown only when params.showScore is set.
                holder.bind(taskItemInfo, student, dateStr == null ? DateUtils.dateOnlyFormatter.getStartTimeTextNow() : dateStr, params != null && params.showScore, false);
                // Every action runs a type-support check first. That check shows its own toast on
                // failure, so an unsupported tap gives feedback and opens nothing.
                holder.setListener(new HomeworkDetailHolder.ActionListener() {
                    @Override
                    public void onTodo(TaskItemInfo taskItemInfo) {
                        if (isTaskTypeSupportedStatic(TaskListFragment.this, taskItemInfo.element.task.taskType)) {
                            openTaskStatic(TaskListFragment.this, taskItemInfo);
                        }
                    }

                    @Override
                    public void onCheck(TaskItemInfo taskItemInfo) {
                        if (isCheckSupportedStatic(TaskListFragment.this, taskItemInfo.element.task.taskType)) {
                            openCheckTaskStatic(TaskListFragment.this, taskItemInfo);
                        }
                    }

                    @Override
                    public void onComplete(TaskItemInfo taskItemInfo, boolean isOverTime, boolean coached) {
                        // A coached task is blocked for restricted sessions with a toast instead
                        // of opening the detail.
                        if (coached && AppBootstrap.userSession.isRestricted()) {
                            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_dqrwygqwfpx));
                        } else {
                            if (isTaskTypeSupportedStatic(TaskListFragment.this, taskItemInfo.element.task.taskType)) {
                                TaskListFragment.openTaskDetailStatic(TaskListFragment.this, taskItemInfo, isOverTime);
                            }
                        }
                    }

                    @Override
                    public void onTipClick() {
                        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_rwwks));
                    }
                });
            }
        }
    }

    /**
     * The three fetch callbacks differ only in which fetch path produced them; each forwards to
     * onAssignmentLoaded.
     */
    private void onRemoteAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        onAssignmentLoaded(assignment, callback);
    }

    private void onPresenterAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        onAssignmentLoaded(assignment, callback);
    }

    private void onLoaderAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        onAssignmentLoaded(assignment, callback);
    }

    /**
     * Rows are built before filtering because buildTaskItems also resets the continue state from
     * the full, unfiltered list. The continue button is updated last, after that state has been
     * recomputed.
     */
    private void onAssignmentLoaded(SAssignment assignment, ListCallback<TaskItemInfo> callback) {
        AssignmentItem assignmentItem = null;
        if (assignment != null) {
            List<TaskItemInfo> items = buildTaskItems(assignment);
            List<TaskItemInfo> filtered = filterTasks(filterKey, items);
            callback.onDataLoaded(filtered, null);
            assignmentItem = new AssignmentItem(assignment);
        } else {
            // A null assignment hands the list a null page and sends null to detailListener.
            callback.onDataLoaded(null, null);
        }

        if (detailListener != null) {
            detailListener.onDataLoaded(assignmentItem);
        }

        updateContinueButton();
    }

    /**
     * Recomputes doingItem, hasDoingWork and continueItem on each call. Example: for elements A
     * (done), B (doing, done), C (not done), doingItem goes A then B, hasDoingWork turns true at
     * B, B is done so it is skipped, and continueItem becomes C. If nothing is marked doing,
     * continueItem ends as the first row.
     */
    private List<TaskItemInfo> buildTaskItems(SAssignment assignment) {
        continueItem = null;
        doingItem = null;
        hasDoingWork = false;
        List<TaskItemInfo> taskItemInfos = new ArrayList<>();
        if (assignment == null) {
            listAdapter.getItems().clear();
            taskArray = null;
            dailyTask.clearTask();
        } else {
            // dailyTask is replaced with a fresh instance on each load. onItemSelected checks it
            // for null, so the answer-missing path is inert before the first successful load.
            dailyTask = new DailyTask();
            dailyTask.addElements(assignment);

            taskArray = new TaskArray(assignment, showAll);
            for (TaskElement element : taskArray.getTaskElements()) {
                TaskItemInfo info = new TaskItemInfo(element);
                taskItemInfos.add(info);

                if (doingItem == null) {
                    doingItem = info;
                }
                if (element.task.isDoingWork) {
                    doingItem = info;
                    hasDoingWork = true;
                }
                // This check runs after the doing check in the same iteration, so the in-progress
                // row itself becomes continueItem when it is not yet done.
                if (hasDoingWork && continueItem == null && !element.isDone()) {
                    continueItem = info;
                }
            }

            if (continueItem == null) {
                continueItem = doingItem;
            }
        }
        return taskItemInfos;
    }

    /**
     * "all" returns the input list itself on the first iteration, and an empty input yields a new
     * empty list. "done" keeps rows that are done and not marked redo. Any other key keeps rows
     * whose TaskUtils status key equals it; for example, "no_start" keeps only rows whose status
     * key is "no_start".
     */
    private List<TaskItemInfo> filterTasks(String key, List<TaskItemInfo> items) {
        List<TaskItemInfo> filtered = new ArrayList<>();
        for (TaskItemInfo info : items) {
            if (key.equals("all")) {
                return items;
            }
            if (key.equals("done")) {
                if (info.element.isDone() && !info.element.isRedo()) {
                    filtered.add(info);
                }
                continue;
            }
            if (key.equals(TaskUtils.getStatusKey(info.element))) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    /**
     * Resets the pager before loading, so rows from the previous day are dropped rather than added
     * to.
     */
    public void setDateAndReload(String date) {
        this.dateStr = date;
        listAdapter.resetAndLoad();
    }

    /**
     * Package-level static wrappers let the anonymous row listener reach the private openers
     * through an explicit fragment reference.
     */
    static void openCheckTaskStatic(TaskListFragment fragment, TaskItemInfo taskItemInfo) {
        fragment.openCheckTask(taskItemInfo);
    }

    /**
     * selectedItem is recorded before any branch, so a review event arriving later can be applied
     * to this row. Locked rows go through the paid-book flow, and the list reloads afterwards
     * whatever the outcome. Otherwise the task is reported as the last task, and its type picks
     * the review screen.
     */
    private void openCheckTask(TaskItemInfo taskItemInfo) {
        selectedItem = taskItemInfo;
        if ((taskItemInfo != null) && (taskItemInfo.element != null)) {
            if (taskItemInfo.element.isLock) {
                PaidBookLauncher.openTask(getContext2(), taskItemInfo.element, eActiveOrigin.workcell, true, unlocked -> onUnlockResult(unlocked));
            } else if (taskItemInfo.element.task != null) {
                saveLastTask(userId, taskItemInfo.element.task.taskId);
                TaskElement element = taskItemInfo.element;
                if (eTaskType.custom == element.task.taskType
                        || eTaskType.video == element.task.taskType
                        || eTaskType.practice == element.task.taskType) {
                    // Practice rows are flagged before the answer is fetched, so the BVCustomTask
                    // built in onAnswerLoaded carries the flag.
                    element.isPractiseHomework = eTaskType.practice == element.task.taskType;
                    fetchAnswer(element);
                } else if (eTaskType.record == element.task.taskType) {
                    Intent recordIntent = new Intent(getContext2(), UserRecordActivity.class);
                    recordIntent.putExtra("SUser", user);
                    recordIntent.putExtra("SElement", taskItemInfo.element);
                    recordIntent.putExtra("CanAddFlower", true);
                    recordIntent.putExtra("kIsHasNoRecordAgain", true);
                    recordIntent.putExtra("kAssignmentId", taskItemInfo.element.assignmentId);
                    recordIntent.putExtra("kNeedTaskId", true);
                    // The activity's result comes back in onUserRecordResult, which reloads only
                    // for one specific result code.
                    activity.getHostActivity2().startForResult(recordIntent, (resultCode, data) -> onUserRecordResult(resultCode, data));
                } else if (eTaskType.exam == element.task.taskType || eTaskType.examinationPaper == element.task.taskType || element.task.taskType == eTaskType.word) {
                    // Done tasks open the review URL for this student. Unfinished ones open the
                    // answer URL built with the redo flag and the workcell type; both paths reload
                    // the list on return.
                    if (element.isDone()) {
                        ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getReviewUrl(element.task.examUrl, element.task.taskId, user.userId), element.task.contentType, element.task.taskId, taskItemInfo.element.workcellType),
                                (result, data) -> onExerciseDone(result, data));
                    } else {
                        ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getAnswerUrl(element.task.examUrl, element.task.taskId, taskItemInfo.element.isRedo(), element.workcellType.toString()), element.task.contentType, element.task.taskId, taskItemInfo.element.workcellType),
                                (result, data) -> onExerciseDoneAlt(result, data));
                    }
                } else if (eTaskType.dubbing == element.task.taskType) {
                    // Dubbing rows open a review only once they are done; otherwise the tap does
                    // nothing.
                    if (element.isDone()) {
                        ExamTaskActivity.startReview(getContext2(), taskItemInfo.element.assignmentId, taskItemInfo.element, user,
                                (result, intent) -> onExamResult(result, intent), true);
                    }
                } else if (eTaskType.chatProduction == element.task.taskType) {
                    // The stored score string becomes the maximum score passed to the review
                    // screen; for example, "85" gives 85. A null or non-numeric string throws
                    // NumberFormatException, which opens the review with 0 and returns.
                    if (element.isDone()) {
                        int maxScore;
                        try {
                            maxScore = Integer.parseInt(taskItemInfo.element.answer.score);
                        } catch (Exception e) {
                            SparringHistoryReviewActivity.start(getContext2(), taskItemInfo.element.answer.contentId, user.userId, 0, false);
                            return;
                        } catch (Throwable e) {
                            SparringHistoryReviewActivity.start(getContext2(), taskItemInfo.element.answer.contentId, user.userId, 0, false);
                            throw e;
                        }
                        SparringHistoryReviewActivity.start(getContext2(), taskItemInfo.element.answer.contentId, user.userId, maxScore, false);
                    }
                } else {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    static boolean isCheckSupportedStatic(TaskListFragment fragment, eTaskType taskType) {
        return fragment.isCheckTaskSupported(taskType);
    }

    /**
     * Accepts eight task types. Any other type shows a "coming soon" toast and returns false, so
     * callers just skip opening.
     */
    private boolean isTaskTypeSupported(eTaskType taskType) {
        if (taskType == eTaskType.read ||
                taskType == eTaskType.chatProduction ||
                taskType == eTaskType.exam ||
                taskType == eTaskType.examinationPaper ||
                taskType == eTaskType.video ||
                taskType == eTaskType.custom ||
                taskType == eTaskType.listen ||
                taskType == eTaskType.book) {
            return true;
        }
        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_support_this_type_coming_soon);
        return false;
    }

    static boolean isTaskTypeSupportedStatic(TaskListFragment fragment, eTaskType taskType) {
        return fragment.isTaskTypeSupported(taskType);
    }

    /**
     * Narrower than isTaskTypeSupported: video and book tasks are not accepted for checking.
     */
    private boolean isCheckTaskSupported(eTaskType taskType) {
        if (taskType == eTaskType.read ||
                taskType == eTaskType.chatProduction ||
                taskType == eTaskType.exam ||
                taskType == eTaskType.examinationPaper ||
                taskType == eTaskType.custom ||
                taskType == eTaskType.listen) {
            return true;
        }
        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_support_this_type_coming_soon);
        return false;
    }

    static void openTaskStatic(TaskListFragment fragment, TaskItemInfo taskItemInfo) {
        fragment.openTask(taskItemInfo);
    }

    /**
     * The first branch runs only when the row and its element exist and the element is locked; the
     * purchase flow then reloads the list. In the else path, the element is turned into a display
     * task using previewMode, its preview flag is set from teacherMode, and the result goes to the
     * presenter.
     */
    private void openTask(TaskItemInfo taskItemInfo) {
        BookViewTaskBase taskBase;
        if (!((taskItemInfo == null) || (taskItemInfo.element == null) || !taskItemInfo.element.isLock)) {
            PaidBookLauncher.openTask(getContext2(), taskItemInfo.element, eActiveOrigin.workcell, true, unlocked -> onPurchaseResult(unlocked));
        } else {
            selectedItem = taskItemInfo;
            if (taskItemInfo.element != null) {
                saveLastTask(userId, taskItemInfo.element.task.taskId);
                taskBase = TaskUtils.createForDisplay(taskItemInfo.element, previewMode);
                taskBase.mIsPreviewMode = teacherMode;
                presenter.onTaskClicked(getContext2(), taskBase);
            }
        }
    }

    static void openTaskDetailStatic(TaskListFragment fragment, TaskItemInfo taskItemInfo, boolean isOverTime) {
        fragment.openTaskDetail(taskItemInfo, isOverTime);
    }

    /**
     * Null rows or elements are ignored, and locked ones go to the purchase flow. Exam and
     * examination-paper tasks fall outside the type switch, so this method opens nothing for them.
     */
    private void openTaskDetail(TaskItemInfo taskItemInfo, boolean isOverTime) {
        if (taskItemInfo == null || taskItemInfo.element == null) {
            return;
        }
        if (taskItemInfo.element.isLock) {
            PaidBookLauncher.openTask(getContext2(), taskItemInfo.element, eActiveOrigin.workcell, true, unlocked -> onLockResult(unlocked));
        } else if (taskItemInfo.element.task != null) {
            saveLastTask(userId, taskItemInfo.element.task.taskId);
            TaskElement element = taskItemInfo.element;
            if (eTaskType.exam != element.task.taskType && eTaskType.examinationPaper != element.task.taskType) {
                SShare share = new SShare();
                share.contentType = element.task.sourceContentType;
                share.sourceContentId = element.task.sourceContentId;
                share.sourceContentType = element.task.sourceContentType;
                share.lessonId = element.task.lessonId;
                // An overtime open hides the score and uses the outTime mode; a normal open shows
                // the score.
                share.isShowScore = !isOverTime;
                share.contentIndexes = element.task.contentIndexs;
                share.mOpenMode = isOverTime ? eOpenMode.outTime : eOpenMode.normal;
                share.snapshotUrl = element.task.snapShotUrl;
                if (element.task.taskType == eTaskType.listen
                        || element.task.taskType == eTaskType.read
                        || element.task.taskType == eTaskType.record) {
                    // Listen, read and record tasks play the task's content id as the media id
                    // without recording.
                    share.mediaId = element.task.contentId;
                    BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.noRecord, eBVShowType.Play, null, null);
                } else if (element.task.taskType == eTaskType.custom
                        || element.task.taskType == eTaskType.video
                        || element.task.taskType == eTaskType.practice) {
                    BVCustomTask task = new BVCustomTask(element, true);
                    // Custom, video and practice tasks open either the H5 screen or the native
                    // custom-task screen, depending on the task's own project kind.
                    if (task.isTrainOrH5Project()) {
                        HomeWorkH5Activity_V.startWithFlag(getContext2(), task, true);
                    } else {
                        DoCustomTaskActivity_V.startWithMode(getContext2(), task, true);
                    }
                } else if (element.task.taskType == eTaskType.dubbing) {
                    share.mediaId = element.mediaId;
                    share.bookType = eBookType.dubbing_video;
                    BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
                } else if (element.task.taskType == eTaskType.book) {
                    // Book tasks go to the presenter, like openTask, but the preview flag is not
                    // changed here.
                    BookViewTaskBase taskBase = TaskUtils.createForDisplay(element, previewMode);
                    presenter.onTaskClicked(getContext2(), taskBase);
                } else {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_not_support_this_type));
                }
            }
        }
    }

    /**
     * Nothing happens until a load has set continueItem, so a tap before data arrives or on an
     * empty assignment is ignored.
     */
    private void onContinueClick(View v) {
        ClickTracker.onClick(v);
        if (continueItem == null) {
            return;
        }
        handleTaskClick(continueItem);
    }

    // status[0] is the status label, status[1] the status key
    private void handleTaskClick(TaskItemInfo taskItemInfo) {
        String[] status = TaskStatusHelper.getStatus(continueItem.element,
                dateStr == null ? DateUtils.dateOnlyFormatter.getStartTimeTextNow() : dateStr,
                params != null && params.showScore);
        switch (status[1]) {
            case "delete":
            case "past_done":
                if (isTaskTypeSupported(taskItemInfo.element.task.taskType)) {
                    openTaskDetail(taskItemInfo, true);
                }
                break;
            case "done":
                if (isTaskTypeSupported(taskItemInfo.element.task.taskType)) {
                    openTaskDetail(taskItemInfo, false);
                }
                break;
            case "none":
                if (AppBootstrap.userSession.isRestricted()) {
                    // For restricted sessions, the toast depends on whether the status label
                    // equals the "not started" string; a not-started task gets a different message
                    // than a blocked one.
                    boolean notStarted = status[0].equals(SkinUtils.getString(R.string.description_wks));
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(notStarted ? R.string.message_rwwks : R.string.message_dqrwygqwfpx));
                    return;
                }
                if (isTaskTypeSupported(taskItemInfo.element.task.taskType)) {
                    openTask(taskItemInfo);
                }
                break;
            case "todo":
                if (isTaskTypeSupported(taskItemInfo.element.task.taskType)) {
                    openTask(taskItemInfo);
                }
                break;
            case "check":
                if (isCheckTaskSupported(taskItemInfo.element.task.taskType)) {
                    openCheckTask(taskItemInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the task in taskArray and dailyTask, then swaps the first list row with the same
     * task id for a new TaskItemInfo at the same position. The caller must refresh the adapter
     * afterwards, as onTaskUpdated and onTaskReviewed do.
     */
    public void replaceTaskElement(TaskElement element) {
        taskArray.updateTask(element);
        dailyTask.replaceElements(element);

        for (TaskItemInfo itemInfo : listAdapter.getItems()) {
            if ((itemInfo.element != null) && (itemInfo.element.task != null)) {
                String taskId = itemInfo.element.task.taskId;
                if ((taskId != null) && taskId.equals(element.task.taskId)) {
                    // Remove-then-add at the same index keeps row order. The break after it is
                    // required, because the list was changed inside a for-each, and continuing the
                    // loop would throw ConcurrentModificationException.
                    int index = listAdapter.getItems().indexOf(itemInfo);
                    listAdapter.getItems().remove(index);
                    listAdapter.getItems().add(index, new TaskItemInfo(element));
                    break;
                }
            }
        }
    }

    private void showComment(TaskItemInfo taskItemInfo, View view) {
        ClickTracker.onClick(view);
        // Shows the full remark text in a one-button dialog; a null or empty title shows an empty
        // message.
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setMessage(TextUtils.isEmpty(taskItemInfo.workcellTitle) ? "" : taskItemInfo.workcellTitle);
        dialog.setButtonText(SkinUtils.getString(R.string.button_q_ding));
        dialog.show();
    }

    /**
     * Puts the calendar header above the list, starting at params.date when one is given.
     */
    private void initPaging() {
        pagingHelper = new CalendarNavFragment();
        if (params != null && params.date != null) {
            pagingHelper.setInitialDate(params.date);
        }
        // dateStr follows the start date of the calendar header, or today when none is given.
        dateStr = params != null && params.date != null ? params.date : DateUtils.dateOnlyFormatter.getStartTimeTextNow();
        addHeaderView(pagingHelper);
        // A picked date reloads from the first page through setDateAndReload.
        pagingHelper.setOnClickItemListener((date, index) -> onDateSelected(date, index));
    }

    private void onDateSelected(String date, int index) {
        setDateAndReload(date);
    }

    /**
     * Callers pass a non-null params. A title header takes priority; the calendar appears only
     * when there is no id and needsDateFilter is set.
     */
    private void loadInitialData() {
        if (params.id != null) {
            addHeaderView(new HeaderTitleFragment(params.id));
        } else if (params.needsDateFilter) {
            initPaging();
        }
    }

    /**
     * Skips the status submit only when the opened task is the one already in progress. Example:
     * with "t1" in progress, opening "t1" sends nothing and opening "t2" submits "t2". When
     * hasDoingWork is false, short-circuit evaluation means doingItem is never read.
     */
    private void saveLastTask(String userId, String taskId) {
        if (!hasDoingWork || !doingItem.element.task.taskId.equals(taskId)) {
            presenter.submitHomeworkStatus(userId, taskId);
        }
    }

    /**
     * Adds the continue bar only when params is non-null and showStatus is off. Its text is set
     * right away and then refreshed by onAssignmentLoaded after each load.
     */
    private void setupBottomBar() {
        if (params != null && !params.showStatus) {
            inflateBottomLayout(R.layout.include_task_detail_bottom_layout);
            recentStudyView = (TextView) findView3(R.id.tv_recent_study);
            continueButton = (ColorFiltButton) findView3(R.id.btn_continue);
            updateContinueButton();
            continueButton.setOnClickListener(TaskListFragment.this::onContinueClick);
        }
    }

    /**
     * The mode flags are derived here, so they hold their final values before the presenter is
     * built with them.
     */
    @Override
    protected TaskPresenter createPresenter() {
        teacherMode = params != null && params.hideHeader;
        previewMode = params != null && params.showDueDate;
        return new TaskPresenter(teacherMode, previewMode);
    }

    /**
     * Builds the adapter before any header or load, because loadInitialData and loadNextPage act
     * on the list. The event handlers registered below refresh or patch the list when other
     * screens change tasks.
     */
    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView refreshListView = (PullToRefreshListView) getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listAdapter = new PagedListView<>(getContext2(), this, refreshListView, -1);
        if (params != null) {
            loadInitialData();
            // The colored style uses scaled 20-unit sides, a 50-unit bottom and no dividers; the
            // plain style uses 32-unit sides and a 150-unit bottom. clipToPadding(false) lets rows
            // scroll under the bottom padding instead of being cut off.
            if (params.coloredBackground) {
                getListContainer().setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
                refreshListView.getRefreshableView().setPadding(
                        SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(0),
                        SizeUtils.scaleHeight(20), SizeUtils.scaleHeight(50));
                refreshListView.getRefreshableView().setClipToPadding(false);
                refreshListView.getRefreshableView().setDividerHeight(0);
            } else {
                getListContainer().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
                refreshListView.getRefreshableView().setPadding(
                        SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0),
                        SizeUtils.scaleHeight(32), SizeUtils.scaleHeight(150));
                refreshListView.getRefreshableView().setClipToPadding(false);
            }
        }
        // The first page is fetched automatically unless options exist with enabled set to false.
        if (params == null || params.enabled) {
            listAdapter.loadNextPage();
        }

        // Empty state shown when a load returns no rows, for example when a filter removes every
        // row.
        listAdapter.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon,
                SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        setupBottomBar();

        // 注册各种事件
        addPendingTask(EventCodes.taskReviewed, (taskId, data) -> onTaskReviewed(taskId, data));
        // taskUpdated patches one row in place. taskFinished reloads only when its payload is a
        // TaskElement, listChanged refreshes in place, and the remaining registered codes reload
        // or resume the current task.
        addPendingTask(EventCodes.taskUpdated, (taskId, data) -> onTaskUpdated(taskId, data));
        addPendingTask(EventCodes.taskFinished, (taskId, data) -> onTaskRefresh(taskId, data));
        addPendingTask(EventCodes.listChanged, (taskId, data) -> onCloseRefresh(taskId, data));
        addPendingTask(77, (taskId, data) -> onDataChangedRefresh(taskId, data));
        addPendingTask(53, (taskId, data) -> onStopRequest(taskId, data));

        ViewStyleHelper.applyTypefaceRecursive(getContext2(), refreshListView);
        loader = EventLogger.forContext(getContext2());
        loader.report();
    }

    /**
     * Both refresh paths check listAdapter first, so calls made before onRootViewReady do nothing.
     * This one calls onRefresh, while reloadFromFirstPage calls resetAndLoad.
     */
    @Override
    public void refreshInPlace() {
        if (listAdapter != null) {
            listAdapter.onRefresh();
        }
    }

    @Override
    public void startAiChat(AIScenario aiScenario, AIChatParameter aiChatParameter) {
        // Opens the scenario's brief introduction screen with its id, intro text and title, plus
        // the chat parameters supplied by the caller.
        BriefIntroductionActivity.start(getContext2(),
                aiScenario.id,
                aiScenario.getBriefIntroduction(),
                aiScenario.title,
                aiChatParameter);
    }

    /**
     * The order of checks matters. An empty exam URL shows a "deleted" toast, worded for word or
     * exam tasks, and stops. A word task with word learning enabled opens the word screen before
     * the done check. A done exam opens its results with no callback. An unfinished word task goes
     * to the word screen, and anything else goes to openExercise.
     */
    @Override
    public void openExamTask(BookViewItem bookViewItem) {
        ExamTask exam = (ExamTask) bookViewItem;
        if (TextUtils.isEmpty(exam.getExamUrl())) {
            ToastUtils.showResToast(getContext2(),
                    exam.getTaskType() == eTaskType.word ?
                            R.string.message_tst_word_deleted_warning :
                            R.string.message_tst_exam_deleted_warning);
            return;
        }
        if (AppBootstrap.userSession.isWordLearningEnabled() && exam.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(getContext2(), exam.getElement(), (code, data) -> onWordResult(exam, code, data));
            return;
        }
        if (exam.isDone()) {
            ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getResultUrl(exam.getExamUrl(), exam.getElement().task.taskId), exam.getElement().task.contentType, exam.getElement().task.taskId, exam.getElement().workcellType), null);
            return;
        }
        if (exam.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(getContext2(), exam.getElement(), (code, data) -> onWordPracticeResult(exam, code, data));
        } else {
            openExercise(exam, eContentType.Exam);
        }
    }

    @Override
    public void openCustomTask(BVCustomTask task) {
        if (task.isTrainOrH5Project()) {
            // The H5 and native screens receive teacherMode, and their result handlers do nothing.
            HomeWorkH5Activity_V.startWithListener(getContext2(), task, teacherMode, (code, data) -> onH5Result(code, data));
        } else {
            DoCustomTaskActivity_V.startForResult(getContext2(), task, teacherMode, (code, data) -> onCustomResult(code, data));
        }
    }

    @Override
    public void openCustomTaskReview(TaskElement task, String header, String chatServiceBaseUrl) {
        // header and chatServiceBaseUrl are not used; the review opens for the current session's
        // profile user.
        CustomeHomeworkReviewActivity.startWithElementForResult(getContext2(), AppBootstrap.userSession.profile.toSUser(), task, task.assignmentId, true, (code, data) -> onCustomReviewResult(code, data), true, null, null);
    }

    @Override
    public void showChatHint(BookViewItem bookViewItem) {
        // Offers the exchange-code prompt before running the click action, which opens the
        // exchange screen for this item.
        ExchangeCodeHelper.showExchangeCodeOrRun(getContext2(), true, view -> onExchangeCodeClick(bookViewItem, view));
    }

    @Override
    public void openAudioTask(BookViewItem bookViewItem) {
        // Opens the audio task screen, starting playback automatically with the false flag passed
        // through.
        AudioPlayingTaskActivityPort.openAudioTaskAutoStart(getContext2(), bookViewItem, false);
    }

    @Override
    public void reloadFromFirstPage() {
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Teachers always get the preview URL. Students get the result page only when the paper is
     * done and not marked redo; otherwise they get the answer URL with the redo flag, and the
     * outcome goes to onRedoResult.
     */
    @Override
    public void openExamPaperTask(BookViewItem bookViewItem) {
        ExamPaperTask exam = (ExamPaperTask) bookViewItem;
        if (teacherMode) {
            ExerciseActivity.launch(getContext2().getHostActivity2(),
                    new ExerciseActivity.Parameter(ExamUrlUtils.getPreviewUrl(exam.getExamUrl()), eContentType.ExaminationPaper), null);
        } else {
            if (bookViewItem.isDone() && !exam.getElement().isRedo()) {
                ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getResultUrl(exam.getExamUrl(), exam.getElement().task.taskId),
                        exam.getElement().task.contentType,
                        exam.getElement().task.taskId,
                        exam.getElement().workcellType), null);
            } else {
                ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getAnswerUrl(bookViewItem.getExamUrl(), bookViewItem.getID(), exam.getElement().isRedo(), ((ExamPaperTask) bookViewItem).getElement().workcellType.toString()), eContentType.ExaminationPaper),
                        (code, data) -> onRedoResult(exam, code, data));
            }
        }
    }

    /**
     * Routes by the element's paid-book source string; equals is called on the constants, so a
     * null source falls through to the last branch with null as its source.
     */
    @Override
    public void showAnswer(BookViewTaskBase bookViewTask) {
        SElement element = bookViewTask.getElement();
        String source = element.paidBookType;
        if ("Champion_Book".equals(source)) {
            ExchangeCodeHelper.exchangeLockedBookDefault(getContext2(), bookViewTask, true, eActiveOrigin.workcell, null);
        } else if ("NationalGeographic".equals(source)) {
            LessonOpener.openBookWithOptionalExchange(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, "NationalGeographic", null);
        } else if ("ClownReadingHouse".equals(source)) {
            LessonOpener.openBookWithOptionalExchange(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, "NationalGeographic", null);
        } else if ("Big_Cat_Grading".equals(source)) {
            LessonOpener.openBookWithOptionalExchange(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, "Big_Cat_Grading", null);
        } else if ("Big_Cat_Spelling".equals(source)) {
            LessonOpener.openBookWithOptionalExchange(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, "Big_Cat_Spelling", null);
        } else if ("HaiMaKnight".equals(source)) {
            LessonOpener.openBookWithOptionalExchange(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, "HaiMaKnight", null);
        } else if ("Hmketang_Book".equals(source)) {
            HaiMaBookHelper.openBookWithCode(getContext2(), bookViewTask, true, eActiveOrigin.workcell, false, null);
        } else {
            ExchangeCodeHelper.exchangeLockedBook(getContext2(), bookViewTask, true, eActiveOrigin.workcell, source, null);
        }
    }

    @Override
    public void openRecordTask(BookViewTaskBase bookViewTask) {
        // The element is cast to TaskElement, so this path expects a task element; results with
        // one specific code refresh in place.
        UserRecordActivity.startWithTask(getContext2(),
                AppBootstrap.userSession.profile.toSUser(),
                (TaskElement) bookViewTask.getElement(),
                true, (code, data) -> onRecordResult(code, data),
                true);
    }

    @Override
    public void openTaskAnswer(BVCustomTask task, AcResponse res) {
        // Opens the answer content through the same launcher path that fetchAnswer uses.
        launchTask(res.answer, task);
    }

    /**
     * When the book is not known locally, a minimal model is built from a BookRow carrying only
     * the media id, and prepareBook fills in the rest. The final copy exists because book is
     * reassigned above and the anonymous callback can capture only effectively final locals.
     */
    @Override
    public void openBookTask(BookTask bookTask) {
        com.quanevan.tyty.common.model.bookview.book.BookModel book = AppBootstrap.dataManager.findBook(bookTask.getContentId());
        if (book == null) {
            BookRow row = new BookRow();
            row.mediaId = bookTask.getContentId();
            book = new com.quanevan.tyty.common.model.bookview.book.BookModel(row, bookTask.getContentId());
        }
        final com.quanevan.tyty.common.model.bookview.book.BookModel bookModel = book;
        AppBootstrap.dataManager.prepareBook(book, true, getContext2(), true, new ResultCallback<com.quanevan.tyty.common.model.bookview.book.BookModel>() {
            @Override
            public void onResult(boolean success, com.quanevan.tyty.common.model.bookview.book.BookModel result) {
                if (success) {
                    // A prepared book opens the task view; a failed preparation shows a long toast
                    // instead.
                    BookViewPortActivity.startForTask(getContext2(), bookModel.getMediaId(), "defaultLessonid", bookTask.createParameter(), bookModel.getExtraValue(), false, bookModel.getPaidBookType(), null);
                } else {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reloads the whole list only when the payload is a TaskElement; other payloads are ignored.
     */
    private void onTaskRefresh(int taskId, Object data) {
        if (data instanceof TaskElement) {
            reloadFromFirstPage();
        }
    }

    /**
     * The event needs a ReviewIds payload with a content id and a previously opened row. If the
     * ids changed that row, a reviewPosted event carrying the task and student is posted. The
     * updated review is then copied onto the matching taskArray element, and that element replaces
     * its list row.
     */
    private void onTaskReviewed(int taskId, Object data) {
        if ((data == null) || !(data instanceof ReviewIds)) {
            return;
        }
        ReviewIds reviewIds = (ReviewIds) data;
        if (reviewIds.contentId == null) {
            return;
        }
        if (selectedItem != null) {
            boolean changed = reviewIds.applyToElement(selectedItem.element);
            if (changed) {
                TaskUser taskUser = new TaskUser();
                taskUser.task = selectedItem.element;
                taskUser.user = user;
                AppBootstrap.appRuntime.eventBus.post(EventCodes.reviewPosted, taskUser);
            }

            Iterator<TaskElement> iterator = taskArray.getTaskElements().iterator();
            while (iterator.hasNext()) {
                TaskElement el = iterator.next();
                if (el.task.taskId.equals(selectedItem.element.task.taskId)) {
                    el.review = selectedItem.element.review;
                    this.replaceTaskElement(el);
                    // Only the first element with a matching task id is handled.
                    break;
                }
            }
            if (listAdapter != null) {
                listAdapter.onRefresh();
            }
        }
    }

    /**
     * The payload becomes the row for its task id; the refresh then shows it.
     */
    private void onTaskUpdated(int taskId, Object data) {
        if ((data instanceof TaskElement)) {
            replaceTaskElement((TaskElement) data);
            if (listAdapter != null) {
                listAdapter.onRefresh();
            }
        }
    }

    /**
     * Both conditions are checked independently, so a row with a record answer and a missing
     * answer opens both flows. Returning false leaves further click handling to the caller.
     */
    @Override
    public boolean onItemSelected(int position, TaskItemInfo taskItemInfo) {
        if (taskItemInfo.hasRecordAnswer()) {
            openCheckTask(taskItemInfo);
        }
        if (dailyTask != null && taskItemInfo.isAnswerMissing()) {
            openTask(taskItemInfo);
        }
        return false;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    private void onCustomReviewResult(int resultCode, Intent data) {
    }

    private void onCustomResult(int resultCode, Intent data) {
    }

    private void onH5Result(int resultCode, Intent data) {
    }

    private void onExamResult(int resultCode, Intent data) {
    }

    /**
     * Reaching past the null check means setupBottomBar ran, which requires a non-null params.
     * With no in-progress work, or in hideHeader mode, the default "start learning" texts are
     * shown. Otherwise the label reads the recent-study title, then "：", then the row title.
     */
    private void updateContinueButton() {
        if (recentStudyView == null || continueButton == null) {
            return;
        }
        if (params.hideHeader || !hasDoingWork || doingItem == null) {
            recentStudyView.setText(SkinUtils.getString(R.string.description_start_learn_tip));
            continueButton.setText(SkinUtils.getString(R.string.button_start_learn));
        } else {
            recentStudyView.setText(String.format("%s%s%s",
                    SkinUtils.getString(R.string.title_zjxx),
                    "：", doingItem.title));
            continueButton.setText(SkinUtils.getString(R.string.button_continue_learn));
        }
    }

    /**
     * The three purchase callbacks reload whether or not the unlock succeeded.
     */
    private void onLockResult(boolean unlocked) {
        reloadFromFirstPage();
    }

    private void onUnlockResult(boolean unlocked) {
        reloadFromFirstPage();
    }

    private void onPurchaseResult(boolean unlocked) {
        reloadFromFirstPage();
    }

    /**
     * Only an ActivityKey payload is acted on: its activity is handed to the presenter to resume
     * the current task.
     */
    private void onStopRequest(int requestCode, Object data) {
        if (data instanceof ActivityKey) {
            BaseActivity activity = ((ActivityKey) data).getActivity();
            presenter.resumeCurrentTask(activity);
        }
    }

    private void onCloseRefresh(int requestCode, Object data) {
        refreshInPlace();
    }

    private void onDataChangedRefresh(int requestCode, Object data) {
        reloadFromFirstPage();
    }

    /**
     * For the one result code checked, the remembered row is dropped and the list reloads from the
     * first page.
     */
    private void onUserRecordResult(int resultCode, Intent data) {
        if (resultCode == 2576) {
            selectedItem = null;
            reloadFromFirstPage();
        }
    }

    /**
     * Teachers get a preview with no result handling. Students get the answer URL, never in redo
     * mode, titled with the workcell type or "" when it is absent.
     */
    private void openExercise(ExamTask task, eContentType contentType) {
        if (teacherMode) {
            ExerciseActivity_V.start(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getPreviewUrl(task.getExamUrl()), contentType), null);
        } else {
            String title = task.getElement().getWorkcellType() == null ? "" : task.getElement().getWorkcellType().toString();
            ExerciseActivity_V.start(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.getAnswerUrl(task.getExamUrl(), task.getElement().task.taskId, false, title), contentType, task.getElement().task.taskId, task.getElement().workcellType),
                    (code, data) -> onExerciseResult(task, contentType, code, data));
        }
    }

    private void onRecordResult(int resultCode, Intent data) {
        if (resultCode == 2576) {
            refreshInPlace();
        }
    }

    private void onExerciseDoneAlt(int resultCode, Intent data) {
        reloadFromFirstPage();
    }

    private void onExerciseDone(int resultCode, Intent data) {
        reloadFromFirstPage();
    }

    /**
     * Only the checked result code with a non-null intent counts. The element is then marked done
     * locally and given the answer id returned in "kAnswerContentId", with an answer object
     * created when it was missing. The list refreshes in place, and a copy of the element is
     * posted as taskFinished.
     */
    private void onExerciseResult(final ExamTask task, eContentType contentType, final int resultCode, final Intent data) {
        if ((10 == resultCode) && (data != null)) {
            eTaskStatus taskStatus = eTaskStatus.done;
            task.getElement().taskStatus = taskStatus;
            if (task.getElement().answer == null) {
                task.getElement().answer = new SElmAnswer();
            }
            task.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            task.getElement().answer.contentType = contentType;
            task.getElement().answer.taskStatus = taskStatus;
            refreshInPlace();
            TaskElement element = new TaskElement(task.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.taskFinished, element);
        }
    }

    private void onWordResult(ExamTask task, int resultCode, Intent data) {
        // After the word screen returns the checked code, the practice URL opens with no result
        // handling.
        if (resultCode == 4) {
            ExerciseActivity.launch(getContext2().getHostActivity2(),
                    new ExerciseActivity.Parameter(ExamUrlUtils.getPracticeUrl(task.getExamUrl(), true), task.getContentType(), task.getElement().task.taskId, task.getElement().workcellType),
                    null);
        }
    }

    private void onWordPracticeResult(ExamTask task, int resultCode, Intent data) {
        // For the checked code, word practice continues through openExercise with the WordPractice
        // content type.
        if (resultCode == 4) {
            openExercise(task, eContentType.WordPractice);
        }
    }

    /**
     * Same local update as onExerciseResult, but with the examination-paper content type, and a
     * redo task is also marked redo-done. The list reloads from the first page instead of
     * refreshing in place.
     */
    private void onRedoResult(final ExamPaperTask task, final int resultCode, final Intent data) {
        if ((10 == resultCode) && (data != null)) {
            eTaskStatus taskStatus = eTaskStatus.done;
            task.getElement().taskStatus = taskStatus;
            if (task.getElement().answer == null) {
                task.getElement().answer = new SElmAnswer();
            }
            task.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            task.getElement().answer.contentType = eContentType.ExaminationPaper;
            task.getElement().answer.taskStatus = taskStatus;
            if (task.getElement().isRedo()) {
                task.getElement().redoStatus = eRedoStatus.done;
            }
            reloadFromFirstPage();
            TaskElement element = new TaskElement(task.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.taskFinished, element);
        }
    }

    /**
     * Needs a non-null answer, because its content id is read before the request is sent.
     */
    private void fetchAnswer(final TaskElement taskElement) {
        ServiceRegistry.articleService.loadAnswerContent(taskElement.answer.contentId, (res, exp) -> onAnswerLoaded(taskElement, res, exp));
    }

    private void onAnswerLoaded(TaskElement elem, AcResponse res, Exception exp) {
        // The launch happens only when the error handler returns true; it wraps a copy of the
        // element tagged with its assignment id.
        if (ErrorHandler.handleErrorInActivity(res, exp, SkinUtils.getString(R.string.description_hqzy))) {
            launchTask(res.answer, new BVCustomTask(new TaskElement(elem, elem.assignmentId), true));
        }
    }

    /**
     * Of the launcher callbacks, only onGenericTask acts. The H5 or native screen is chosen from
     * the task passed into this method, but the screen is started with the callback's task and the
     * loaded content.
     */
    private void launchTask(final SAgcContent content, final BVCustomTask task) {
        ShowLauncher launcher = new ShowLauncher();
        launcher.showTask(activity, task, null, new ShowLauncher.ShowCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onGenericTask(BVCustomTask callbackTask) {
                if (task.isTrainOrH5Project()) {
                    HomeWorkH5Activity_V.startWithCallback(getContext2(), callbackTask, content, finished -> onHomeWorkH5Finished(finished));
                } else {
                    DoCustomTaskActivity_V.startWithCallback(getContext2(), callbackTask, content, finished -> onCustomTaskFinished(finished));
                }
            }

            @Override
            public void onBookTask(PhotoShowBookView bookView, eBVShowType showType, SShow show) {
            }

            @Override
            public void onPractiseTask(BVStoryPractiseTask practiseTask) {
            }

            private void onHomeWorkH5Finished(boolean finished) {
            }

            private void onCustomTaskFinished(boolean finished) {
            }
        });
    }

    private void onExchangeCodeClick(BookViewItem bookViewItem, View view) {
        // Builds an EduBook paper from the item's media id and open type; a finished exchange
        // reloads the list.
        Paper paper = new Paper();
        paper.contentId = bookViewItem.getMediaId();
        paper.contentType = eContentType.EduBook;
        paper.openType = bookViewItem.getOpenType();
        ExchangeCodeActivity_V2.launch(getContext2(), paper, eActiveOrigin.workcell, finished -> onExchangeResult(finished));
    }

    private void onExchangeResult(boolean finished) {
        if (finished) {
            reloadFromFirstPage();
        }
    }

    /**
     * Set this before loads complete to receive every AssignmentItem, or the null for a missing
     * assignment, that onAssignmentLoaded produces.
     */
    public void setDetailListener(TaskDetailActivity_V.DataLoadedCallback listener) {
        this.detailListener = listener;
    }
}
