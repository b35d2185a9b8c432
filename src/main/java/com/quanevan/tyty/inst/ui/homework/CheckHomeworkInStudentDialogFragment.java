/*
 * Shows one student's tasks in an assignment as a full-screen dialog, with a header of finished
 * and unfinished counts and a progress bar, and opens whichever task the user taps. onViewCreated
 * calls bindViews, which fills the header, sets up the list and loads the assignment's elements
 * into it. Tapping a row either reopens the student's submitted answer or builds a preview task
 * that dispatchTask routes by type to the matching screen. Most general items go through openTask,
 * then a storage permission request, checkAndOpen, prepareStory (downloads) and finally
 * openTaskByType. The host activity and the assignment are kept in fields, and a shared open lock
 * is held across these asynchronous steps to block double opens.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;
import com.quanevan.tyty.common.model.bookview.task.ExamPaperTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.AudioPlayingActivityPort;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity_V;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkInStudentAdapter;
import com.quanevan.tyty.inst.ui.aisparring.BriefIntroductionActivity;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.group.homework.HomeWorkH5Activity_V;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity_V;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewPortActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.booktask.TaskOpener;
import callback.BooleanFinishListener;
import callback.PairCallback;
import download2.ResultCallback;
import app.exchange.ExchangeCodeHelper;
import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import holder.Holder;
import app.homework5.AssignmentItem;
import resource.SkinUtils;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;
import app.util.TaskWaiter;
import app.util.PermissionHelper;
import app.util.ToastUtils;

/**
 * 查看某个学生的作业完成情况
 */
public class CheckHomeworkInStudentDialogFragment extends AppCompatDialogFragment {

    /**
     * Passed in through the constructor and used as the context for almost every launch and toast;
     * only downloadAndCheck uses getActivity() instead.
     */
    private BaseActivity hostActivity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Supplies the header counts, the list elements, the assignment id and the target user; it can
     * be swapped later through setHomework.
     */
    private AssignmentItem homework;
    public TextView tvName;
    public CircleImageView cellPhoto;
    public TextView tvFinished, tvUnfinish, tvPercentage;
    public ProgressBar completeProgress;
    public TextView tvTitle;
    private ActivityResultDispatcher.ResultCallback listener;
    /**
     * Optional header text; when it is null, the layout's own title text is left as it is.
     */
    private String title;

