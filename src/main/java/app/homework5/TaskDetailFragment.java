/*
 * Shows one assignment's homework tasks as a paged, pull-to-refresh list and routes each tap to
 * the matching task, review or share screen. onRootViewReady builds a PagedListView that uses this
 * fragment as its cell model. loadPage fetches an assignment, either through the presenter in
 * preview mode or through a ShareAssignmentFetcher otherwise. applyAssignment turns that
 * assignment into rows with buildTaskList, which also picks the current and continue rows that
 * drive the bottom bar. Cell listeners and the continue button dispatch to openTask, checkTask or
 * shareTask by lock state and task type, and the view-interface methods launch exam, book, record
 * and custom screens. Many result handlers then refresh the list, either in place or from the
 * first page. currentDate is shared between loading, binding and the continue button, so it must
 * be set before a load.
 */
package app.homework5;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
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
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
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

import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.bookshow.ShowLauncher;
import app.device.SizeUtils;
import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;
import app.homework.AssignmentFetcher;
import app.homework.ShareAssignmentFetcher;
import app.session.ListCallback;
import app.ui.cell.PunchCardDetailCell;
import app.util.EventLogger;
import app.util.ToastUtils;
import homework.view.AiChatView;
import resource.SkinUtils;
import review.ActivityKey;
import review.EventCodes;
import task.element.TaskItemInfo;
import tracking.ClickTracker;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row model for the paged list and as the AiChatView the presenter drives, so list
 * loading, row binding and task launching all share the fields below.
 */
public class TaskDetailFragment extends RightBaseFragment2<AiChatView, TaskPresenter> implements CellModel<TaskItemInfo>, AiChatView {
    /**
     * Told about every finished load with an AssignmentItem, or null when the assignment is null;
     * set through setCallback and may stay null.
     */
    private TaskDetailActivity_V.DataLoadedCallback callback;
    /**
     * Handed to TaskArray when rows are built; nothing here changes it, so it stays true.
     */
    private boolean includeAllTasks = true;
    private String courseId;
    private ColorFiltButton continueButton;
    private TextView recentStudyView;
    private CalendarNavFragment datePicker;
    private EventLogger loader;
    /**
     * Copied from taskOptions.serialLayout in onRootViewReady; picks the row layout in
     * createCellView and the list padding and decoration.
     */
    private boolean isSerialLayout;
    private PagedListView<TaskItemInfo, ListView> listAdapter;
    /**
     * Rebuilt from each non-null assignment in buildTaskList; onItemSelected opens rows with a
     * missing answer only once this exists.
     */
    private DailyTask dailyTask;
    private boolean isPreviewMode;
    /**
     * Date string sent to the loaders and to row binding; binding and the continue button fall
     * back to today when it is null.
     */
    private String currentDate;
    private String planId;
    private AssignmentFetcher assignmentLoader;
    private SUser user;
    /**
     * Row the bottom bar reports as recent study: the first row, replaced by the last row flagged
     * isDoingWork.
     */
    private TaskItemInfo currentElement;
    /**
     * Row that the continue button acts on; after buildTaskList runs on an assignment with at
     * least one row it is never null.
     */
    private TaskItemInfo continueElement;
    /**
     * True only after buildTaskList has seen a row flagged isDoingWork, which also sets
     * currentElement in the same pass.
     */
    private boolean hasDoingWork;
    private HomeworkTaskListFragment.FilterOptions taskOptions;
    private boolean isSerialPreview;


    @Override
    protected TaskPresenter createPresenter() {
        // Derives both preview flags from taskOptions, so null options mean a normal, non-preview
        // list; the flags are also kept in fields because loadPage, openTask and startExercise
        // read them.
        isPreviewMode = taskOptions != null && taskOptions.previewMode;
        isSerialPreview = taskOptions != null && taskOptions.serialPreview;
        return new TaskPresenter(isPreviewMode, isSerialPreview);
    }


    /**
     * Leaves planId null; only the serial-preview branch of loadPage reads it, and passes it as is
     * to fetchAssignmentByIds.
     */
    public TaskDetailFragment(BaseActivity activity, String courseId, AssignmentFetcher assignmentLoader, SUser user, HomeworkTaskListFragment.FilterOptions taskOptions) {
        super(activity);
        this.courseId = courseId;
        this.assignmentLoader = assignmentLoader;
        this.user = user;
        this.taskOptions = taskOptions;
    }

    public TaskDetailFragment(BaseActivity activity, String courseId, String planId, AssignmentFetcher assignmentLoader, SUser user, HomeworkTaskListFragment.FilterOptions taskOptions) {
        super(activity);
        this.courseId = courseId;
        this.planId = planId;
        this.assignmentLoader = assignmentLoader;
        this.user = user;
        this.taskOptions = taskOptions;
    }

    @Override
    public void openAudioTask(BookViewItem element) {
        AudioPlayingTaskActivityPort.openAudioTaskAutoStart(getBaseActivity(), element,false);
    }

    @Override
    public void startAiChat(AIScenario scenario, AIChatParameter task) {
        // Hands the scenario's id, brief introduction and title to the introduction screen
        // together with the task parameter.
        BriefIntroductionActivity.start(getBaseActivity(), scenario.id, scenario.getBriefIntroduction(), scenario.title, task);
    }

