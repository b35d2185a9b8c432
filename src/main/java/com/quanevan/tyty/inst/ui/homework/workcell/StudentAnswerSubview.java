/*
 * Shows one submitted piece of work (pictures, pages, a video or an audio file) in a swipeable
 * pager, plays its audio through a multi-track player, and hosts the ReviewPanel used to doodle
 * on, record over, audit and share the work. The constructors only store the content;
 * onRootViewReady binds the views and calls setupContent, which builds a new page adapter, a new
 * ReviewPanel and a new MultiTrackPlayer for that content and then fetches the owner's profile.
 * setupContent also reads the element, opus, share and workId fields that setData fills, so their
 * values at that moment decide the redo buttons and whose profile is shown. The seek bars, the
 * title and page-audio buttons and the review panel all share playback state. The PlayerCallback
 * methods, onPageSelected and setPlayingState keep them in step with the pager's current item.
 * Redo, edit and flower actions start other screens or service calls, and a successful redo
 * reloads the work through loadAnswer, which runs setupContent again.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.bookopen.BookOpener;
import app.bookshow.PhotoShowParams;
import app.bookshow.ShowLauncher;
import callback.BooleanFinishListener;
import annotation.AnnotationOpener;
import app.device.SizeUtils;
import app.dialog3.SpeedSetDialog;
import download2.ResultCallback;
import review.EventCodes;
import app.handler.Callback;
import holder.Holder;
import app.lecture.HomeworkRecordPager;
import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.playback.MultiTrackPlayer;
import app.playback.PageAudioPlayer;
import app.playback.PlayerCallback;
import app.playback.TrackPlayer;
import resource.SkinUtils;
import app.share.ContentShare;
import app.share.ShareUtils;
import ui.subview.LayoutSubview;
import app.helper.TimeUtils;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import whiteboard.RecordStateCallback;
import whiteboard.RecordToolbar;
import whiteboard.ToolbarCallback;
import app.widget.X5WebHelper;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.user.model.SBaseContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.EnableLinearLayout;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ViewRoundClipper;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppTypeException;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.customView.review.ReviewPanel;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.ContentCallback;
import com.quanevan.tyty.inst.ui.homework.CustomPageAudioButton;
import com.quanevan.tyty.inst.ui.homework.CustomTitleWorkButton;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.PageContentAdapter;
import com.quanevan.tyty.inst.ui.homework.custom.PositionListener;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The PositionListener method here is empty; page changes arrive through the listener that
 * setupPageView adds to the page adapter. The PlayerCallback methods reset or set the play buttons
 * through setPlayingState. The RecordStateCallback methods stop record playback or hide the
 * page-turn bar while a recording runs.
 */
public class StudentAnswerSubview extends LayoutSubview implements PositionListener, PlayerCallback, RecordStateCallback {

    /**
     * User shown as the owner of the work. A value passed to setData wins; setupContent falls back
     * to content.user only while this is null. The two-user lookup for teacher uploads replaces it
     * with the fetched profile when that request succeeds.
     */
    private SUser owner;

    /**
     * The two bars use different scales. playTimeSeekBar shows the current page's record audio on
     * a fixed 0–1000 scale. pageTurnSeekBar shows milliseconds across all pages, with page
     * boundaries taken from the cumulative times. activeSeekBar points at whichever of the two
     * gets play-button updates.
     */
    private TimeSeekBar pageTurnSeekBar;
    private TimeSeekBar playTimeSeekBar;
    /**
     * Both title buttons come from outside through setters and may stay null. Every use in this
     * class checks for null first.
     */
    private CustomTitleWorkButton firstTitleButton;
    private CustomTitleWorkButton secondTitleButton;

    /**
     * Its visibility changes only in single-page audio mode. A page without audio makes it
     * INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private CustomPageAudioButton pageAudioButton;

    private ImageView questionImage;
    /**
     * Created in updateQuestionView only for a question URL that is not a png, jpg or jpeg image,
     * and destroyed in release2.
     */
    private X5WebHelper questionWebView;
    private ColorFiltImageView flowerImage;
    private ColorFiltImageView enlargeImage;
    private AutofitTextView pageNumberText;
    private AutoLinearLayout webViewParent;

    private RelativeLayout answerPagerLayout;
    private AutoLinearLayout commonLayout;
    HackyViewPager answerPager;

    /**
     * Set from setData's resUrl. Every loadAnswer call and every redo screen receives this value
     * as the work's id.
     */
    private String workId;
    private SElement element;
    private SOpus opus;
    private SShare share;
    private SAgcContent content;
    /**
     * When non-empty, setupContent copies it into the new page adapter's playbackKey.
     */
    private String titleOverride;
    private boolean isFromReview;
    /**
     * Content chosen from outside. playTaskAudio plays its audio. The review finish callback also
     * shows its pages in place of an AgcShow that has no pictures and no video, but only when this
     * content is Agc and has pictures or video.
     */
    private SAgcContent selectedContent;

    /**
     * Flipped by toggleNarrowMode. While true, the pager is enlarged, the common layout's parent
     * is hidden, page zoom is enabled and the seek bars may be shown.
     */
    private boolean isNarrowMode = false;
    /**
     * Cleared by onRecordStart and updateQuestionView, and set again by setPlaying when record
     * playback starts. updateSeekBars shows the page-turn bar only while this and isNarrowMode are
     * both true.
     */
    private boolean canShowPlayer = true;
    private String contentId;
    private String title;

    private eContentType contentType;
    private eAgcType agcType;
    private String parentId;
    private String parentTaskId;
    private boolean isOwnWork;
    private boolean ownerIsTeacher;
    private ContentCallback listener;
    private EventLogger shareCallback;
    /**
     * Set once any redo flow returns, whatever its result. While set, setupContent clears the
     * content's text and audio review ids, and startPageAudio does not auto-play page 0.
     */
    private boolean redone;
    private String recordId;

    /**
     * Starts as normal. setAudioPlayType switches it, and startPageAudio reads it to decide
     * whether page audio loops.
     */
    private eAudioPlayType audioPlayType = eAudioPlayType.normal;

    /**
     * Speed applied to every track built after it changes. setPlaySpeed also pushes it to the
     * current player. 1.0 is normal speed.
     */
    public float playSpeed = 1.0f;
    private boolean isLocked;
    private boolean isPreviewOnly;
    private boolean isExternalView;
    private boolean isReadOnly;
    private boolean isCreateMode;  // 是否是新建的作品
    /**
     * Makes loadPhotoList set the adapter content only on its first call. reloadContent clears it,
     * so the next call loads the photos again.
     */
    private boolean photoListLoaded;
    /**
     * Null until setupSeekBar or setupPlayback picks a bar. updateSeekBars takes the per-page
     * branch whenever this is not the page-turn bar.
     */
    private TimeSeekBar activeSeekBar;

    private AutoLinearLayout flowerLayout;

    PageContentAdapter pageAdapter;
    /**
     * Holds up to two tracks keyed by ePhotoShowAudioType. The record track carries the shown
     * content's own audio. The original track is added by playContentAudio, playTaskAudio or
     * loadPhotoList. setupContent rebuilds the player and release2 releases it.
     */
    private MultiTrackPlayer<ePhotoShowAudioType> audioPlayer;
    /**
     * setData builds only one of these two, depending on element.isPractiseHomework(). redoAgcTask
     * prefers the story practise task when it is set.
     */
    BVCustomTask practiseTask;
    BVStoryPractiseTask storyPractiseTask;

    private String coverUrl;
    private SShow show;

    private ColorFiltButton redoButton;
    private AutoRelativeLayout redoContainer;

    private AutoRelativeLayout teaAlertContainer;

    private ColorFiltButton teaAlertButton;
    public View turningLayout;
    private ColorFiltButton nextButton;

    private ColorFiltButton lastButton;

    private SpeedSetDialog speedDialog;
    private TextView speedText;
    private EnableLinearLayout enableLayout;

    /**
     * doodleHelper is the toolbar handed in by setupDoodleHelper; selfDoodle is the one inside
     * this layout. toggleNarrowMode moves the label and edit-mode state from one to the other, so
     * only the toolbar of the current mode stays active.
     */
    private RecordToolbar doodleHelper;

    private RecordToolbar selfDoodle;

    /**
     * Its tag holds the visibility it had when setupDoodleHelper ran. That visibility comes back
     * whenever edit mode ends.
     */
    private View cachedView;

    /**
     * savedVisibility holds auxView's visibility from the first edit-mode change only.
     * isVisibilityChanged blocks later captures, so the GONE set during edit mode is never saved
     * by mistake.
     */
    private int savedVisibility;
    private boolean isVisibilityChanged;

    private AutoRelativeLayout redoHomeworkContainer;
    private ColorFiltButton redoHomeworkButton;

    private AutoRelativeLayout onlineAlertContainer;
    private ColorFiltButton onlineAlertButton;

    private View auxView;

    /**
     * 测评管理器
     */
    private ReviewPanel reviewPresenter;


    /**
     * toggleNarrowMode calls this without a null check, so setToggleClickListener has to run
     * before a page or the enlarge icon can be tapped.
     */
    private View.OnClickListener toggleClickListener;

    /**
     * Used when the work opens inside a task. agcType, parentId and parentTaskId are passed on to
     * the creation screens when the work is redone. show stays null, so the AgcShow redo path in
     * handleRedoType does nothing.
     */
    public StudentAnswerSubview(BaseActivity context2, SAgcContent content, ContentCallback listener,
                                EventLogger callback, eAgcType agcType, String parentId, String parentTaskId, boolean isFromReview) {
        super(context2, R.layout.subview_student_answer_review);
        this.content = content;
        this.listener = listener;
        this.shareCallback = callback;
        this.contentType = content.contentType;
        this.agcType = agcType;
        this.parentId = parentId;
        this.parentTaskId = parentTaskId;
        this.isFromReview = isFromReview;
    }

    /**
     * Used for a show. agcType, parentId and parentTaskId stay null, isFromReview stays false, and
     * handleRedoType can open the show's lesson for an AgcShow redo.
     */
    public StudentAnswerSubview(BaseActivity context2, SAgcContent content, ContentCallback listener,
                                EventLogger callback, SShow show) {
        super(context2, R.layout.subview_student_answer_review);
        this.content = content;
        this.listener = listener;
        this.shareCallback = callback;
        this.contentType = content.contentType;
        this.show = show;
    }

    /**
     * Runs once the layout exists. Every findView3 lookup has to come before setupContent, because
     * setupContent reads enlargeImage, commonLayout, answerPager, the seek bars and the redo
     * containers. The audit hook has to come after it, because reviewPresenter is only created
     * inside setupContent.
     */
    @Override
    protected void onRootViewReady() {

        // Paint-size changes reach the adapter only after setupContent has created one; earlier
        // changes are dropped.
        selfDoodle = new RecordToolbar(getContext2(), (View) findView3(R.id.doodle_container));
        selfDoodle.setPaintSizeListener(new RecordToolbar.PaintSizeListener() {
            @Override
            public void onPaintSizeChanged(int i) {
                if (pageAdapter != null) {
                    pageAdapter.setPaintSize2(i);
                }
            }
        });

        commonLayout = findView3(R.id.review_common_layout);

        redoContainer = findView3(R.id.do_again_container);

        redoButton = findView3(R.id.doAgain);

        teaAlertContainer = findView3(R.id.alert_container_tea);
        teaAlertButton = findView3(R.id.alert_again_tea);

        redoHomeworkContainer = findView3(R.id.stu_redo_homework_container);
        redoHomeworkButton = findView3(R.id.stu_redo_btn);
        SkinUtils.setText(redoHomeworkButton, R.string.button_modify);

        SkinUtils.setText(teaAlertButton, R.string.button_modify);

        onlineAlertContainer = findView3(R.id.alert_online_container);
        onlineAlertButton = findView3(R.id.alert_online_btn);
        SkinUtils.setText(onlineAlertButton, R.string.button_modify);

        flowerImage = findView3(R.id.thumb_up_send_flower);
        flowerLayout = findView3(R.id.layout_send_flower);
        // Without the achievement feature the flower is hidden and its layout cannot be clicked.
        // updateFlowerButton applies the same rule again on every content load.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {

            setViewShown(flowerImage, false);
            flowerLayout.setEnabled(false);
        }
        // The assignment inside the call stores the pager and rounds its corners in one step. The
        // same pattern is used for answerPagerLayout below.
        applyCornerRadius(answerPager = findView3(R.id.custom_answer_vp));
        playTimeSeekBar = findView3(R.id.audio_play_time_progress_tsb);
        // 隐藏掉播放按钮
        playTimeSeekBar.setPlayButtonVisible(audioPlayType.isSinglePageAudio() ? View.GONE : View.VISIBLE);
        // Both bars' play buttons toggle the same player. Their buttons are hidden at this point
        // only if setAudioPlayType already switched to single-page mode; a later setAudioPlayType
        // call hides them itself.
        playTimeSeekBar.setPlayButtonOnClickListener(v -> onPlayTimeClicked(v));

