/*
 * Shows the review panel for one homework or shared piece of work, in one of two modes chosen by
 * setExamData or setShareData, which should run before the root view is ready because
 * onRootViewReady reads their fields. onRootViewReady builds the ReviewPanel and calls
 * refreshView. In exam mode that loads the exam URL and the element review. In share mode it
 * resolves the content id and title from the element, opus or share and asks the dubbing service
 * for the video through DubbingResponseHandler, which writes the video back and rebuilds the
 * action buttons that open redo, dubbing or lesson screens. Audit, paging and score-update entry
 * points act on the same fields.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SDubbingVideo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.ReviewPanel;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;

import callback.BooleanFinishListener;
import download2.ResultCallback;
import font.GlobalFontSizeManager;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.lecture.HomeworkRecordPager;
import app.share.ShareUtils;
import app.util.ToastUtils;
import ui.subview.LayoutSubview;
import media.listener.MediaPlayerListenerAdapter;
import review.ContentCount;
import review.EventCodes;

public class HomeworkReviewView extends LayoutSubview {

    public SElement element;
    private SShare share;
    private SOpus opus;
    private SUser user;
    /**
     * Set by setShareData and cleared by setExamData; it picks the branch in refreshView and makes
     * loadExamUrl a no-op when true.
     */
    private boolean isShareMode;
    /**
     * Only read by canAudit, which decides whether the try-it button is offered.
     */
    private boolean reviewable;
    private boolean isPublic;
    private boolean readOnly;
    private boolean showAudit;
    TextView titleView;
    private SDubbingVideo dubbingVideo;
    /**
     * Set by startAudit and never cleared here; while true, the do-again and try-it containers
     * stay hidden.
     */
    private boolean auditing;
    private String taskId;

    private String examUrl;
    /**
     * Only assigned in share mode by refreshView, from the element answer, the opus id or the
     * share media id; onReviewUpdate and shareDubbing key on it.
     */
    private String contentId;

    ReviewPanel.ReviewViews reviewBinding;
    ReviewPanel reviewHelper;

    public HomeworkReviewView(BaseActivity context, int layoutId, TextView titleView, boolean showAudit) {
        super(context, layoutId);
        this.titleView = titleView;
        this.showAudit = showAudit;
    }

    /**
     * Only exam mode loads examUrl with the origin query added; share mode never sets examUrl. The finished
     * URL is reported to ClickTracker.
     */
    private void loadExamUrl() {
        if (isShareMode)
            return;

        // examUrl is set only by setExamData; reloadExam calls this again after a redone exercise
        // returns.
        String url = examUrl + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.unknown);
        ClickTracker.loadUrl(reviewHelper, url);
    }

    private void openDubbingEditor() {
        BVPhotoshowParameter parameter = new BVPhotoshowParameter(new TaskElement(element, taskId));
        // The lesson must be known to userManager before the dubbing screen opens. A cached lesson
        // launches at once; otherwise initLesson fetches it and the screen opens only when that
        // succeeds with a lesson, and a failure does nothing visible.
        if(AppBootstrap.userManager.getLesson(element.task.sourceContentId,element.task.sourceContentType,element.task.lessonVersion)==null){
            parameter.initLesson(element.task.sourceContentId, element.task.lessonVersion, new ResultCallback<Lesson>() {
                @Override
                public void onResult(boolean success, Lesson result) {
                    if (success && result!=null ) {
                        VideoDubbingActivity.launch(getContext2(),parameter );
                    }
                }
            });
        }else {
            VideoDubbingActivity.launch(getContext2(), parameter);
        }
    }

    private void openLessonDubbing(String lessonId, String dubbingId) {
        // The progress dialog is hidden in the callback on every outcome; only success builds a
        // LessonCover and launches dubbing with the given dubbingId, which the try-it path passes
        // as null.
        ShowPercentProgress progress = new ShowPercentProgress(getContext2());
        progress.showProgress();
        AppBootstrap.userManager.loadEduLesson(lessonId, 0, true, null, progress.getProgressListener(), new ResultCallback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson result) {
                progress.hideProgress();
                if (success) {
                    //设置课程基础数据
                    LessonCover course = new LessonCover(result);
                    BVPhotoshowParameter parameter = new BVPhotoshowParameter(course, eContentType.Dubbing, dubbingId, null, null, false);
                    VideoDubbingActivity.launch(getContext2(), parameter);
                }
            }
        });
    }

    private void showAuditDialog(int defaultIndex) {
        // defaultIndex preselects a radio row, 0 for agree and 1 for refuse, matching the adopt
        // and refuse actions in startAudit; the user may change it before confirming.
        final MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTopMessageMode(true);
        dialog.setRadioMargin(AppBootstrap.appRuntime.dimenScaler.scaleX(185));
        dialog.setTitleText(SkinUtils.getString(R.string.title_zpsh));
        dialog.setMessageText(SkinUtils.getString(R.string.message_audits_work_tip));
        dialog.setRadioItems(SkinUtils.getString(R.string.button_agree), SkinUtils.getString(R.string.button_j_jue));
        dialog.setRadioDefaultIndex(defaultIndex);
        // Cancel has an empty handler, so no request is sent.
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(final View view) {
                showLoadingView();
                // The radio value is read when confirm is tapped: 0 sends audited and any other
                // value sends failureAudit, together with the signed-in user's institution and
                // user ids.
                ServiceRegistry.shareService.auditShare(
                        getShare(HomeworkReviewView.this).shareId,
                        dialog.getRadioSelectedValue() == 0 ? eAuditStatusType.audited : eAuditStatusType.failureAudit,
                        AppBootstrap.userSession.profile.instId,
                        AppBootstrap.userSession.profile.userId,
                        new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception error) {
                                hideLoadingView();
                                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.title_zpsh))) {
                                    // The toast reads the radio value again, so it matches the
                                    // status sent; on success the host activity is finished.
                                    ToastUtils.showToast(getContext2(), SkinUtils.getString(dialog.getRadioSelectedValue() == 0 ? R.string.message_audits_agree : R.string.message_audits_refuse));
                                    getContext2().finish();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    private void updateReviewButtons(HomeworkRecordPager pager) {
        // Each button is dimmed to half alpha and disabled at its own end of the records and fully
        // enabled otherwise, so at the first record only next stays active. This is also the only
        // code here that re-enables them after a page tap.
        if (pager == null) return;

        if (pager.isAtStart()) {
            reviewHelper.views.lastButton.setAlpha(0.5f);
            reviewHelper.views.lastButton.setEnabled(false);

        } else {
            reviewHelper.views.lastButton.setAlpha(1.f);
            reviewHelper.views.lastButton.setEnabled(true);
        }

        if (pager.isAtEnd()) {
            reviewHelper.views.nextButton.setAlpha(0.5f);
            reviewHelper.views.nextButton.setEnabled(false);

        } else {
            reviewHelper.views.nextButton.setAlpha(1.f);
            reviewHelper.views.nextButton.setEnabled(true);
        }
    }

    /**
     * @param isTeaher   老师身份
     */
    private void updateActionButtons(boolean isHomework, boolean isTeaher) {
        // updateButtons passes the DubbingResponseHandler's canReview value as the first flag, and
        // loadComments sets that value from whether the signed-in user owns the content; true
        // takes the redo branch, false the try-it branch.
        if (isHomework) {
            if (element != null) {
                // Do-again shows only for a redoable element outside an audit, while the
                // dubbing-redo container follows canRedoBySelf and then gets the record-again
                // label.
                setViewShown(reviewHelper.views.doAgainContainer, !auditing && element.isRedo());
                setViewShown(reviewHelper.views.dubbingRedoContainer, element.canRedoBySelf());
                if (element.canRedoBySelf()) {
                    //显示新的文案
                    SkinUtils.setText(reviewHelper.views.dubbingRedoButton, R.string.button_record_again);
                }
            } else if (opus != null) {
                // Without an element, an opus shows redo when the owner is a teacher, when the
                // opus is not homework, or when it is homework marked for redo.
                setViewShown(reviewHelper.views.dubbingRedoContainer, isTeaher || !opus.isHomework() || (opus.isHomework() && opus.isRedo()));
            } else if (share != null && isPublic) {
                // A share shows redo only when public; with no element, no opus and no public
                // share, the container's visibility is left as it was.
                setViewShown(reviewHelper.views.dubbingRedoContainer, true);
            }
            // The click handler re-reads the fields at tap time in the same element, opus,
            // public-share order; an overdue element gets a toast instead of the dubbing editor.
            reviewHelper.views.dubbingRedoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (element != null) {
                        if (element.isOverdue()) {
                            ToastUtils.showResToast(getContext2(), R.string.message_tst_homework_overdue_can_not_redo);
                        } else {
                            redoDubbing(HomeworkReviewView.this);
                        }
                    } else if (getOpus(HomeworkReviewView.this) != null) {
                        openLesson(HomeworkReviewView.this, getOpus(HomeworkReviewView.this).lessonId, getContentId((HomeworkReviewView.this)));
                    } else if (getShare(HomeworkReviewView.this) != null && isPublic((HomeworkReviewView.this))) {
                        openLesson(HomeworkReviewView.this, getShare(HomeworkReviewView.this).lessonId, getContentId((HomeworkReviewView.this)));
                    }
                }
            });
        } else {
            // canAudit requires a reviewable, non-teacher, non-guest viewer, an owner who is not a
            // teacher, and an opus or share; the try-it button then opens that lesson without a
            // dubbing id.
            if (canAudit(isTeaher)) {
                setViewShown(reviewHelper.views.tryItContainer, !auditing);
                reviewHelper.views.tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (getOpus(HomeworkReviewView.this) != null) {
                            openLesson(HomeworkReviewView.this, getOpus(HomeworkReviewView.this).lessonId, null);
                        } else if (getShare(HomeworkReviewView.this) != null) {
                            openLesson(HomeworkReviewView.this, getShare(HomeworkReviewView.this).lessonId, null);
                        }
                    }
                });
            }
        }
    }

    private void updateExamReviewVisibility() {
        BaseActivity activity = getContext2();
        // The page-turn bar is shown only when the host is an ExamTaskActivity with paging enabled
        // and a pager; every other case hides it.
        if (activity instanceof ExamTaskActivity) {
            ExamTaskActivity examTaskActivity = (ExamTaskActivity) activity;
            if (examTaskActivity.isPagingEnabled()) {
                HomeworkRecordPager pager = examTaskActivity.getRecordPager();
                if (pager == null) {
                    reviewHelper.views.turningLayout.setVisibility(View.GONE);
                    return;
                }
                reviewHelper.views.turningLayout.setVisibility(View.VISIBLE);
                updateReviewButtons(pager);

            } else {
                reviewHelper.views.turningLayout.setVisibility(View.GONE);
            }
        } else {
            reviewHelper.views.turningLayout.setVisibility(View.GONE);
        }
    }

    private void showDubbingVideo(final SDubbingVideo video, LinearLayout container, ImageView imageView, ImageView playButton, final eContentType contentType) {
        container.setVisibility(View.VISIBLE);
        // The cover comes from the video's snapshotUrl; the play button opens the player with the
        // video id and url, an empty title and the given content type.
        CustomUtils.loadBookCoverDefault(video.snapshotUrl, imageView, 0);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                TxVideoPLayerActivity.startWithTitle(getContext2(), video.dubbingVideoId, video.dubbingVidoeUrl, "", null, new MediaPlayerListenerAdapter() {
                    @Override
                    public void onCompletion() {

                    }
                }, contentType);
            }
        });
    }

    private void onUserLoaded(GetUserResponse response, Exception error) {
        // On an accepted reply the fetched user replaces the one passed in, so later reads of
        // user, such as sharing and the redo refresh, see the fetched copy.
        if (ErrorHandler.handleErrorInActivity(response, error, SkinUtils.getString(R.string.message_tst_get_user_info))) {
            user = response.user;
            reviewHelper.setUserInfo(user, getContext2());


        }

    }


    private void onPreviousClick(View v) {
        ClickTracker.onClick(v);
        if (getContext2() instanceof ExamTaskActivity) {
            // The button stays disabled until updateReviewButtons runs again, since that is the
            // only code here that re-enables it.
            reviewHelper.views.lastButton.setEnabled(false);
            ((ExamTaskActivity) getContext2()).getRecordPager().moveToPrevious();
        }
    }

    private void onNextClick(View v) {
        ClickTracker.onClick(v);
        if (getContext2() instanceof ExamTaskActivity) {
            reviewHelper.views.nextButton.setEnabled(false);
            ((ExamTaskActivity) getContext2()).getRecordPager().moveToNext();
        }
    }

    private void onRedoClick(View v) {
        ClickTracker.onClick(v);
        // Only element-based work can be redone here. Overdue work shows a toast and work not
        // marked for redo is ignored. The answer's content type is checked before the task type,
        // so a word task with a Dubbing answer opens the dubbing editor.
        if (element != null) {
            if (element.isOverdue()) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!element.isRedo())
                return;

            if (element.answer.contentType == eContentType.Exam
                    || eContentType.ExaminationPaper == element.answer.contentType) {
                openExercise();

            } else if (eContentType.Dubbing == element.answer.contentType) {
                openDubbingEditor();

            } else if (element.task.taskType == eTaskType.word) {
                LearningWordActivity.startFromWordTask(getContext2(), element, HomeworkReviewView.this::onLearningResult);
            }
        }
    }

    public void refreshRedoState() {
        // Only share mode reacts. A redoable element has its redo status refreshed with the
        // current contentId, a TASK_UPDATED event carries it with this view's taskId, and then the
        // dubbing video and reviews are reloaded.
        if (isShareMode) {
            if (element != null) {
                if (element.isRedo()) {
                    element.refreshRedoStatus(contentId);
                    TaskElement dispatchElement = new TaskElement(element, taskId);
                    AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.TASK_UPDATED, dispatchElement);
                }
            }
            loadComments(contentId, AppBootstrap.userSession.isSameUser(user), user.isTeacher());
        }
    }

    public void addTenPoints() {
        try {
            // Parses the shown flower count and adds ten, so "25" becomes "35". Text that is
            // empty, non-numeric or beyond int range, such as "3000000000", throws
            // NumberFormatException, which is printed and leaves the text unchanged.
            int points = Integer.parseInt(reviewBinding.flowerCountText.getText().toString());
            int newCount = points + 10;
            reviewBinding.flowerCountText.setText(newCount + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    public void onReviewUpdate(ContentCount count) {
        // A count applies only when it names this view's non-empty contentId and the loaded
        // dubbing video's content type; a count of 7, for example, shows as "7". Counts arriving
        // before DubbingResponseHandler stores the video are dropped.
        if (!TextUtils.isEmpty(contentId) && contentId.equals(count.contentId)) {
            if (dubbingVideo != null && dubbingVideo.contentType == count.contentType) {
                reviewHelper.setScores(String.valueOf(count.count), null);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        // The binding and helper are created here, so methods that touch reviewHelper need the
        // root view ready first; stopPlayback is the only one that checks for null.
        reviewBinding = new ReviewPanel.ReviewViews();
        reviewBinding.rootView = findView3(R.id.exam_review_subview_container);
        reviewHelper = new ReviewPanel(reviewBinding, getContext2().getHostActivity2());
        GlobalFontSizeManager.applyFontSize(reviewBinding.reviewWebView, 10);

        // Redo clicks are wired only if setExamData or setShareData already supplied an element
        // and a user.
        if (element != null && user != null) {
            bindRedoClick();
        }

        refreshView();

        // Paging listeners are attached after the first refresh and only act when the host is an
        // ExamTaskActivity.
        reviewHelper.views.lastButton.setOnClickListener(this::onPreviousClick);
        reviewHelper.views.nextButton.setOnClickListener(this::onNextClick);
    }


    public void startAudit() {
        // Marks the view as auditing before showing adopt and refuse, so later button updates hide
        // do-again and try-it.
        auditing = true;
        reviewHelper.showAdoptRefuse(new com.quanevan.tyty.inst.customView.review.ReviewPanel.ReviewActionListener() {
            @Override
            public void adopt() {
                showAuditDialog(0);
            }

            @Override
            public void refuse() {
                showAuditDialog(1);
            }
        });
    }

    public void stopPlayback() {
        if (reviewHelper != null)
            reviewHelper.release();

    }

    public void refreshView() {
        // The title stays empty when no branch supplies one, and the title view is then cleared.
        String title = "";
        if (!isShareMode) {
            if (element != null && this.user != null) {
                loadExamUrl();

                // Exam mode needs both an element and a user; the element is rebound with the
                // audit flag once the review panel reports it is done.
                reviewHelper.showElementReview(getContext2().getHostActivity2(), AppBootstrap.userSession.isSameUser(this.user), readOnly,
                        element, this.user.isTeacher(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                reviewHelper.bindElement(element, showAudit);
                            }
                        });
                // The task title wins; the element's own title is used only when the task title is
                // empty.
                title = TextUtils.isEmpty(element.task.title) ? element.title : element.task.title;
            }
        } else {
            if (reviewHelper.views.reviewWebView.getVisibility() == View.VISIBLE) {
                reviewHelper.views.reviewWebView.setVisibility(View.GONE);
            }

            // Share mode picks its source in the order element, opus, share; only a share also
            // supplies the user, and the first two need a user already set.
            if (element != null && this.user != null) {
                contentId = element.answer.contentId;
                title = element.task.title;
            } else if (opus != null && this.user != null) {
                contentId = opus.id;
                title = opus.title;
            } else if (share != null) {
                contentId = share.mediaId;
                title = share.title;
                user = share.user;

            }
            // user.isTeacher() is read without a check, so share mode expects a user here, either
            // from setShareData or from the share.
            loadComments(contentId, AppBootstrap.userSession.isSameUser(user), user.isTeacher());

        }
        if (user != null) {
            reviewHelper.setUser(user);
            // The user is shown at once from what is known, then fetched again; onUserLoaded swaps
            // in the reply later.
            ServiceRegistry.userService.getUser(user.userId, new ResponseCallback<GetUserResponse>() {
                @Override
                public void onResult(final GetUserResponse response, final Exception error) {
                    onUserLoaded(response, error);
                }
            });

        }


        if (titleView != null) {
            titleView.setText(title);
        }

        // Runs on every refresh so the page-turn bar follows the current pager position.
        updateExamReviewVisibility();
    }

    public void shareDubbing() {
        if (dubbingVideo != null) {
            // Does nothing until the dubbing video has loaded. The first flag is true only for a
            // writable view whose viewer is the owner or a teacher, with achievements enabled for
            // the subject; the second is true only when owner and viewer are both teachers.
            ShareUtils.shareContentWithOptions(getContext2(), contentId, dubbingVideo.title, dubbingVideo.snapshotUrl, dubbingVideo.contentType, user.nickname, SkinUtils.getEnumText(eTaskType.dubbing), !readOnly && (AppBootstrap.userSession.isSameUser(user) || AppBootstrap.userSession.isTeacher()) && AppBootstrap.subjectModelConfig.isHasAchievement(), user.isTeacher() && AppBootstrap.userSession.isTeacher(), dubbingVideo.taskId);
        }
    }

    public void setShareData(String taskId, SElement element, SShare share, SOpus opus, SUser user, boolean reviewable, boolean isPublic, boolean readOnly) {
        this.taskId = taskId;
        this.element = element;
        this.share = share;
        this.opus = opus;
        this.user = user;
        // Only stores data; the panel updates when onRootViewReady or refreshView runs.
        isShareMode = true;
        this.reviewable = reviewable;
        this.isPublic = isPublic;
        this.readOnly = readOnly;
    }

    public void setExamData(String examUrl, SElement element, SUser user) {
        this.element = element;
        this.user = user;
        this.examUrl = examUrl;
        // Leaves share, opus, reviewable, isPublic and readOnly as they were.
        isShareMode = false;
    }

    static boolean isPublic(HomeworkReviewView view) {
        return view.isPublic;
    }

    static boolean isShowAudit(HomeworkReviewView view) {
        return view.showAudit;
    }

    static String getContentId(HomeworkReviewView view) {
        return view.contentId;
    }

    private void openExercise() {
        // A null workcellType is sent as an empty string.
        String url = ExamUrlUtils.buildWorkcellUrl(element.task.examUrl, element.task.taskId, true, element.workcellType == null ? "" : element.workcellType.toString());
        ExerciseActivity.Parameter param = new ExerciseActivity.Parameter(url, element.answer.contentType, this.element.task.taskId, this.element.workcellType);
        ExerciseActivity.launch(getContext2().getHostActivity2(), param,new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Only result code 10 with data is handled. The new answer's content id refreshes
                // the redo status, TASK_UPDATED is sent with an empty task id, the element review
                // is rebuilt and the exam page is reloaded.
                if (10 == resultCode && data != null) {
                    String contentId = data.getStringExtra("kAnswerContentId");
                    element.refreshRedoStatus(contentId);
                    TaskElement dispatchElement = new TaskElement(element, "");
                    AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.TASK_UPDATED, dispatchElement);
                    reviewHelper.showElementReview(getContext2().getHostActivity2(), AppBootstrap.userSession.isCurrentUserId(getUser(HomeworkReviewView.this).userId), isReadOnly(HomeworkReviewView.this),
                            element, getUser(HomeworkReviewView.this).isTeacher(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    reviewHelper.bindElement(element, isShowAudit(HomeworkReviewView.this));
                                }
                            });

                    reloadExam(HomeworkReviewView.this);
                }
            }
        });
    }

    static boolean isReadOnly(HomeworkReviewView view) {
        return view.readOnly;
    }

    private void bindRedoClick() {
        reviewHelper.views.doAgainButton.setOnClickListener((View v) -> {
            onRedoClick(v);
        });

    }

    static SOpus getOpus(HomeworkReviewView view) {
        return view.opus;
    }

    static SDubbingVideo getDubbingVideo(HomeworkReviewView view) {
        return view.dubbingVideo;
    }

    static SShare getShare(HomeworkReviewView view) {
        return view.share;
    }

    static SUser getUser(HomeworkReviewView view) {
        return view.user;
    }

    static void setDubbingVideo(HomeworkReviewView view, SDubbingVideo dubbingVideo) {
        view.dubbingVideo = dubbingVideo;
    }

    static void updateButtons(HomeworkReviewView view, boolean isTeacher, boolean canReview) {
        // Passes its second argument as updateActionButtons' isHomework and its third as isTeaher;
        // both callers supply the handler's canReview flag second and its teacher flag third.
        view.updateActionButtons(isTeacher, canReview);
    }

    static void showDubbingPreview(HomeworkReviewView view, SDubbingVideo dubbingVideo, LinearLayout layout, ImageView coverImage, ImageView playButton, eContentType contentType) {
        view.showDubbingVideo(dubbingVideo, layout, coverImage, playButton, contentType);
    }

    static void reloadExam(HomeworkReviewView view) {
        view.loadExamUrl();
    }

    static void redoDubbing(HomeworkReviewView view) {
        view.openDubbingEditor();
    }

    static void openLesson(HomeworkReviewView view, String lessonId, String dubbingId) {
        view.openLessonDubbing(lessonId, dubbingId);
    }

    static void showAuditFromStatic(HomeworkReviewView view, int defaultIndex) {
        view.showAuditDialog(defaultIndex);
    }

    private boolean canAudit(boolean isTeacher) {
        // All five conditions must hold, as for a reviewable opus seen by a viewer who is neither
        // a teacher nor a guest and whose owner is not a teacher.
        return reviewable && !AppBootstrap.userSession.isTeacher() && !isTeacher && (opus != null || share != null) && !AppBootstrap.userSession.isGuest();
    }

    // Loads the dubbing video of the content and shows its preview and reviews
    private void loadComments(String contentId, boolean isSelf, boolean isTeacher) {
        // isTeacher becomes the handler's teacher flag and isSelf its canReview flag; the reply
        // arrives later on the handler, not here.
        ServiceRegistry.dubbingService.getDubbingByPath(contentId, new DubbingResponseHandler(this, isTeacher, contentId, isSelf));
    }

    private void onLearningResult(int resultCode, Intent data) {
        // Only result code 4 from the word-learning screen opens the exercise; any other code does
        // nothing.
        if (resultCode == 4) {
            openExercise();
        }
    }

}