    @Override
    public void showChatHint(BookViewItem element) {
        // The exchange-code helper decides whether to show a code prompt or run the action; the
        // action builds a Paper for the element's media as an EduBook with its open type and opens
        // the exchange screen, whose result feeds onExchangeResult.
        ExchangeCodeHelper.showExchangeCodeOrRun(getBaseActivity(), true, v -> {
            Paper paper = new Paper();
            paper.contentId = element.getMediaId();
            paper.contentType = eContentType.EduBook;
            paper.openType = element.getOpenType();
            ExchangeCodeActivity_V2.launch(getBaseActivity(), paper, eActiveOrigin.workcell, success -> onExchangeResult(success));
        });


    }

    private void onExchangeResult(boolean success) {
        // A successful exchange reloads from the first page so the row's lock state is fetched
        // again; a failure leaves the list as it is.
        if (success) {
            reloadFromFirstPage();
        }
    }

    @Override
    public void openTaskAnswer(BVCustomTask task, AcResponse resp) {
        // Reads resp.answer directly, so resp must not be null.
        openHomework(resp.answer, task);
    }

    private void openHomework(SAgcContent agcContent, BVCustomTask task) {
        ShowLauncher launcher = new ShowLauncher();
        // ShowLauncher resolves the task; only the generic-task callback does anything, and it
        // chooses the H5 screen or the custom-task screen by the original task's
        // isTrainOrH5Project while passing on the customTask it got back.
        launcher.showTask(activity, task, null, new ShowLauncher.ShowCallback() {
            @Override
            public void onGenericTask(BVCustomTask customTask) {
                if (task.isTrainOrH5Project()) {
                    HomeWorkH5Activity_V.startWithCallback(getBaseActivity(), customTask, agcContent, success -> onH5TaskFinished(success));
                } else {
                    DoCustomTaskActivity_V.startWithCallback(getBaseActivity(), customTask, agcContent, success -> onCustomTaskFinished(success));
                }
            }

            @Override
            public void onBookTask(PhotoShowBookView showBookView, eBVShowType bvShowType, SShow show) {

            }

            @Override
            public void onPractiseTask(BVStoryPractiseTask bvStoryPractiseTask) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returning from the custom-task screen does nothing here; the list keeps its rows until
     * another refresh.
     */
    private static void onCustomTaskFinished(boolean success) {

    }

    private static void onH5TaskFinished(boolean success) {

    }

    @Override
    public void openCustomTaskReview(TaskElement element, String courseId, String factId) {
        // Opens the review screen for the logged-in user's profile and the element's own
        // assignmentId; the courseId and factId arguments are not passed on.
        CustomeHomeworkReviewActivity.startWithElementForResult(getBaseActivity(), AppBootstrap.userSession.profile.toSUser(), element, element.assignmentId, true, (requestCode, data) -> onReviewResult(requestCode, data), true, null, null);
    }

    private static void onReviewResult(int requestCode, Intent data) {

    }

    @Override
    public void openCustomTask(BVCustomTask task) {
        if (task.isTrainOrH5Project()) {
            HomeWorkH5Activity_V.startWithListener(getBaseActivity(), task, isPreviewMode, (result, data) -> onHomeworkResult(result, data));
        } else {
            DoCustomTaskActivity_V.startForResult(getBaseActivity(), task, isPreviewMode, (result, data) -> onCustomResult(result, data));
        }
    }

    private static void onCustomResult(int result, Intent data) {

    }

    private static void onHomeworkResult(int result, Intent data) {

    }

    @Override
    public void openBookTask(BookTask task) {
        // Uses the cached book when present; otherwise a placeholder BookModel is built from a
        // fresh BookRow carrying only the media id so that prepareBook can fetch it.
        BookModel book = AppBootstrap.dataManager.getBook(task.getContentId());
        if (book == null) {
            BookRow bookRow = new BookRow();
            bookRow.mediaId = task.getContentId();
            book = new BookModel(bookRow, task.getContentId());
        }
        // The lambda needs an effectively final reference, and book was reassigned above.
        BookModel finalBook = book;
        // On completion openBook receives the locally held model, not the book1 the preparer
        // returns, so the viewer is opened with finalBook's media id, extra value and paid type.
        AppBootstrap.dataManager.prepareBook(finalBook, true, getBaseActivity(), true, (success, book1) -> openBook(finalBook, task, success, book1));
    }

    private void openBook(BookModel modelBook, BookTask task, boolean success, BookModel book1) {
        if (success) {
            // The viewer gets the fixed lesson id "defaultLessonid" with the task's own parameter;
            // a failed prepare shows a toast asking to download again instead.
            BookViewPortActivity.startForTask(getBaseActivity(), modelBook.getMediaId(), "defaultLessonid", task.createParameter(), modelBook.getExtraValue(), false, modelBook.getPaidBookType(), null);
        } else {
            ToastUtils.showLongToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_download_book_fail_again));
        }
    }

    @Override
    public void openExamTask(BookViewItem element) {
        // The cast throws ClassCastException if a different BookViewItem subtype is passed.
        ExamTask exams = (ExamTask) element;
        // Checked first so that no later branch launches a blank URL; the toast text depends on
        // whether the task is a word task or an exam.
        if (TextUtils.isEmpty(exams.getExamUrl())) {
            ToastUtils.showResToast(getBaseActivity(), exams.getTaskType() == eTaskType.word ? R.string.message_tst_word_deleted_warning : R.string.message_tst_exam_deleted_warning);
            return;
        }
        // This check comes before the done check, so with word learning enabled even a finished
        // word task opens the word screen; with it disabled, a finished word task falls through to
        // the hidden-answer review below.
        if (AppBootstrap.userSession.isWordLearningEnabled() && exams.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(getBaseActivity(), exams.getElement(), (result, data) -> this.handleExerciseResult(exams, result, data));
            return;
        }
        // A finished task opens the read-only hidden-task URL built from the exam URL and task id,
        // with no result listener.
        if (exams.isDone()) {
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildHiddenTaskUrl(exams.getExamUrl(), exams.getElement().task.taskId), exams.getElement().task.contentType, exams.getElement().task.taskId, exams.getElement().workcellType), null);
            return;
        }
        if (exams.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(getBaseActivity(), exams.getElement(), (result, data) -> this.onWordResult(exams, result, data));
        } else {
            eContentType contentType = eContentType.Exam;
            startExercise(exams, contentType);
        }
    }

    private void handleExerciseResult(ExamTask exams, int result, Intent data) {
        // Only result code 4 acts: it opens the exam's preview URL with the flag true; every other
        // code is ignored.
        if (result == 4) {
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(exams.getExamUrl(), true), exams.getContentType(), exams.getElement().task.taskId, exams.getElement().workcellType), null);
        }
    }

    private void onWordResult(ExamTask examTask, int resultCode, Intent intent) {
        // Only result code 4 continues into the exercise as WordPractice content.
        if (resultCode == 4) {
            startExercise(examTask, eContentType.WordPractice);
        }
    }

    private void startExercise(ExamTask exams, eContentType contentType) {
        // Preview opens the bare paper URL with no task id and no result listener, so a preview
        // attempt never marks the row done.
        if (isPreviewMode) {
            ExerciseActivity_V.start(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildTaskPaperUrl(exams.getExamUrl()), contentType), null);
        } else {
            // A null workcell type becomes an empty string in the URL, while the raw value is
            // still passed in the Parameter.
            String workcellType = exams.getElement().getWorkcellType() == null ? "" : exams.getElement().getWorkcellType().toString();
            ExerciseActivity_V.start(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildWorkcellUrl(exams.getExamUrl(), exams.getElement().task.taskId, false, workcellType), contentType, exams.getElement().task.taskId, exams.getElement().workcellType), (requestCode, data) -> onExerciseDone(exams, contentType, requestCode, data));
        }
    }

    private void onExerciseDone(ExamTask exams, eContentType contentType, int requestCode, Intent data) {
        // Acts only on request code 10 with a non-null Intent. It marks the element done, creates
        // an answer when absent, copies the "kAnswerContentId" extra and the content type, then
        // refreshes and broadcasts.
        if (10 == requestCode && null != data) {
            eTaskStatus taskStatus = eTaskStatus.done;
            exams.getElement().taskStatus = taskStatus;
            if (exams.getElement().answer == null)
                exams.getElement().answer = new SElmAnswer();
            exams.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            exams.getElement().answer.contentType = contentType;
            exams.getElement().answer.taskStatus = taskStatus;
            // The local element is updated before the refresh and the broadcast so that both see
            // the done status.
            refreshInPlace();
            TaskElement pub = new TaskElement(exams.getElement(), "");
            // Posts the same TASK_UPDATED code that onRootViewReady registers a reload handler
            // for, wrapping the element with an empty string as the second argument.
            AppBootstrap.appSettings.eventBus.post(EventCodes.TASK_UPDATED, pub);
        }
    }

    /**
     * onRefresh reloads in place, while reloadFromFirstPage resets paging first.
     */
    @Override
    public void refreshInPlace() {
        // listAdapter exists only after onRootViewReady, so an earlier call does nothing.
        if (null != listAdapter) {
            listAdapter.onRefresh();
        }
    }

    @Override
    public void reloadFromFirstPage() {
        if (null != listAdapter) {
            listAdapter.resetAndLoad();
        }
    }


    @Override
    public Class<?> getCellClass() {
        return PunchCardDetailCell.class;
    }

    /**
     * Unlike setDate, this resets paging and loads at once; it assumes listAdapter has already
     * been created in onRootViewReady.
     */
    public void updateDate(String date) {
        currentDate = date;
        listAdapter.resetAndLoad();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The base fragment supplies the pull-to-refresh list; the adapter is created before
        // loadFromOptions so that headers can be added before the first load.
        PullToRefreshListView listView = (PullToRefreshListView) getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        listAdapter = new PagedListView<>(getBaseActivity(), this, listView, -1);
        if (taskOptions != null) {
            // Runs before isSerialLayout is read; if the calendar is shown, initDatePicker sets
            // currentDate to today before the first loadNextPage.
            loadFromOptions();
            this.isSerialLayout = taskOptions.serialLayout;
        }
        if (isSerialLayout) {
            // Serial rows get scaled side padding and a large bottom pad; clipToPadding false lets
            // rows scroll into that bottom space.
            listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(220));
            listView.getRefreshableView().setClipToPadding(false);
        } else {
            // Table layout: a 1dp divider, a framed background and four column headers weighted 5,
            // 10, 5 and 4.
            listView.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(R.color.ls_new_color_line)));
            listView.getRefreshableView().setDividerHeight(AppBootstrap.appRuntime.dimenScaler.dpToPx(1));

            setContentBackgroundColor(R.color.ls_new_color_bg);
            listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
            createHeaderText(SkinUtils.getString(R.string.description_zylx_lx), 5.0F);
            createHeaderText(SkinUtils.getString(R.string.description_zyxq), 10.0F);
            createHeaderText(SkinUtils.getString(R.string.description_z_tai), 5.0F);
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 4.0F);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
            setHeaderMargins(0, 20, 0, 0);
        }
        // The first page is loaded only when there are no options or showFooter is set; otherwise
        // loading waits for an updateDate or reload call.
        if (taskOptions == null || taskOptions.showFooter) {
            listAdapter.loadNextPage();
        }

        listAdapter.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        // The bottom bar is built after the list, and setupBottomBar immediately shows button
        // texts from the empty state.
        setupBottomBar();
        loader = EventLogger.forContext(getBaseActivity());
        loader.report();
        // Code 77 and TASK_UPDATED both reload from the first page; code 53 resumes the
        // presenter's current task on the host activity carried by an ActivityKey.
        addPendingTask(77, (result, data) -> onRefreshResult(result, data));
        addPendingTask(EventCodes.TASK_UPDATED, (result, data) -> onTaskRefreshResult(result, data));
        addPendingTask(53, (result, data) -> onOpenActivityRequest(result, data));
    }

    private void onOpenActivityRequest(int result, Object data) {
        // Any payload other than an ActivityKey, including null, is ignored.
        if (data instanceof ActivityKey) {
            BaseActivity hostActivity = ((ActivityKey) data).getActivity();
            presenter.resumeCurrentTask(hostActivity);
        }
    }

    private void onRefreshResult(int requestCode, Object data) {
        reloadFromFirstPage();
    }

    private void onTaskRefreshResult(int requestCode, Object data) {
        reloadFromFirstPage();
    }

    @Override
    public void showAnswer(BookViewTaskBase task) {
        // Matches the element's paid-book type against fixed strings; equals is called on each
        // literal, so a null type falls through to the last branch.
        String paidBookType = task.getElement().paidBookType;
        if ("Champion_Book".equals(paidBookType)) {
            ExchangeCodeHelper.exchangeLockedBookDefault(getBaseActivity(), task, true, eActiveOrigin.workcell, null);
        } else if ("NationalGeographic".equals(paidBookType) || "ClownReadingHouse".equals(paidBookType)) {
            // Each LessonOpener branch passes a fixed type string rather than paidBookType itself.
            LessonOpener.openBookWithOptionalExchange(getBaseActivity(), task, true, eActiveOrigin.workcell, false, "NationalGeographic", null);
        } else if ("Big_Cat_Grading".equals(paidBookType)) {
            LessonOpener.openBookWithOptionalExchange(getBaseActivity(), task, true, eActiveOrigin.workcell, false, "Big_Cat_Grading", null);
        } else if ("Big_Cat_Spelling".equals(paidBookType)) {
            LessonOpener.openBookWithOptionalExchange(getBaseActivity(), task, true, eActiveOrigin.workcell, false, "Big_Cat_Spelling", null);
        } else if ("HaiMaKnight".equals(paidBookType)) {
            LessonOpener.openBookWithOptionalExchange(getBaseActivity(), task, true, eActiveOrigin.workcell, false, "HaiMaKnight", null);
        } else if ("Hmketang_Book".equals(paidBookType)) {
            HaiMaBookHelper.openBookWithCode(getBaseActivity(), task, true, eActiveOrigin.workcell, false, null);
        } else {
            // Any unmatched type, including null, goes to the generic locked-book exchange with
            // the raw type string.
            ExchangeCodeHelper.exchangeLockedBook(getBaseActivity(), task, true, eActiveOrigin.workcell, paidBookType, null);
        }
    }

    /**
     * Exam-paper counterpart of openExamTask. Preview shows the bare paper. A finished paper that
     * is not being redone shows the hidden-answer review. Anything else opens the workcell with
     * the redo flag and waits for a submit.
     */
    @Override
    public void openExamPaperTask(BookViewItem element) {
        ExamPaperTask examPapers = (ExamPaperTask) element;
        if (isPreviewMode) {
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildTaskPaperUrl(examPapers.getExamUrl()), eContentType.ExaminationPaper), null);
        } else {
            // A redo keeps a finished paper open for answering: for example, a done paper with
            // isRedo true takes the else branch and builds the workcell URL with redo set to true.
            if (element.isDone() && !examPapers.getElement().isRedo()) {
                ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildHiddenTaskUrl(examPapers.getExamUrl(), examPapers.getElement().task.taskId), examPapers.getElement().task.contentType, examPapers.getElement().task.taskId, examPapers.getElement().workcellType), null);

            }else {
                ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildWorkcellUrl(element.getExamUrl(), element.getID(), examPapers.getElement().isRedo(), examPapers.getElement().workcellType == null ? "" : examPapers.getElement().workcellType.toString()), eContentType.ExaminationPaper), (requestCode, data) -> onPractiseResult(examPapers, requestCode, data));
            }
        }
    }

    private void onPractiseResult(ExamPaperTask examPapers, int requestCode, Intent data) {
        // Same rule as onExerciseDone: request code 10 with data. It also closes a pending redo
        // and then reloads from the first page instead of in place.
        if (10 == requestCode && null != data) {
            eTaskStatus taskStatus = eTaskStatus.done;
            examPapers.getElement().taskStatus = taskStatus;
            if (examPapers.getElement().answer == null)
                examPapers.getElement().answer = new SElmAnswer();
            examPapers.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
            examPapers.getElement().answer.contentType = eContentType.ExaminationPaper;
            examPapers.getElement().answer.taskStatus = taskStatus;
            if (examPapers.getElement().isRedo()) {
                examPapers.getElement().redoStatus = eRedoStatus.done;
            }
            reloadFromFirstPage();
            TaskElement pub = new TaskElement(examPapers.getElement(), "");
            AppBootstrap.appSettings.eventBus.post(EventCodes.TASK_UPDATED, pub);
        }
    }

    @Override
    public void openRecordTask(BookViewTaskBase task) {
        // Casts the task's element to TaskElement and uses the logged-in user's profile;
        // onRecordTaskResult handles the result.
        UserRecordActivity.startForTask(getBaseActivity(), AppBootstrap.userSession.profile.toSUser(), (TaskElement) task.getElement(), true, (result, data) -> onRecordTaskResult(result, data), true);
    }

    private void onRecordTaskResult(int result, Intent data) {
        // Only result code 2576 refreshes the list in place; every other code is ignored.
        if (result == 2576) {
            refreshInPlace();
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Must agree with isSerialLayout being fixed before rows are created, because the two
        // layouts are inflated differently.
        return isSerialLayout ? PunchCardDetailCell.createView(getBaseActivity().getLayoutInflater(), parent, R.layout.item_homework_detail_serial_port) : PunchCardDetailCell.createPortView(getBaseActivity().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void bindCell(int position, View cellView, TaskItemInfo info) {
        // Rows whose element is missing are left unbound, keeping whatever the recycled view last
        // showed.
        if (info.isElementMissing())
            return;
        // Binding only happens when the view's tag is a PunchCardDetailCell holder.
        if (cellView.getTag() instanceof PunchCardDetailCell) {
            PunchCardDetailCell holder = (PunchCardDetailCell) cellView.getTag();
            holder.setPlaceholderId(eTaskType.getDefaultImageId(info.element.task.taskType));
            cellView.setClickable(true);
            holder.punchCardName.setText(info.title);
            // Both status views are hidden only when options exist and hideStatus is set.
            holder.completionFlag.setVisibility(taskOptions != null && taskOptions.hideStatus ? View.GONE : View.VISIBLE);
            holder.completeStatus.setVisibility(taskOptions != null && taskOptions.hideStatus ? View.GONE : View.VISIBLE);
            // A null currentDate binds against today's date string.
            holder.bind(getBaseActivity(), info, currentDate == null ? DateUtils.dateOnlyFormatter.today() : currentDate, true);
            // A new listener is attached on every bind so that the handlers always get the row
            // being shown.
            holder.setListener(new PunchCardDetailCell.ActionListener() {
                @Override
                public void onStatusChanged(TaskItemInfo taskInfo, boolean button, boolean handleState) {
                    // Under a strict schedule, a status tap that asks for state handling only
                    // shows a toast; otherwise the row is shared, with the button flag as outTime.
                    if (handleState && AppBootstrap.userSession.isStrictSchedule()) {
                        ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_dqrwygqwfpx));
                    } else {
                        shareTask(taskInfo, button);
                    }
                }

                @Override
                public void onTodo(TaskItemInfo taskInfo) {
                    openTask(taskInfo);
                }


                @Override
                public void onCheck(TaskItemInfo taskInfo) {
                    checkTask(taskInfo);
                }

                @Override
                public void onNotStarted() {
                    ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_rwwks));

                }
            });
        }

    }

    private void recordTaskAccess(String classId, String id) {
        // Skips the status submit for the task already being worked on; hasDoingWork is only true
        // when buildTaskList has also set currentElement, so the dereference follows that
        // invariant.
        if (hasDoingWork && currentElement.element.task.taskId.equals(id)) return;

        presenter.submitHomeworkStatus(classId, id);
    }


    private void openTask(TaskItemInfo info) {
        if (null == info || null == info.element) return;
        // A locked row goes through the paid-book launcher, and its result reloads the list
        // whatever it reports.
        if (info.element.isLock) {
            PaidBookLauncher.openTask(getBaseActivity(), info.element, eActiveOrigin.workcell, true, locked -> onLockedOpenResult(locked));
        } else {
            // isTaskTypeSupported rejects only a null type, after showing a toast.
            if (!isTaskTypeSupported(info.element.task.taskType)) {
                return;
            }
            recordTaskAccess(courseId, info.element.task.taskId);
            // The display task carries the serial-preview flag and then the preview flag before
            // the presenter decides how to open it.
            BookViewTaskBase task = TaskUtils.createForDisplay(info.element, isSerialPreview);
            task.mIsPreviewMode = isPreviewMode;
            presenter.onTaskClicked(getBaseActivity(), task);

        }
    }

    private void checkTask(TaskItemInfo info) {
        if (null == info || null == info.element) return;

        if (info.element.isLock) {
            // Locked rows are handled like in openTask, and the method returns without recording
            // access.
            PaidBookLauncher.openTask(getBaseActivity(), info.element, eActiveOrigin.workcell, true, locked -> onLockedCheckResult(locked));
            return;
        }

        SElmTask task = info.element.task;
        if (null == task) return;
        recordTaskAccess(courseId, task.taskId);
        TaskElement taskElement = info.element;
        eTaskType taskType = taskElement.task.taskType;
        // Dispatches on task type. Custom, video and practice tasks load the stored answer; record
        // tasks open the recording screen; exams, papers and words open a review or the workcell;
        // dubbing and chat tasks open a review only when done; any other type shows a toast.
        if (eTaskType.custom == taskType || eTaskType.video == taskType || eTaskType.practice == taskType) {
            // 练习就看作业
            taskElement.isPractiseHomework = eTaskType.practice == taskType;
            checkAnswerContent(taskElement);
        } else if (eTaskType.record == taskType) {
            // The recording screen gets the user, the element, flower and no-record-again flags,
            // the assignment id and a request for the task id, all as Intent extras.
            Intent intent = new Intent(getBaseActivity(), UserRecordActivity.class);
            intent.putExtra("SUser", user);
            intent.putExtra("SElement", info.element);
            intent.putExtra("CanAddFlower", true);
            intent.putExtra("kIsHasNoRecordAgain", true);
            //作业时添加assignmentId
            intent.putExtra("kAssignmentId", info.element.assignmentId);
            intent.putExtra("kNeedTaskId", true);
            activity.getHostActivity2().startForResult(intent, (result, data) -> onRecordDone(result, data));
        } else if (eTaskType.exam == taskType || eTaskType.examinationPaper == taskType || eTaskType.word == taskType) {
            // A done exam-style task opens the hidden-answer review; otherwise the workcell opens
            // with the element's redo flag and reloads the list on any result.
            if (taskElement.isDone()) {
                SElmTask selmTask = info.element.task;

                ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildHiddenTaskUrl(selmTask.examUrl, selmTask.taskId), selmTask.contentType, selmTask.taskId, info.element.workcellType), null);
                return;
            }
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildWorkcellUrl(info.element.task.examUrl, info.element.task.taskId, info.element.isRedo(), info.element.workcellType == null ? "" : info.element.workcellType.toString()), info.element.task.contentType, info.element.task.taskId, info.element.workcellType), (result, data) -> onExamResult(result, data));
        } else if (eTaskType.dubbing == taskType) {
            if (taskElement.isDone()) {
                ExamTaskActivity.startReview(getBaseActivity(), info.element.assignmentId, info.element, user, (result, data) -> onDubbingResult(result, data), true);
            }

        } else if (eTaskType.chatProduction == taskType) {
            if (taskElement.isDone()) {
                // The score defaults to 0 when parsing fails, for example "87" gives 87 while
                // "8.5" throws NumberFormatException and leaves 0; finally makes sure the review
                // still opens.
                int score = 0;
                try {
                    score = Integer.parseInt(info.element.answer.score);
                } catch (Exception e) {

                } finally {
                    SparringHistoryReviewActivity.start(getBaseActivity(), info.element.answer.contentId, user.userId, score, info.element.isToCheck());
                }

            }
        } else {
            ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkAnswerContent(TaskElement taskElement) {
        // Reads taskElement.answer.contentId, so the element must already have an answer.
        ServiceRegistry.articleService.loadAnswerContent(taskElement.answer.contentId, (resp, e) -> onAnswerLoaded(taskElement, resp, e));
    }

    private void onAnswerLoaded(TaskElement taskElement, AcResponse acResponse, Exception exception) {
        // Opens the answer only when ErrorHandler.handleErrorInActivity returns true; the task
        // wraps a copy of the element keyed by its assignmentId and is flagged true.
        if (ErrorHandler.handleErrorInActivity(acResponse, exception, SkinUtils.getString(R.string.description_hqzy))) {
            openHomework(acResponse.answer, new BVCustomTask(new TaskElement(taskElement, taskElement.assignmentId), true));
        }
    }

    private static void onDubbingResult(int requestCode, Intent data) {

    }

    private void shareTask(TaskItemInfo info, boolean outTime) {
        // Shares a task for viewing. outTime turns off the score and uses the outTime open mode;
        // for example, outTime true gives isShowScore false and eOpenMode.outTime.
        if (null == info || null == info.element) return;

        if (info.element.isLock) {
            PaidBookLauncher.openTask(getBaseActivity(), info.element, eActiveOrigin.workcell, true, locked -> onLockedShareResult(locked));
            return;
        }

        SElmTask task = info.element.task;
        if (null == task) return;
        recordTaskAccess(courseId, task.taskId);
        eTaskType taskType = info.element.task.taskType;
        // Exam and paper tasks record access but share nothing.
        if (eTaskType.exam == taskType || eTaskType.examinationPaper == taskType) {
            return;
        }
        SShare share = new SShare();
        TaskElement taskElement = info.element;
        share.contentType = taskElement.task.sourceContentType;
        share.sourceContentId = taskElement.task.sourceContentId;
        share.sourceContentType = taskElement.task.sourceContentType;
        share.lessonId = taskElement.task.lessonId;
        share.isShowScore = !outTime;
        share.mOpenMode = outTime ? eOpenMode.outTime : eOpenMode.normal;
        // Listen, read and record tasks play the shared story by content id without recording.
        if (eTaskType.listen == taskType || eTaskType.read == taskType || eTaskType.record == taskType) {
            share.mediaId = taskElement.task.contentId;
            BookOpener.openShareDefault(getBaseActivity(), share, eLoadStoryType.noRecord, eBVShowType.Play, null, null);
        } else if (eTaskType.custom == taskType || eTaskType.video == taskType) {
            // Custom and video tasks open the H5 or custom-task screen with the flag true, not the
            // SShare built above.
            BVCustomTask customTask = new BVCustomTask(taskElement, true);
            if (customTask.isTrainOrH5Project()) {
                HomeWorkH5Activity_V.startWithFlag(getBaseActivity(), customTask, true);
            } else {
                DoCustomTaskActivity_V.startWithMode(getBaseActivity(), customTask, true);
            }
        } else if (eTaskType.dubbing == taskType) {
            // Dubbing uses the element's own media id rather than the task's content id.
            share.mediaId = info.element.mediaId;
            share.bookType = eBookType.dubbing_video;
            BookOpener.openShareDefault(getBaseActivity(), share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
        } else if (eTaskType.book == taskType) {
            BookViewTaskBase task1 = TaskUtils.createForDisplay(taskElement, isSerialPreview);
            presenter.onTaskClicked(getBaseActivity(), task1);
        } else {
            ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onItemSelected(int index, TaskItemInfo info) {
        // The two checks are independent, so a row matching both conditions is checked and then
        // opened.
        if (info.hasRecordAnswer()) {
            checkTask(info);
        }
        if (dailyTask != null && info.isAnswerMissing()) {
            openTask(info);
        }
        return false;
    }

    @Override
    public void loadPage(int start, int count, ListCallback<TaskItemInfo> callback) {

        // Preview mode is only true when taskOptions is non-null, so the options reads below are
        // backed by that. Paging arguments are ignored in preview.
        if (isPreviewMode) {
            if (taskOptions.serialPreview) {
                String startDate = taskOptions.serialStartDate != null ? taskOptions.serialStartDate : taskOptions.startDate;
                // The day index is one-based: a currentDate three days after the start gives
                // daysBetween 3 and type "4". The serial start date wins over startDate when set.
                String type = String.valueOf(DateUtils.dateOnlyFormatter.daysBetween(startDate, currentDate) + 1);
                presenter.fetchAssignmentByIds(courseId, planId, type, assignment -> onDailyAssignment(callback, assignment));
            }else {
                String type = String.valueOf(DateUtils.dateOnlyFormatter.daysBetween(taskOptions.startDate, currentDate) + 1);
                presenter.fetchAssignmentOfType(courseId, type, assignment -> onPlanAssignment(callback, assignment));
            }

        } else {
            // Outside preview the fetcher must be a ShareAssignmentFetcher, or the cast throws;
            // currentDate is passed as both range ends, so one day is loaded.
            ShareAssignmentFetcher loader = (ShareAssignmentFetcher) assignmentLoader;
            loader.fetchAssignmentsPage(getBaseActivity(), start, count, currentDate, currentDate, assignment -> onAssignment(callback, assignment));
        }
    }

    private void onAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        applyAssignment(assignment, callback);
    }

    private void onPlanAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        applyAssignment(assignment, callback);
    }

    private void onDailyAssignment(ListCallback<TaskItemInfo> callback, SAssignment assignment) {
        applyAssignment(assignment, callback);
    }

    public void setCallback(TaskDetailActivity_V.DataLoadedCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the current and continue rows first so that a stale row does not survive a load.
     * buildTaskList then sets them, and only after that are the bottom buttons refreshed.
     */
    private void applyAssignment(SAssignment assignment, ListCallback<TaskItemInfo> callback) {
        resetCurrentElements();
        AssignmentItem item = null;
        if (assignment != null) {
            callback.onDataLoaded(buildTaskList(assignment), null);
            // The outer callback's item carries currentDate as its status text; a null assignment
            // sends null to both callbacks.
            item = new AssignmentItem(assignment);
            item.statusText = currentDate;
        } else {
            callback.onDataLoaded(null, null);
        }
        if (this.callback != null) {
            this.callback.onDataLoaded(item);
        }
        refreshBottomButtons();
    }

    private void setupBottomBar() {
        // Without options or with hideStatus, no bottom layout is inflated, so the bottom views
        // stay null and refreshBottomButtons returns early.
        if (taskOptions == null || taskOptions.hideStatus)
            return;
        inflateBottomLayout(R.layout.include_task_detail_bottom_layout);
        TextView previewTip = findView3(R.id.tv_preview_sample_date_tip);
        // The sample-date tip shows only in non-serial preview.
        if (isPreviewMode && !taskOptions.serialPreview) {
            previewTip.setVisibility(View.VISIBLE);
        }
        recentStudyView = findView3(R.id.tv_recent_study);
        continueButton = findView3(R.id.btn_continue);
        refreshBottomButtons();
        continueButton.setOnClickListener(this::onContinueClick);
    }

    private void refreshBottomButtons() {
        if (recentStudyView == null || continueButton == null)
            return;
        // The bottom views exist only when taskOptions is non-null, so taskOptions.previewMode is
        // read safely here. Preview, no active row or no current row shows the start-learning
        // texts.
        if (taskOptions.previewMode || !hasDoingWork || currentElement == null) {
            recentStudyView.setText(SkinUtils.getString(R.string.description_start_learn_tip));
            continueButton.setText(SkinUtils.getString(R.string.button_start_learn));

        } else {
            // Joins the label, a full-width colon and the current row's title.
            recentStudyView.setText(String.format("%s%s%s", SkinUtils.getString(R.string.title_zjxx), "\uff1a", currentElement.title));
            continueButton.setText(SkinUtils.getString(R.string.button_continue_learn));
        }
    }

    private void loadFromOptions() {

        // A homework id header takes priority; the calendar is added only when there is no
        // homework id.
        if (taskOptions.homeworkId != null) {
            addHeaderView(new HeaderTitleFragment(taskOptions.homeworkId));
        } else if (taskOptions.showCalendar) {
            initDatePicker();
        }
    }

    private void initDatePicker() {
        datePicker = new CalendarNavFragment();
        if (taskOptions != null && taskOptions.startDate != null) {
            // The picker starts at the options' start date, but currentDate is set to today, so
            // the first load uses today.
            datePicker.setInitialDate(taskOptions.startDate);
        }
        currentDate = DateUtils.dateOnlyFormatter.today();
        addHeaderView(datePicker);
        datePicker.setOnClickItemListener((info, status) -> onDatePicked(info, status));
    }

    private void onDatePicked(String date, int status) {
        updateDate(date);
    }

    /**
     * Only stores the date; the change takes effect at the next load or bind.
     */
    public void setDate(@NonNull String date) {
        currentDate = date;
    }

    public void resetDateToToday() {
        currentDate = DateUtils.dateOnlyFormatter.today();
    }

    private void onContinueClick(View view) {
        ClickTracker.onClick(view);
        // Nothing happens until a load has produced a continue row.
        if (continueElement == null) return;
        handleTaskClick(continueElement);
    }

    private void handleTaskClick(TaskItemInfo info) {
        // The helper returns a label at index 0 and an action key at index 1, computed from
        // continueElement's element and the current or today's date.
        String[] action = TaskStatusHelper.getScheduledTaskButtonLabelAndAction(continueElement.element, currentDate == null ? DateUtils.dateOnlyFormatter.today() : currentDate, true);

        switch (action[1]) {
            case "todo":
                openTask(info);
                break;
            case "check":
                checkTask(info);
                break;
            case "delete":
            case "past_done":
                // Deleted and past-done tasks are shared in outTime mode, for example "past_done"
                // calls shareTask with true; "done" shares normally.
                shareTask(info, true);
                break;
            case "done":
                shareTask(info, false);
                break;

            case "none":
                if (AppBootstrap.userSession.isStrictSchedule()) {
                    // Under a strict schedule, a label equal to the description_wks string shows
                    // message_rwwks, and any other label shows message_dqrwygqwfpx; without a
                    // strict schedule the task opens.
                    boolean done = action[0].equals(SkinUtils.getString(R.string.description_wks));
                    ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(done ? R.string.message_rwwks : R.string.message_dqrwygqwfpx));
                } else {
                    openTask(info);
                }

                break;
            default:
                break;
        }
    }

    private void resetCurrentElements() {
        currentElement = null;
        hasDoingWork = false;
        continueElement = null;
    }

    private List<TaskItemInfo> buildTaskList(SAssignment assignment) {
        List<TaskItemInfo> tasks = new ArrayList<>();
        if (assignment == null) {
            // applyAssignment calls this only with a non-null assignment, so this branch is not
            // reached from there.
            listAdapter.getItems().clear();
            dailyTask.clearTask();
        } else {
            dailyTask = new DailyTask();
            dailyTask.addElements(assignment);
            TaskArray array = new TaskArray(assignment, includeAllTasks);
            List<TaskElement> elements = array.getTaskElements();
            // Worked example: rows A, B (doing, done) and C (not done). A becomes current; B
            // replaces it, sets hasDoingWork and, being done, is not made the continue row; C is
            // then the first unfinished row after that, so continue becomes C.
            for (TaskElement element : elements) {
                TaskItemInfo item = new TaskItemInfo(element);
                tasks.add(item);
                if (currentElement == null) {
                    currentElement = item;
                }
                if (element.task.isDoingWork) {
                    currentElement = item;
                    hasDoingWork = true;
                    if (!element.isDone()) {
                        continueElement = item;
                    }
                }
                if (hasDoingWork && continueElement == null && !element.isDone()) {
                    continueElement = item;
                }
            }
            // When no row is flagged as doing or unfinished after one, the continue row falls back
            // to the current row, which is the first row when none is flagged.
            if (continueElement == null) {
                continueElement = currentElement;
            }
        }

        return tasks;
    }

    private void onLockedOpenResult(boolean locked) {
        // Any lock-screen result reloads from the first page, whatever the flag says.
        reloadFromFirstPage();
    }

    private void onLockedCheckResult(boolean locked) {
        reloadFromFirstPage();
    }


    private void onLockedShareResult(boolean result) {
        reloadFromFirstPage();
    }


    private void onRecordDone(int requestCode, Intent data) {
        // Only result code 2576 reloads after recording; other codes leave the list as it is.
        if (requestCode == 2576) {
            reloadFromFirstPage();
        }
    }

    private void onExamResult(int result, Intent data) {
        // Any result from the exam workcell reloads from the first page.
        reloadFromFirstPage();
    }

    private boolean isTaskTypeSupported(eTaskType type) {
        if (type == null) {
            ToastUtils.showResToast(getBaseActivity(), R.string.message_tst_not_support_this_type_coming_soon);
            return false;
        }
        return true;
    }


}
