/*
 * Routes a book or homework item to the screen that plays, reviews or exercises it, based on lock
 * state, task type, answer state and the caller's role. openBookContent is the main entry. Locked
 * items go to exchange or purchase flows through handleLockedBook, and exam-type items go to the
 * word or exam flows. Every other item takes an activity-keyed open lock, asks for storage
 * permission, downloads its show and story in downloadShow, and is then dispatched in
 * openTaskContent. Two keys on AppBootstrap.appSettings.openLock are shared: the activity key
 * spans permission through dispatch, and the item key spans only the download. Lecture and
 * exam-paper tasks have their own public entries, which fetch linked lesson data or build exercise
 * URLs through ExamUrlUtils.
 */
package app.booktask;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.CourseLessonInfoResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;
import com.quanevan.tyty.common.model.bookview.task.WatchVideoTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.Oxford.ModuleParam;
import com.quanevan.tyty.inst.ui.Oxford.OxfordModuleListActivity;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.books.PartnerBookOpener;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import holder.Holder;
import lecture.LessonData;
import resource.SkinUtils;

/**
 * 图书任务启动器：统一处理各类图书任务的打开逻辑。
 */
public class BookTaskLauncher {

    // ─────────────────────────── 内部下载步骤：Show ─────────────────────────

    private static void downloadShow(final BaseActivity ownerContext, final BookViewItem item, final eBVShowType playType, final ResultCallback<SShow> showDownloadFinish) {
        // A second lock, keyed on the item, guards the download itself. If it is already held,
        // showDownloadFinish is called at once with a failed result.
        if (!AppBootstrap.appSettings.openLock.tryLock(item)) {
            showDownloadFinish.onResult(false, null);
            return;
        }
        // The waiter joins the optional show download and the story download, so the caller gets a
        // single result once every handle it hands out has reported.
        TaskWaiter waiter = new TaskWaiter("downloadStory");

        // Holder lets the download lambda hand the SShow out. It stays null when no show download
        // runs or the download yields none.
        final Holder<SShow> sshow = new Holder<>();
        BookLoadingProgress progress = new BookLoadingProgress(ownerContext);
        // A delayed show, so the progress UI may never appear when both downloads end quickly.
        progress.showDelayed();
        // Only PhotoShowBookView items whose content type is not Agc get a separate show download.
        // For every other item no "waitShow" handle exists, and the result carries a null SShow.
        if (item instanceof PhotoShowBookView && ((PhotoShowBookView) item).getContentType() != eContentType.Agc) {
            BooleanFinishListener _finish = waiter.newWaitHandle("waitShow");
            AppBootstrap.downloadManager.downloadShow(item.getLessonId(), ((PhotoShowBookView) item).getContentType(), progress.getDownloader(), (succeed, sShow) -> {
                // Reports true even when the show download fails, so a failed show never fails the
                // overall wait. The story handle alone decides allFinish, and sshow may then be
                // null.
                _finish.onFinish(true);
                sshow.setValue(sShow);
            });
        }

        final BooleanFinishListener _d = waiter.newWaitHandle("waitStory");
        // The Agc part of the story is requested only for a DubbingTask opened in VideoDubbing
        // mode. For example, a DubbingTask opened with eBVShowType.Exam passes false.
        boolean downloadAgc = item instanceof DubbingTask && playType == eBVShowType.VideoDubbing;
        // Unlike the show handle, the story handle forwards the real success flag, so a failed
        // story download makes the combined result false.
        item.downloadStroy(downloadAgc, eLoadStoryType.noRecord, progress.getDownloader(), (succeed, story) -> _d.onFinish(succeed));

        // Registered after both handles are created, so the waiter already knows every handle it
        // must wait for.
        waiter.setFinishCallback(allFinish -> {
            progress.hide();
            // The item lock is released before the result is posted. The opener therefore runs
            // with the item free again, and a failure in the opener cannot leave the item locked.
            AppBootstrap.appSettings.openLock.unlock(item);
            // Posted through appRuntime.mainHandler instead of being called from inside the
            // download callback, so the opener runs as a separate message on that handler.
            AppBootstrap.appRuntime.mainHandler.post(() -> showDownloadFinish.onResult(allFinish, sshow.value));
        });
    }