        pageTurnSeekBar = findView3(R.id.audio_page_turning_progress_tsb);
        pageTurnSeekBar.setPlayButtonVisible(audioPlayType.isSinglePageAudio() ? View.GONE : View.VISIBLE);
        pageTurnSeekBar.setPlayButtonOnClickListener(v -> onPageTimeClicked(v));

        questionImage = findView3(R.id.custom_answer_original_question_img);

        webViewParent = findView3(R.id.webview_parent);

        applyCornerRadius(answerPagerLayout = (RelativeLayout) findView3(R.id.custom_answer_vp_Layout));

        pageNumberText = findView3(R.id.homework_custom_page_number);
        enlargeImage = findView3(R.id.homework_custom_enlarge_img);

        speedText = findView3(R.id.homework_custom_set_speed);
        // Tapping the speed label opens the speed dialog, and the chosen speed comes back through
        // setPlaySpeed.
        speedText.setText(SkinUtils.getString(R.string.description_double_speed));
        speedText.setOnClickListener(v -> onSpeedClicked(v));

        turningLayout = findView3(R.id.turning_layout);
        lastButton = findView3(R.id.btn_last);
        lastButton.setOnClickListener(v -> onLastPageClicked(v));

        nextButton = findView3(R.id.btn_next);
        nextButton.setOnClickListener(v -> onNextPageClicked(v));

        pageAudioButton = findView3(R.id.page_audio_button);
        pageAudioButton.setOnClickListener(v -> onPageAudioClicked(v));