    /**
     * Dependencies arrive as constructor arguments rather than fragment arguments, and they must
     * be set before onViewCreated, because bindViews reads homework right away.
     */
    public CheckHomeworkInStudentDialogFragment(BaseActivity activity, AssignmentItem homework, String title, ActivityResultDispatcher.ResultCallback listener) {
        this.hostActivity = activity;
        this.homework = homework;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the style is registered before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built here with its own full-screen theme, so the dialog takes this theme
        // rather than the one passed to setStyle.
        final Dialog dialog = new Dialog(getContext(), R.style.FullScreenDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Clearing the dim flag and setting dimAmount to 0 further down keeps the screen behind
        // from darkening while the dialog is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Zero decor padding lets the content reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //去除原始背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Both dimensions are set to MATCH_PARENT so the window fills the screen instead of
        // wrapping its content.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);

        // The status bar is made transparent first; if the helper then reports a color of 0, the
        // host activity's status bar gets colorPrimaryDark.
        StatusBarHelper.setTransparent(window);
        final int statusBarFlags = StatusBarHelper.getStatusBarColor(window);
        if (statusBarFlags == 0) {
            StatusBarHelper.setStatusBarColor(hostActivity, R.color.colorPrimaryDark);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.frag_data_student_statistics_task_detail_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups and data binding wait until the view tree exists.
        bindViews(view);
    }

    private void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter starts with no tasks; refreshAdapter fills it once bindViews has finished
        // setting up the list.
        CheckHomeworkInStudentAdapter adapter = new CheckHomeworkInStudentAdapter(null);
        adapter.setListener(new CheckHomeworkInStudentAdapter.TaskListener() {


            @Override
            public void onTaskClick(SElement element) {
                // A row with no answer cannot be reviewed, so the user only gets a toast and
                // nothing opens.
                if (element.answer == null) {
                    ToastUtils.showToast(hostActivity, "该用户作业已被删除");
                    return;
                }
                // Custom homework types load the student's answer content by its content id
                // asynchronously, then open it in either the H5 screen or the custom task screen.
                if (TaskOpener.isHomework(element.task.taskType)) {
                        ServiceRegistry.articleService.loadAnswerContent(element.answer.contentId, (data, exception) -> {
                            // Opening continues only when the error handler accepts the response;
                            // otherwise the handler deals with the failure, using the given string
                            // as its message.
                            if (ErrorHandler.handleErrorInActivity(data, exception, SkinUtils.getString(R.string.description_hqzy))) {

                                // Train projects open in the H5 homework screen, and every other
                                // project type opens in the custom task screen. Both get the same
                                // task wrapper and the loaded answer.
                                if (element.projectType == eProjectType.train) {
                                    HomeWorkH5Activity_V.startForResult(hostActivity,  new BVCustomTask(new TaskElement(element, homework.assignment.assignmentId), true), data.answer, isSubmit -> {
                                    });

                                } else {
                                    DoCustomTaskActivity_V.startWithCallback(hostActivity,  new BVCustomTask(new TaskElement(element, homework.assignment.assignmentId), true), data.answer, isSubmit -> {
                                    });
                                }

                            }
                        });
                } else {

                    // Every other task type opens as a shared task for the student the assignment
                    // targets, under this assignment's id; the result is ignored.
                    TaskOpener.openTaskForShare(hostActivity, element, homework.assignment.toUser, homework.assignment.assignmentId, (resultCode, data) -> {
                    });
                }
            }

            @Override
            public void onTaskStart(SElement element) {
                // Ignores a null row so that a tap cannot fail inside the code below.
                if (element == null) {
                    return;
                }
                // Locked elements go to the paid-book launcher instead of being previewed, and the
                // method stops there.
                if (element.isLock) {
                    PaidBookLauncher.openTask(hostActivity, new TaskElement(element, homework.assignment.assignmentId), eActiveOrigin.workcell, true, isEnterClick -> {
                    });
                    return;
                }

                // The display task is marked as preview before dispatch, so the screens it reaches
                // receive it in preview mode.
                final BookViewTaskBase task = TaskUtils.createForDisplay(new TaskElement(element, homework.assignment.assignmentId), true);
                task.mIsPreviewMode = true;
                dispatchTask(hostActivity, task);
            }
        });

        // A plain vertical linear layout, one task per row.
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Both pull gestures are turned off, so the user cannot refresh the list from here; new
        // data comes in only through setHomework.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
        });
    }

    private void bindViews(View view) {
        tvName = view.findViewById(R.id.tv_name);
        cellPhoto = view.findViewById(R.id.cell_photo);
        tvFinished = view.findViewById(R.id.tv_finished);
        tvUnfinish = view.findViewById(R.id.tv_unfinish);
        tvPercentage = view.findViewById(R.id.tv_percentage);
        completeProgress = view.findViewById(R.id.complete_progress);
        tvTitle = view.findViewById(R.id.tv_title);

        // The header shows the target user's display name and the finished and unfinished counts;
        // for example, total 5 and done 3 shows 3 finished and 2 unfinished.
        tvName.setText(NickNameDisplay.userDisplayName(homework.assignment.toUser));
        tvFinished.setText(String.format(SkinUtils.getString(R.string.description_task_finished_num), homework.doneCount));
        tvUnfinish.setText(String.format(SkinUtils.getString(R.string.description_task_unfinish_num), homework.totalCount - homework.doneCount));
        updateProgress(homework);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));

        if (title != null) {
            tvTitle.setText(title);
        }
        // The list must be set up before refreshAdapter, because refreshAdapter reads the adapter
        // from recyclerView.
        setupRecycler(view);
        setupRefresh(view);
        refreshAdapter();

    }

    /**
     * 设置完成度
     */
    private void updateProgress(AssignmentItem task) {
        // total equal to done, including 0 of 0, counts as complete and gives the green bar at
        // 100.
        int total = task.totalCount;
        int done = task.doneCount;
        if (total == done) {
            completeProgress.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbar_green_port));
            completeProgress.setProgress(100);
            tvPercentage.setText(String.format(SkinUtils.getString(R.string.description_task_finished_per), 100));
        } else {
            // The partial percentage is truncated integer math: done 1 of total 3 gives 100/3 =
            // 33. With total 0 and done not 0, the total > 0 guard skips the division and leaves
            // 0.
            int progress = 0;
            if (total > 0) {
                try {
                    progress = (done * 100) / total;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // Incomplete progress uses the white drawable, so the bar's color shows whether the
            // work is complete.
            completeProgress.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbar_white_port));
            completeProgress.setProgress(progress);
            tvPercentage.setText(String.format(SkinUtils.getString(R.string.description_task_finished_per), progress));
        }
    }

    private void onBackClicked(View v) {
        // The click is reported to the tracker before the dialog closes.
        ClickTracker.onClick(v);
        dismiss();
    }


    /**
     * Locked items go to the unlock or exchange flow first. Exam items skip the open lock: word
     * exams open at once, and other exams download their story first through openStoryCheck.
     */
    public void openTask(BaseActivity activity, BookViewItem item, eBVShowType showType) {
        if (isTaskLocked(item)) {
            handleTaskOpen(item);
            return;
        }
        if (item.defaultShowType() == eBVShowType.Exam) {
            ExamTask examTask = (ExamTask) item;
            if (examTask.getTaskType() == eTaskType.word) {
                openExamTask(item);
            } else {
                openStoryCheck(activity, item);
            }
        } else {
            // Only one open may run at a time: if the lock keyed on the activity is already held,
            // the tap is dropped without a message. This lock is released in checkAndOpen when
            // permission is denied, and in openTaskByType otherwise.
            if (!AppBootstrap.appSettings.openLock.tryLock(activity)) return;

            // A null show type falls back to the item's default one; the copy below exists because
            // the lambda needs an effectively final value.
            if (showType == null) {
                showType = item.defaultShowType();
            }

            eBVShowType finalShowType1 = showType;
            PermissionHelper.instance.requestStoragePermission(activity, granted -> checkAndOpen(activity, item, finalShowType1, granted));
        }

    }

    /**
     * Downloads the story without recordings after storage permission is granted, and opens the
     * exam only if the download succeeds; a failed download shows nothing.
     */
    private void openStoryCheck(BaseActivity activity, BookViewItem item) {

        PermissionHelper.instance.requestStoragePermission(activity, granted -> {
            if (!granted) {
                ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_xyccqx));
                return;
            }

            DownProgress progress = new BookLoadingProgress(activity);

            //录音文件下载
            item.downloadStroy(false, eLoadStoryType.noRecord, progress.getDownloader(), (isSuccess, book) -> {
                if (isSuccess) {
                    openExamTask(item);
                }
            });
        });
    }

    /**
     * Releases the activity lock taken in openTask when permission is denied. When permission is
     * granted, the lock stays held until openTaskByType runs.
     */
    private void checkAndOpen(BaseActivity activity, BookViewItem item, eBVShowType showType, boolean isVallidate) {
        if (isVallidate) {
            prepareStory(activity, item, showType, (isSuccess, ext) -> {
                openTaskByType(activity, item, showType, isSuccess, ext);
            });
        } else {
            AppBootstrap.appSettings.openLock.unlock(activity);
            ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_xyccqx));
        }
    }

    /**
     * A second lock, keyed on the item itself, stops the same item from downloading twice. If that
     * lock is already held, the method returns without calling the callback.
     */
    private void prepareStory(BaseActivity activity, BookViewItem item, eBVShowType showType, ResultCallback<SShow> callback) {
        if (!AppBootstrap.appSettings.openLock.tryLock(item)) {
            return;
        }
        // The waiter joins the show-info load and the story download, and reports once after every
        // handle it created has finished.
        TaskWaiter storyLoad = new TaskWaiter("downloadStory");
        Holder<SShow> showHolder = new Holder<>();
        BookLoadingProgress progress = new BookLoadingProgress(activity);
        progress.showDelayed();

        //作品信息
        if (item instanceof PhotoShowBookView && ((PhotoShowBookView) item).getContentType() != eContentType.Agc) {
            BooleanFinishListener showCheck = storyLoad.newWaitHandle("waitShow");
            AppBootstrap.downloadManager.loadShow(item.getLessonId(), ((PhotoShowBookView) item).getContentType(), progress.getDownloader(), (isSuccess, show) -> {
                showCheck.onFinish(true);
                showHolder.setValue(show);
            });
        }

        //录音文件下载
        BooleanFinishListener storyCheck = storyLoad.newWaitHandle("waitStory");
        // The first flag is true only for a dubbing task opened in VideoDubbing mode. The story
        // handle passes on the download result, so a failed download makes the whole wait report
        // failure.
        item.downloadStroy(item instanceof DubbingTask && showType == eBVShowType.VideoDubbing, eLoadStoryType.noRecord, progress.getDownloader(), (isSuccess, book) -> {
            storyCheck.onFinish(isSuccess);
        });

        //全部完成后在主线程回调
        storyLoad.setFinishCallback(isSuccess -> {
            // The item lock is released before the result is posted to the main thread, so the
            // screen opened by the callback can be opened again later.
            progress.hide();
            AppBootstrap.appSettings.openLock.unlock(item);
            AppBootstrap.appRuntime.mainHandler.post(() -> callback.onResult(isSuccess, showHolder.value));
        });
    }

    private void openTaskByType(BaseActivity activity, BookViewItem item, eBVShowType showType, boolean isSuccess, SShow show) {
        // The activity lock is released first, so that it is freed even when the activity is gone
        // and the method returns early.
        AppBootstrap.appSettings.openLock.unlock(activity);
        if (!activity.isActivityAlive()) return;

        if (isSuccess) {
            if (item instanceof PhotoShowBookView) {

                PhotoShowBookView photoItem = (PhotoShowBookView) item;
                //录音任务
                if (item instanceof BookViewRecordTask){
                    BookViewRecordTask task = (BookViewRecordTask) item;
                    // A recording task with a valid answer and an existing recording shows the
                    // student's recording. Otherwise it falls back to the picture viewer, or to a
                    // toast when there are no pictures.
                    if (task.isAnswerValid() && task.hasRecord()) {
                        openRecord(task);
                    } else {
                        if (item.hasPictures()) {
                            BookOpener.startShowView(activity, photoItem, showType, show, false, false, true, eVoiceAssessType.ok, true);
                        } else {
                            ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.message_tst_this_type_does_not_support_recording));
                        }
                    }
                } else if (item instanceof DubbingTask) {
                    DubbingTask task = (DubbingTask) item;
                    // A dubbing task with a valid answer opens the submitted result for the
                    // current user's profile; without one, the dubbing screen opens from the
                    // task's parameters.
                    if (task.isAnswerValid()) {
                        ExamTaskActivity.start(activity, ((TaskElement) task.getElement()).assignmentId, task.getElement(), AppBootstrap.userSession.profile.toSUser(),
                                (resultCode, data) -> {
                                }, true);
                    } else {
                        //配音任务
                        VideoDubbingActivity.launch(activity, ((DubbingTask) item).asParameter());
                    }
                } else if (item.hasOffice()) {
                    //打开PPT
                    OfficeWebViewActivity.start(activity, photoItem);
                } else if (item.hasLinkUrl()) {
                    //打开线上的
                    WebPlayerActivity.start(activity, photoItem);
                } else if (item.hasPictures()) {
                    //打开绘本浏览
                    if (((PhotoShowBookView) item).getTotalPicturesCount() == 1) {
                        // For a single-picture item, the query string is stripped before comparing
                        // the picture with the cover; for example, a.jpg?x=1 becomes a.jpg. If the
                        // only picture is the cover, items with audio open the audio player
                        // instead of the picture viewer.
                        String url = (String) ((PhotoShowBookView) item).getPictures().get(0);
                        if (url.contains("?")) {
                            url = url.split("\\?")[0];
                        }
                        if (url.equals(item.getCoverUrl())) {
                            if (((PhotoShowBookView) item).hasAudio()) {
                                AudioPlayingActivityPort.launch(activity, photoItem, false);
                            } else {
                                BookOpener.startShowView(activity, photoItem, showType, show, false, false, true, eVoiceAssessType.ok, true);
                            }
                        } else {
                            BookOpener.startShowView(activity, photoItem, showType, show, false, false, true, eVoiceAssessType.ok, true);
                        }
                    } else {
                        BookOpener.startShowView(activity, photoItem, showType, show, false, false, true, eVoiceAssessType.ok, true);
                    }
                }
                //mp3播放
                else if (item.hasAudio()) {
                    //音频
                    AudioPlayingActivityPort.launch(activity, (PhotoShowBookView) item, false);
                } else if (item.hasVideo()) {
                    //视频
                    item.playVideo(activity, success -> {
                    });
                }
            } else if (item instanceof BVCustomTask) {
                // Custom tasks that are not picture shows go to the H5 or custom task screen
                // chosen in openHomeworkTask.
                openHomeworkTask((BVCustomTask) item);
            }
        } else {
            // Reached when the download or show-info wait reports failure.
            ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later));
        }
    }

    /**
     * dispatch task, such as story-task, audio-task.etc
     */
    public void dispatchTask(BaseActivity activity, BookViewItem task) {
        // Rapid repeated taps are dropped before any routing happens.
        if (!ClickThrottle.tryClick()) {
            return;
        }
        if (isTaskLocked(task)) {
            handleTaskOpen(task);
            return;
        }
        // The checks run in order and the first match wins: exam paper, AI chat, practice review,
        // book task, then listen-type and all other items.
        if (task instanceof ExamPaperTask) {
            openExamPaper(task);
        } else if (task instanceof AIChatTask) {
            // The AI scenario is fetched first; the intro screen opens only if that request
            // returns a response without an error.
            requestAiScenario(task, this::openBriefIntroduction);
        } else if (task instanceof BVStoryPractiseTask && ((BVStoryPractiseTask) task).isAnswerValid() && !TextUtils.isEmpty(((TaskElement) ((BVStoryPractiseTask) task).getElement()).answer.contentId)) {
            ((BVStoryPractiseTask) task).getElement().isPractiseHomework = true;
            // Practice tasks reach the review screen only when the answer is valid and has a
            // non-empty content id; the practice-homework flag is set on the element just before.
            openCustomReview((TaskElement) ((BVStoryPractiseTask) task).getElement(), null, null);
        } else if (task instanceof BookTask) {
            openBookTask((BookTask) task);
        } else {

            // Listen items use the audio player when they have audio, and the general open path
            // when they have video; with neither, the user gets a toast.
            if (task.defaultShowType() == eBVShowType.Listen) {
                if (task.hasAudio()) {
                    openAudioTask(task);
                } else if (task.hasVideo()) {
                    openTask(activity, task, null);
                } else {
                    ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.message_tst_the_type_does_not_support_grinding_ears));
                }
            } else {
                openTask(activity, task, null);
            }
        }
    }

    public void openAudioTask(BookViewItem task) {
        // Opens the audio task screen from the host activity, with the last flag set to false.
        AudioPlayingTaskActivityPort.openAudioTaskAutoStart(hostActivity, task, false);
    }

    public void openExamPaper(BookViewItem task) {
        final ExamPaperTask examPaper = (ExamPaperTask) task;
        // The exam URL is turned into a task paper URL, and the exercise screen is launched on the
        // host's second activity reference.
        ExerciseActivity.Parameter param = new ExerciseActivity.Parameter(ExamUrlUtils.buildTaskPaperUrl(examPaper.getExamUrl()), eContentType.ExaminationPaper);
        ExerciseActivity.launch(hostActivity.getHostActivity2(), param, null);
    }

    public void openBookTask(BookTask task) {
        // When the book is not found locally, a minimal BookModel is built from the task's content
        // id, so loadBook still has a media id to work with.
        BookModel bookModel = AppBootstrap.dataManager.findBookModel(task.getContentId());
        if (bookModel == null) {
            //保底数据
            BookRow row = new BookRow();
            row.mediaId = task.getContentId();
            bookModel = new BookModel(row, task.getContentId());
        }

        BookModel finalBookModel = bookModel;
        // The resolved model is passed on through the final copy, because lambdas can only capture
        // effectively final locals.
        AppBootstrap.dataManager.loadBook(bookModel, true, hostActivity, true, (isSuccess, book) -> downloadAndCheck(finalBookModel, task, isSuccess, book));
    }

    private void downloadAndCheck(BookModel item, BookTask task, boolean isSuccess, BookModel bookModel) {
        if (isSuccess) {
            // Opens the model resolved in openBookTask rather than the one handed to the callback,
            // and passes the fixed lesson id string and the task's parameters.
            BookViewPortActivity.startForTask(getActivity(), item.getCurrentMediaId(), "defaultLessonid", task.createParameter(), item
                    .getExtraValue(), false, item.getPaidBookType(), null);
        } else {

            ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_tst_download_book_fail_again));
        }
    }

    private void requestAiScenario(BookViewItem task, PairCallback<AIScenario, AIChatParameter> callback) {
        AIChatTask chatTask = (AIChatTask) task;

        // An error or a null response ends the request silently, and the callback is not called.
        ServiceRegistry.mediaService.loadAiScenario(chatTask.getElement().contentId, (response, ex) -> {
            if (ex != null || response == null) {
                return;
            }
            callback.onResult(response.scenario, chatTask.createChatParameter());
        });
    }

    public void openExamTask(BookViewItem task) {
        final ExamTask examTask = (ExamTask) task;
        // An empty exam URL means nothing can be opened; the toast text depends on whether the
        // task is a word task.
        if (TextUtils.isEmpty(examTask.getExamUrl())) {
            int resId = examTask.getTaskType() == eTaskType.word ? R.string.message_tst_word_deleted_warning : R.string.message_tst_exam_deleted_warning;
            ToastUtils.showResToast(hostActivity, resId);
            return;
        }

        // When word learning is enabled, a word task always goes to the word screen first. Only
        // result code 4 then opens the preview URL in the exercise screen, even for tasks that are
        // already done.
        if (AppBootstrap.userSession.isWordEnabled() && examTask.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(hostActivity, examTask.getElement(), (resultCode, data) -> {
                if (resultCode == 4) {
                    ExerciseActivity.Parameter param = new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(examTask.getExamUrl(), true), examTask.getContentType(), examTask.getElement().task.taskId, examTask.getElement().workcellType);
                    ExerciseActivity.launch(hostActivity.getHostActivity2(), param, null);
                }
            });
            return;
        }

        // Finished tasks open a hidden-task URL keyed by the task id rather than a fresh paper.
        if (examTask.isDone()) {
            ExerciseActivity.Parameter param = new ExerciseActivity.Parameter(ExamUrlUtils.buildHiddenTaskUrl(examTask.getExamUrl(), examTask.getElement().task.taskId), examTask.getElement().task.contentType, examTask.getElement().task.taskId, examTask.getElement().workcellType);
            ExerciseActivity.launch(hostActivity.getHostActivity2(), param, null);
            return;
        }
        // Reached only for word tasks that are not done while word learning is disabled; result
        // code 4 continues to a WordPractice exercise.
        if (examTask.getTaskType() == eTaskType.word) {
            LearningWordActivity.startFromWordTask(hostActivity, examTask.getElement(), (resultCode, data) -> {
                if (resultCode == 4) { //完成之后
                    startExercise(examTask, eContentType.WordPractice);
                }
            });
            return;
        }
        startExercise(examTask, eContentType.Exam);
    }

    private void startExercise(ExamTask task, eContentType contentType) {
        // Both the word-practice path and the plain exam path build the task paper URL here; only
        // the content type differs.
        ExerciseActivity.Parameter param1 = new ExerciseActivity.Parameter(ExamUrlUtils.buildTaskPaperUrl(task.getExamUrl()), contentType);
        ExerciseActivity_V.start(hostActivity.getHostActivity2(), param1, null);
    }

    public void openRecord(BookViewTaskBase task) {
        // Opens the task's recording for the current user's profile, and the result is ignored.
        UserRecordActivity.startWithRecord(hostActivity, AppBootstrap.userSession.profile.toSUser(), (TaskElement) task.getElement(), true, (resultCode, data) -> {
        }, true);
    }

    public void openCustomReview(TaskElement taskElement, String finalTaskType, String finalPaperId) {
        // Opens the review screen for the element under its own assignment id, as the current
        // user's profile.
        CustomeHomeworkReviewActivity.startWithElementForResult(hostActivity, AppBootstrap.userSession.profile.toSUser(), taskElement, taskElement.assignmentId, true, (resultCode, data) -> {
        }, true, null, null);
    }

    private boolean isTaskLocked(BookViewItem item) {
        return item.isLocked();
    }

    private void handleTaskOpen(BookViewItem item) {
        // Items whose open type is open, or whose paid type is LoveWord, go to the paid-book
        // launcher, and only if they are task items. All other locked items go to the
        // exchange-code flow.
        if (item.getOpenType() == eOpenType.open || "LoveWord".equals(item.getPaidBookType())) {
            if (item instanceof BookViewTaskBase) {
                BookViewTaskBase bookViewTask = (BookViewTaskBase) item;
                PaidBookLauncher.openTask(hostActivity, (TaskElement) bookViewTask.getElement(), eActiveOrigin.workcell, true, isEnterClick -> {
                });
            }
        } else {
            exchangeCode(item);
        }
    }

    private void exchangeCode(BookViewItem item, View v) {
        // Builds an EduBook paper from the item's media id and open type for the exchange-code
        // screen.
        Paper paper = new Paper();
        paper.contentId = item.getMediaId();
        paper.contentType = eContentType.EduBook;
        paper.openType = item.getOpenType();
        ExchangeCodeActivity_V2.launch(hostActivity, paper, eActiveOrigin.workcell, isEnterClick -> {
        });
    }

    public void exchangeCode(BookViewItem item) {
        // The helper decides whether to go ahead with its callback, which then opens the
        // exchange-code screen for this item.
        ExchangeCodeHelper.showExchangeCodeOrRun(hostActivity, true, v -> {
            exchangeCode(item, v);
        });
    }

    public void openBriefIntroduction(AIScenario scenario, AIChatParameter chatParameter) {
        // Passes the scenario's id, brief introduction and title together with the chat
        // parameters.
        BriefIntroductionActivity.start(hostActivity, scenario.id, scenario.getBriefIntroduction(), scenario.title, chatParameter);
    }

    public void refreshAdapter() {
        // A missing adapter is skipped, so calling this before setupRecycler has set one does
        // nothing rather than failing.
        CheckHomeworkInStudentAdapter adapter = (CheckHomeworkInStudentAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.replaceTasks(homework.assignment.elements);
        }
    }

    public void setHomework(AssignmentItem homework) {
        // Only the list is reloaded here. Because refreshAdapter reads recyclerView, this must be
        // called after the view has been created.
        this.homework = homework;
        refreshAdapter();
    }

    public void openHomeworkTask(BVCustomTask task) {
        // Train or H5 projects open in the H5 homework screen, and all other custom tasks open in
        // the custom task screen. Both results are ignored.
        if (task.isTrainOrH5Project()) {
            HomeWorkH5Activity_V.startWithListener(hostActivity, task, true, (resultCode, data) -> {
            });
        } else {
            DoCustomTaskActivity_V.startForResult(hostActivity, task, true, (resultCode, data) -> {
            });
        }
    }

}
