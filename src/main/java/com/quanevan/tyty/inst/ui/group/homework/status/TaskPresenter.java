/*
 * Handles taps on homework task items and routes each one to a screen. Locked items show a detail
 * or hint. Exam papers, AI chats, reviewable practise tasks and book tasks go straight to view
 * methods. Other items go through openTask, which takes the app-wide open lock, asks for
 * permission and downloads content, then openTaskContent picks an activity or view method from the
 * task's type and content flags. currentTask keeps the last clicked item so that resumeCurrentTask
 * can report it finished later. Fetches and status submits call remote services and answer through
 * callbacks or a view reload.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AudioPlayingActivityPort;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;

import app.bookopen.BookOpener;
import app.helper.ClickThrottle;
import app.util.PermissionHelper;
import app.util.TaskWaiter;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import download2.ResultCallback;

import homework.view.AiChatView;

import holder.Holder;

import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

public class TaskPresenter extends BasePresenter<AiChatView> {
    /**
     * Passed to BookOpener.startShowView as its read-only argument.
     */
    boolean isReadOnly;
    /**
     * Page source for clampIndices, and for currentSection when useTaskList is false. clampIndices
     * reads its page count unconditionally, so it must be set before currentTaskItem is called.
     */
    private BookViewInfo sections;
    /**
     * When true, submitHomeworkStatus sends nothing. It is passed as is to startShowView and
     * negated for AudioPlayingActivityPort.start.
     */
    boolean isPreview;
    private boolean isTeacher;
    /**
     * Sections returned by currentSection when useTaskList is true. A sectionIndex past its end
     * makes currentSection return null.
     */
    private List<TaskSection> taskItems;
    /**
     * Set by onTaskClicked only for items that reach the generic open path, so not for exam
     * papers, AI chats, reviewable practise tasks or BookTask. resumeCurrentTask reads it.
     */
    BookViewItem currentTask;
    private boolean useTaskList;
    /**
     * Together with itemIndex, selects the item returned by currentTaskItem. Only the upper bounds
     * are clamped.
     */
    int sectionIndex = 0;
    int itemIndex = 0;

    private int lastIndex = -1;
    private HashMap<String, Object> extras = new HashMap<>(20);
    private int startPage = 1;

    public TaskPresenter(boolean isPreview, boolean isTeacher) {
        this.isPreview = isPreview;
        this.isTeacher = isTeacher;
    }

    /**
     * Runs the SShow download and the story download side by side and reports once through
     * whenOpenFinish. If tryLock fails because this task is already opening, it returns without
     * calling whenOpenFinish.
     */
    private void loadTaskContent(final BaseActivity activity, final BookViewItem task, final eBVShowType showType, final ResultCallback<SShow> whenOpenFinish) {
        if (!AppBootstrap.appSettings.openLock.tryLock(task))
            return;

        TaskWaiter loadWaiter = new TaskWaiter("downloadStory");
        final Holder<SShow> showInfoHolder = new Holder<>();

        BookLoadingProgress loadingProgress = new BookLoadingProgress(activity);
        loadingProgress.showLoading();

        // True only for a PhotoShowBookView whose content type is Agc. Such tasks, and tasks that
        // are not PhotoShowBookView, skip the SShow download, so the holder value passed on stays
        // null.
        boolean isPictureBook = (task instanceof PhotoShowBookView) && (((PhotoShowBookView) task).getContentType() == eContentType.Agc);

        // 非 Agc 内容需要先获取 SShow 信息
        if (task instanceof PhotoShowBookView && (!isPictureBook)) {



            final BooleanFinishListener waitShow = loadWaiter.newWaitHandle("waitShow");
            AppBootstrap.downloadManager.downloadShow(task.getLessonId(), ((PhotoShowBookView) task).getContentType(), loadingProgress.getProgressListener(), (isOk, showBookInfo) -> {

                // The show handle finishes with true whatever isOk is, so a failed show download
                // alone never fails the open. showBookInfo is stored exactly as received.
                waitShow.onFinish(true);
                showInfoHolder.setValue(showBookInfo);
            });
        }


        // True only for a DubbingTask opened with the VideoDubbing show type. It becomes the first
        // argument of downloadStroy.
        boolean isVideoDub = (task instanceof DubbingTask) && (showType == eBVShowType.VideoDubbing);
        final BooleanFinishListener waitStory = loadWaiter.newWaitHandle("waitStory");
        // The story handle finishes with the download's own result. The returned view info is not
        // used.
        task.downloadStroy(isVideoDub, eLoadStoryType.noRecord, loadingProgress.getProgressListener(), (result1, viewInfo1) -> waitStory.onFinish(result1));

        loadWaiter.setFinishCallback(result -> {
            // The progress dialog is dismissed and the task lock released before the caller's
            // callback is posted, so a reopen from that callback can take the lock again.
            loadingProgress.dismissLoading();

            AppBootstrap.appSettings.openLock.unlock(task);
            AppBootstrap.appRuntime.mainHandler.post(() -> whenOpenFinish.onResult(result, showInfoHolder.value));
        });
    }

    /**
     * Casts without checking. It is reached only from onTaskClicked after an AIChatTask instanceof
     * check. When handleErrorInActivity reports an error, the callback is never invoked.
     */
    private void requestScenario(BookViewItem item, PairCallback<AIScenario, AIChatParameter> callback) {
        AIChatTask task = (AIChatTask) item;
        ServiceRegistry.mediaService.getScenario(task.getElement().contentId, (response, e) -> {
            if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later))) {
                return;
            }
            callback.onResult(response.scenario, task.createChatParameter());
        });
    }

    /**
     * @param whenPrevewReady 预览准备完成的回调
     */
    public void fetchAssignmentByIds(String userId, String studentId, String taskId, final ValueCallback2<SAssignment> whenPrevewReady) {
        // The loading shown here is dismissed in onPreviewAssignmentLoaded before the response is
        // checked.
        getView().showLoading2();
        ServiceRegistry.commentService.getWorkcellPreviewByIndex(userId, studentId, taskId, (response, ex) -> onPreviewAssignmentLoaded(whenPrevewReady, response, ex));
    }

    /**
     * whenPrevewReady is called exactly once. It gets the first assignment when the call succeeds
     * with a non-empty list, and null on error or on a null or empty list. Further assignments are
     * ignored.
     */
    private void onPreviewAssignmentLoaded(ValueCallback2<SAssignment> whenPrevewReady, AssignmentsResponse response, Exception ex) {
        getView().dismissLoading2();
        boolean allOk = ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_homework_preview));
        if (allOk) {
            if (response.assignments != null && !response.assignments.isEmpty()) {
                final SAssignment assignment = response.assignments.get(0);
                whenPrevewReady.onValue(assignment);
            } else {
                whenPrevewReady.onValue(null);
            }
        } else {
            whenPrevewReady.onValue(null);
        }
    }

    /**
     * Same as fetchAssignmentOfType with assignment type "1".
     */
    public void fetchAssignment(String assignmentId, final ValueCallback2<SAssignment> whenPrevewReady) {
        fetchAssignmentOfType(assignmentId, "1", whenPrevewReady);
    }

    public void fetchAssignmentOfType(String assignmentId, String assignmentType, final ValueCallback2<SAssignment> whenPrevewReady) {
        getView().showLoading2();
        ServiceRegistry.commentService.getSerialCustomAssignments(assignmentId, assignmentType, (response, e) -> onAssignmentLoaded(whenPrevewReady, response, e));
    }

    /**
     * Same contract as onPreviewAssignmentLoaded: the loading is dismissed first, then the
     * callback gets the first assignment or null.
     */
    private void onAssignmentLoaded(ValueCallback2<SAssignment> whenPrevewReady, AssignmentsResponse response, Exception e) {
        getView().dismissLoading2();

        boolean allOk = ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_homework_preview));
        if (allOk) {
            if (response.assignments != null && !response.assignments.isEmpty()) {
                SAssignment assignment = response.assignments.get(0);
                whenPrevewReady.onValue(assignment);
            } else {
                whenPrevewReady.onValue(null);
            }
        } else {
            whenPrevewReady.onValue(null);
        }
    }


    /**
     * Does nothing if the activity is no longer alive. A ReadTask is checked before the
     * BookViewTaskElement branch. Without pictures it resets the star and marks itself read
     * instead of calling finishTask. Any other type, or a null currentTask, matches neither
     * instanceof and nothing happens.
     */
    public void resumeCurrentTask(BaseActivity activity) {
        if (!activity.isActivityAlive()) {
            return;
        }


        if (currentTask instanceof ReadTask) {
            ReadTask task = (ReadTask) currentTask;

            //跟读没有课件, 就走作业的流程.

            if (!task.hasPictures()) {
                task.resetGiveStar();
                task.setReaded(activity, true);
            } else {
                finishTask(activity);
            }
        } else if (currentTask instanceof BookViewTaskElement) {
            finishTask(activity);
        }
    }

    private void finishTask(BaseActivity activity) {
        // Uses currentTask, the clicked task. That item must be a BookViewTaskElement.
        BookViewTaskElement task = (BookViewTaskElement) currentTask;

        // Starts from the element's serial flag and is cleared below for some task types.
        boolean serial = task.getElement().isSerial();

        if (task.getElement().task != null && serial) {
            eTaskType type = task.getElement().task.taskType;
            // && binds tighter than ||, so the condition means listen, or record, or (read with
            // pictures). For example, a serial read task with pictures is reported as not serial,
            // while a serial read task without pictures stays serial.
            if (type == eTaskType.listen || type == eTaskType.record
                    || type == eTaskType.read && ((ReadTask) currentTask).hasPictures()) {
                serial = false;
            }
        }

        // When the answer content id is invalid, "0" and eContentType.None are sent in place of
        // the answer id and type. The task id and snapshot URL are null when the element has no
        // task.
        task.onFinish(activity, null, null, null, null, null, eSCoreType.PlayVideo, false, true, eEvalutionType.notSuport, 0, null, null, false, task.getElement().isAnswerContentIdValid() ? task.getElement().answer.contentId : "0", task.getElement().isAnswerContentIdValid(), serial, task.getElement().task != null ? task.getElement().task.taskId : null, task.getElement().isAnswerContentIdValid() ? task.getElement().answer.contentType : eContentType.None, task.getElement().task != null ? task.getElement().task.snapShotUrl : null);
    }

    /**
     * In the Exam branch the type argument is ignored. Word exams open directly, and other exams
     * request permission and download first.
     */
    public void openTask(BaseActivity activity, BookViewItem task, eBVShowType type) {
        if (isTaskLocked(task)) {
            showLessonDetail(task);
            return;
        }

        eBVShowType defaultShowType = task.defaultShowType();

        if (defaultShowType == eBVShowType.Exam) {
            // The cast relies on every item whose default show type is Exam being an ExamTask.
            ExamTask examTask = (ExamTask) task;
            if (examTask.getTaskType() == eTaskType.word) {
                getView().openExamTask(task);
            } else {
                openTaskWithPermission(activity, task);
            }
        } else {
            // The lock is keyed on the activity and taken before permission is asked.
            // openTaskIfAllowed releases it on denial, and openTaskContent releases it after
            // loading. If it is already held, the tap is dropped silently.
            if (!AppBootstrap.appSettings.openLock.tryLock(activity)) {
                return;
            }

            // A null type falls back to the task's default show type.
            if (type == null) {
                type = task.defaultShowType();
            }

            final eBVShowType showType = type;
            PermissionHelper.instance.requestPermission(activity, result -> openTaskIfAllowed(activity, task, showType, result));
        }
    }

    private void openTaskWithPermission(BaseActivity activity, BookViewItem task) {
        PermissionHelper.instance.requestPermission(activity, result -> openAfterPermission(activity, task, result));
    }

    /**
     * Downloads the story before opening the exam view. showTaskAfterDownload opens it only on a
     * successful download, and a failed download shows no message here.
     */
    private void openAfterPermission(BaseActivity activity, BookViewItem task, boolean result) {
        if (result) {
            DownProgress loadingProgress = new BookLoadingProgress(activity);
            task.downloadStroy(false, eLoadStoryType.noRecord, loadingProgress.getDownloader(), (result1, viewInfo) -> showTaskAfterDownload(task, result1, viewInfo));
        } else {
            getView().showShortMessage(SkinUtils.getString(R.string.description_xyccqx));
        }
    }

    private void showTaskAfterDownload(BookViewItem task, boolean result, BookViewItem viewInfo) {
        if (result) {
            getView().openExamTask(task);
        }
    }

    private boolean isTaskLocked(BookViewItem task) {
        return task.isLocked();
    }

    public void onTaskClicked(BaseActivity activity, final BookViewItem task) {
        // Rapid repeated taps are rejected before any other check.
        if (!ClickThrottle.tryClick()) {
            return;
        }

        if (isTaskLocked(task)) {
            showLessonDetail(task);
            return;
        }

        // Checks run in a fixed order: exam paper, AI chat, practise review, book task, and then
        // the generic path. The first match returns.
        if (task instanceof ExamPaperTask) {
            getView().openExamPaperTask(task);
            return;
        }

        if (task instanceof AIChatTask) {
            requestScenario(task, (s, chatParameter) -> showScenario(s, chatParameter));
            return;
        } else if (task instanceof BVStoryPractiseTask) {
            BVStoryPractiseTask taskView = (BVStoryPractiseTask) task;
            TaskElement taskElement = (TaskElement) taskView.getElement();

            // Only a practise task with a valid answer and a non-empty answer contentId opens in
            // review mode, flagged as practise homework. Any other practise task falls through to
            // the generic open path below.
            if (taskView.isAnswerValid() && !TextUtils.isEmpty(taskElement.answer.contentId)) {
                taskView.getElement().isPractiseHomework = true;

                getView().openCustomTaskReview(taskElement, null, null);
                return;
            }
        }

        if (task instanceof BookTask) {
            getView().openBookTask((BookTask) task);
        } else {
            currentTask = task;


            // For Listen items, audio opens the audio view. With no audio but a video, openTask is
            // called with a null type, so the default show type is used again. With neither, a
            // message is shown.
            if (task.defaultShowType() == eBVShowType.Listen) {
                if (!task.hasAudio()) {
                    if (task.hasVideo()) {
                        openTask(activity, task, null);
                    } else {
                        getView().showShortMessage(SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                    }
                } else {
                    getView().openAudioTask(task);
                }
            } else {
                openTask(activity, task, null);
            }
        }
    }

    private void showScenario(AIScenario scenario, AIChatParameter chatParameter) {
        getView().startAiChat(scenario, chatParameter);
    }

    public void submitHomeworkStatus(String taskId, String useTime) {
        // Preview mode never submits status.
        if (isPreview) return;


        // 提交作业状态
        if (TextUtils.isEmpty(useTime)) {
            useTime = "0";
        }
        // The status is sent under the user id from the current session profile.
        ServiceRegistry.shareService.submitTaskStatus(AppBootstrap.userSession.profile.userId, taskId, useTime, (response1, ex) -> onSubmitResult(response1, ex));
    }

    private void onSubmitResult(ServiceResponse response1, Exception ex) {
        // The list reloads from its first page only when the submit succeeded.
        if (ErrorHandler.handleErrorInActivity(response1, ex, SkinUtils.getString(R.string.button_xxjl))) {
            // reloadFromFirstPage is skipped when getView() returns null.
            if (getView() != null) {
                getView().reloadFromFirstPage();
            }
        }
    }

    private static void onExamResult(int resultCode, Intent data) {
    }

    /**
     * On denial this releases the activity lock taken in openTask. On approval the load runs, and
     * openTaskContent releases that lock when the load completes.
     */
    private void openTaskIfAllowed(final BaseActivity activity, final BookViewItem task, final eBVShowType showType, final boolean isAllowed) {
        if (isAllowed) {
            loadTaskContent(activity, task, showType, (result, showBookInfo) -> openTaskContent(activity, task, showType, result, showBookInfo));
        } else {
            AppBootstrap.appSettings.openLock.unlock(activity);
            getView().showShortMessage(SkinUtils.getString(R.string.description_xyccqx));
        }
    }

    private void openTaskContent(BaseActivity activity, BookViewItem task, eBVShowType showType, boolean result, SShow showBookInfo) {

        // Unlocks before the alive check, so the lock is released even when the activity has
        // already gone.
        AppBootstrap.appSettings.openLock.unlock(activity);

        if (!activity.isActivityAlive()) {
            return;
        }

        if (result) {
            if (task instanceof PhotoShowBookView) {
                PhotoShowBookView showView = (PhotoShowBookView) task;

                // A record task with a valid answer and a recording opens the recording view.
                // Otherwise it needs pictures to open the show view, and without them a message is
                // shown.
                if (task instanceof BookViewRecordTask) {
                    BookViewRecordTask taskElement = (BookViewRecordTask) task;
                    if (taskElement.isAnswerValid() && taskElement.hasRecord()) {
                        getView().openRecordTask(taskElement);
                    } else {
                        if (task.hasPictures()) {
                            BookOpener.startShowView(activity, showView, showType, showBookInfo, false, isReadOnly, isPreview, eVoiceAssessType.ok, true);
                        } else {
                            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_this_type_does_not_support_recording));
                        }
                    }
                } else if (task instanceof DubbingTask) {
                    DubbingTask dubbingTask = (DubbingTask) task;
                    // A dubbing task with a valid answer opens ExamTaskActivity for its
                    // assignment. Otherwise it opens VideoDubbingActivity to record.
                    if (dubbingTask.isAnswerValid()) {
                        ExamTaskActivity.start(activity, ((TaskElement) dubbingTask.getElement()).assignmentId, dubbingTask.getElement(), AppBootstrap.userSession.profile.toSUser(), (resultCode, data) -> onExamResult(resultCode, data), true);

                    } else {
                        VideoDubbingActivity.start(activity, dubbingTask.asParameter());

                    }
                } else if (task.hasOffice()) {
                    OfficeWebViewActivity.start(activity, showView);
                } else if (task.hasLinkUrl()) {
                    WebPlayerActivity.start(activity, showView);
                } else if (task.hasPictures()) {
                    PhotoShowBookView pavView = (PhotoShowBookView) task;
                    // A single picture whose address, minus its query string, equals the cover
                    // URL, on a task that has audio, is played as audio instead of a picture show.
                    if (pavView.getTotalPicturesCount() == 1) {
                        String firstPicUrl = pavView.getPictures().get(0);
                        if (firstPicUrl.contains("?")) {
                            // "\\?" escapes the regex metacharacter. For example, "p/c.jpg?v=2"
                            // becomes "p/c.jpg" and can then equal a cover URL of "p/c.jpg".
                            String[] split = firstPicUrl.split("\\?");
                            firstPicUrl = split[0];
                        }

                        if (firstPicUrl.equals(task.getCoverUrl()) && task.hasAudio()) {
                            AudioPlayingActivityPort.start(activity, pavView, !isPreview);
                            getView().refreshInPlace();
                            // Returns early so refreshInPlace is called only once for this branch.
                            return;
                        }

                    }

                    BookOpener.startShowView(activity, showView, showType, showBookInfo, false, isReadOnly, isPreview, eVoiceAssessType.ok, true);
                } else if (task.hasAudio()) {
                    AudioPlayingActivityPort.start(activity, (PhotoShowBookView) task, !isPreview);
                } else if (task.hasVideo()) {
                    // refreshInPlace runs at the end of this method and again when the video
                    // callback arrives.
                    task.playVideo(activity, aBoolean -> onVideoFinished(aBoolean));
                }
            } else {
                // Of the non-PhotoShowBookView tasks, only BVCustomTask opens anything. A valid
                // answer loads its answer content first, and otherwise the task view opens. Other
                // types just get the refresh below.
                if (task instanceof BVCustomTask) {
                    BVCustomTask customTask = (BVCustomTask) task;
                    if (customTask.isAnswerValid()) {
                        loadAcDetail(((TaskElement) customTask.getElement()).answer.contentId, customTask);
                    } else {
                        getView().openCustomTask(customTask);
                    }
                }
            }
            // Runs after every successful dispatch except the single-picture audio case, which
            // refreshes and returns early.
            getView().refreshInPlace();
        } else {
            // Shown when the load result is false, that is, when the story download reported
            // failure.
            getView().showShortMessage(SkinUtils.getString(R.string.message_tst_book_open_fail_try_later));
        }
    }

    private void onVideoFinished(boolean aBoolean) {
        getView().refreshInPlace();
    }

    /**
     * Fetches the answer content by id. openTaskAnswer is called only when handleErrorInActivity
     * reports success.
     */
    private void loadAcDetail(String contentId, BVCustomTask customTask) {
        ServiceRegistry.articleService.loadAnswerContent(contentId, (response, ex) -> onAcResponseLoaded(customTask, response, ex));
    }

    private void onAcResponseLoaded(BVCustomTask customTask, AcResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.description_hqzy))) {
            getView().openTaskAnswer(customTask, response);
        }
    }


    private void showLessonDetail(BookViewItem task) {

        // Open items, and items whose paid book type is "LoveWord", show the answer, but only when
        // they are a BookViewTaskBase; otherwise nothing happens. Any other locked item shows the
        // chat hint.
        if (task.getOpenType() == eOpenType.open || "LoveWord".equals(task.getPaidBookType())) {
            if (task instanceof BookViewTaskBase) {
                BookViewTaskBase bookViewTaskBase = (BookViewTaskBase) task;
                getView().showAnswer(bookViewTaskBase);
            }
        } else {
            getView().showChatHint(task);
        }

    }

    /**
     * Lowers only the indices that are too large, and negatives are left as they are. For example,
     * with 3 pages and sectionIndex 5, sectionIndex becomes 2. If that page has 4 items and
     * itemIndex is 7, itemIndex becomes 3. A selected page with 0 items sets itemIndex to -1. The
     * bounds always come from sections, even when useTaskList is set.
     */
    private void clampIndices() {
        if (sections.getPageCount() == 0) {
            sectionIndex = 0;
            itemIndex = 0;
        } else {
            if (sectionIndex > sections.getPageCount() - 1) {
                sectionIndex = sections.getPageCount() - 1;
            }
            if (itemIndex > sections.getPage(sectionIndex).getCount() - 1) {
                itemIndex = sections.getPage(sectionIndex).getCount() - 1;
            }
        }
    }

    /**
     * The indices are clamped before lookup, so the result comes from currentSection at the
     * clamped itemIndex.
     */
    public BookViewItem currentTaskItem() {
        clampIndices();

        return currentSection().getItem(itemIndex);
    }

    /**
     * In task-list mode it returns null when taskItems is null or shorter than sectionIndex + 1.
     * In sections mode there is no range check here.
     */
    public BookViewPages currentSection() {
        BookViewPages bookViewPages = null;
        if (useTaskList) {
            if (taskItems != null && taskItems.size() > sectionIndex) {
                bookViewPages = taskItems.get(sectionIndex);
            }
        } else {
            bookViewPages = sections.getPage(sectionIndex);
        }
        return bookViewPages;
    }
}