        // In this style, a work with a top-level video is also opened through
        // CustomUtils.openContentSimple before the rest of the view is set up.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            if (content != null && content.agcVideo != null) {
                CustomUtils.openContentSimple(getContext2(), content.agcVideo.getUrl(), content.agcVideo.isTranscodeDone());
            }
        }
        setupContent(content);

        // An unaudited share lets the viewer approve or refuse it. The index passed to
        // showAuditDialog preselects the first radio item, agree (0), or the second, refuse (1).
        if (null != share && eAuditStatusType.unaudited == share.auditStatusType) {
            reviewPresenter.showAllReviewed(new ReviewPanel.ReviewActionListener() {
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

        // Three pending-task codes share one action: when one of them fires and the activity is
        // still alive, the work is reloaded as Agc content and the view rebuilt.
        addPendingTask(60, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                if (getContext2() != null && getContext2().isActivityAlive()) {
                    loadAnswer(workId, true);
                }
            }
        });

        addPendingTask(62, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                if (getContext2() != null && getContext2().isActivityAlive()) {
                    loadAnswer(workId, true);
                }
            }
        });

        addPendingTask(63, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                if (getContext2() != null && getContext2().isActivityAlive()) {
                    loadAnswer(workId, true);
                }
            }
        });

        // Runs last, after the content is set up, so the prev/next buttons match the host
        // activity's navigator.
        updateTurningLayout();
    }

    /**
     * Resizes the answer pager inside the activity's frame_container. It does nothing when the
     * context or that frame is missing.
     */
    private void adjustAnswerLayout() {
        if (getContext2() == null) {
            return;
        }


        View view = getContext2().findView2(R.id.frame_container);
        if (view == null) {
            return;
        }

        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
        // Narrow mode fills the frame with no padding and a plain white pager background. Normal
        // mode adds scaled padding of 30 on the sides and 20 at the bottom, uses the rounded
        // half-circle background, and places the pager right of user_record_left_layout with a
        // left margin of 20.
        if (isNarrowMode) {


            view.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleY(0), 0,
                    AppBootstrap.appRuntime.dimenScaler.scaleY(0),
                    AppBootstrap.appRuntime.dimenScaler.scaleY(0));


            answerPagerLayout.setBackground(new ColorDrawable(Color.WHITE));


        } else {

            view.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleY(30), 0,
                    AppBootstrap.appRuntime.dimenScaler.scaleY(30),
                    AppBootstrap.appRuntime.dimenScaler.scaleY(20));

            answerPagerLayout.setBackgroundResource(R.drawable.bg_rec_half_circle_white);

            params.addRule(RelativeLayout.RIGHT_OF, R.id.user_record_left_layout);
            params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleY(20), 0,
                    0,
                    0);

        }

        // A new MATCH_PARENT params object replaces the old one each time. This is why the
        // RIGHT_OF rule and margin from normal mode do not carry over into narrow mode.
        answerPagerLayout.setLayoutParams(params);

    }

    /**
     * The prev/next layout is shown only inside CustomeHomeworkReviewActivity, and only when that
     * activity has user elements and a navigator. In every other case it is GONE.
     */
    private void updateTurningLayout() {
        if (getContext2() instanceof CustomeHomeworkReviewActivity) {
            CustomeHomeworkReviewActivity activity = (CustomeHomeworkReviewActivity) getContext2();
            if (!activity.hasUserElements()) {
                turningLayout.setVisibility(View.GONE);
            } else {
                HomeworkRecordPager navigator = activity.getNavigator();
                if (navigator == null) {
                    turningLayout.setVisibility(View.GONE);
                    return;
                } else {
                    turningLayout.setVisibility(View.VISIBLE);
                }

                updateTurnButtons(navigator);
            }
        } else {
            turningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the TaskWaiter after both profile lookups finish. If the owner lookup failed,
     * owner keeps its earlier value; if the second lookup failed, user2Container[0] stays null.
     * The intro text comes from this.content.desc, while the contents argument only supplies
     * contentBindUsers. isSuc is not read.
     */
    private void bindOwnerInfo(SUser[] user2Container, SAgcContent contents, boolean isSuc) {
        // 作品拥有者的信息
        reviewPresenter.showUserInfo(getContext2(), owner, user2Container[0], AppBootstrap.subjectModelConfig.isWaterMelonStyle(), contents.contentBindUsers);

        reviewPresenter.setIntroText(content.desc);

    }

    /**
     * num only preselects the radio item. On confirm, the radio item selected at that moment
     * decides audited or failureAudit. A successful update shows the matching toast and finishes
     * the activity, while a failure is handled by ErrorHandler and leaves the screen open.
     */
    private void showAuditDialog(final int num) {

        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTopMessageMode(true);
        dialog.setRadioMargin(AppBootstrap.appRuntime.dimenScaler.scaleX(185));
        dialog.setTitleText(SkinUtils.getString(R.string.title_zpsh));
        dialog.setMessage(SkinUtils.getString(R.string.message_audits_work_tip));
        dialog.setRadioItems(SkinUtils.getString(R.string.button_agree), SkinUtils.getString(R.string.button_j_jue));
        dialog.setRadioDefaultIndex(num);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {

                showLoadingView();

                // The institution and user ids of the current session are sent with the share id,
                // so the audit is recorded against the viewer.
                ServiceRegistry.shareService.updateAuditStatus(share.shareId, dialog.getRadioSelectedValue() == 0 ? eAuditStatusType.audited : eAuditStatusType.failureAudit,
                        AppBootstrap.userSession.profile.instId, AppBootstrap.userSession.profile.userId, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception e) {
                                hideLoadingView();
                                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.title_zpsh))) {
                                    //作品审核完成
                                    ToastUtils.showToast(getContext2(), SkinUtils.getString(dialog.getRadioSelectedValue() == 0 ? R.string.message_audits_agree : R.string.message_audits_refuse));
                                    getContext2().finish();

                                }
                            }
                        });
            }
        });

        dialog.show();

    }


    /**
     * At the first record the previous button is disabled and drawn at half alpha; at the last
     * record the next button is treated the same way.
     */
    private void updateTurnButtons(HomeworkRecordPager navigator) {
        if (navigator == null) {
            return;
        }

        final boolean atStart = navigator.isAtStart();
        final boolean atEnd = navigator.isAtEnd();

        lastButton.setAlpha(atStart ? 0.5f : 1f);
        lastButton.setEnabled(!atStart);

        nextButton.setAlpha(!atEnd ? 1f : 0.5f);
        nextButton.setEnabled(!atEnd);
    }

    /**
     * Clips the view to a rounded rectangle whose radius is 10 units scaled by screen width.
     */
    private void applyCornerRadius(View v) {
        ViewRoundClipper clipper = new ViewRoundClipper(v);
        clipper.setRadius(SizeUtils.scaleWidth(10));
    }

    // 播放按钮
    private void onPlayTimeClicked(View view) {
        // Toggles record playback. setPlaying may start nothing, for example when there is no
        // record track, so the button state is read back from the player afterwards instead of
        // taken from the requested value.
        ClickTracker.onClick(view);

        if (audioPlayer != null) {

            boolean isPlaying = !audioPlayer.isPlaying();
            setPlaying(isPlaying);

            playTimeSeekBar.setPlayButtonStatus(audioPlayer.isPlaying());
            setPlayingState(audioPlayer.isPlaying());
        } else {
            LSLogUtils.d("播放器初始化未完成");
        }
    }

    // 翻页
    private void onPageTimeClicked(View view) {
        // Same toggle as the play-time button, but the result is shown on the page-turn bar.
        ClickTracker.onClick(view);

        if (audioPlayer != null) {

            boolean isPlaying = !audioPlayer.isPlaying();
            setPlaying(isPlaying);

            pageTurnSeekBar.setPlayButtonStatus(audioPlayer.isPlaying());
            setPlayingState(audioPlayer.isPlaying());
        } else {
            LSLogUtils.d("播放器初始化未完成");
        }
    }

    //倍速
    private void onSpeedClicked(View view) {
        // The tap is tracked first, then a fresh speed dialog is opened.
        ClickTracker.onClick(view);

        showSpeedDialog();
    }

    /**
     * Only CustomeHomeworkReviewActivity provides a navigator; any other host ignores the tap.
     */
    private void onLastPageClicked(View view) {

        ClickTracker.onClick(view);

        if (!(getContext2() instanceof CustomeHomeworkReviewActivity)) {
            return;
        }

        // Disabled before moving, so repeated taps cannot queue several moves. The button stays
        // disabled until updateTurnButtons runs again.
        lastButton.setEnabled(false);

        CustomeHomeworkReviewActivity activity = (CustomeHomeworkReviewActivity) getContext2();
        HomeworkRecordPager navigator = activity.getNavigator();
        navigator.moveToPrevious();
    }

    /**
     * Mirrors onLastPageClicked: the button is disabled first, then the navigator moves to the
     * next record.
     */
    private void onNextPageClicked(View view) {

        ClickTracker.onClick(view);

        if (!(getContext2() instanceof CustomeHomeworkReviewActivity)) {
            return;
        }
        nextButton.setEnabled(false);

        CustomeHomeworkReviewActivity activity = (CustomeHomeworkReviewActivity) getContext2();
        HomeworkRecordPager navigator = activity.getNavigator();
        navigator.moveToNext();
    }

    /**
     * Used in single-page mode. The page button and the first title button both show the state the
     * player reports after the toggle, not the requested one.
     */
    private void onPageAudioClicked(View view) {
        ClickTracker.onClick(view);

        if (audioPlayer != null) {
            boolean isPlaying = !audioPlayer.isPlaying();
            setPlaying(isPlaying);

            pageAudioButton.setPlayStatus(audioPlayer.isPlaying());

            if (firstTitleButton != null) {
                firstTitleButton.setPlayStatus(audioPlayer.isPlaying());
            }
        } else {
            LSLogUtils.d("播放器初始化未完成");
        }
    }

    /**
     * Used by onShareClicked for read-only or external views. Builds a one-item share list for
     * this content and passes every role flag to ShareUtils.shareListFull.
     */
    private void shareToOthers(boolean hasVideo, String key) {

        List<ShareParamter> shareList = new ArrayList<>();
        shareList.add(new ShareParamter(contentId, title, contentType));

        boolean isTeacherOrAdmin = AppBootstrap.userSession.isTeacherOrAdmin();

        boolean isTeacherShare = AppBootstrap.subjectModelConfig.hasShareToOther && isTeacherOrAdmin;
        boolean isTeacherAndOwner = AppBootstrap.subjectModelConfig.hasShareToOther && isTeacherOrAdmin;
        // The finish-task option needs the achievement feature plus a viewer who is a
        // teacher/admin or owns the work.
        boolean isFinishTask = (isTeacherOrAdmin || isOwnWork) && AppBootstrap.subjectModelConfig.isHasAchievement();
        // Sharing to the department only needs school content and a viewer who is an admin or an
        // educator.
        boolean isShareDeptOnly = AppBootstrap.subjectModelConfig.hasSchoolContent && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator());

        // Set when a teacher or admin is looking at their own work.
        boolean shareTeacherStuWork = (isTeacherOrAdmin && isOwnWork);

        // The video description is used only for a non-teacher owner whose work has video. The
        // new-custom-task config replaces it with a fixed text in both branches.
        String description = SkinUtils.getString(!ownerIsTeacher && hasVideo ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
            description = SkinUtils.getString(R.string.description_z_ye);
        }

        ShareUtils.shareListFull(getContext2(), shareList, title, coverUrl,
                owner.nickname, contentType, description,
                ownerIsTeacher, isTeacherOrAdmin, isTeacherShare,
                isTeacherAndOwner,
                isFinishTask,
                isShareDeptOnly, AppBootstrap.subjectModelConfig.needPoster(), owner.userId, key, true, shareTeacherStuWork);
    }

    /**
     * Works out whether the work has video and which achievement and teacher-share options apply,
     * then opens the share dialog. A work counts as having video when it has a top-level video or
     * any video page.
     */
    private void shareContent(EventLogger callback, String key) {
        boolean hasVideo = false;

        if (content != null && content.agcVideo != null || CustomUtils.hasVideoPage(content)) {

            hasVideo = true;


        }

        // Only a teacher/admin viewing Agc content outside the WaterMelon style gets the
        // achievement option.
        boolean hasAchievement = AppBootstrap.userSession.isTeacherOrAdmin() && contentType == eContentType.Agc &&
                !AppBootstrap.subjectModelConfig.isWaterMelonStyle();

        // The teacher-share option goes to teachers and admins, and to members who own the work.
        boolean shouldShowTeacherShare = AppBootstrap.userSession.isTeacherOrAdmin() ||
                (AppBootstrap.userSession.isMember() && isOwnWork);

        if (!hasVideo) {
            showShareDialog(callback, hasVideo, hasAchievement, shouldShowTeacherShare, key);
            return;
        }

        showShareDialog(callback, hasVideo, hasAchievement, shouldShowTeacherShare, key);


    }

    /**
     * Picks the same description as shareToOthers. The EventLogger passed in receives the share
     * label once the details share is opened.
     */
    private void showShareDialog(EventLogger shareCallback, boolean hasVideo, boolean shouldHasAchievement, boolean shouldShowTeacherShare, String key) {
        String description = SkinUtils.getString(!ownerIsTeacher && hasVideo ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
            description = SkinUtils.getString(R.string.description_z_ye);
        }

        boolean isTeacherOrAdmin = AppBootstrap.userSession.isTeacherOrAdmin();

        // For a teacher-owned work the achievement entry follows shouldHasAchievement, otherwise
        // shouldShowTeacherShare. Both cases also need the achievement config.
        boolean showAchievement = (ownerIsTeacher ? shouldHasAchievement : shouldShowTeacherShare) && AppBootstrap.subjectModelConfig.isHasAchievement();

        // The teacher-share flag excludes AgcShow content and needs a teacher or admin viewing
        // their own work.
        boolean isTeaShare = content.contentType != eContentType.AgcShow && isTeacherOrAdmin && isOwnWork;

        ShareUtils.shareContentDetails(activity, contentId, title, coverUrl, contentType, owner.nickname, description, showAchievement,
                ownerIsTeacher && shouldHasAchievement, false, ownerIsTeacher, false, AppBootstrap.subjectModelConfig.needPoster(), owner.userId, key, isTeaShare);
        shareCallback.reportLabel(ToolStrings.shareRecord);
    }

    /**
     * There are three routes. A teacher/admin on AgcShow content gets the show share sheet. An
     * editable, in-app view gets the full content share. Read-only or external views fall back to
     * shareToOthers.
     */
    public void onShareClicked(EventLogger callback, String key, String showId, eContentType showContentType) {
        if (content.contentType == eContentType.AgcShow && AppBootstrap.userSession.isTeacherOrAdmin()) {

            openShareSheet(showId, showContentType);
        } else if (!isReadOnly && !isExternalView) {
            shareContent(callback, key);

        } else {

            boolean hasVideo = false;

            if ((content != null && content.agcVideo != null) || CustomUtils.hasVideoPage(content)) {

                hasVideo = true;
            }

            shareToOthers(hasVideo, key);
        }
    }

    /**
     * Builds the share from the content's id, title and snapshot under the viewer's nickname,
     * always typed as AgcShow.
     */
    public void openShareSheet(String showId, eContentType showContentType) {
        ContentShare contentShare = new ContentShare(content.id, content.title, content.snapshotUrl,
                AppBootstrap.userSession.profile.nickname, eContentType.AgcShow,
                SkinUtils.getString(R.string.description_j_jie), "");
        // The teacher share entry is added only when a show id is given; the AgcShow and show
        // entries are added every time.
        if (!TextUtils.isEmpty(showId)) {
            contentShare.addTeacherShare(showId, showContentType, content.showId);
        }
        contentShare.addAgcShowShare();
        contentShare.addShowShare();
        ShareUtils.shareDefault(getContext2(), contentShare);
    }


    /**
     * Only switching into single-page mode changes the bars, by hiding both play buttons. The null
     * checks cover calls made before onRootViewReady has bound the bars.
     */
    public void setAudioPlayType(eAudioPlayType audioPlayType) {
        this.audioPlayType = audioPlayType;
        if (this.audioPlayType.isSinglePageAudio()) {
            if (this.playTimeSeekBar != null) {
                playTimeSeekBar.setPlayButtonVisible(View.GONE);
            }
            if (this.pageTurnSeekBar != null) {
                pageTurnSeekBar.setPlayButtonVisible(View.GONE);
            }
        }
    }

    /**
     * The index is only logged; every page start marks all play buttons as playing.
     */
    @Override
    public void onPageStart(int position) {

        Log.i(this.getClass().getSimpleName(), "--onAudioStartAtIndex--" + position);
        setPlayingState(true);
    }

    public void setPlayingState(boolean playing) {
        if (firstTitleButton != null) {
            firstTitleButton.setPlayStatus(playing);
        }

        if (secondTitleButton != null) {
            secondTitleButton.setPlayStatus(playing);
        }

        if (pageAudioButton != null) {
            pageAudioButton.setPlayStatus(playing);
        }

        if (activeSeekBar != null) {
            activeSeekBar.setPlayButtonStatus(playing);
        }
    }

    /**
     * When the review panel holds the recording lock and record audio is the current track, the
     * player, the first title button and the panel's own playback are all stopped. In every case
     * the play buttons end up in the stopped state.
     */
    @Override
    public void onProgress(int index) {
        if (reviewPresenter.isRecordingLocked()) {
            if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record && audioPlayer.getTrack(ePhotoShowAudioType.record) != null) {
                audioPlayer.stop();
                if (firstTitleButton != null) {
                    firstTitleButton.setPlayStatus(false);
                }
                reviewPresenter.stopAllPlayback(true);
            }
        }

        setPlayingState(false);
        Log.i(this.getClass().getSimpleName(), "--onAudioFinishAtIndex--" + index);
    }

    /**
     * While recording is locked, a seek stops the player and the panel's playback and goes no
     * further. Otherwise the pager follows the player to the page, and the bars are refreshed for
     * it.
     */
    @Override
    public void onSeek(int page) {

        if (reviewPresenter.isRecordingLocked()) {
            audioPlayer.stop();
            reviewPresenter.stopAllPlayback(true);
            return;
        }


        // Moving the pager only when the page differs avoids selecting the same item again.
        if (page != answerPager.getCurrentItem()) {
            answerPager.setCurrentItem(page);

        }
        setPlayingState(true);
        updateSeekBars(page);
    }

    /**
     * Logged and then shown as stopped on every play button.
     */
    @Override
    public void onPageEnd(int index) {
        Log.i(this.getClass().getSimpleName(), "--onAudioStopAtIndex--" + index);
        setPlayingState(false);
    }


    /**
     * In single-page mode, moving to another page stops playback and checks the new page for
     * audio. A page with audio is played with setRepeatCount, a silent one only selected with hasPoint. The
     * button is made INVISIBLE rather than GONE, so the layout keeps its space. In the other
     * modes, only a playing player follows the page; when idle, the review panel is told the page
     * instead.
     */
    private void onPageSelected(int index, int count) {
        if (audioPlayType.isSinglePageAudio()) {

            // The position check skips the page the player already sits on, so selecting it again
            // does not restart its audio.
            if (audioPlayer != null && index != audioPlayer.getPosition()) {
                // 单页播放类型的
                audioPlayer.stop();
                boolean isCurrentRecord = hasAudioAt(index);

                if (isCurrentRecord) {
                    audioPlayer.setRepeatCount(index);
                } else {
                    audioPlayer.hasPoint(index);
                }

                pageAudioButton.setPlayStatus(isCurrentRecord);
                pageAudioButton.setVisibility(isCurrentRecord ? View.VISIBLE : View.INVISIBLE);

                answerPager.setCurrentItem(index);
            }

        } else {

            if (audioPlayer != null && audioPlayer.isPlaying()) {
                if (index != audioPlayer.getPosition()) {
                    audioPlayer.setRepeatCount(index);
                    if (activeSeekBar != null) {
                        activeSeekBar.setPlayButtonStatus(true);
                    }
                }
                answerPager.setCurrentItem(index);
            } else {

                // While the player is idle the pager is not moved here; the review panel is told
                // the page instead.
                reviewPresenter.setCurrentPage(index);
            }

        }

        // The page number is 1-based and reads the pager after any move above. For example, item 2
        // of 5 pages shows 3/5.
        pageNumberText.setText(String.format("%d/%d", answerPager.getCurrentItem() + 1, count));

        updateSeekBars(answerPager.getCurrentItem());

    }

    /**
     * A page counts as having audio when the player reports a non-zero duration for it. Without a
     * player the answer is always false.
     */
    private boolean hasAudioAt(int index) {
        return audioPlayer != null && audioPlayer.getItemDuration(index) != 0;
    }

    @Override
    public void onRecordStop() {
        setPlaying(false);
    }


    /**
     * A recording that starts stops any playback, so the player stays silent while recording; a
     * recording that ends changes nothing here.
     */
    @Override
    public void onRecordingChanged(boolean start) {
        if (start)
            audioPlayer.stop();
    }

    /**
     * Both completion and error leave every play button in the stopped state.
     */
    @Override
    public void onComplete() {
        setPlayingState(false);

    }

    @Override
    public void onError2() {
        setPlayingState(false);

    }


    /**
     * Drives pageTurnSeekBar in milliseconds for audio split into pages. duration is the end of
     * the last page, and times holds each page's cumulative end, for example {3000, 7000, 12000}
     * for three pages. When not singlePage, dragging seeks within a page and releasing moves the
     * pager to the page under the thumb. isWholeProgress keeps the bar's maximum at the overall
     * duration instead of the player's own total.
     */
    private void setupPlayback(final int duration, final int[] times, final boolean singlePage, final boolean isWholeProgress) {
        activeSeekBar = pageTurnSeekBar;

        activeSeekBar.setSeekbar(0, duration);
        pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
        if (!singlePage) {
            pageTurnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only drags made by the user move the player; progress set by the status
                    // listener is ignored here.
                    if (b) {

                        if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record && audioPlayer.getTrack(ePhotoShowAudioType.record) != null) {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.setMuted(false);
                            }
                            // The drag position becomes an offset inside its page. With times
                            // {3000, 7000, 12000} and progress 8000, findPageIndex gives 2, the
                            // previous boundary 7000 is subtracted, and the player jumps to 1000
                            // ms. Progress before the first boundary gives page 0 and is used
                            // unchanged. Progress at or past the last boundary becomes 0.
                            int currentPage = findPageIndex(i, times);

                            if (currentPage > 0) {
                                if (currentPage <= times.length - 1) {
                                    int offset = times[(--currentPage) >= 0 ? currentPage : 0];
                                    i -= offset;
                                } else {
                                    i = 0;
                                }
                            }

                            audioPlayer.jumpTo(i);
                            playTimeSeekBar.setStartTime(TimeUtils.formatDurationMs(i));
                        }
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ClickTracker.onStopTrackingTouch(seekBar);

                    // On release, a record track calls prepare, while an original track restarts
                    // with setRepeatCount at the page under the thumb. The pager then follows that
                    // page.
                    int currentPage = findPageIndex(seekBar.getProgress(), times);

                    if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record && audioPlayer.getTrack(ePhotoShowAudioType.record) != null) {
                        audioPlayer.prepare();
                    } else if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.getTrack(ePhotoShowAudioType.original) != null) {
                        audioPlayer.setRepeatCount(currentPage);
                    }
                    if (answerPager.getCurrentItem() != currentPage) {
                        answerPager.setCurrentItem(currentPage);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });

        }

        // Mirrors playback onto the page-turn bar only while the player reports Playing. In
        // whole-progress mode a second listener is set right after it, posting the same updates to
        // the UI thread.
        audioPlayer.setEventListener(new StatusListener() {

            @Override
            public void onStatusChanged(int progress, int total, int all, ePlayerStatus status, boolean isPageEnd) {
                if (status != ePlayerStatus.Playing) {
                    return;
                }
                // The total argument is written both as the bar's position and as the elapsed-time
                // label.
                pageTurnSeekBar.getSeekbar().setProgress(total);
                pageTurnSeekBar.setStartTime(TimeUtils.formatDurationMs(total));
                if (isWholeProgress) {
                    pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
                    pageTurnSeekBar.getSeekbar().setMax(duration);
                } else {
                    pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(audioPlayer.getTotalTime()));
                    pageTurnSeekBar.getSeekbar().setMax(audioPlayer.getTotalTime());
                }
            }


        });

        // With whole progress the bar's maximum stays fixed at the overall duration instead of
        // following the player's total.
        if (isWholeProgress) {

            audioPlayer.setEventListener(new StatusListener() {
                @Override
                public void onStatusChanged(int progress, int total, int all, ePlayerStatus status, boolean isPageEnd) {
                    if (status != ePlayerStatus.Playing) {
                        return;
                    }
                    if (getContext2() == null) {
                        return;
                    }
                    // Bar updates run inside runOnUiThread, so this listener can be called from
                    // any thread; a missing context skips the update.
                    getContext2().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pageTurnSeekBar.getSeekbar().setProgress(total);
                            pageTurnSeekBar.setStartTime(TimeUtils.formatDurationMs(total));
                            pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
                            pageTurnSeekBar.getSeekbar().setMax(duration);
                        }
                    });
                }
            });
        }
    }

    /**
     * Used only without the whole-progress config. It makes playTimeSeekBar the active bar and
     * shows the current page's record audio as a 0–1000 fraction of that page's duration.
     */
    private void setupSeekBar() {
        // 播放进度条与翻页进度条的初始化
        if (!AppBootstrap.subjectModelConfig.hasWholeProgress) {
            {
                activeSeekBar = playTimeSeekBar;
                audioPlayer.setTimeListener(new PlayerCore() {

                    // Ignores events unless record audio is current, playing, and its page has a
                    // positive duration. This guard also rules out division by zero in the scale
                    // below.
                    @Override
                    public void onStateChanged(int progress, ePlayerStatus state, PlaybackInfo info) {
                        if (audioPlayer.getCurrentTrack() != ePhotoShowAudioType.record ||
                                audioPlayer.getTrack(ePhotoShowAudioType.record) == null) {
                            return;
                        }

                        // The duration is that of the player's current page, not of the whole
                        // file.
                        int duration = audioPlayer.getItemDuration(audioPlayer.getPosition());

                        if (state != ePlayerStatus.Playing || duration <= 0) {
                            return;
                        }
                        playTimeSeekBar.setStartTime(TimeUtils.formatDurationMs(progress));
                        playTimeSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
                        // For example, 1500 ms into a 6000 ms page gives round(1500 × 1000 / 6000)
                        // = 250. The min caps any overshoot at 1000.
                        int scale = Math.round(progress * 1000f / duration);
                        SeekBar seekBar = playTimeSeekBar.getSeekbar();
                        seekBar.setProgress(Math.min(scale, 1000));

                        // In narrow mode the bar appears once the page has at least one full
                        // second of audio.
                        if (isNarrowMode && TimeUtils.toSecondsFloor(duration) > 0) {
                            playTimeSeekBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStop2() {

                    }

                    @Override
                    public void attach(Player core) {

                    }

                    @Override
                    public String getName2() {
                        return null;
                    }
                });
            }
            // seekBar 刻度控制在 1000
            playTimeSeekBar.setSeekbar(0, 1000);

            playTimeSeekBar.setOnSeekBarChangeListener(new TimeSeekBar.ProgressChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dragging maps back from the 0–1000 scale using the pager's current page. For
                    // example, progress 250 on a 6000 ms page gives round(0.25 × 6000) = 1500 ms.
                    if (fromUser) {
                        if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record && audioPlayer.getTrack(ePhotoShowAudioType.record) != null) {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.setMuted(false);
                            }
                            int percentage = Math.round((float) progress / 1000 * audioPlayer.getItemDuration(answerPager.getCurrentItem()));

                            audioPlayer.setProgress(percentage);
                            playTimeSeekBar.setStartTime(TimeUtils.formatDurationMs(percentage));
                        }
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Release seeks through seekTo2 to the pager's current page, and only for
                    // record audio.
                    if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record && audioPlayer.getTrack(ePhotoShowAudioType.record) != null) {
                        audioPlayer.seekTo2(answerPager.getCurrentItem());
                    }
                }

            });
        }
    }

    /**
     * Returns the index of the first boundary greater than the progress, or times.length when the
     * progress is at or past the last boundary. An empty array gives -1. For example, with {3000,
     * 7000} a progress of 2999 gives 0, 3000 gives 1, and 7000 gives 2.
     */
    private int findPageIndex(int currentProgress, int[] times) {
        int result = -1;
        for (int i = 0; i < times.length; i++) {
            if (currentProgress < times[i]) {
                result = i;
                break;
            }
            if (i == times.length - 1) {
                result = ++i;
                break;
            }
        }
        return result;
    }

    /**
     * 尝试更新播放底部进度条的状态
     */
    private void updateSeekBars(final int position) {
        // Nothing changes while the review panel holds the recording lock.
        if (reviewPresenter.isRecordingLocked()) {
            return;
        }
        // Returns early unless the current track is record or original and that track exists.
        if (audioPlayer.getCurrentTrack() != ePhotoShowAudioType.record || audioPlayer.getTrack(ePhotoShowAudioType.record) == null) {
            if (audioPlayer.getCurrentTrack() != ePhotoShowAudioType.original || audioPlayer.getTrack(ePhotoShowAudioType.original) == null) {
                return;
            }
        }

        // Without whole progress, and unless the page-turn bar is active, the per-page bar is
        // reset to 0 with the page's duration as its total.
        if (!AppBootstrap.subjectModelConfig.hasWholeProgress) {

            if (activeSeekBar == null || activeSeekBar != pageTurnSeekBar) {
                // The duration comes from the page passed in, so a page change shows that page's
                // total even before playback starts.
                final int duration = audioPlayer.getItemDuration(position);
                // 录音类型不 => 按百分比来
                playTimeSeekBar.setSeekbar(0, 1000);
                playTimeSeekBar.setStartTime(TimeUtils.formatDurationMs(0));
                playTimeSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));

                if (audioPlayer != null) {
                    if ((audioPlayer.getCurrentTrack() != ePhotoShowAudioType.record || audioPlayer.getTrack(ePhotoShowAudioType.record) == null)) {
                        playTimeSeekBar.setVisibility(View.GONE);
                        return;
                    }
                }

                // The per-page bar stays visible only for record audio in narrow mode with at
                // least one whole second of audio; original audio hides it.
                if (!isNarrowMode) {
                    playTimeSeekBar.setVisibility(View.GONE);
                } else {
                    int audioDurationSeconds = TimeUtils.toSecondsFloor(duration);
                    playTimeSeekBar.setVisibility(audioDurationSeconds > 0 ? View.VISIBLE : View.GONE);
                }
                playTimeSeekBar.setPlayButtonStatus(audioPlayer.isPlaying());

                return;
            }
        }
        // Otherwise the page-turn bar is shown only in narrow mode while canShowPlayer holds, and
        // the per-page bar is hidden.
        pageTurnSeekBar.setVisibility(isNarrowMode && canShowPlayer ? View.VISIBLE : View.GONE);
        pageTurnSeekBar.setPlayButtonStatus(audioPlayer.isPlaying());
        playTimeSeekBar.setVisibility(View.GONE);

    }

    /**
     * Both notifiers do nothing when no ContentCallback was given.
     */
    private void notifyContentChanged(SAgcContent content) {
        if (listener != null) {
            listener.onContentUpdated(content);
        }
    }

    private void setPageTitle(String title) {
        if (listener != null) {
            listener.onTitleUpdated(title);
        }
    }

    /**
     * True only for non-null content that has no top-level video, no audio and no video pages. The
     * review panel's canAnnotate returns this value.
     */
    public boolean isTextOnly() {
        if (content != null && content.agcVideo == null && !CustomUtils.hasAudioContent(content) && !CustomUtils.hasVideoPage(content)) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds everything tied to one content object. It runs on first display and again after
     * each loadAnswer reload, so the previous ReviewPanel and MultiTrackPlayer are released before
     * new ones are made. Null content leaves the view unchanged.
     */
    private void setupContent(SAgcContent content) {
        if (content == null) return;


        this.content = content;
        this.title = content.title;

        // The enlarge icon is hidden for video content, matching updateViewVisibility.
        enlargeImage.setVisibility(content.hasVideo() ? View.GONE : View.VISIBLE);

        // A custom answer shown without a task element gets a title built from two format strings;
        // all other content keeps its own title.
        String title = (null == element) && (content.contentType == eContentType.CustomAnswer)
                ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), content.title))
                : content.title;
        setPageTitle(title);
        notifyContentChanged(content);

        contentId = content.id;

        // Teacher-uploaded work belongs to a member viewer who is its user, or to any other role
        // when the viewer matches the content's combined user for the viewer's id. Its owner is
        // never treated as a teacher.
        if (content.isTeachUpload()) {
            if (AppBootstrap.userSession.isMember()) {
                isOwnWork = AppBootstrap.userSession.isCurrentUserId(content.user.userId);
            } else {
                isOwnWork = AppBootstrap.userSession.isSameUser(content.getCombinedUser(AppBootstrap.userSession.profile.userId));
            }
            ownerIsTeacher =  false;
        } else {
            isOwnWork = AppBootstrap.userSession.isCurrentUserId(content.user.userId);
            ownerIsTeacher = content.user.isTeacher();
        }
        updateFlowerButton(content);

        // An owner given through setData wins; content.user is only a fallback.
        if(owner == null){
            owner = content.user;
        }



        // A new adapter is made on each load. setupPageView attaches the page listener to this
        // adapter once the review finish callback fires.
        pageAdapter = new PageContentAdapter(activity, commonLayout, answerPager, isFromReview);
        if (!TextUtils.isEmpty(titleOverride)) {
            pageAdapter.playbackKey = titleOverride;
        }





        // The old panel is released before the new one is created for the host activity, with this
        // view as its callback.
        if (reviewPresenter != null) {
            reviewPresenter.release();
        }
        reviewPresenter = new ReviewPanel(getContext2().getHostActivity2(), this);

        // While the panel plays, a locked title button stops taking clicks; when it stops, an
        // unlocked button takes clicks again.
        reviewPresenter.setReviewToggle(new ReviewPanel.ReviewToggleListener() {
            @Override
            public void onPlayingChanged(boolean isOpen) {
                if (firstTitleButton != null) {
                    if (isOpen) {
                        if (firstTitleButton.isLocked()) {
                            firstTitleButton.setClickable(false);
                        }
                    } else {
                        if (!firstTitleButton.isLocked()) {
                            firstTitleButton.setClickable(true);
                        }
                    }
                }
            }
        });
        // 创建录像控制的回调
        reviewPresenter.setRecorderControl(new ReviewPanel.PageRecorderControl() {
            // When a recording stops with the doodle visible, swiping the pager is allowed again.
            @Override
            public void onStopped() {
                if (pageAdapter.isDoodleVisible()) {

                    answerPager.setCanScroll(true);
                }
            }

            // Resuming a recording marks the first title button as stopped and stops the player if
            // it is playing.
            @Override
            public void onResumed() {

                if (firstTitleButton != null) {
                    firstTitleButton.setPlayStatus(false);
                }

                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

            }

            @Override
            public boolean canAnnotate() {
                return StudentAnswerSubview.this.isTextOnly();
            }

            @Override
            public void onPaused() {
            }
        });

        // 创建录像播放的回调
        reviewPresenter.setReviewProgressListener(new ReviewPanel.ReviewProgressListener() {
            // When the panel reports finish, the pages are loaded into the adapter and
            // setupPageView wires the page listener. This means the page number and page listener
            // appear only after this callback.
            @Override
            public void onFinish(boolean originalState, IndexArrary<String> playPicIds) {

                // An AgcShow with no pictures and no video borrows the pages of the selected Agc
                // content when that content has pictures or video. All other content shows its own
                // pages with the panel's picture ids.
                if (content.contentType == eContentType.AgcShow && !content.hasVideo() && !content.hasPicture() && selectedContent != null && selectedContent.contentType == eContentType.Agc && (selectedContent.hasPicture() || selectedContent.hasVideo())) {
                    pageAdapter.setContent(selectedContent, null);
                } else {

                    if (content.contentType == eContentType.AgcShow) {
                        // AgcShow content turns off multiple breakpoints in the adapter before its
                        // own pages are loaded.
                        pageAdapter.setMultiBreakpoint(false);
                    }
                    pageAdapter.setContent(content, playPicIds);
                }
                setupPageView();
            }

            @Override
            public void onStart() {
            }

        });

        reviewPresenter.setReviewCallback(new ReviewPanel.DoodleController() {
            @Override
            public void setDoodleVisible(boolean isOpen) {
                // Opening the doodle makes the pager consume touches and enables doodling on the
                // current page only.
                answerPager.setConsumeTouch(isOpen);
                pageAdapter.setDoodleEnabled(isOpen, answerPager.getCurrentItem());
            }

            @Override
            public boolean isDoodleVisible() {
                return pageAdapter.isDoodleVisible();
            }

            @Override
            public DoodleView getDoodleView() {
                return pageAdapter.getDoodleView(answerPager.getCurrentItem());
            }

            @Override
            public List<SPointReadItem> getPointReadItems() {
                return null;
            }
        });


        // Toolbar events keep the pager's swipe state, the current page's doodle layer and the
        // review image in step with the review panel.
        reviewPresenter.setDoodleListener(new ToolbarCallback() {
            @Override
            public void onPaintSizeChanged(int i) {
                pageAdapter.showSlateDoodle();
                pageAdapter.clearPageUrls(i);
            }

            @Override
            public void onEditModeChanged(boolean editMode) {

                // auxView's visibility is captured only on the first edit-mode change, so toggling
                // edit mode again never saves the GONE that this code set itself.
                if (auxView != null && !isVisibilityChanged) {
                    savedVisibility = auxView.getVisibility();
                    isVisibilityChanged = true;
                }


                // Edit mode hides cachedView and auxView; leaving it restores cachedView from its
                // Integer tag and auxView from the saved value.
                if (editMode) {
                    cachedView.setVisibility(View.GONE);
                    if (auxView != null) {
                        auxView.setVisibility(View.GONE);
                    }
                } else {
                    // The cast relies on setupDoodleHelper having stored cachedView's visibility
                    // as its tag.
                    cachedView.setVisibility((Integer) cachedView.getTag());
                    if (auxView != null) {
                        auxView.setVisibility(savedVisibility);
                    }
                }
            }

            // A colour change re-enables swiping and doodling on the current page.
            @Override
            public void onColorChanged(int color) {
                answerPager.setCanScroll(true);
                pageAdapter.setDoodleEnabled(true, answerPager.getCurrentItem());

                // A page that is already reviewed, or has a saved review picture, shows its review
                // image; other pages show the slate doodle.
                if (reviewPresenter.isAllReviewed(answerPager.getCurrentItem()) || reviewPresenter.isPicPathSet(answerPager.getCurrentItem())) {
                    pageAdapter.showReview(false);
                } else {
                    pageAdapter.showSlateDoodle();
                }
            }

            // Swiping is blocked while the recorder is paused.
            @Override
            public void onToolSelected(int toolId) {
                answerPager.setCanScroll(reviewPresenter.getRecorderStatus() != PauseablePageRecorder.eStatus.ePause);
                if (reviewPresenter.isAllReviewed(answerPager.getCurrentItem()) || reviewPresenter.isPicPathSet(answerPager.getCurrentItem())) {
                    pageAdapter.showReviewEditable(true);
                } else {
                    pageAdapter.showSlateDoodle();
                }
            }

            // Swiping is allowed unless the review is paused.
            @Override
            public void onPageSaved(String pagePath, int page) {
                answerPager.setCanScroll(!reviewPresenter.isReviewPaused());
                // A null path means the save produced no image, so the page is reset.
                if (pagePath == null) {
                    pageAdapter.resetPage(page);
                    return;
                }

                if (reviewPresenter.isAllReviewed(answerPager.getCurrentItem())||reviewPresenter.isPicPathSet(answerPager.getCurrentItem())) {
                    pageAdapter.setReviewImage(pagePath, false);
                    pageAdapter.showReviewEditable(true);
                } else {
                    pageAdapter.showSlate();
                }
            }

            // Undo restores the adapter's images from the panel's current list of review picture
            // paths.
            @Override
            public void onUndo() {
                pageAdapter.setOriginalImages(reviewPresenter.getReviewPicPaths());
            }

            @Override
            public void onClear() {
                pageAdapter.clearReview();
            }
        });

        // The panel needs the two toolbars and the enlarge icon before reinitialize reads the
        // ownership, lock, element and opus state. Recording is then turned off for this panel.
        reviewPresenter.bindDoodlePanels(doodleHelper, selfDoodle, enlargeImage);

        reviewPresenter.reinitialize(isOwnWork, false, isLocked, element, opus,false, shareCallback);
        reviewPresenter.setCanRecord(false);

        // The annotation button opens the comment page only when the host is the review activity;
        // other hosts do nothing.
        reviewPresenter.setAnnotationOpener(new AnnotationOpener() {
            @Override
            public void open() {

                // The annotation button opens the review activity's comment page.
                if (getContext2() instanceof CustomeHomeworkReviewActivity) {
                    ((CustomeHomeworkReviewActivity) getContext2()).openComments();
                }

            }
        });

        // 视图页面的监听
        reviewPresenter.setViewPagerListener(answerPager);

        // Tapping a page and tapping the enlarge icon both toggle narrow mode.
        pageAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                toggleNarrowMode(v);

            }
        });

        enlargeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);


                toggleNarrowMode(v);
            }
        });

        // After a redo the old review ids are dropped before the panel reads the content, so
        // reviews of the previous attempt are not loaded.
        if (redone) {
            content.textReviewId = null;
            content.audioReviewId = null;
        }

        reviewPresenter.initReviewContentSAgc(content);

        // The old player is released before a new one is made, so a reload does not leave its
        // tracks playing.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new MultiTrackPlayer<ePhotoShowAudioType>();
        audioPlayer.setCallback(this);

        // The record track source follows this priority: video pages play per-page audio; a
        // top-level video starts page audio with no pages and one recorder page; a single audio
        // file is split by its breakpoints; otherwise plain pages play per-page audio. The
        // recorder page count follows the same source.
        if (CustomUtils.hasVideoPage(content)) {
            reviewPresenter.setPageRecorderIndex(content.pages.size());
            startPageAudio(content.pages);
        } else if (content.agcVideo != null) {
            reviewPresenter.setPageRecorderIndex(1);
            startPageAudio(null);
        } else {

            // An audio file with breakpoints giving {4000, 9000} produces two recorder pages.
            if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl)) {
                int[] times = AppUtils.parseRecordTimes(content.agcAudio.breakpoint);
                playAudioFile(content.agcAudio.audioUrl, times);
                // Breakpoints may parse to null. playAudioFile builds its own fallback, so this
                // one only sizes the recorder as one page spanning the file. An empty array also
                // counts as one page.
                if (times == null) {
                    times = new int[]{AppUtils.getMediaDurationSafe(content.agcAudio.audioUrl)};
                }
                reviewPresenter.setPageRecorderIndex(times.length > 0 ? times.length : 1);
            } else if (content.pages != null) {
                reviewPresenter.setPageRecorderIndex(content.pages.size());
                startPageAudio(content.pages);
            }
        }

        // Redo and modify controls are set up only for the viewer's own work.
        if (isOwnWork) {
            setupRedoButtons(content);
        }

        // 获取用户信息
        coverUrl = !TextUtils.isEmpty(content.snapshotUrl) ? content.snapshotUrl
                : AppBootstrap.userSession.institution.logoUrl;

        // The profile shown is that of the share's user when a share exists, and otherwise that of
        // the content's user.
        SUser user = share == null ? null : share.user;
        if (user == null) {
            user = this.content.user;
        }

        // A teacher upload bound to a second user fetches both profiles in parallel. The
        // TaskWaiter calls bindOwnerInfo once both handles finish, and both handles finish with
        // true whether or not their lookup succeeded.
        if (content.isTeachUpload()) {
            SUser combinedUser = content.getCombinedUser(AppBootstrap.userSession.profile.userId);
            if (combinedUser != null && !combinedUser.userId.equals(user.userId)) { //两个人的作品

                TaskWaiter waiter = new TaskWaiter("获取两个人的用户信息");
                BooleanFinishListener ownerFinishHandler = waiter.newWaitHandle("获取作品拥有者的信息");
                BooleanFinishListener roleIdFinishHandler = waiter.newWaitHandle("获取作品拥有者的信息");

                // owner may come from setData, so this lookup can target a different user than the
                // one fetched below.
                ServiceRegistry.userService.getUser(owner.userId, new ResponseCallback<GetUserResponse>() {
                    @Override
                    public void onResult(GetUserResponse res, Exception error) {
                        if (ErrorHandler.handleErrorInActivity(res, error, SkinUtils.getString(R.string.message_tst_get_user_info))) {
                            owner = res.user;
                        }
                        ownerFinishHandler.onFinish(true);
                    }
                });

                // The single-element array lets the callback hand the second profile to
                // bindOwnerInfo.
                final SUser user2Container[] = new SUser[1];

                ServiceRegistry.userService.getUser(user.userId, new ResponseCallback<GetUserResponse>() {
                    @Override
                    public void onResult(GetUserResponse res, Exception error) {
                        if (ErrorHandler.handleErrorInActivity(res, error, SkinUtils.getString(R.string.message_tst_get_user_info))) {
                            user2Container[0] = res.user;
                        }
                        roleIdFinishHandler.onFinish(true);
                    }
                });

                waiter.setFinishCallback(isSuc -> bindOwnerInfo(user2Container, content, isSuc));
            } else {
                // The work has one user, so the fetched profile fills both the owner and the
                // second-user slots.
                ServiceRegistry.userService.getUser(user.userId, new ResponseCallback<GetUserResponse>() {
                    @Override
                    public void onResult(GetUserResponse res, Exception error) {
                        if (ErrorHandler.handleErrorInActivity(res, error, SkinUtils.getString(R.string.message_tst_get_user_info))) {

                            reviewPresenter.showUserInfo(getContext2(), res.user, res.user, AppBootstrap.subjectModelConfig.isWaterMelonStyle(), null);

                            reviewPresenter.setIntroText(StudentAnswerSubview.this.content.desc);
                        }
                    }
                });
            }
        } else {

            ServiceRegistry.userService.getUser(user.userId, new ResponseCallback<GetUserResponse>() {
                @Override
                public void onResult(GetUserResponse res, Exception error) {
                    if (ErrorHandler.handleErrorInActivity(res, error, SkinUtils.getString(R.string.message_tst_get_user_info))) {

                        reviewPresenter.showUserInfo(getContext2(), res.user, res.user, AppBootstrap.subjectModelConfig.isWaterMelonStyle(), null);

                        reviewPresenter.setIntroText(StudentAnswerSubview.this.content.desc);
                    }
                }
            });
        }
    }

    /**
     * In independent product mode the teacher alert and the review function area are hidden.
     */
    private void setupTeacherLayout() {

        this.teaAlertContainer.setVisibility(View.GONE);
        ((View) findView3(R.id.review_func_cotainer)).setVisibility(View.GONE);

        // A viewer who is not the owner gets a flower button that sends flowers; it is visible
        // only with achievements and INVISIBLE otherwise.
        if (!isOwnWork) {

            ((View) findView3(R.id.thumb_up_send_flower_ol_container)).setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);

            ((View) findView3(R.id.thumb_up_send_flower_for_ol)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    sendFlower();

                }
            });
        }


        AppTypeException.alertKidsLogicOnly();
    }

    /**
     * Runs after each review finish. Outside independent product mode the review functions are
     * shown and the flower layout sends flowers.
     */
    private void setupPageView() {

        if (AppBootstrap.isProduct7Independent()) {
            setupTeacherLayout();
        } else {


            reviewPresenter.showReviewFunctions();
            flowerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    sendFlower();

                }
            });
        }

        // The page number and page listener are set only when the adapter has at least one page.
        int count = answerPager.getAdapter().getCount();

        updatePageNumberVisibility();
        if (answerPager.getAdapter().getCount() > 0) {
            pageNumberText.setText(String.format("%d/%d", answerPager.getCurrentItem() + 1, count));
            pageAdapter.addPageListener(new PositionListener() {
                @Override
                public void onPositionChanged(int index, int count) {
                    onPageSelected(index, count);
                }
            }, false);
        }
    }

    /**
     * The page number is visible when the content has pictures or any video page.
     */
    private void updatePageNumberVisibility() {
        boolean hasPages = content.getPictures() != null && content.getPictures().size() > 0 || CustomUtils.hasVideoPage(content);
        pageNumberText.setVisibility(hasPages ? View.VISIBLE : View.GONE);
    }

    /**
     * Likes the share's media when a share exists, otherwise the content. A null response shows
     * the error and stops there.
     */
    private void sendFlower() {
        ServiceRegistry.shareService.sendLike(share != null ? share.mediaId : contentId, contentType, new ResponseCallback<LikeResponse>() {
            @Override
            public void onResult(LikeResponse response, Exception e) {
                if (response == null) {
                    ErrorHandler.handleErrorWithPromptE(getContext2(), response, e);
                    return;
                }
                // -6000: 已经送过花
                if (response.code == -6000) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                } else {
                    // The flower target depends on the share. A share of an AgcShow sourced from
                    // an EduLesson with a real source id targets the content as recordFlower.
                    // Other shares target the share as flower. With no share, the content is
                    // targeted as recordFlower.
                    String targetId;
                    eActionType actionType;
                    if (share != null) {
                        // An empty source id or "0" counts as having no source.
                        if (!TextUtils.isEmpty(share.sourceContentId)
                                && !"0".equals(share.sourceContentId)
                                && share.sourceContentType == eContentType.EduLesson
                                && share.contentType == eContentType.AgcShow) {
                            targetId = contentId;
                            actionType = eActionType.recordFlower;
                        } else {
                            targetId = share.shareId;
                            actionType = eActionType.flower;
                        }
                    } else {
                        targetId = contentId;
                        actionType = eActionType.recordFlower;
                    }
                    reviewPresenter.showSetFlower(targetId, contentType, actionType, null);
                }
            }
        });
    }

    /**
     * Stops image loading and playback before leaving for a redo. Custom answers refetch and
     * reopen the task. Agc opens the creation screen and reloads on return. AgcShow opens the
     * stored show's lesson. Other types do nothing beyond stopping playback.
     */
    private void handleRedoType(eContentType contentType) {
        //重做的时候停止播放
        AppBootstrap.imageLoader.stop();
        if (secondTitleButton != null){
            secondTitleButton.setPlayStatus(false);
        }

        setPlaying(false);
        if (eContentType.CustomAnswer == contentType) {
            redoHomework();
        } else if (eContentType.Agc == contentType) {
            CreateAgcActivity.startCreate(activity, workId, isCreateMode, title, agcType, parentId, parentTaskId, true, content.wayCreationType, new ActivityResultDispatcher.OnResultListener() {
                @Override
                public void onResult(int code, Intent data) {
                    loadAnswer(workId, true);
                }
            });

        } else if (contentType == eContentType.AgcShow) {
            if (this.show != null) {
                openStoryLesson(this.show.lessonId);
            }
        }
    }

    /**
     * Fetches the task and answer for workId and opens the task screen in redo mode.
     */
    private void redoHomework() {
        ServiceRegistry.articleService.loadAnswerContent(workId, new ResponseCallback<AcResponse>() {
            @Override
            public void onResult(AcResponse res, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), res, error, SkinUtils.getString(R.string.description_hqzy))) {
                    SBaseContent task = res.task;
                    String taskId = task != null ? task.id : null;
                    SAgcContent answer = res.answer;
                    DoCustomTaskActivity.startCustomForResult(activity, taskId, answer.id, eLocalAgcType.CustomAnswer, answer, true,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {
                                    // redone is set whatever the outcome. On success the element's
                                    // redo status, or failing that the opus's, is marked done, and
                                    // the answer is reloaded as custom answer content.
                                    redone = true;
                                    if (isSuccess) {
                                        if (element != null) {
                                            element.redoStatus = eRedoStatus.done;
                                        } else if (opus != null) {
                                            opus.redoStatus = eRedoStatus.done;
                                        }
                                        loadAnswer(workId, false);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Loads the lesson behind a progress dialog and, once it arrives, opens PhotoShowActivity in
     * record mode. A failed load closes the dialog and stops there.
     */
    private void openStoryLesson(String lessonId) {
        TaskWaiter waiter = new TaskWaiter("downloadStory");
        Holder<Lesson> holder = new Holder<>();
        ShowPercentProgress progress = new ShowPercentProgress(getContext2());
        BooleanFinishListener finish = waiter.newWaitHandle("waitLesson");
        progress.show();
        AppBootstrap.userManager.loadAgcLessonById(lessonId, null, progress.getProgressCallback(), new ResultCallback<Lesson>() {

            // The wait handle completes whether or not the load succeeded.
            @Override
            public void onResult(boolean success, Lesson lesson) {
                // The wait handle always finishes, so the dialog is dismissed even when the load
                // fails; only a loaded lesson is kept in the holder.
                if (success) {
                    holder.setValue(lesson);
                }
                finish.onFinish(success);
            }

        });
        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progress.dismiss();
                if (holder.value == null) {
                    return;
                }
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen opens in record mode with scoring off, recording off and not
                        // finished, and its show is built from the current show.
                        BVPhotoshowParameter parameter = new BVPhotoshowParameter(new LessonCover(holder.value), holder.value.getContentType(), null, eLoadStoryType.welveVia, null, false);
                        Intent intent = new Intent(getContext2(), PhotoShowActivity.class);
                        PhotoShowParams params = new PhotoShowParams(eBVShowType.Record, parameter);
                        params.hasScore = false;
                        params.recordingEnabled = false;
                        params.finished = false;
                        params.assessType = eVoiceAssessType.ok;
                        params.evaluated = true;
                        params.show = new SShow(show);
                        params.scored = true;
                        params.applyTo(intent);
                        getContext2().startActivity(intent);
                        getContext2().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        });
    }

    // 重新编辑题目，不重做
    private void editQuestionWithoutId(SAgcContent question) {

        // Builds a question from the content and opens the creation screen with it, but only for
        // Solvent content. Unlike editSolventQuestion, no content id is passed.
        Question q = new Question(question.title, question.questionUrl, question.questionId, question.questionType,
                question.getVideoUrl(), question.getThumbnailUrl(), question.getPictures());
        q.isCreate = false;

        if (question.contentType == eContentType.Solvent) {
            CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(q)
                    , new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                        }
                    });

        }
    }

    // 重新编辑题目
    private void editSolventQuestion(SAgcContent question) {

        // Same as editQuestionWithoutId, except that the content's id is passed along with the
        // question.
        Question q = new Question(question.title, question.questionUrl, question.questionId, question.questionType,
                question.getVideoUrl(), question.getThumbnailUrl(), question.getPictures());
        q.isCreate = false;

        if (question.contentType == eContentType.Solvent) {
            CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(q, question.id),
                    new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                        }
                    });

        }
    }

    /**
     * Stops image loading and playback, then launches the stored task through ShowLauncher.
     */
    private void redoAgcTask(SAgcContent rightContent) {
        //重做的时候停止播放
        AppBootstrap.imageLoader.stop();
        setPlaying(false);

        ShowLauncher launcher = new ShowLauncher();
        // The story practise task wins when both tasks exist.
        final BookViewTaskBase task = storyPractiseTask == null ? practiseTask : storyPractiseTask;
        launcher.showTask(activity, task, null, new ShowLauncher.ShowCallback() {
            @Override
            public void onComplete() {
            }

            // Generic tasks open the custom task screen and mark the work redone with its result.
            // Practise tasks open the creation screen and mark it redone only on success. Book
            // tasks and completion do nothing.
            @Override
            public void onGenericTask(BVCustomTask task) {

                DoCustomTaskActivity.startWithCallback(activity, task, rightContent, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        markRedone(isSuccess);
                    }
                });
            }

            @Override
            public void onBookTask(PhotoShowBookView view, eBVShowType showType, SShow show) {
            }

            @Override
            public void onPractiseTask(BVStoryPractiseTask task) {

                CreateAgcActivity.startPractise(activity, task, task.getElement().answer.contentId, parentId, parentTaskId,  true,new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        if (isSuccess) {
                            markRedone(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * redone is set every time. A failure changes nothing else.
     */
    private void markRedone(boolean isSuccess) {
        redone = true;
        // On success with an element, the element is marked done, its review fields are cleared
        // and it is posted as a new TaskElement with TASK_ELEMENT_UPDATED. With only an opus, just
        // its redo status changes. Success then reloads the answer.
        if (isSuccess && element != null) {
            element.redoStatus = eRedoStatus.done;
            element.taskStatus = eTaskStatus.done;
            element.textReviewId = null;
            element.audioReviewId = null;
            element.postilCommentId = null;
            element.review = null;
            final TaskElement taskElement = new TaskElement(element, recordId);
            AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_ELEMENT_UPDATED, taskElement);
        } else if (isSuccess && opus != null) {
            opus.redoStatus = eRedoStatus.done;
        }
        if (isSuccess) {
            loadAnswer(workId, false);
        }
    }

    /**
     * Builds a per-page audio track asynchronously. Inside the callback the local audioPlayer is
     * the page track, and the class's multi-track player is reached through
     * StudentAnswerSubview.this.
     */
    private void startPageAudio(final List<SContentPage> pages) {
        final PageAudioPlayer audioPlayer = new PageAudioPlayer(getContext2());
        // In single-page mode the page track loops.
        audioPlayer.setLoop(audioPlayType.isSinglePageAudio());
        // 初始化翻页类型的播放
        audioPlayer.initPlayParams(pages, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                audioPlayer.setSpeed(playSpeed);
                StudentAnswerSubview.this.audioPlayer.addTrack(ePhotoShowAudioType.record, audioPlayer);
                StudentAnswerSubview.this.audioPlayer.selectTrack(ePhotoShowAudioType.record, false);
                setupSeekBar();

                // Whole-progress mode also drives the page-turn bar across all pages. With null
                // pages, as for a top-level video, this step is skipped.
                if (AppBootstrap.subjectModelConfig.hasWholeProgress && pages != null) {
                    setupPlayback(audioPlayer.getTotalDurationValue(), audioPlayer.getCumulativeTimes(), false, true);
                }

                // Page 0 plays automatically unless a redo just happened. In single-page mode it
                // plays only if it has audio, and the page button is otherwise INVISIBLE.
                if (!redone && pages != null && pages.size() > 0) {
                    //显示按钮并自动播放
                    if (audioPlayType.isSinglePageAudio()) {
                        if (pageAudioButton != null) {
                            if (hasAudioAt(0)) {
                                pageAudioButton.setVisibility(View.VISIBLE);
                                StudentAnswerSubview.this.audioPlayer.setRepeatCount(0);
                                pageAudioButton.setPlayStatus(true);
                            } else {
                                pageAudioButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        StudentAnswerSubview.this.audioPlayer.setRepeatCount(0);
                        if (activeSeekBar != null) {
                            activeSeekBar.setPlayButtonStatus(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the online alert, whose button starts a redo.
     */
    private void setupOnlineAlert(final SAgcContent content) {

        onlineAlertContainer.setVisibility(View.VISIBLE);
        onlineAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The redo type comes from the content for teachers and admins, then from the
                // share, then from the opus. With none of these the tap does nothing.
                eContentType type = null;
                if (AppBootstrap.userSession.isTeacherOrAdmin()) {
                    type = content.contentType;
                } else if (share != null) {
                    type = share.contentType;
                } else if (opus != null) {
                    type = opus.contentType;
                }

                if (type != null) {
                    handleRedoType(type);
                }

            }
        });
    }

    /**
     * Locked or preview-only views get no redo controls at all.
     */
    private void setupRedoButtons(final SAgcContent content) {
        if (isLocked || isPreviewOnly) {
            return;
        }


        // Independent product mode uses only the online alert button.
        if (AppBootstrap.isProduct7Independent()) {
            setupOnlineAlert(content);
        } else {

            // A teacher or admin with no share on content that is not a teacher upload gets the
            // teacher alert. Content with a question relabels it as record again.
            if (AppBootstrap.userSession.isTeacherOrAdmin() && share == null && !content.isTeachUpload()) {
                teaAlertContainer.setVisibility(View.VISIBLE);
                if (content.hasQuestion()) {
                    SkinUtils.setText(teaAlertButton, R.string.button_record_again);
                }
                teaAlertButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        handleRedoType(content.contentType);
                    }
                });

            } else if (element != null) {
                // With an element, the self-redo container shows when a self-redo is allowed and
                // the main redo container shows when a redo was requested. Only the self-redo
                // button gets a listener here.
                redoHomeworkContainer.setVisibility(element.canRedoBySelf() ? View.VISIBLE : View.GONE);
                redoContainer.setVisibility(element.isRedo() ? View.VISIBLE : View.GONE);

                SkinUtils.setText(redoButton, R.string.button_redo_homework);

                if (element.canRedoBySelf()) {
                    setupRedoListener(content);
                }
            } else if (opus != null) {
                // A homework opus shows redo only when a redo was requested and no teacher updated
                // it.
                if (opus.isHomework()) {
                    if (opus.isRedo()) {
                        SkinUtils.setText(redoButton, R.string.button_redo_homework);
                    }
                    redoContainer.setVisibility(opus.isRedo() && !opus.isTeaUpdate() ? View.VISIBLE : View.GONE);
                } else {
                    // Any other opus shows a modify button unless a teacher updated it.
                    redoContainer.setVisibility(!opus.isTeaUpdate() ? View.VISIBLE : View.GONE);
                    SkinUtils.setText(redoButton, R.string.button_modify);
                }
            } else {
                // Without element or opus, only the owner of Solvent, Agc or AgcShow content gets
                // the modify button.
                if (isOwnWork) {
                    if (this.content.contentType == eContentType.Solvent || this.content.contentType == eContentType.Agc || this.content.contentType == eContentType.AgcShow) {
                        redoContainer.setVisibility(View.VISIBLE);
                        SkinUtils.setText(redoButton, R.string.button_modify);
                    }
                }
            }

            // One listener serves all the branches above. It checks the element first, then the
            // opus, then the content type.
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);

                    // An overdue element only shows a toast; a requested redo reopens the task.
                    if (element != null) {
                        if (element.isOverdue()) {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (element.isRedo()) {
                            redoAgcTask(content);
                        }

                    } else if (null != opus) {
                        // A Solvent opus edits its question; any other opus redoes by its type.
                        if (opus.contentType == eContentType.Solvent) {
                            // 编辑题目
                            editSolventQuestion(content);
                        } else {
                            handleRedoType(opus.contentType);
                        }
                    } else if (StudentAnswerSubview.this.content.contentType == eContentType.Solvent) {
                        editQuestionWithoutId(content);
                    } else if (StudentAnswerSubview.this.content.contentType == eContentType.Agc) {
                        handleRedoType(StudentAnswerSubview.this.content.contentType);
                    } else if (StudentAnswerSubview.this.content.contentType == eContentType.AgcShow && share != null) {
                        onRecordStop();
                        BookOpener.openSongLessonWithShow(getContext2(), new BookOpener.ShareParams(share.sourceContentId, share.sourceContentType, share.isShowScore), eLoadStoryType.noRecord, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {

                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Overdue state and self-redo permission are checked at click time, not when the listener is
     * set.
     */
    private void setupRedoListener(final SAgcContent content) {
        redoHomeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);

                // An overdue element shows a toast and stops the redo.
                if (element.isOverdue()) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (element.canRedoBySelf()) {
                    redoAgcTask(content);
                }

            }
        });

    }

    /**
     * Reloads the work and rebuilds the view through setupContent. The snapshotUrl parameter
     * receives workId at every call.
     */
    private void loadAnswer(String snapshotUrl, final boolean isAgc) {

        // With isAgc, the content detail is fetched as Agc unless the current content is Solvent
        // or AgcShow, in which case that type is kept. Otherwise the custom answer is fetched.
        if (isAgc) {
            eContentType type = eContentType.Agc;
            if (content != null) {
                if (this.content.contentType == eContentType.Solvent || this.content.contentType == eContentType.AgcShow) {
                    type = this.content.contentType;
                }
            }
            ServiceRegistry.articleService.loadContentDetail(type, snapshotUrl, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse res, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), res, error, SkinUtils.getString(R.string.description_hqzy))) {

                        if (content.questionType != null) {
                            res.content.questionType = content.questionType;
                        }
                        setupContent(res.content);

                        // Inside the review activity, tells the activity whether the reloaded work
                        // has a video, either a non-empty top-level video URL or a video page.
                        if (getContext2() instanceof CustomeHomeworkReviewActivity) {

                            if ((res.content != null)) {
                                if ((res.content.agcVideo != null && !TextUtils.isEmpty(res.content.agcVideo.getUrl())) || CustomUtils.hasVideoPage(res.content)) {

                                    ((CustomeHomeworkReviewActivity) getContext2()).setHasVideo(true);

                                } else {

                                    ((CustomeHomeworkReviewActivity) getContext2()).setHasVideo(false);

                                }
                            }

                        }
                    }
                }
            });
        } else {
            ServiceRegistry.articleService.loadAnswerContent(snapshotUrl, new ResponseCallback<AcResponse>() {
                @Override
                public void onResult(AcResponse res, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), res, error, SkinUtils.getString(R.string.description_hqzy))) {
                        setupContent(res.answer);
                    }
                }
            });
        }

    }

    /**
     * Adds an audio file as the record track and starts it at page 0. With a URL but missing or
     * empty breakpoints, the file becomes one page spanning its whole length; for example a 42000
     * ms file gives {42000}.
     */
    private void playAudioFile(String url, int[] times) {

        if (!TextUtils.isEmpty(url)) {

            // The fallback is built only for a non-empty URL.
            if (times == null || times.length == 0) {
                times = new int[]{AppUtils.getMediaDurationSafe(url)};
            }
            PhotoAudioPlayer photoAudioPlayer = new PhotoAudioPlayer(url, times, 0);
            photoAudioPlayer.setSpeed(playSpeed);
            photoAudioPlayer.setAutoPlay(true);
            audioPlayer.addTrack(ePhotoShowAudioType.record, photoAudioPlayer);
            audioPlayer.selectTrack(ePhotoShowAudioType.record, false);

            audioPlayer.setRepeatCount(0);
        }
        // The bar's duration is the last boundary; the drag listener is wired, and the bar maximum
        // follows the player.
        setupPlayback(times[times.length - 1], times, false, false);
    }

    /**
     * Without achievements the flower is hidden and disabled. With them, this method only ever
     * shows it.
     */
    private void updateFlowerButton(SAgcContent content) {

        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            setViewShown(flowerImage, false);
            flowerLayout.setEnabled(false);
        } else {

            // The flower is considered only when the viewer does not own the work and the
            // institution has flowers.
            if (!isOwnWork && AppBootstrap.userSession.institution.hasFlower) {
                boolean canShowJinghua = false;

                // Teachers, admins and salers always qualify. Members qualify only for a
                // teacher-owned work that is not a teacher upload.
                if (AppBootstrap.userSession.isTeacherOrAdmin()) {
                    canShowJinghua = true;
                } else if (AppBootstrap.userSession.isMember() && ownerIsTeacher) {
                    canShowJinghua = !content.isTeachUpload();
                } else if (AppBootstrap.userSession.isSaler()) {
                    canShowJinghua = true;
                }


                if (canShowJinghua) {
                    if (!ownerIsTeacher) {
                        setViewShown(flowerImage, true);
                    } else {
                        setViewShown(flowerImage, true);
                    }
                }
            }
        }
    }

    /**
     * Stops the review panel's audio and recording UI first, then starts or stops only the record
     * track.
     */
    public void setPlaying(boolean playing) {

        if (reviewPresenter.isAnyAudioPlaying()) {
            reviewPresenter.stopAllPlayback(true);
        }
        reviewPresenter.stopRecordingUi();
        // Without a record track or a bound pager, nothing plays.
        if (audioPlayer != null && audioPlayer.getTrack(ePhotoShowAudioType.record) != null && answerPager != null) {

            if (playing) {
                canShowPlayer = true;
                audioPlayer.selectTrack(ePhotoShowAudioType.record, false);
                audioPlayer.setSpeed(playSpeed);
                audioPlayer.prepare();
                reviewPresenter.updatePlayButtons(false, AppBootstrap.userSession.isTeacherOrAdmin());
            } else {
                // Stopping leaves a current original track untouched.
                if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.record) {
                    audioPlayer.stop();
                }
            }
        }
    }

    /**
     * Stops a playing original track, then reloads the content for AgcShow or for the listed
     * config features.
     */
    public void playCurrentAudio() {
        if (audioPlayer != null && audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        // An AgcShow with its own audio replays that file as the record track; everything else
        // only resets the adapter's pages.
        if (pageAdapter != null && (content.contentType == eContentType.AgcShow ||
                (AppBootstrap.subjectModelConfig.hasSongLibrary && content.agcType == eAgcType.practice) || AppBootstrap.subjectModelConfig.hasSheetMusicContent || AppBootstrap.subjectModelConfig.hasMaterial || AppBootstrap.subjectModelConfig.isMeHasAgcSpeech())) {
            if (content.contentType == eContentType.AgcShow && content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl)) {
                playAudioFile(content.agcAudio.audioUrl, AppUtils.parseRecordTimes(content.agcAudio.breakpoint));
            } else {
                pageAdapter.setContent(content, null);
            }
        }
    }

    /**
     * Toggles the given content's original audio from the current page. The adapter shows the
     * content first when this view's content has video, or when the config has a material library
     * or speech.
     */
    public void playContentAudio(CustomTitleWorkButton button, SAgcContent content) {
        if (content == null) {
            return;
        }
        // The page is read before anything loads, so the asynchronous callback starts where the
        // user was.
        final int index = answerPager.getCurrentItem();
        if (pageAdapter != null) {

            if (!this.content.hasVideo()) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null|| AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                    pageAdapter.setContent(content, null);
                }
            } else {
                pageAdapter.setContent(content, null);
            }
        }
        // Single-file audio takes priority over page audio. An existing original track is stopped
        // if it is playing, and otherwise restarted at the page.
        if (content.hasSingleAudio()) {
            if (audioPlayer.getTrack(ePhotoShowAudioType.original) != null) {

                if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                    audioPlayer.setRepeatCount(index);

                }

            } else {
                // Breakpoints become page boundaries. When they cannot be parsed, one page
                // spanning the whole file is used.
                int a[] = AppUtils.parseRecordTimes(content.agcAudio.breakpoint);
                if (a == null) {
                    a = new int[]{AppUtils.getMediaDurationSafe(content.agcAudio.audioUrl)};
                }
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(content.agcAudio.audioUrl, a, 0);
                audioPlayer.setSpeed(playSpeed);
                this.audioPlayer.addTrack(ePhotoShowAudioType.original, audioPlayer);
                this.audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                this.audioPlayer.setRepeatCount(index);
                // singlePage true skips the drag listener, so this bar only shows progress.
                setupPlayback(a[a.length - 1], a, true, false);
            }
        } else if (content.hasPageAudio()) {
            if (audioPlayer.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                    audioPlayer.setRepeatCount(index);

                }
            } else {
                // Per-page audio is read asynchronously; the bars are set and playback starts once
                // the durations are known.
                final PageAudioPlayer audioPlayer = new PageAudioPlayer(getContext2());
                audioPlayer.initPlayParams(content.pages, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        audioPlayer.setSpeed(playSpeed);
                        StudentAnswerSubview.this.audioPlayer.addTrack(ePhotoShowAudioType.original, audioPlayer);
                        StudentAnswerSubview.this.audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                        // Reads the totals once the durations are known.
                        setupPlayback(audioPlayer.getTotalDurationValue(), audioPlayer.getCumulativeTimes(), false, true);
                        StudentAnswerSubview.this.audioPlayer.setRepeatCount(index);
                    }
                });
            }
        }
    }

    /**
     * Same flow as playContentAudio, but for selectedContent. Both methods share the one original
     * track, so whichever builds it first decides which audio it holds.
     */
    public void playTaskAudio(CustomTitleWorkButton button) {
        if (selectedContent == null) {
            return;
        }
        final int index = answerPager.getCurrentItem();
        if (pageAdapter != null) {

            if (!this.content.hasVideo()) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null || AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                    pageAdapter.setContent(selectedContent, null);
                }
            } else {
                pageAdapter.setContent(selectedContent, null);
            }
        }
        // As in playContentAudio, single-file audio is checked before page audio.
        if (selectedContent.hasSingleAudio()) {
            if (audioPlayer.getTrack(ePhotoShowAudioType.original) != null) {

                if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                    audioPlayer.setRepeatCount(index);

                }

            } else {
                int a[] = AppUtils.parseRecordTimes(selectedContent.agcAudio.breakpoint);
                if (a == null) {
                    a = new int[]{AppUtils.getMediaDurationSafe(selectedContent.agcAudio.audioUrl)};
                }
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(selectedContent.agcAudio.audioUrl, a, 0);
                audioPlayer.setSpeed(playSpeed);
                this.audioPlayer.addTrack(ePhotoShowAudioType.original, audioPlayer);
                this.audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                this.audioPlayer.setRepeatCount(index);
                setupPlayback(a[a.length - 1], a, true, false);
            }
        } else if (selectedContent.hasPageAudio()) {
            if (audioPlayer.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                    audioPlayer.setRepeatCount(index);

                }
            } else {
                final PageAudioPlayer audioPlayer = new PageAudioPlayer(getContext2());
                audioPlayer.initPlayParams(selectedContent.pages, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        audioPlayer.setSpeed(playSpeed);
                        StudentAnswerSubview.this.audioPlayer.addTrack(ePhotoShowAudioType.original, audioPlayer);
                        StudentAnswerSubview.this.audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                        // Reads the totals once the durations are known.
                        setupPlayback(audioPlayer.getTotalDurationValue(), audioPlayer.getCumulativeTimes(), false, true);
                        StudentAnswerSubview.this.audioPlayer.setRepeatCount(index);
                    }
                });
            }
        }
    }

    /**
     * Stores the context that setupContent and the redo buttons read.
     */
    public void setData(String resUrl, boolean isLocked, boolean isPreviewOnly, boolean isReadOnly, boolean isExternalView, SUser owner, SElement element, SShare share, SOpus opus, String recordId, boolean isCreateMode) {
        this.owner = owner;
        this.element = element;
        this.share = share;
        this.workId = resUrl;
        this.isLocked = isLocked;
        this.isExternalView = isExternalView;
        this.isPreviewOnly = isPreviewOnly;
        this.isReadOnly = isReadOnly;
        this.opus = opus;
        // An element yields either a story practise task or a custom task. Without an element,
        // both tasks keep their earlier values.
        if (element != null) {
            if (element.isPractiseHomework()) {
                this.storyPractiseTask = new BVStoryPractiseTask(new TaskElement(element, recordId));
            } else {
                this.practiseTask = new BVCustomTask(new TaskElement(element, recordId), true);
            }
        }
        this.recordId = recordId;
        this.isCreateMode = isCreateMode;
    }

    /**
     * Shows the pager and hides the question views. The enlarge icon is hidden only for video
     * content, and the page number only when the adapter is empty.
     */
    public void updateViewVisibility() {

        setViewShown(enlargeImage, content == null || !content.hasVideo());

        int count = answerPager != null ? answerPager.getAdapter().getCount() : 0;
        setViewShown(pageNumberText, count > 0);

        setViewShown(questionImage, false);

        setViewShown(webViewParent, false);

        setViewShown(answerPager, true);
    }

    /**
     * Shows a photo list with an optional song. Returns false for a missing adapter or an empty
     * list, and also when a later call finds audio playing.
     */
    public boolean loadPhotoList(final List<String> photoPaths, final String mp3SongUrl, final int[] timeArray) {

        boolean result = false;
        if (pageAdapter != null && photoPaths != null && photoPaths.size() > 0) {
            result = true;
            // On the first call the photos are loaded, an original track is added if none exists,
            // and playback starts at page 0.
            if (!photoListLoaded) {
                pageAdapter.setContent(new SAgcContent().createPhotoAgc(photoPaths), null);

                photoListLoaded = true;
                if (audioPlayer.getTrack(ePhotoShowAudioType.original) == null) {

                    // Without a song URL each photo is timed by a PageAudioPlayer; with one, the
                    // song is split by timeArray.
                    boolean useDefaultPageTime = mp3SongUrl == null;

                    TrackPlayer trackPlayer;
                    if (useDefaultPageTime) {
                        trackPlayer = new PageAudioPlayer(getContext2());
                    } else {
                        trackPlayer = new PhotoAudioPlayer(mp3SongUrl, timeArray, 0);
                    }
                    // reset sizes the page player to the number of photos.
                    if (useDefaultPageTime) {
                        ((PageAudioPlayer) trackPlayer).reset(photoPaths.size());
                    }

                    trackPlayer.setSpeed(playSpeed);
                    this.audioPlayer.addTrack(ePhotoShowAudioType.original, trackPlayer);
                }
                audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                audioPlayer.setRepeatCount(0);
            } else {
                TrackPlayer trackPlayer = this.audioPlayer.getTrack(ePhotoShowAudioType.original);
                if(trackPlayer != null && (trackPlayer.isPlaying() || this.audioPlayer.isPlaying())){
                    trackPlayer.setMuted(true);
                    result = false;
                }else{
                    audioPlayer.selectTrack(ePhotoShowAudioType.original, false);
                    audioPlayer.prepare();
                }
            }

            // The page number is shown whenever photos were given.
            pageNumberText.setVisibility(View.VISIBLE);
        }

        return result;
    }

    //拿到资源链接显示题目，题目是网页的要加载
    public void updateQuestionView() {

        // With a question URL, the pager is hidden and the question shown instead. Without one,
        // both question views are hidden.
        boolean hasQuestionUrl = content != null && !TextUtils.isEmpty(content.questionUrl);

        int count = answerPager != null ? answerPager.getAdapter().getCount() : 0;

        setViewShown(enlargeImage, true);
        setViewShown(pageNumberText, hasQuestionUrl ? false : count > 0);

        setViewShown(answerPager, !hasQuestionUrl);
        // Cleared in both cases, which hides the page-turn bar the next time updateSeekBars
        // reaches its last branch.
        canShowPlayer = false;
        if (hasQuestionUrl) {

            Log.i("StudentAnswerSubview","questionUrl: " + content.questionUrl);

            // A URL ending in png, jpg or jpeg loads into the image view; any other URL opens in a
            // new web view.
            if (!(content.questionUrl.endsWith(".png")
                    || content.questionUrl.endsWith(".jpg") || content.questionUrl.endsWith(".jpeg"))) {


                questionImage.setVisibility(View.GONE);
                webViewParent.setVisibility(View.VISIBLE);

                questionWebView = new X5WebHelper(getContext2(), R.id.webview_parent, R.id.exercise_webview, false);
                ClickTracker.loadUrl(questionWebView, content.questionUrl);
            } else {
                // The image gets a black background in narrow mode for content without audio, and
                // a white rounded one otherwise.
                int resid;
                if (isNarrowMode && !CustomUtils.hasAudioContent(content)) {
                    resid = R.drawable.bg_color_black;
                } else {
                    resid = R.drawable.bg_rec_corner_white;
                }
                questionImage.setBackground(SkinUtils.getDrawable(resid));

                questionImage.setVisibility(View.VISIBLE);
                webViewParent.setVisibility(View.GONE);

                AppBootstrap.contentObserver.loadImage(content.questionUrl, questionImage, 0);
            }

        } else {

            questionImage.setVisibility(View.GONE);
            webViewParent.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks that already exist get the new speed through the player; tracks built later read
     * playSpeed.
     */
    public void setPlaySpeed(float play_speed) {

        this.playSpeed = play_speed;
        if (audioPlayer != null) {
            audioPlayer.setSpeed(play_speed);
        }
    }

    /**
     * A new dialog is built on every call with the current speed, and a chosen speed comes back
     * through setPlaySpeed.
     */
    public void showSpeedDialog() {
        if (this.speedDialog != null){
            this.speedDialog = null;
        }

        this.speedDialog = new SpeedSetDialog(getContext2(), playSpeed,StudentAnswerSubview.this::setPlaySpeed);
        if (!speedDialog.isShowing()){
            speedDialog.show();
        }

    }

    /**
     * showing true makes the label visible. showing false leaves it as it is, so a visible label
     * stays visible and a hidden one stays GONE.
     */
    public void updateSpeedButton(boolean showing) {
        boolean visible = speedText != null && speedText.getVisibility() == View.VISIBLE;
        if (speedText != null) {
            speedText.setVisibility(!visible && !showing ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Lets the next loadPhotoList load photos again, restores the content's own pages and stops
     * original audio that is playing.
     */
    public void reloadContent() {
        photoListLoaded = false;

        if (pageAdapter != null) {
            pageAdapter.setContent(content, null);
            updatePageNumberVisibility();
        }

        if (audioPlayer != null && audioPlayer.getCurrentTrack() == ePhotoShowAudioType.original && audioPlayer.isPlaying()) {

            audioPlayer.stop();
        }
    }

    /**
     * Left empty; page changes arrive through the listener added in setupPageView.
     */
    @Override
    public void onPositionChanged(int i, int count) {

    }

    /**
     * Recording hides the page-turn bar until setPlaying starts record playback again.
     */
    @Override
    public void onRecordStart() {
        canShowPlayer = false;
    }

    public void setToggleClickListener(View.OnClickListener onClickListener) {
        toggleClickListener = onClickListener;
    }

    /**
     * Switches between the enlarged pager and the normal layout. The width is read before the
     * switch so the zoom scale can be computed after layout; for example, 600 before and 900 after
     * gives 1.5.
     */
    private void toggleNarrowMode(View v) {
        int currentWidth = answerPagerLayout.getWidth();

        // The pager's padding is cleared when entering narrow mode and is not set back here when
        // leaving it.
        isNarrowMode = !isNarrowMode;
        SkinUtils.setImageResource(enlargeImage, isNarrowMode ? R.drawable.icon_tagging_narrow : R.drawable.ls_enlarge_icon);

        ((ViewGroup) (commonLayout.getParent())).setVisibility(isNarrowMode ? View.GONE : View.VISIBLE);

        // Refreshing the bars here applies the new narrow-mode visibility rules at once.
        if (isNarrowMode) {
            answerPagerLayout.setPadding(0, 0, 0, 0);
        }

        updateSeekBars(answerPager.getCurrentItem());

        // The pager turns white only in narrow mode for content without audio; otherwise it uses
        // the rounded background.
        answerPager.setBackground(isNarrowMode && !CustomUtils.hasAudioContent(content)
                ? new ColorDrawable(Color.WHITE)
                : SkinUtils.getDrawable(R.drawable.bg_rec_half_circle_white));

        // The toolbars swap label and edit state, so the toolbar of the new mode keeps the user's
        // doodle mode and the other one is switched off.
        if (isNarrowMode) {
            AutoRelativeLayout.LayoutParams layout = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(72), AppBootstrap.appRuntime.dimenScaler.scaleY(72));
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.setMargins(0, AppBootstrap.appRuntime.dimenScaler.scaleY(5),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);
            enlargeImage.setLayoutParams(layout);

            selfDoodle.setLabelVisible(isNarrowMode && doodleHelper.labelVisible);
            selfDoodle.setEditMode(isNarrowMode && doodleHelper.editMode);
            doodleHelper.setLabelVisible(false);
            doodleHelper.setEditMode(false);
        } else {
            AutoRelativeLayout.LayoutParams layout = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(76), AppBootstrap.appRuntime.dimenScaler.scaleY(60));
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            enlargeImage.setLayoutParams(layout);

            doodleHelper.setLabelVisible(!isNarrowMode && selfDoodle.labelVisible);
            doodleHelper.setEditMode(!isNarrowMode && selfDoodle.editMode);
            selfDoodle.setLabelVisible(false);
            selfDoodle.setEditMode(false);
        }

        // The outer listener runs before adjustAnswerLayout resizes the pager.
        toggleClickListener.onClick(v);
        adjustAnswerLayout();

        if (isNarrowMode) {

            // The new width is read in a post, so it reflects the layout after the change.
            answerPagerLayout.post(() -> {
                int newWidth = answerPagerLayout.getWidth();
                pageAdapter.setScaleEnabled(true);
                pageAdapter.setZoomScale(newWidth * 1.0f / currentWidth);
            });

        } else {
            // Leaving narrow mode turns zoom off and resets it to 1.
            pageAdapter.setScaleEnabled(false);
            pageAdapter.setZoomScale(1.0f);
        }
    }

    public void setFirstTitleButton(CustomTitleWorkButton firstTitleButton) {
        this.firstTitleButton = firstTitleButton;
    }

    /**
     * Has to run before edit mode changes. It stores cachedView's current visibility as its tag
     * and forwards the external toolbar's paint size to the adapter once the adapter exists.
     */
    public void setupDoodleHelper(RecordToolbar doodleHelper, View cachedView, View auxView) {
        this.doodleHelper = doodleHelper;

        this.doodleHelper.setPaintSizeListener(new RecordToolbar.PaintSizeListener() {
            @Override
            public void onPaintSizeChanged(int i) {
                if (pageAdapter != null) {
                    pageAdapter.setPaintSize2(i);
                }
            }
        });

        this.cachedView = cachedView;
        // The Integer tag is what the edit-mode callback casts back when edit mode ends.
        this.cachedView.setTag(cachedView.getVisibility());

        this.auxView = auxView;
    }

    public void setSelectedContent(SAgcContent selectedContent) {
        this.selectedContent = selectedContent;
    }

    public void setTitleOverride(String titleOverride) {
        this.titleOverride = titleOverride;
    }

    public void setSecondTitleButton(CustomTitleWorkButton secondTitleButton) {
        this.secondTitleButton = secondTitleButton;
    }

    /**
     * Releases the panel, the player and the web view after the base class's release.
     */
    @Override
    public void release2() {
        super.release2();
        AppBootstrap.imageLoader.stop();

        if (reviewPresenter != null) {
            reviewPresenter.release();
        }

        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (questionWebView != null) {

            questionWebView.destroyWebView();
        }
    }

    /**
     * Chooses between normal playback and single-page audio. In single-page mode each page's audio
     * loops, and the page button replaces the bars' play buttons.
     */
    public enum eAudioPlayType {
        // 不播放，或者通用的播放
        normal,
        // 单页录音的播放
        singlePageAudio,
        ;

        /**
         * True only for singlePageAudio.
         */
        public boolean isSinglePageAudio() {
            return this == singlePageAudio;
        }
    }

    public void setEnableLayout(EnableLinearLayout enableLinearLayout) {
        enableLayout = enableLinearLayout;
    }

    /**
     * Passes the review result straight to the current ReviewPanel, which exists only after
     * setupContent has run.
     */
    public void setReviewResult(String url, String path) {
        reviewPresenter.setReviewResult(url, path);
    }
}