    // ─────────────────────────── 内部下载步骤：Story ─────────────────────────

    private static void downloadBookStory(final BaseActivity ownerContext, final BookViewItem bookViewItem, final boolean isAdmin, final ActivityResultDispatcher.ResultCallback callback, boolean _storageAllow) {
        // _storageAllow comes from the permission request in openExamTaskWithCheck. When it is
        // false, only the description_xyccqx toast is shown and nothing opens.
        if (_storageAllow) {
            // This progress object supplies the downloader only. The visible indicator is the
            // owner activity's own loading view.
            final DownProgress progress = new BookLoadingProgress(ownerContext);
            ownerContext.showLoadingOnUi();
            bookViewItem.downloadStroy(false, eLoadStoryType.noRecord, progress.getDownloader(), (success, bookView) -> {
                // Loading is dismissed on both outcomes. On failure nothing more happens: no
                // toast, and the callback is not invoked.
                ownerContext.dismissLoading();
                if (success) {
                    // Runs only after the story is on disk. Here isAdmin carries the check flag
                    // that openBookContent passed on.
                    openWordOrExamTask(ownerContext, bookViewItem, isAdmin, callback);
                }
            });
        } else {
            ToastUtils.makeToast(ownerContext, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
        }

    }

    // ─────────────────────────── 内部方法：打开已下载内容 ─────────────────────

    private static void openTaskContent(final BaseActivity ownerContext, final BookViewItem bookViewItem, final ActivityResultDispatcher.ResultCallback resultCallback, final eBVShowType showType, final boolean isAdmin, final boolean enableCheckAnswer, final BooleanFinishListener continueListener, final String pageTitle, boolean sushow, SShow sshowObj) {
        // Releases the activity-keyed lock taken in openBookContent before the liveness check. A
        // closed activity therefore cannot keep the lock, and every later open would otherwise
        // return early at tryLock.
        AppBootstrap.appSettings.openLock.unlock(ownerContext);
        // The downloads are asynchronous, so the activity may be gone by now. Opening screens from
        // a dead activity is skipped.
        if (!ownerContext.isActivityAlive())
            return;
        // sushow is the combined download result from downloadShow, which is false also when the
        // item lock was already held.
        if (sushow) {
            // The branch order decides the screen for items that match more than one case. Record
            // and dubbing tasks come first, then office, link, pictures, audio, and finally video.
            if (bookViewItem instanceof PhotoShowBookView) {
                final PhotoShowBookView bookView = (PhotoShowBookView) bookViewItem;

                // BookViewRecordTask is checked only inside the PhotoShowBookView branch, so it
                // applies to items that are both.
                if (bookViewItem instanceof BookViewRecordTask) {
                    BookViewRecordTask recordTask = (BookViewRecordTask) bookViewItem;
                    // Only a valid answer that also has a recording opens the recording review. A
                    // valid answer with no recording falls through to the picture view when
                    // pictures exist.
                    if (recordTask.isAnswerValid() && recordTask.hasRecord()) {
                        openUserRecord(ownerContext, recordTask, resultCallback);
                    } else if (bookViewItem.hasPictures()) {
                        BookOpener.startShowView(ownerContext, bookView, showType, sshowObj, false, isAdmin, enableCheckAnswer, eVoiceAssessType.ok, true);

                        // After the picture view starts, continueListener is told to go on only
                        // when the item also has video. Items without video never signal it here.
                        if (bookViewItem.hasVideo() && continueListener != null)
                            continueListener.onFinish(true);
                    } else {
                        ownerContext.showLongToast(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_this_type_does_not_support_recording));
                    }
                } else if (bookViewItem instanceof DubbingTask) {
                    DubbingTask dubbingTask = (DubbingTask) bookViewItem;

                    if (dubbingTask.isAnswerValid()) {
                        // Review mode for a valid dubbing answer, with a result callback that does
                        // nothing.
                        ExamTaskActivity.startForReview(ownerContext, ((TaskElement) dubbingTask.getElement()).assignmentId, dubbingTask.getElement(), AppBootstrap.userSession.profile.toSUser(), (resultCode, data) -> {
                        }, true);
                    } else {
                        VideoDubbingActivity.launch(ownerContext, dubbingTask.asParameter());
                    }
                } else if (bookViewItem.hasOffice()) {
                    OfficeWebViewActivity.start(ownerContext, bookView);
                } else if (bookViewItem.hasLinkUrl()) {
                    WebPlayerActivity.start(ownerContext, bookView);
                } else if (bookViewItem.hasPictures() && !(bookViewItem instanceof WatchVideoTask)) {
                    // Same as the record-task picture path, but with pageTitle, which may be null
                    // from openBookContent.
                    BookOpener.startPhotoShowWithTitle(ownerContext, bookView, showType, sshowObj, false, isAdmin, enableCheckAnswer, eVoiceAssessType.ok, true, pageTitle);
                    if (bookViewItem.hasVideo() && continueListener != null) {
                        continueListener.onFinish(true);
                    }
                } else if (bookViewItem.hasAudio() && !(bookViewItem instanceof WatchVideoTask)) {
                    AudioPlayingActivity.start(ownerContext, (PhotoShowBookView) bookViewItem, true);
                } else if (bookViewItem.hasVideo()) {
                    playVideoContent(ownerContext, bookViewItem, continueListener);
                }
            } else if (bookViewItem instanceof BVCustomTask) {
                final BVCustomTask customTask = (BVCustomTask) bookViewItem;
                // A valid answer opens the review screen with a result callback that does nothing.
                // Otherwise the task opens for answering with the caller's resultCallback.
                if (customTask.isAnswerValid()) {
                    final TaskElement taskElement = (TaskElement) customTask.getElement();
                    CustomeHomeworkReviewActivity.startWithElementForResult(ownerContext, AppBootstrap.userSession.profile.toSUser(), customTask.getElement(), taskElement.assignmentId, true, (resultCode, data) -> {
                    }, true, null, null);
                } else {
                    openCustomTask(ownerContext, customTask, enableCheckAnswer, resultCallback);
                }
            }
        } else {
            ownerContext.showLongToast(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_book_open_fail_try_later));
        }
    }

    // ─────────────────────────── 内部方法：准备并打开内容 ────────────────────

    private static void prepareAndOpenContent(final BaseActivity ownerContext, final BookViewItem bookViewItem, final eBVShowType showType, final ActivityResultDispatcher.ResultCallback resultCallback, final boolean isAdmin, final boolean enableCheckAnswer, final BooleanFinishListener continueListener, final String pageTitle, boolean _permissionAllow) {
        // Permission is asked for after openBookContent took the activity lock, so the denied path
        // must release that lock itself.
        if (!_permissionAllow) {
            AppBootstrap.appSettings.openLock.unlock(ownerContext);
            ToastUtils.makeToast(ownerContext, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }

        // The downloader's success flag becomes openTaskContent's sushow. openTaskContent then
        // also releases the activity lock.
        downloadShow(ownerContext, bookViewItem, showType, (succeed, sshow) -> {
            openTaskContent(ownerContext, bookViewItem, resultCallback, showType, isAdmin, enableCheckAnswer, continueListener, pageTitle, succeed, sshow);
        });
    }

    // ─────────────────────────── 内部方法：打开考试或单词任务 ────────────────

    private static void openWordOrExamTask(BaseActivity ownerContext, BookViewItem bookViewItem, boolean isAdmin, ActivityResultDispatcher.ResultCallback resultCallback) {
        // Precondition: the item must be an ExamTask, or the cast throws. The callers reach this
        // method only for items whose defaultShowType is Exam.
        ExamTask examTask = ((ExamTask) bookViewItem);
        // An empty exam URL shows a deleted-content warning, with the word variant for word tasks
        // and the exam variant otherwise.
        if (TextUtils.isEmpty(examTask.getExamUrl())) {
            ToastUtils.showResToast(ownerContext, examTask.getTaskType() == eTaskType.word ? com.quanevan.tyty.inst.R.string.message_tst_word_deleted_warning : com.quanevan.tyty.inst.R.string.message_tst_exam_deleted_warning);
            return;
        }
        // The session's own admin role is checked before the isAdmin parameter. An admin session
        // opening a word task always gets the learning screen, whatever the caller passed.
        if (AppBootstrap.userSession.isAdmin() && examTask.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(ownerContext, examTask.getElement(), ((resultCode, data) -> onExerciseResult(ownerContext, examTask, resultCode, data)));
        } else if (isAdmin) {
            // With no host activity, nothing is launched and no toast is shown.
            if (ownerContext.getHostActivity2() != null) {
                ExerciseActivity.launch(ownerContext.getHostActivity2(),
                        new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(examTask.getExamUrl(), true),
                                examTask.getContentType(), examTask.getElement().task.taskId, examTask.getElement().workcellType), null);
            }
        } else {
            // A finished task opens a review of the hidden-task URL built from the exam URL and
            // the task id. It gets no result callback.
            if (examTask.isDone()) {
                ExamTaskActivity.startWithUrl(ownerContext, ExamUrlUtils.buildHiddenTaskUrl(examTask.getExamUrl(), examTask.getElement().task.taskId), examTask.getElement(), AppBootstrap.userSession.profile.toSUser(), null, true);
            } else {
                if (examTask.getTaskType() == eTaskType.word) {
                    // A word task first opens the learning screen. Only result code 4 from it
                    // continues, through onWordPracticeResult, into the exercise.
                    LearningWordActivity.startFromWordTask(ownerContext, examTask.getElement(), (resultCode, data) -> onWordPracticeResult(ownerContext, examTask, resultCallback, resultCode, data));
                } else {
                    openExerciseTask(ownerContext, examTask, eContentType.Exam, resultCallback);
                }
            }
        }
    }

    /**
     * 打开练习任务页面
     */
    private static void openExerciseTask(BaseActivity ownerContext, ExamTask examTask, eContentType contentType, ActivityResultDispatcher.ResultCallback resultCallback) {
        // A null workcell type becomes an empty string before the workcell URL is built.
        String workcellTypeString = examTask.getElement().getWorkcellType() == null ? "" : examTask.getElement().getWorkcellType().toString();

        if (ownerContext.getHostActivity2() != null) {
            // Nothing opens when the host activity is null, and resultCallback is then never
            // called.
            ExerciseActivity.launch(ownerContext.getHostActivity2(),
                    new ExerciseActivity.Parameter(
                            ExamUrlUtils.buildWorkcellUrl(examTask.getExamUrl(), examTask.getElement().task.taskId, false, workcellTypeString) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.TASK),
                            contentType, examTask.getElement().task.taskId, examTask.getElement().workcellType, examTask.getElement().task.snapShotUrl), resultCallback);
        }

    }

    // ─────────────────────────── 公共方法：打开讲授课时任务 ──────────────────

    /**
     * 打开讲授课时任务
     */
    public static void openLectureTask(final BaseActivity ownerContext, final eOpenMode openMode, final BookViewItem bookViewItem, ActivityResultDispatcher.ResultCallback callback) {

        // Precondition: the item must be a LectureTask, or the cast throws.
        LectureTask lectureTask = (LectureTask) bookViewItem;
        // Both null checks run before the network request, so bad task data fails at once with a
        // toast.
        if (lectureTask.getElement().sourceHelper == null) {
            ToastUtils.showToast(ownerContext, "sourceHelper = null  数据有误");
            return;
        }
        if (lectureTask.getElement().sourceHelper.getLesson() == null) {
            ToastUtils.showToast(ownerContext, "sourceHelper.getLesson = null  数据有误");
            return;
        }

        // Fetches the course lesson linked to the task's contentId. The ticket or exception is
        // then passed to openLectureModule.
        ServiceRegistry.ticketService.getLinkedCourseLesson(lectureTask.getElement().task.contentId, (ticket, exception) ->
                openLectureModule(lectureTask, openMode, ownerContext, callback, ticket, exception));
    }

    // ─────────────────────────── 公共方法：使用兑换码打开图书内容 ─────────────

    /**
     * 使用兑换码打开已锁定的图书，若图书未锁定则直接返回 false
     */
    public static boolean handleLockedBook(final BaseActivity ownerContext, final BookViewItem bookViewItem
            , BooleanFinishListener _bvPurchaseFinish) {
        // Returns true for any locked item, even when no branch below opens anything. One example
        // is an open_2 item that is not a BookViewTaskBase. Callers treat true as handled.
        if (bookViewItem.isLocked()) {

            // The open_2 type or one particular paid-book type string sends the item to exchange
            // flows chosen by the element's paidBookType.
            if (bookViewItem.getOpenType() == eOpenType.open_2 ||
                    "LoveWord".equals(bookViewItem.getPaidBookType())) {

                if (bookViewItem instanceof BookViewTaskBase) {
                    BookViewTaskBase bookViewTaskBase = (BookViewTaskBase) bookViewItem;
                    if ("Champion_Book".equals(bookViewTaskBase.getElement().paidBookType)) {
                        ExchangeCodeHelper.exchangeLockedBookDefault(ownerContext, bookViewItem, true, eActiveOrigin.workcell, null);

                    } else if ("NationalGeographic".equals(bookViewTaskBase.getElement().paidBookType)
                            || "ClownReadingHouse".equals(bookViewTaskBase.getElement().paidBookType)) {
                        // Both paid types in this branch pass the same fixed type string, not the
                        // element's own value.
                        LessonOpener.openBookWithOptionalExchange(ownerContext, bookViewItem, true, eActiveOrigin.workcell, false, "NationalGeographic", null);
                    } else if ("Big_Cat_Grading".equals(bookViewTaskBase.getElement().paidBookType) || "Big_Cat_Spelling".equals(bookViewTaskBase.getElement().paidBookType) || "HaiMaKnight_G1".equals(bookViewTaskBase.getElement().paidBookType) || "HaiMaKnight".equals(bookViewTaskBase.getElement().paidBookType)) {
                        // These four paid types forward the element's own paidBookType string.
                        LessonOpener.openBookWithOptionalExchange(ownerContext, bookViewItem, true, eActiveOrigin.workcell, false, bookViewTaskBase.getElement().paidBookType, null);
                    } else if ("Hmketang_Book".equals(bookViewTaskBase.getElement().paidBookType)) {
                        PartnerBookOpener.openBookWithCode(ownerContext, bookViewItem, true, eActiveOrigin.workcell, false, null);
                    } else {
                        // Any paidBookType not matched above, null included, takes the generic
                        // exchange with the element's type.
                        ExchangeCodeHelper.exchangeLockedBook(ownerContext, bookViewItem, true, eActiveOrigin.workcell, bookViewTaskBase.getElement().paidBookType, null);
                    }
                }

            } else {
                if (bookViewItem instanceof LectureTask) {
                    LectureTask lectureTask = (LectureTask) bookViewItem;
                    // _bvPurchaseFinish reaches only this path and the purchase dialog. It expects
                    // sourceHelper and its lesson to be present to read the mediaId.
                    PaidBookLauncher.openCourseLecture(ownerContext, lectureTask.getElement().task.contentId, lectureTask.getElement().sourceHelper.getLesson().mediaId, _bvPurchaseFinish);
                } else {
                    showPurchaseDialog(ownerContext, bookViewItem, _bvPurchaseFinish);
                }


            }
            return true;
        } else {
            return false;
        }
    }

    // ─────────────────────────── 公共方法：显示购买弹窗 ─────────────────────

    /**
     * 打开购买弹窗，点击确认后跳转到兑换码页
     */
    public static void showPurchaseDialog(final BaseActivity context, final BookViewItem bookViewItem, BooleanFinishListener _bvPurchaseFinish) {
        // The lambda forwards the item and purchase listener to openExchangeCode, which builds the
        // exchange request.
        ExchangeCodeHelper.showExchangeCodeOrRun(context, true, (l) -> openExchangeCode(bookViewItem, context, _bvPurchaseFinish, l));
    }

    private static void openLectureModule(LectureTask lectureTask, eOpenMode openMode, BaseActivity ownerContext, ActivityResultDispatcher.ResultCallback callback, CourseLessonInfoResponse courseLessonInfo, Exception exception) {
        // Goes on only when handleErrorInActivity returns true. Otherwise no module opens and
        // callback is never called.
        if (ErrorHandler.handleErrorInActivity(courseLessonInfo, exception, "")) {
            // The module is addressed by the linked series, course and unit ids plus the lecture's
            // contentId.
            ModuleParam moduleParam = new ModuleParam(courseLessonInfo.getLinkedData().seriesId,
                    courseLessonInfo.getLinkedData().seriesTitle, courseLessonInfo.getLinkedData().courseId, courseLessonInfo.getLinkedData().unitId,
                    lectureTask.getElement().task.contentId);
            moduleParam.setLectureTitle(lectureTask.getElement().task.title);
            moduleParam.setCourseTitle(courseLessonInfo.getLinkedData().courseTitle);

            // Lecture status follows the task: done when isDone() is true, doing otherwise.
            moduleParam.setLectureStatus( lectureTask.isDone() ? eLectureStatus.done  : eLectureStatus.doing );

            moduleParam.setOpenMode(openMode);
            moduleParam.setTaskId(lectureTask.getID());
            moduleParam.setEndDate(lectureTask.getElement().task.endDateTime);
            // The module list opens from inside the load callback, so it starts only after
            // loadLessonData reports back.
            LectureDataManager.getInstance().loadLessonData(ownerContext,
                    lectureTask.getElement().task.contentId, true, lessonData -> openOxfordModule(ownerContext, moduleParam, callback, lessonData));
        }
    }

    // ─────────────────────────── 回调辅助 ─────────────────────────

    private static void ignoreResult(boolean success) {
        // 占位回调：忽略 LockedBook 结果
    }

    // ─────────────────────────── 公共方法：打开图书内容（入口） ──────────────

    /**
     * 检查图书是否锁定，若锁定则弹出购买弹窗；否则下载资源并展示任务内容。
     *
     * <p>对于考试 / 单词任务（{@code defaultShowType() == Exam}），直接走专用流程。
     *
     * @param missionNameTitle 打开绘本时显示的页面标题；可为 {@code null}
     */
    public static void openBookContent(final BaseActivity ownerContext, final BookViewItem bookViewItem, eBVShowType showType, final boolean isAdmin
            , final boolean enableCheckAnswer, final String missionNameTitle, final ActivityResultDispatcher.ResultCallback resultCallback, final BooleanFinishListener continueListener) {
        // BookTaskLauncher::ignoreResult is used as the purchase listener, so the outcome of any
        // purchase started here is dropped. Locked items return before any lock is taken.
        boolean locked = handleLockedBook(ownerContext, bookViewItem, BookTaskLauncher::ignoreResult);
        if (locked) {
            return;
        }

        // ── 考试 / 单词流程 ──────────────────────────────────────────────
        if (bookViewItem.defaultShowType() == eBVShowType.Exam) {
            // The check flag picks the exam's preview: a teacher checking homework passes it.
            if (((ExamTask) bookViewItem).getTaskType() == eTaskType.word) {
                // Word tasks skip permission and download and go straight to the word or exam
                // routing.
                openWordOrExamTask(ownerContext, bookViewItem, enableCheckAnswer, resultCallback);
            } else {
                // Other exam tasks request storage permission and download the story before the
                // same routing.
                openExamTaskWithCheck(ownerContext, bookViewItem, enableCheckAnswer, resultCallback);
            }
            // Exam-type items never take the activity lock, so they do not block or wait for other
            // opens.
            return;
        }
        // The lock is keyed on the activity. A second open from the same activity while one is in
        // progress returns silently. prepareAndOpenContent or openTaskContent releases the lock.
        if (!AppBootstrap.appSettings.openLock.tryLock(ownerContext))
            return;

        // A null showType falls back to the item's default.
        showType = showType == null ? bookViewItem.defaultShowType() : showType;

        // 已有绘本播放逻辑
        eBVShowType finalShowType = showType;
        // The granted flag is passed on unchanged. A denial is handled in prepareAndOpenContent,
        // which also releases the lock.
        PermissionHelper.instance.requestStoragePermission(ownerContext, (granted) -> {
            prepareAndOpenContent(ownerContext, bookViewItem, finalShowType, resultCallback, isAdmin, enableCheckAnswer, continueListener,
                    missionNameTitle, granted);
        });
    }

    private static void openCustomTask(BaseActivity ownerContext, BVCustomTask customTask, boolean enableCheckAnswer, ActivityResultDispatcher.ResultCallback resultCallback) {
        // The caller's check flag and resultCallback go to the custom task screen unchanged.
        DoCustomTaskActivity.startForResult(ownerContext, customTask, enableCheckAnswer, resultCallback);
    }

    private static void openExchangeCode(BookViewItem bookViewItem, BaseActivity context, BooleanFinishListener _bvPurchaseFinish, View l) {
        // The exchange request names the item's media id as an EduBook with the item's open type.
        Paper paper = new Paper();
        paper.contentId = bookViewItem.getMediaId();
        paper.contentType = eContentType.EduBook;
        paper.openType = bookViewItem.getOpenType();
        ExchangeCodeActivity_V2.launch(context, paper, eActiveOrigin.workcell, _bvPurchaseFinish);
    }

    /**
     * 播放视频内容
     */
    public static void playVideoContent(BaseActivity ownerContext, BookViewItem bookViewItem, BooleanFinishListener continueListener) {
        // Video playback is left to the item itself, which receives continueListener.
        bookViewItem.playVideo(ownerContext, continueListener);
    }

    private static void onWordPracticeResult(BaseActivity ownerContext, ExamTask examTask, ActivityResultDispatcher.ResultCallback resultCallback, int resultCode, Intent data) {
        // Any result code other than 4, such as a cancel, ends the flow. Code 4 opens the exercise
        // with content type WordPractice.
        if (resultCode == 4) {
            openExerciseTask(ownerContext, examTask, eContentType.WordPractice, resultCallback);
        }
    }

    private static void onExerciseResult(BaseActivity ownerContext, ExamTask examTask, int resultCode, Intent data) {
        // Same gate as onWordPracticeResult. Code 4 opens the exam preview with the task's own
        // content type and no result callback.
        if (resultCode == 4) {
            ExerciseActivity.launch(ownerContext.getHostActivity2(),
                    new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(examTask.getExamUrl(), true),
                            examTask.getContentType(), examTask.getElement().task.taskId, examTask.getElement().workcellType), null);
        }

    }

    private static void openOxfordModule(BaseActivity ownerContext, ModuleParam moduleParam, ActivityResultDispatcher.ResultCallback callback, LessonData lessonData) {
        // The module list starts with the prepared moduleParam and the caller's callback.
        OxfordModuleListActivity.start(ownerContext, moduleParam, callback);
    }

    /**
     * 打开考试任务流程：权限检查 → 下载故事 → 跳转考试
     */
    private static void openExamTaskWithCheck(final BaseActivity ownerContext, final BookViewItem bookViewItem, final boolean isAdmin, final ActivityResultDispatcher.ResultCallback callback) {
        //考试任务
        PermissionHelper.instance.requestStoragePermission(ownerContext, (_storageAllow) -> {
            // Denied permission reaches downloadBookStory, which shows a toast instead of
            // downloading.
            downloadBookStory(ownerContext, bookViewItem, isAdmin, callback, _storageAllow);
        });
    }

    private static void openUserRecord(BaseActivity ownerContext, BookViewTaskBase recordTask, ActivityResultDispatcher.ResultCallback resultCallback) {
        // The element is cast to TaskElement. The review opens for the current session's user.
        UserRecordActivity.startForResult(ownerContext, AppBootstrap.userSession.profile.toSUser(), (TaskElement) recordTask.getElement(), true, resultCallback, true);
    }

    // ─────────────────────────── 公共方法：打开考试任务（按当前角色） ─────────

    /**
     * 按当前角色决定是否以预览模式打开试卷任务
     */
    public static void openExamTaskForUser(final BaseActivity ownerContext, final BookViewItem bookViewItem, final ActivityResultDispatcher.ResultCallback callback) {
        // The role comes from the session, not from the caller.
        final boolean isAdmin = AppBootstrap.userSession.isAdmin();
        openExamTask(ownerContext, bookViewItem, isAdmin, callback);
    }

    // ─────────────────────────── 公共方法：打开试卷任务 ───────────────

    /**
     * 直接打开试卷任务页（跳过权限检查与下载）
     */
    public static void openExamTask(final BaseActivity ownerContext, final BookViewItem bookViewItem, final boolean isAdmin, final ActivityResultDispatcher.ResultCallback callback) {
        // Precondition: the item must be an ExamPaperTask, or the cast throws. This path needs no
        // download or permission.
        ExamPaperTask examTask = (ExamPaperTask) bookViewItem;
        // Admins get the preview URL as an ExaminationPaper with no result callback.
        if (isAdmin) {
            ExerciseActivity.launch(ownerContext.getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(examTask.getExamUrl(), true), eContentType.ExaminationPaper), null);
        } else {
            // A finished paper opens a review of the hidden-task URL, without callback.
            if (bookViewItem.isDone()) {
                ExamTaskActivity.startWithUrl(ownerContext, ExamUrlUtils.buildHiddenTaskUrl(examTask.getExamUrl(), examTask.getElement().task.taskId), examTask.getElement(), AppBootstrap.userSession.profile.toSUser(), null, true);
            } else {
                // A null workcell type is passed to the URL builder as an empty string.
                String workcellType = ((ExamPaperTask) bookViewItem).getElement().workcellType == null ? "" : ((ExamPaperTask) bookViewItem).getElement().workcellType.toString();

                ExerciseActivity.launch(ownerContext.getHostActivity2(), new ExerciseActivity.Parameter(
                                ExamUrlUtils.buildWorkcellUrl(bookViewItem.getExamUrl(), bookViewItem.getID(), false, workcellType)
                                        + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.TASK),
                                eContentType.ExaminationPaper,
                                examTask.getElement().task.taskId, examTask.getElement().workcellType,
                                examTask.getElement().task.snapShotUrl), callback);
            }
        }
    }

    // ─────────────────────────── 公共方法：打开图书（无页面标题变体） ─────────

    /**
     * 打开图书内容（不指定页面标题）
     */
    public static void openBookContentDefault(final BaseActivity ownerContext, final BookViewItem bookViewItem, eBVShowType showType, final boolean isAdmin, final boolean enableCheckAnswer, final ActivityResultDispatcher.ResultCallback resultCallback, final BooleanFinishListener continueListener) {
        // Same as openBookContent with a null page title.
        openBookContent(ownerContext, bookViewItem, showType, isAdmin, enableCheckAnswer, null, resultCallback, continueListener);
    }

    // The names other screens call the launchers above by.





}
