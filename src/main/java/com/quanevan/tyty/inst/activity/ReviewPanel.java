/*
 * Drives the review panel shown under a piece of submitted work. It looks up the panel's views,
 * loads scores and flower counts, fetches and downloads text and audio reviews, records and
 * uploads a teacher's audio review, and handles flowers and send-back-for-redo. showReviewContent
 * is the main entry: it sets contentId, contentType and the role flags, starts the achievement and
 * review requests through one TaskWaiter, and lays out which containers are visible only in the
 * waiter's finish callback. Recording goes through startAudioRecording, pauseRecording and
 * finishRecording; submit then uploads the file, and submitReview posts it. release drops views
 * and activityContext, so several async callbacks check views for null before drawing.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.badge.ReviewDotView;
import app.download3.DownloadResult;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.homework.dialog.SendToRedoDialog;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PlayerEventSink;
import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.TrackItem;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.widget.SolventBridge;
import app.widget.X5WebHelper;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

import review.EventCodes;
import review.ReviewIds;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.recommend.model.SingleEvaluateResponse;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.VoiceLineView;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.comment.HomeworkTextCommentActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.net.URLDecoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Passed to TrackItem as the PlayerCore of the downloaded review audio and to each recorder it
 * creates. Player state changes and callbacks such as onIndexChanged and onAutoPlayChanged
 * therefore come back into this panel.
 */
public class ReviewPanel implements PlayerCore, PlayerEventSink {
    /**
     * Filled in the constructor and set to null by release. Code that runs after an async reply
     * checks it before touching the UI.
     */
    public ReviewViews views;

    /**
     * Set from the user session in showReviewContent. It picks between the teacher and student
     * listen buttons, dots and animators.
     */
    public boolean isTeacher;
    /**
     * Guards finishRecording, so a second tap while the recording is still loading does not start
     * another load. The load callback clears it.
     */
    private boolean isFinishing;
    /**
     * Set only by showAdoptRefuse. While it is true, most comment, listen and redo containers are
     * forced to GONE.
     */
    public boolean isReviewOnly;

    private String userName;
    /**
     * Machine score stored by setScores. A non-empty value is one of the conditions for
     * canShowAiComment, and the value is passed to the text comment screen.
     */
    public String autoScore;

    public String contentId;
    public eContentType contentType;

    /**
     * Null when the content has no text review. isValidValue on this field decides whether a
     * teacher writes a new review or watches an existing one.
     */
    public String textReviewId;
    public boolean hasTextComment;
    public eReviewType textReviewType;
    public String textComment;
    public String homeworkScore, flowerCount;
    /**
     * Flower count suggested by the AI evaluation or returned by the comment screen. It is passed
     * back into the comment screen on the next open.
     */
    private int score;
    /**
     * Parsed from scoreTeacher in loadContentAchievements, and 0 when that value is empty.
     */
    public int teacherScore;

    /**
     * Created by startAudioRecording(true) and dropped by releaseRecorder after a finish or a
     * cancel. startAudioRecording(false) reuses it to resume.
     */
    private PauseablePageRecorder recorder;

    public SElement currentElement;
    private Random random;
    /**
     * Feeds random levels to the speaking animation. Each start replaces it, and stop or release
     * cancels it.
     */
    private Timer volumeTimer;

    /**
     * Plays the audio review already stored on the server. It is built after the review is
     * downloaded or after a successful submit.
     */
    TrackItem audioPlayer;

    /**
     * Set after a successful likeShare. From then on the flower button shows the already-given
     * toast instead of asking the server.
     */
    public boolean hasGivenFlower = false;
    /**
     * Comes from the overMedia argument. In read-only mode, unread review dots are shown and
     * canGiveFlower is false.
     */
    public boolean isReadOnly;
    public boolean hasAudioComment;
    /**
     * True once finishRecording has a recorded file. Submit uploads only when it is set, and reset
     * clears it.
     */
    public boolean hasRecordedAudio;
    public String audioCommentUrl;
    public String audioReviewId;
    /**
     * Local file of the audio review: either the downloaded comment or, after submit, the pending
     * recording. It is also handed to the send-back-for-redo dialog.
     */
    private String localAudioPath;
    /**
     * Path of a finished recording that has not been submitted yet, taken from
     * recorder.getTitle().
     */
    private String pendingReviewAudio;
    public eReviewType audioReviewType;
    private SUser user;
    public X5WebHelper webViewHelper;
    private ReviewDotView reviewHelper;
    /**
     * Plays the teacher's pending recording for preview. It is kept apart from audioPlayer, so a
     * preview does not touch the existing review's player.
     */
    TrackItem recordingPlayer;

    public ActivityResultDispatcher activityContext;

    /**
     * Looks up each view under rootView into the shared ReviewViews holder and sets the localized
     * button labels. No listeners are bound here; showReviewContent and the bind methods do that.
     * The activityContext field is assigned last, so the lookups above use the constructor
     * argument directly.
     */
    public ReviewPanel(ReviewViews viewsBinder, ActivityResultDispatcher activityContext) {
        this.views = viewsBinder;
        this.views.headImage = (DisguiseImageView) views.rootView.findViewById(R.id.homework_review_head);
        this.views.systemScoreContainer = (AutoLinearLayout) views.rootView.findViewById(R.id.system_score_container);
        this.views.flowerContainer = (AutoConstraintLayout) views.rootView.findViewById(R.id.homework_flower_container);

        this.views.recordControllerContainer = views.rootView.findViewById(R.id.review_record_controller_container);

        this.views.examTaskFuncContainer = views.rootView.findViewById(R.id.exam_task_review_func_cotainer);
        this.views.reviewingContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.reviewing_container);
        this.views.teacherNoteContainer = views.rootView.findViewById(R.id.teacher_note_review_container);
        this.views.teacherNoteButton = views.rootView.findViewById(R.id.teacher_note_review_bt);

        this.views.teacherAiContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.teacher_ai_review_container);
        this.views.teacherAiButton = views.rootView.findViewById(R.id.teacher_ai_review_bt);
        this.views.teacherAiTag = views.rootView.findViewById(R.id.teacher_ai_review_tag);
        this.views.teacherTextContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.teacher_text_review_container);
        this.views.teacherAudioContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.teachre_audio_review_container);
        this.views.reviewingBottomContainer = (AutoLinearLayout) views.rootView.findViewById(R.id.reviewing_bottom_container);
        this.views.teacherListenContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.teacher_listen_review_container);
        this.views.studentListenContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.student_listen_review_container);
        this.views.doAgainContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.do_again_container);
        this.views.sendToRedoContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.send_to_redo_container);
        this.views.doAgainReasonContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.do_again_reason_container);
        this.views.thumbUpFlowerView = (ColorFiltImageView) views.rootView.findViewById(R.id.thumb_up_send_flower);
        this.views.userName = (TextView) views.rootView.findViewById(R.id.user_name);
        this.views.systemGiveScoreDesc = (TextView) views.rootView.findViewById(R.id.system_give_score_desc);
        this.views.systemGiveScore = (TextView) views.rootView.findViewById(R.id.system_give_score);
        this.views.flowerCountText = (TextView) views.rootView.findViewById(R.id.homework_flower_count);
        this.views.reviewWebView = views.rootView.findViewById(R.id.exam_task_review_webview);
        this.views.teacherTextReviewButton = (ColorFiltButton) views.rootView.findViewById(R.id.teacher_text_review_bt);
        this.views.cancelSubmitButton = (ColorFiltButton) views.rootView.findViewById(R.id.cancel_submit_reviewing_btn);
        SkinUtils.setText(this.views.cancelSubmitButton, R.string.button_q_xiao);
        this.views.submitButton = (ColorFiltButton) views.rootView.findViewById(R.id.submit_reviewing_btn);
        SkinUtils.setText(this.views.submitButton, R.string.button_submit);
        this.views.teacherListenButton = (ColorFiltButton) views.rootView.findViewById(R.id.teacher_listen_review);
        this.views.studentListenButton = (ColorFiltButton) views.rootView.findViewById(R.id.student_listen_review);
        this.views.doAgainReasonButton = (ColorFiltButton) views.rootView.findViewById(R.id.doAgain_reason);
        this.views.doAgainButton = (ColorFiltButton) views.rootView.findViewById(R.id.doAgain);
        this.views.sendToRedoButton = (ColorFiltButton) views.rootView.findViewById(R.id.send_to_stu_redo_btn);
        this.views.watchTextRedOnly = (TextView) views.rootView.findViewById(R.id.watch_text_review_redonly);
        this.views.teacherListenRedOnly = (TextView) views.rootView.findViewById(R.id.teacher_listen_review_redonly);
        this.views.studentListenRedOnly = (TextView) views.rootView.findViewById(R.id.student_listen_review_redonly);
        this.views.teacherSpeakButton = (ColorFiltCheckBox) views.rootView.findViewById(R.id.teacher_speak_review_btn);
        this.views.teacherListenAnimator = (ColorFiltCheckBox) views.rootView.findViewById(R.id.teacher_listen_review_animator);
        this.views.stopSpeakCheck = (ColorFiltCheckBox) views.rootView.findViewById(R.id.stop_speak_review);

        this.views.audioCommentPauseButton = views.rootView.findViewById(R.id.review_audio_comment_pause_btn);
        // The Chinese language setting gets the t5 font size and any other language gets t7,
        // scaled for the activity. The finish button below uses the same rule.
        this.views.audioCommentPauseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(activityContext.getActivity(),
                        AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));

        SkinUtils.setText(this.views.audioCommentPauseButton, R.string.button_z_ting);

        this.views.audioCommentFinishButton = views.rootView.findViewById(R.id.review_audio_comment_finish_btn);
        this.views.audioCommentFinishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(activityContext.getActivity(),
                        AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));

        SkinUtils.setText(this.views.audioCommentFinishButton, R.string.button_j_shu);

        this.views.studentListenAnimator = (ColorFiltCheckBox) views.rootView.findViewById(R.id.student_listen_review_animator);
        this.views.speakingAnimation = (VoiceLineView) views.rootView.findViewById(R.id.review_speaking_animation);
        // Ties the web helper to the exam web view container. loadUrl later attaches a JS bridge
        // to it.
        webViewHelper = new X5WebHelper(activityContext.getActivity(), true, R.id.exam_webview_container,
                R.id.exam_task_review_webview);

        this.views.dubbingContentContainer = (AutoLinearLayout) views.rootView.findViewById(R.id.dubbing_content_container);
        this.views.dubbingCoverImage = (ImageView) views.rootView.findViewById(R.id.dubbing_content_video_cover);
        this.views.dubbingPlayButton = (ColorFiltImageView) views.rootView.findViewById(R.id.dubbing_content_video_play_btn);
        this.views.dubbingRedoContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.dubbing_redo_container);
        this.views.dubbingRedoButton = (ColorFiltButton) views.rootView.findViewById(R.id.dubbing_redo_btn);

        this.views.tryItContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.try_it_container);
        this.views.tryItButton = (ColorFiltButton) views.rootView.findViewById(R.id.try_it_btn);
        SkinUtils.setText(this.views.tryItButton, R.string.button_let_me_try);

        this.views.lastButton = (ColorFiltButton) views.rootView.findViewById(R.id.btn_last);
        this.views.nextButton = (ColorFiltButton) views.rootView.findViewById(R.id.btn_next);
        this.views.turningLayout = views.rootView.findViewById(R.id.turning_layout);
        this.views.allReviewedContainer = (AutoRelativeLayout) views.rootView.findViewById(R.id.all_reviewed);
        this.views.adoptButton = views.rootView.findViewById(R.id.cb_adopt);
        this.views.refuseButton = views.rootView.findViewById(R.id.cb_refuse);
        this.activityContext = activityContext;
    }

    /**
     * Binds the recording, playback and listen buttons. showReviewContent calls it on each run;
     * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers.
     */
    private void setClickListeners() {
        views.teacherSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Speaking needs both the record and the storage-read permission. Only a full
                // grant starts a brand-new recorder (createNew true).
                PermissionHelper.instance.request((BaseActivity) activityContext.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean value) {
                        if (value) {
                            startAudioRecording(true);
                        }
                    }
                });
            }
        });

        views.audioCommentPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The pause button also resumes. With content already recorded it pauses;
                // otherwise it asks for the record permission and resumes with the existing
                // recorder instead of creating a new one.
                if (recorder.hasContent()) {
                    pauseRecording();
                } else {
                    PermissionHelper.instance.request((BaseActivity) activityContext.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean value) {
                            if (value) {
                                startAudioRecording(false);
                            }
                        }
                    });
                }
            }
        });
        views.audioCommentFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finishRecording();
            }
        });
        views.stopSpeakCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onSpeakToggle();
            }
        });
        // Cancel leaves the reviewing layout, stops any preview, forgets the pending recording and
        // frees the recorder, so nothing is uploaded.
        views.cancelSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateReviewLayout(false);
                toggleAudioPlayback(false);
                reset();
                releaseRecorder();
            }
        });
        // Submit uploads only when a recording has finished and its path is known. The path is
        // first moved to localAudioPath, so the player that submitReview builds later plays the
        // same file.
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateReviewLayout(false);
                if (hasRecordedAudio) {
                    if (!TextUtils.isEmpty(pendingReviewAudio)) {
                        localAudioPath = pendingReviewAudio;
                        uploadAudioReview(localAudioPath, eReviewType.audio);
                    }
                }
                // reset runs at once, without waiting for the upload. uploadAudioReview already
                // holds the path as its own argument, so clearing pendingReviewAudio here does not
                // affect it.
                toggleAudioPlayback(false);
                reset();
            }
        });

        // Disabled so that taps reach only the listen button, which drives the animator itself.
        views.teacherListenAnimator.setEnabled(false);

        views.teacherListenButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            views.teacherListenAnimator.performClick();
            views.teacherListenAnimator.setChecked(!views.teacherListenAnimator.isChecked());
            // The play flag is the inverse of the animator's checked state after the click
            // handling above.
            setAudioPlayingState(!views.teacherListenAnimator.isChecked(), isTeacher);

            // Listening marks the audio review as read in the tracker for the content type. Any
            // other content type marks nothing.
            if (contentType == eContentType.Exam) {
                AppBootstrap.appRuntime.trackerHelper.exam.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.Dubbing) {
                AppBootstrap.appRuntime.trackerHelper.dubbing.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.ExaminationPaper) {
                AppBootstrap.appRuntime.trackerHelper.examinationPaper.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.WordPractice) {
                AppBootstrap.appRuntime.trackerHelper.wordPractice.markRead(audioReviewId, eReviewType.audio);
            }
        });

        views.studentListenAnimator.setEnabled(false);
        // Same flow as the teacher listen button, but with the student animator. isTeacher, not
        // the button that was tapped, still picks which animator setAudioPlayingState animates.
        views.studentListenButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            views.studentListenAnimator.performClick();
            views.studentListenAnimator.setChecked(!views.studentListenAnimator.isChecked());
            setAudioPlayingState(!views.studentListenAnimator.isChecked(), isTeacher);

            if (contentType == eContentType.Exam) {
                AppBootstrap.appRuntime.trackerHelper.exam.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.Dubbing) {
                AppBootstrap.appRuntime.trackerHelper.dubbing.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.ExaminationPaper) {
                AppBootstrap.appRuntime.trackerHelper.examinationPaper.markRead(audioReviewId, eReviewType.audio);
            } else if (contentType == eContentType.WordPractice) {
                AppBootstrap.appRuntime.trackerHelper.wordPractice.markRead(audioReviewId, eReviewType.audio);
            }
        });
    }

    /**
     * reviewing true shows the recording area and hides the function bar; false restores the bar.
     * The bottom submit bar is hidden in both cases. The send-to-redo container is only changed
     * for a teacher who has a current element.
     */
    private void updateReviewLayout(boolean reviewing) {
        setVisibleOrGone(views.examTaskFuncContainer, !reviewing);
        setVisibleOrGone(views.reviewingBottomContainer, false);
        setVisibleOrGone(views.reviewingContainer, reviewing);
        setVisibleOrGone(views.teacherAudioContainer, (!isReviewOnly && !reviewing));

        setVisibleOrGone(views.thumbUpFlowerView, (!isReviewOnly && !reviewing && AppBootstrap.subjectModelConfig.isHasAchievement()));
        if (currentElement != null && isTeacher) {
            setVisibleOrGone(views.sendToRedoContainer, (!isReviewOnly && !reviewing));
        }
    }

    /**
     * Read-only mode blocks everyone. Teachers and parents need nothing more. A student needs the
     * institution's flower setting or openFlower. Example: a student whose institution has no
     * flowers can still give them when openFlower is true.
     */
    private boolean canGiveFlower(boolean openFlower) {
        return !isReadOnly && (isTeacher
                || AppBootstrap.userSession.isStudent() && (AppBootstrap.userSession.institution.hasFlower || openFlower)
                || AppBootstrap.userSession.isParent());
    }

    /**
     * Only an app that can memorize words has word tasks. There, WordPractice content or a task
     * of type word counts.
     */
    private boolean isWordTask() {
        // With no element there is no content or task type to check.
        if (currentElement == null) {
            return false;
        }
        boolean wordTask = false;
        if (AppBootstrap.canMemorizeWords()) {
            if (currentElement.contentType == eContentType.WordPractice || currentElement.task.taskType == eTaskType.word) {
                wordTask = true;
            }
        }
        return wordTask;
    }

    /**
     * All four conditions must hold: the subject allows AI auto comments, the user is a teacher,
     * an auto score exists, and the element is not a word task. setCurrentElement uses the result
     * to show the AI tag.
     */
    public boolean canShowAiComment() {
        return AppBootstrap.subjectModelConfig.hasAiAutoComment()
                && AppBootstrap.userSession.isTeacher()
                && !TextUtils.isEmpty(autoScore)
                && !isWordTask();
    }

    /**
     * Calls checkShare for the given content. On success it sends REVIEW_UPDATED with a
     * text-review id built from the field this.contentId, not from the argument, so listeners
     * refresh. Errors go through handleErrorWithMessage with an empty message.
     */
    public void fetchAiComment(String contentId, eContentType contentType) {
        ServiceRegistry.commentService.checkShare(contentId, contentType, (result, ex) -> {
            boolean success = (ErrorHandler.handleErrorWithMessage(activityContext.getActivity(), result, ex, ""));
            if (success) {
                ReviewIds reviewIds = ReviewIds.ofTextReview(this.contentId);
                AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.REVIEW_UPDATED, reviewIds);
            }
        });
    }

    /**
     * The note button only shows a toast through onAnnotateClick.
     */
    private void bindAiReviewButton() {
        views.teacherNoteButton.setOnClickListener(this::onAnnotateClick);
    }

    /**
     * Public, so that showReviewContent's finish step can bind it for either role once the text
     * review id is known.
     */
    public void bindTextReviewButton(ActivityResultDispatcher activity) {
        views.teacherTextReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openTextComment(activity);
            }
        });
    }

    /**
     * On a tap, asks the server for an evaluation text and a flower count for this user's content.
     * It stores them in textComment and score, then opens the text comment screen prefilled with
     * them.
     */
    private void bindAiEvaluate(String contentId, eContentType contentType) {
        views.teacherAiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ServiceRegistry.accountService.getSingleEvaluate(userName, contentId, contentType, eReviewType.text, new ResponseCallback<SingleEvaluateResponse>() {
                    @Override
                    public void onResult(SingleEvaluateResponse singleEvaluateResponse, Exception e) {
                        if (ErrorHandler.handleResponse(activityContext.getActivity(), singleEvaluateResponse, e, "", false, true)) {
                            textComment = singleEvaluateResponse.evaluateText;
                            score = singleEvaluateResponse.flower;
                            openTextComment(activityContext);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks locally first. After a flower has been given this session only the toast shows;
     * otherwise requestFlower asks the server.
     */
    public void bindFlowerButton(ActivityResultDispatcher activity, String contentId, eContentType contentType) {
        views.thumbUpFlowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (hasGivenFlower) {
                    ToastUtils.makeToast(activity.getActivity(), SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                } else {
                    requestFlower(activity, contentId, contentType);
                }
            }
        });
    }

    /**
     * checkLike's reply goes to FlowerLikeCallback, which may open the flower picker. The picker's
     * result then reaches giveFlower through FlowerResultCallback.
     */
    public void requestFlower(ActivityResultDispatcher activity, String contentId, eContentType contentType) {
        ServiceRegistry.shareService.checkLike(contentId, contentType, new FlowerLikeCallback(this, activity, contentId, contentType));
    }

    /**
     * Sends a like with the chosen count. On success, the count text shows the server's
     * mediaFlower, the activity result is set, hasGivenFlower blocks repeats, and sendShare
     * broadcasts the count. The views check is needed because release may have run before the
     * reply arrived.
     */
    void giveFlower(Activity act, int flowerCount, String contentId, eContentType contentType, eActionType actionType) {
        ServiceRegistry.shareService.likeShare(null, contentId, contentType, actionType, flowerCount, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onResult(LikeShareResponse result, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(act, result, ex, SkinUtils.getString(R.string.description_jlxhh))) {
                    if (views != null) {
                        views.flowerCountText.setText(result.mediaFlower);
                        act.setResult(2577);
                    }

                    hasGivenFlower = true;
                    sendShare(contentId, flowerCount);
                }
            }
        });
    }

    /**
     * Posts an SShare with the content id and flower count on the event bus under code 28, so
     * other listeners can update their counts.
     */
    private void sendShare(String contentId, int flowerCount) {
        SShare share = new SShare();
        share.shareId = contentId;
        share.flower = flowerCount;
        AppBootstrap.appRuntime.eventBus.sendEvent(28, share);
    }

    /**
     * Picks the review ids for an element. The answer's ids win over the element's own when valid,
     * together with their red-dot flags. Example: element.textReviewId "a" and answer.textReviewId
     * "b" give "b" and the answer's textRedDotShow. Everything is then passed to showReviewContent
     * with the answer's content type and id.
     */
    public void showElementReview(ActivityResultDispatcher activity, boolean bReadonly, boolean achievementsOnly, SElement element,
                                  boolean openFlower, BooleanFinishListener callback) {
        String textReviewId = "";
        boolean hasNewText = false;

        String audioReviewId = "";
        boolean hasNewAudio = false;

        if (element != null) {

            if (ErrorHandler.isValidValue(element.audioReviewId)) {
                audioReviewId = element.audioReviewId;
                hasNewAudio = element.audioRedDotShow;
            }
            if (element.answer != null && ErrorHandler.isValidValue(element.answer.audioReviewId)) {
                audioReviewId = element.answer.audioReviewId;
                hasNewAudio = element.answer.audioRedDotShow;
            }

            if (ErrorHandler.isValidValue(element.textReviewId)) {
                textReviewId = element.textReviewId;
                hasNewText = element.textRedDotShow;
            }
            if (element.answer != null && ErrorHandler.isValidValue(element.answer.textReviewId)) {
                textReviewId = element.answer.textReviewId;
                hasNewText = element.answer.textRedDotShow;
            }
        }
        // When the answer has no content type, the task and content ids are logged, and
        // showReviewContent still runs.
        if (element.answer.contentType == null) {
            LSLogUtils.dAli("contentType为空", "title" + element.task.title + ",taskId=" + element.task.taskId + " ,contentId=" + element.answer.contentId);
        }
        showReviewContent(activity, textReviewId, audioReviewId, hasNewText, hasNewAudio,
                element.answer.contentType, element.answer.contentId, bReadonly, openFlower, achievementsOnly, callback);
    }

    /**
     * Lighter path: loads scores and flowers and shows the flower button. It does not fetch
     * reviews, set isTeacher or bind the other buttons.
     */
    public void showContentReview(ActivityResultDispatcher activity, String contentId, eContentType contentType, boolean overMedia, boolean achievementsOnly, BooleanFinishListener onFinish) {
        this.isReadOnly = overMedia;

        this.contentId = contentId;
        this.contentType = contentType;

        loadContentAchievements(activity.getActivity(), this.contentType, this.contentId, achievementsOnly, onFinish);
        // The flower button shows only when the panel is not review-only, not achievements-only
        // and not read-only, and the subject has achievements.
        setVisibleOrGone(views.thumbUpFlowerView, !isReviewOnly && !achievementsOnly && !isReadOnly && AppBootstrap.subjectModelConfig.isHasAchievement());
        if (!achievementsOnly && !isReadOnly) {
            bindFlowerButton(activity, this.contentId, contentType);
        }
    }

    /**
     * Main entry point. It sets the role, mode and content, starts the achievement request and up
     * to two review requests on one TaskWaiter, and binds listeners. The finish callback then sets
     * the dots, labels and container visibility from what the requests returned, and finally calls
     * onFinish.
     */
    public void showReviewContent(ActivityResultDispatcher activity, String textReviewId, String audioReviewId,
                                  boolean hasNewText, boolean hasNewAudio, eContentType contentType, String contentId,
                                  boolean overMedia, boolean openFlower, boolean achievementsOnly, BooleanFinishListener onFinish) {
        this.isTeacher = AppBootstrap.userSession.isTeacher();
        this.isReadOnly = overMedia;

        this.contentId = contentId;
        this.contentType = contentType;

        // The waiter collects one handle per request. The layout in its finish callback depends on
        // the fields those requests fill.
        TaskWaiter tw = new TaskWaiter("initReviewContent");

        // When only achievements are wanted, the caller's listener is notified directly
        BooleanFinishListener loadAchiv = achievementsOnly ? onFinish : tw.newWaitHandle("getContentAchievements");
        loadContentAchievements(activity.getActivity(), this.contentType, this.contentId, achievementsOnly, loadAchiv);

        // In achievements-only mode no listeners, dots or review fetches are set up, and the
        // waiter's finish callback is never set.
        if (achievementsOnly)
            return;

        if (canGiveFlower(openFlower))
            bindFlowerButton(activity, this.contentId, this.contentType);

        setClickListeners();

        // reviewHelper is the red-dot tracker for this content type. Any type other than these
        // four gets null, which skips all dot handling below.
        if (this.contentType == eContentType.Exam) {
            this.reviewHelper = AppBootstrap.appRuntime.trackerHelper.exam;
        } else if (this.contentType == eContentType.Dubbing) {
            this.reviewHelper = AppBootstrap.appRuntime.trackerHelper.dubbing;
        } else if (this.contentType == eContentType.ExaminationPaper) {
            this.reviewHelper = AppBootstrap.appRuntime.trackerHelper.examinationPaper;
        } else if (this.contentType == eContentType.WordPractice) {
            this.reviewHelper = AppBootstrap.appRuntime.trackerHelper.wordPractice;
        } else {
            this.reviewHelper = null;
        }

        // Dots are cleared first, so dots left from an earlier element do not stay visible while
        // the reviews load.
        if (this.reviewHelper != null) {
            this.reviewHelper.clearDot(views.teacherListenRedOnly);
            this.reviewHelper.clearDot(views.studentListenRedOnly);
            this.reviewHelper.clearDot(views.watchTextRedOnly);
        }

        // Reset before the fetch. fetchReview sets it again only when the audio review has a URL.
        hasAudioComment = false;
        if (ErrorHandler.isValidValue(audioReviewId)) {
            audioReviewType = eReviewType.audio;
            this.audioReviewId = audioReviewId;

            BooleanFinishListener updateComment = tw.newWaitHandle("updateComment");
            fetchReview(activity.getActivity(), this.audioReviewId, updateComment);
        } else {
            // The classic type marks that there is no audio review.
            this.audioReviewId = null;
            this.audioReviewType = eReviewType.classic;
        }

        this.hasTextComment = false;

        if (ErrorHandler.isValidValue(textReviewId)) {
            this.textReviewType = eReviewType.text;
            this.textReviewId = textReviewId;

            BooleanFinishListener updateComment = tw.newWaitHandle("updateComment");
            fetchReview(activity.getActivity(), this.textReviewId, updateComment);
        } else {
            // Without a text review the comment is emptied, so the comment screen opens blank.
            this.textReviewId = null;
            this.textComment = "";
            this.textReviewType = eReviewType.classic;
        }

        // Runs after the requests finish. views may already be null if release ran in the
        // meantime.
        tw.setFinishCallback(result -> {
            if (views == null)
                return;

            // In read-only mode, unread dots are shown. The audio dot needs an audio comment and
            // the new flag, and goes on the teacher or student label by role. The text dot needs a
            // valid text review id and the new flag. Otherwise the dots are cleared.
            if (isReadOnly && reviewHelper != null) {
                if (hasAudioComment) {
                    if (hasNewAudio) {
                        if (isTeacher) {
                            reviewHelper.showDot(views.teacherListenRedOnly, this.audioReviewId, audioReviewType);
                        } else {
                            reviewHelper.showDot(views.studentListenRedOnly, this.audioReviewId, audioReviewType);
                        }
                    }
                }
                if (ErrorHandler.isValidValue(this.textReviewId)) {
                    if (hasNewText) {
                        reviewHelper.showDot(views.watchTextRedOnly, this.textReviewId, this.textReviewType);
                    }
                }
            } else if (reviewHelper != null) {
                if (isTeacher) {
                    reviewHelper.clearDot(views.teacherListenRedOnly);
                } else {
                    reviewHelper.clearDot(views.studentListenRedOnly);
                }
                reviewHelper.clearDot(views.watchTextRedOnly);
            }
            // A teacher without a text review gets the write-review label; everyone else gets the
            // watch-review label.
            if (isTeacher && !ErrorHandler.isValidValue(this.textReviewId)) {
                SkinUtils.setText(views.teacherTextReviewButton, R.string.button_review_text);
            } else {
                SkinUtils.setText(views.teacherTextReviewButton, R.string.button_watch_review);
            }
            if (isTeacher) {
                views.teacherAudioContainer.setVisibility(this.isReviewOnly ? View.GONE : View.VISIBLE);
            }
            // A student sees the text container only when a text review exists, and the flower
            // button only when not read-only and the institution has flowers. A teacher always
            // gets the text container, and gets the flower button whenever the subject has
            // achievements.
            if (!isTeacher) {
                if (ErrorHandler.isValidValue(this.textReviewId)) {
                    views.teacherTextContainer.setVisibility(this.isReviewOnly ? View.GONE : View.VISIBLE);
                    bindTextReviewButton(activity);
                }
                if (!isReadOnly && AppBootstrap.userSession.institution.hasFlower && AppBootstrap.subjectModelConfig.isHasAchievement())
                    views.thumbUpFlowerView.setVisibility(this.isReviewOnly ? View.GONE : View.VISIBLE);

                ReviewPanel.setVisibleOrGone(views.studentListenContainer, (!isReviewOnly && hasAudioComment));
            } else {
                if (AppBootstrap.subjectModelConfig.isHasAchievement())
                    views.thumbUpFlowerView.setVisibility(isReviewOnly ? View.GONE : View.VISIBLE);
                views.teacherTextContainer.setVisibility(this.isReviewOnly ? View.GONE : View.VISIBLE);
                setVisibleOrGone(views.teacherListenContainer, (!isReviewOnly && hasAudioComment));
                bindTextReviewButton(activity);
            }

            // Always reports true; the result value passed to this callback is not used.
            onFinish.onFinish(true);
        });

        // These are bound outside the waiter, so their buttons work before the reviews have
        // loaded.
        bindAiReviewButton();
        bindAiEvaluate(contentId, contentType);
    }

    /**
     * On success it stores the teacher score, the flower count, and the auto and homework scores.
     * onFinish receives the success flag in both cases. Example: an empty scoreTeacher gives
     * teacherScore 0, and "85" gives 85.
     */
    public void loadContentAchievements(Activity act, eContentType contentType, String contentId, boolean achievementsOnly, BooleanFinishListener onFinish) {
        ServiceRegistry.achievementService.getContentAchievements(contentType, contentId, new ResponseCallback<ContentAchvResponse>() {
            @Override
            public void onResult(ContentAchvResponse result, Exception ex) {
                boolean success = ErrorHandler.handleErrorWithMessage(act, result, ex, SkinUtils.getString(R.string.description_hqyhdhhhxh));
                if (success) {
                    teacherScore = Integer.valueOf(!TextUtils.isEmpty(result.scoreTeacher) ? result.scoreTeacher : "0");
                    setFlowerCount(result.flower);
                    setScores(result.scoreAuto, result.homeworkScore);
                }
                onFinish.onFinish(success);
            }
        });
    }

    /** The homework review's name for setCurrentElement, once the element's review is shown. */
    public void bindElement(SElement element, boolean flag) {
        setCurrentElement(element, flag);
    }

    /**
     * For a teacher: fetches the AI comment when the element is awaiting a check, and binds
     * send-back-for-redo, which shows an overdue or redo-once toast instead when the element
     * cannot be sent back. For a student: shows do-again when the element is in redo. Any redo
     * element hides all comment buttons. The reason button shows only when a reason text or reason
     * audio exists.
     */
    public void setCurrentElement(SElement element, boolean flag) {
        currentElement = element;
        if (element != null) {
            if (isTeacher) {
                if (element.isToCheck()) {
                    SElmAnswer answer = element.answer;
                    fetchAiComment(answer.contentId, answer.contentType);
                }
                views.sendToRedoContainer.setVisibility(isReviewOnly ? View.GONE : View.VISIBLE);
                views.sendToRedoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (!element.canSenRedo()) {
                            ToastUtils.makeToast(activityContext.getActivity(),
                                    SkinUtils.getString(element.isOverdue() ? R.string.message_tst_task_expired_can_not_send_redo
                                            : R.string.message_tst_task_can_only_redo_once), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sendBackRedo(element);
                    }
                });
            } else {
                setVisibleOrGone(views.doAgainContainer, isReviewOnly ? false : element.isRedo());
                SkinUtils.setText(views.doAgainButton, R.string.button_redo_homework);
            }
            if (element.isRedo()) {
                hideAllCommentButtons();
            }
            setVisibleOrGone(views.doAgainReasonContainer, !isReviewOnly && element.isRedo()
                    && (!TextUtils.isEmpty(element.reasonText) || !TextUtils.isEmpty(element.reasonAudio)));
            views.doAgainReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showRedoReason(element);
                }
            });
            // Evaluated here because canShowAiComment reads currentElement, which was set just
            // above.
            views.teacherAiTag.setVisibility(canShowAiComment() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used when an element is in redo, whether it was loaded that way or just sent back.
     */
    private void hideAllCommentButtons() {
        setVisibleOrGone(views.teacherTextContainer, false);
        setVisibleOrGone(views.teacherAudioContainer, false);
        setVisibleOrGone(views.teacherListenContainer, false);
        setVisibleOrGone(views.studentListenContainer, false);
    }

    /**
     * Animates the teacher or the student listen animator. It then either prepares audioPlayer to
     * play, or stops it, rewinds it to 0 and turns auto-play off, so the next play starts from the
     * beginning.
     */
    public void setAudioPlayingState(boolean play, boolean isTeacher) {
        if (views != null) {
            if (isTeacher) {
                com.quanevan.tyty.inst.customView.review.ReviewPanel.setVoiceAnimation(views.teacherListenAnimator, play);
            } else {
                com.quanevan.tyty.inst.customView.review.ReviewPanel.setVoiceAnimation(views.studentListenAnimator, play);
            }
        }
        if (audioPlayer != null) {
            if (play) {
                audioPlayer.prepare();
            } else {
                audioPlayer.stop();
                audioPlayer.setPosition(0);
                audioPlayer.disableAutoPlay();
            }
        }
    }


    /**
     * Fetches one review and fills the matching fields according to its type. On every path here
     * onFinish is called, with false only when the request itself fails, so the waiter is not left
     * waiting.
     */
    private void fetchReview(Activity act, String reviewId, BooleanFinishListener onFinish) {
        ServiceRegistry.settingService.getReview(reviewId, new ResponseCallback<ReviewResponse>() {
            @Override
            public void onResult(ReviewResponse result, Exception ex) {
                if (ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(R.string.description_hqpl))) {
                    if (result.review != null) {
                        switch (result.review.reviewType) {
                            case text:
                                // Text comments are trimmed, null becomes empty, and the result is
                                // URL-decoded as UTF-8; if decoding fails, the trimmed text is
                                // kept. Example: "Good%20job" becomes "Good job".
                                textComment = result.review.comment != null ? result.review.comment.trim() : null;
                                if (textComment == null) {
                                    textComment = "";
                                }
                                hasTextComment = !TextUtils.isEmpty(textComment);

                                if (hasTextComment) {
                                    try {
                                        textComment = URLDecoder.decode(textComment, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                onFinish.onFinish(true);
                                break;
                            // Audio reviews are downloaded before onFinish is called, so the local
                            // file is known before the finish callback lays out the panel.
                            case audio:
                                audioCommentUrl = result.review.commentUrl;
                                hasAudioComment = !TextUtils.isEmpty(audioCommentUrl);
                                if (hasAudioComment) {
                                    downloadAudioComment(act, audioCommentUrl, onFinish);
                                } else {
                                    onFinish.onFinish(true);
                                }
                                break;
                            default:
                                onFinish.onFinish(true);
                                break;
                        }
                    } else {
                        onFinish.onFinish(true);
                    }
                } else {
                    onFinish.onFinish(false);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and downloads the file at priority. On success it records the local
     * path and, on the UI thread, shows the listen container for the role and builds audioPlayer.
     * onFinish receives true even when the download fails.
     */
    private void downloadAudioComment(Activity act, String audioCommentUrl, BooleanFinishListener onFinish) {
        if (!TextUtils.isEmpty(audioCommentUrl)) {
            DotsLoadingDialog dialog = new DotsLoadingDialog(act);
            dialog.show();
            AppBootstrap.storageManager.download(audioCommentUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult result) {
                    dialog.dismiss();
                    if (success) {
                        localAudioPath = result.path;
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (views == null) {
                                    return;
                                }
                                if (isTeacher) {
                                    views.teacherListenContainer.setVisibility(isReviewOnly ? View.GONE : View.VISIBLE);
                                } else {
                                    views.studentListenContainer.setVisibility(isReviewOnly ? View.GONE : View.VISIBLE);
                                }
                                audioPlayer = new TrackItem(localAudioPath, ReviewPanel.this, 1000);
                            }
                        });
                    }
                    onFinish.onFinish(true);
                }
            });
        } else {
            onFinish.onFinish(true);
        }
    }

    /**
     * Does nothing for a null view. true gives VISIBLE and false gives GONE, never INVISIBLE.
     */
    public static void setVisibleOrGone(View view, boolean hasNetworkComment) {
        if (view != null) {
            view.setVisibility(hasNetworkComment ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the text comment screen, flagged as a new review when textReviewId is not valid. Its
     * callback copies the saved review back into the panel: scores, label, id, comment, teacher
     * score and self-given flowers. It gives flowers when that count is non-zero, hides the AI
     * container and sends REVIEW_UPDATED.
     */
    private void openTextComment(ActivityResultDispatcher activity) {
        HomeworkTextCommentActivity.HomeworkTextCommentArgs args = new HomeworkTextCommentActivity.HomeworkTextCommentArgs(
                this.textReviewId, this.contentId, !ErrorHandler.isValidValue(this.textReviewId),
                contentType, autoScore, homeworkScore, teacherScore, textComment, score, views.userName.getText().toString())
                .setNickname(userName);

        // The AI tag's visibility, set earlier from canShowAiComment, tells the screen whether to
        // show the AI review.
        boolean aiTagVisible = views.teacherAiTag.getVisibility() == View.VISIBLE;

        HomeworkTextCommentActivity.start(activity, args.setAiReviewVisible(aiTagVisible),
                (textReviewId, textComment, score, autoScore, selfFlower) -> {
                    // Keeps the current auto score and passes the returned autoScore in the
                    // homework-score position.
                    setScores(ReviewPanel.this.autoScore, autoScore);
                    SkinUtils.setText(views.teacherTextReviewButton, R.string.button_watch_review);
                    ReviewPanel.this.textReviewId = TextUtils.isEmpty(textReviewId) ? "654321" : textReviewId;
                    ReviewPanel.this.textComment = textComment;
                    ReviewPanel.this.teacherScore = score;
                    ReviewPanel.this.score = selfFlower;
                    giveFlowerIfNeeded(selfFlower);

                    views.teacherAiContainer.setVisibility(View.GONE);
                    ReviewIds ids = ReviewIds.ofTextReview(contentId);
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.REVIEW_UPDATED, ids);
                });

        // Opening an existing text review marks it as read for the content type.
        if (ErrorHandler.isValidValue(this.textReviewId)) {
            if (contentType == eContentType.Exam) {
                AppBootstrap.appRuntime.trackerHelper.exam.markRead(this.textReviewId, eReviewType.text);
            } else if (contentType == eContentType.Dubbing) {
                AppBootstrap.appRuntime.trackerHelper.dubbing.markRead(this.textReviewId, eReviewType.text);
            } else if (contentType == eContentType.ExaminationPaper) {
                AppBootstrap.appRuntime.trackerHelper.examinationPaper.markRead(this.textReviewId, eReviewType.text);
            } else if (contentType == eContentType.WordPractice) {
                AppBootstrap.appRuntime.trackerHelper.wordPractice.markRead(this.textReviewId, eReviewType.text);
            }
        }
    }

    /**
     * Zero means no flower was chosen, so no request is sent.
     */
    private void giveFlowerIfNeeded(int flowerCount) {
        if (flowerCount != 0) {
            giveFlower(activityContext.getActivity(), flowerCount, this.contentId, this.contentType, eActionType.recordFlower);
        }
    }

    /**
     * Before a recording has finished, the stop check ends recording: the animation stops, the
     * bottom bar shows, and a recorder with content is finished. Once a recording exists, the
     * check toggles preview playback of it instead.
     */
    private void onSpeakToggle() {
        boolean checked = views.stopSpeakCheck.isChecked();
        if (!hasRecordedAudio) {
            toggleVolumeAnimation(false);
            setVisibleOrGone(views.reviewingBottomContainer, true);
            if (recorder != null && recorder.hasContent()) {
                recorder.finishRecording();
            }
        } else {
            toggleAudioPlayback(checked);
        }
    }

    /**
     * The volume animation follows the preview state. Stopping also rewinds the preview and turns
     * off auto-play.
     */
    private void toggleAudioPlayback(boolean play) {
        toggleVolumeAnimation(play);
        if (recordingPlayer != null) {
            if (play) {
                recordingPlayer.prepare();
            } else {
                recordingPlayer.stop();
                recordingPlayer.setPosition(0);
                recordingPlayer.disableAutoPlay();
            }
        }
    }

    /**
     * Pauses, then loads the recording with a progress dialog. On success it keeps the file path
     * and builds a preview player. In both cases the engine stops, the stop check and bottom bar
     * show, the controller hides, the recorder is released, and isFinishing is cleared so a later
     * finish can run.
     */
    private void finishRecording() {
        if (!isFinishing) {
            if (recorder != null) {
                isFinishing = true;
                pauseRecording();
                recorder.loadWithProgress(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            hasRecordedAudio = true;

                            pendingReviewAudio = recorder.getTitle();
                            recordingPlayer = new TrackItem(pendingReviewAudio, new PlayerCore() {
                                @Override
                                public void onStateChanged(int index, ePlayerStatus status, PlaybackInfo info) {
                                }

                                @Override
                                public void onStop2() {
                                }

                                // The preview player's getName2 hook is used to uncheck the stop
                                // check and stop the animation; it returns no name.
                                @Override
                                public String getName2() {
                                    views.stopSpeakCheck.setChecked(false);
                                    toggleVolumeAnimation(false);
                                    return null;
                                }

                                @Override
                                public void attach(Player player) {
                                    PlayerBinder.bind(this, player);
                                }
                            }, 1000);
                        }
                        if (recorder != null) {
                            recorder.stopEngine();
                        }
                        views.stopSpeakCheck.setVisibility(View.VISIBLE);
                        setVisibleOrGone(views.reviewingBottomContainer, true);
                        views.recordControllerContainer.setVisibility(View.GONE);
                        releaseRecorder();
                        isFinishing = false;
                    }
                });
            }
        }
    }

    /**
     * Forgets the pending recording and its player, checks the stop check again, and re-enables
     * the head image and the text review button.
     */
    private void reset() {
        this.hasRecordedAudio = false;
        this.pendingReviewAudio = null;
        this.recordingPlayer = null;

        if (views.stopSpeakCheck != null) {
            views.stopSpeakCheck.setChecked(true);
        }
        setTextButtonsVisible(false);
    }

    /**
     * clearEngine runs before the field is nulled, so the next startAudioRecording(true) makes a
     * fresh recorder.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.clearEngine();
            recorder = null;
        }
    }

    /**
     * true disables the head image and the text review button, as onIndexChanged does while
     * recording; false enables them.
     */
    private void setTextButtonsVisible(boolean textCommentReadonly) {
        ViewStyleHelper.setViewEnabledState(views.headImage, !textCommentReadonly);
        ViewStyleHelper.setViewEnabledState(views.teacherTextReviewButton, !textCommentReadonly);
    }

    private PauseablePageRecorder createRecorder(ActivityResultDispatcher activity, int recordDuration) {
        // Each recorder writes to a new UUID-named .aac file in the record directory, so
        // recordings do not overwrite each other.
        String path = AppBootstrap.appRuntime.recordDir + "book_" + UUID.randomUUID().toString() + ".aac";
        return new PauseablePageRecorder((BaseActivity) activity.getActivity(), path, this, false, recordDuration);
    }

    /**
     * Shows a toast and a percent dialog that the upload's progress listener drives. On success it
     * submits the returned server path as a review; a failed upload only closes the dialog.
     */
    public void uploadAudioReview(String audioPath, eReviewType reviewType) {
        ToastUtils.makeToast(activityContext.getActivity(), SkinUtils.getString(R.string.message_tst_begin_upload_remark), Toast.LENGTH_SHORT).show();
        ShowPercentProgress dialog = new ShowPercentProgress(activityContext.getActivity());
        dialog.showProgress();
        ServiceRegistry.uploadService.uploadFile(audioPath, dialog.getProgressListener(), new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String path) {
                dialog.dismissProgress();
                if (success) {
                    submitReview(activityContext.getActivity(), path, null, reviewType);
                }
            }
        });
    }

    /**
     * Runs only when a web helper exists. It makes the web view visible, attaches a bridge under
     * the name exercise, and loads the URL through ClickTracker. Of the bridge's callbacks, only
     * the solvent-opening ones and the wrong-book one do anything.
     */
    public void loadUrl(String loadUrl) {
        if (webViewHelper != null) {
            if (views.reviewWebView.getVisibility() != View.VISIBLE) {
                views.reviewWebView.setVisibility(View.VISIBLE);
            }
            SolventBridge solventBridge = new SolventBridge(new SolventBridge.SolventListener() {
                @Override
                public void onGoBack3() {

                }

                @Override
                public void onShare3(String s) {

                }

                @Override
                public void onSubmit2(String s) {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onGetSolvent(final String sRet, final String data) {
                    openHomeworkReview(sRet, data, null);
                }

                @Override
                public void onMakeSolvent(String params1, String params2, String pack, String image, String speechObj) {

                }

                @Override
                public void onSubmitBack() {
                }

                @Override
                public void onWrongBook() {
                    WrongBookH5Activity.start((BaseActivity) activityContext.getActivity());
                }

                @Override
                public void onSaveImage(String s) {

                }

                @Override
                public void onMakeSolventNew(String s) {
                }

                @Override
                public void onGetSolventNew(final String data) {
                    // Needs at least three comma-separated fields: id, title and question type. An
                    // empty type falls back to xkb. Example: "s1,T1," yields two fields, because
                    // split drops trailing empty strings, so it is ignored.
                    final String[] txt = data.split(",");
                    if (txt.length < 3) {
                        return;
                    }
                    if (TextUtils.isEmpty(txt[2])) {
                        openHomeworkReview(txt[0], txt[1], eQuestionType.xkb);
                    } else {
                        openHomeworkReview(txt[0], txt[1], eQuestionType.valueOf(txt[2]));
                    }
                }

                @Override
                public void onWebLoaded() {

                }
            });
            webViewHelper.addJsBridge(solventBridge, "exercise");

            ClickTracker.loadUrl(webViewHelper, loadUrl);

        }
    }

    /**
     * Opens the question review for the solvent id; its result is ignored.
     */
    private void openHomeworkReview(String solventId, String title, eQuestionType questionType) {
        CustomeHomeworkReviewActivity.startWithQuestion((BaseActivity) activityContext.getActivity(), user, solventId, title, questionType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

            }
        });
    }

    /**
     * Shows the stored redo reason text and audio. When the dialog reports a successful recording,
     * the review playback and its animation are stopped.
     */
    private void showRedoReason(SElement element) {
        SendToRedoDialog.showAudio((BaseActivity) activityContext.getActivity(),
                SkinUtils.getString(R.string.title_check_redo_reason), element.task.endDateTime, element.reasonText,
                element.reasonAudio, new SendToRedoDialog.ResultListener() {

                    @Override
                    public void onResult(boolean bSendToRedo, String reasonAduio, String reasonText) {

                    }

                    @Override
                    public void onRecorded(boolean success) {
                        if (success) {
                            setAudioPlayingState(false, isTeacher);
                        }
                    }

                });
    }

    /**
     * Stops image loading, both players, the recorder engine and the volume timer, then drops
     * activityContext and views. Later callbacks that check views for null then do nothing.
     */
    public void release() {
        AppBootstrap.imageLoader.stop();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (recordingPlayer != null) {
            recordingPlayer.stop();
            recordingPlayer = null;
        }
        if (recorder != null) {
            recorder.stopEngine();
        }
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        if (activityContext != null) {
            activityContext = null;
        }

        if (views != null) {
            views = null;
        }
    }

    /**
     * 发送到学生重做
     */
    private void sendBackRedo(SElement currentElement) {
        // Opens the send-back dialog prefilled with the text comment and the local audio review.
        // On confirm, the element is marked redo locally with the given reasons, the comment
        // buttons hide, the reason button shows if any reason exists, and REVIEW_UPDATED is sent
        // one second later on the main handler.
        final SElement element = currentElement;
        SendToRedoDialog.showText((BaseActivity) activityContext.getActivity(),
                SkinUtils.getString(R.string.title_send_back_redo), element.task.taskId, element.task.endDateTime, textComment,
                localAudioPath, new SendToRedoDialog.ResultListener() {
                    @Override
                    public void onResult(boolean bSendToRedo, String reasonAduio, String reasonText) {
                        if (bSendToRedo) {
                            element.reasonAudio = reasonAduio;
                            element.reasonText = reasonText;
                            element.redoStatus = eRedoStatus.redo;
                            hideAllCommentButtons();
                            setVisibleOrGone(views.doAgainReasonContainer, (!isReviewOnly && (!TextUtils.isEmpty(element.reasonAudio) || !TextUtils.isEmpty(element.reasonText))));
                            ReviewIds ids = ReviewIds.ofTextReview(contentId);
                            AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.REVIEW_UPDATED, ids);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onRecorded(boolean success) {
                        if (success) {
                            setAudioPlayingState(false, isTeacher);
                        }
                    }
                });

    }

    @Override
    public void onStop2() {
    }

    /**
     * A stop or pause reported by the player resets the listen animation and rewinds audioPlayer.
     */
    @Override
    public void onStateChanged(int state, ePlayerStatus playerStatus, PlaybackInfo info) {
        if (ePlayerStatus.Stop == playerStatus || ePlayerStatus.Pause == playerStatus) {
            setAudioPlayingState(false, isTeacher);
        }
    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    @Override
    public String getName2() {
        return null;
    }

    /**
     * Stops image loading and review playback, then stops any recorder that already has content.
     * createNew true builds a fresh recorder; false reuses the current one so recording resumes.
     * It starts page 0, labels the button pause and hides send-to-redo.
     */
    public void startAudioRecording(boolean createNew) {
        if (AppBootstrap.imageLoader != null) {
            AppBootstrap.imageLoader.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        setAudioPlayingState(false, isTeacher);
        if (recorder != null && recorder.hasContent()) {
            recorder.stopEngine();
        }
        if (createNew) {
            recorder = createRecorder(activityContext, 1);
        }
        recorder.setCallback(new CheckBoxAnimationBinder(views.teacherSpeakButton));
        recorder.startPage(0, null);
        SkinUtils.setText(views.audioCommentPauseButton, R.string.button_z_ting);
        setVisibleOrGone(views.sendToRedoContainer, false);
    }

    /**
     * Pauses only a recorder that has content, stops the animation, and labels the button
     * continue, so the next tap resumes through startAudioRecording(false).
     */
    public void pauseRecording() {
        if (recorder != null && recorder.hasContent()) {
            recorder.pauseRecording();
        }

        stopVolumeAnimation();
        views.stopSpeakCheck.setChecked(false);
        SkinUtils.setText(views.audioCommentPauseButton, R.string.button_j_xu);
    }

    private void toggleVolumeAnimation(boolean checked) {
        if (checked) {
            startVolumeAnimation();
        } else {
            stopVolumeAnimation();
        }
    }

    /**
     * Posts the uploaded path as a review of the given type. On success it records the comment,
     * builds audioPlayer from localAudioPath, shows the teacher listen container unless
     * review-only, informs the session helper, and sends REVIEW_UPDATED one second later.
     */
    private void submitReview(Activity act, String path, int recordTimes[], eReviewType reviewType) {
        ServiceRegistry.settingService.appraise(contentId, contentType.toString(),
                null, path, reviewType.toString(), recordTimes != null ? AppUtils.formatRecordTimes(recordTimes) : null, null, null, null, "",
                null, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse serviceResponse, Exception ex) {
                        boolean result = ErrorHandler.handleErrorAndShow(act, serviceResponse, ex, SkinUtils.getString(R.string.description_scyy), true);
                        if (result) {
                            hasAudioComment = true;
                            audioCommentUrl = path;
                            if (!TextUtils.isEmpty(audioCommentUrl)) {
                                audioPlayer = new TrackItem(localAudioPath, ReviewPanel.this, 1000);
                                if (views != null) {
                                    setVisibleOrGone(views.teacherListenContainer, !ReviewPanel.this.isReviewOnly);
                                }
                                AppGlobals.sessionHelper.onReviewAdded(contentId);
                                ReviewIds ids = ReviewIds.ofAudioReview(contentId, "123456");
                                AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.REVIEW_UPDATED, ids);
                                    }
                                }, 1000);
                            }
                        }

                    }
                });
    }

    /**
     * An empty count shows as "0". The container shows only when the subject has achievements.
     */
    public void setFlowerCount(String count) {
        flowerCount = TextUtils.isEmpty(count) ? "0" : count;
        views.flowerCountText.setText(flowerCount);

        if (AppBootstrap.subjectModelConfig.hasAchievement) {
            views.flowerContainer.setVisibility(View.VISIBLE);
        } else {
            views.flowerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Example: null, "" and "0" are no score, while "0.0" counts as a score because only the exact
     * text "0" is excluded.
     */
    public boolean hasScore(String score) {
        return !TextUtils.isEmpty(score) && !"0".equals(score);
    }

    /**
     * Exam, ExaminationPaper and WordPractice always show the auto score, with "0" in place of an
     * empty one. Dubbing prefers the homework score over the auto score and hides the box when
     * neither exists. Example: Dubbing with homework "0" and auto "80" shows 80 with the
     * system-score label. Any other type leaves the box empty and hidden.
     */
    public void setScores(String autoScore, String homeworkScore) {
        String score = "";
        String desc = "";
        if (contentType == eContentType.Exam || eContentType.ExaminationPaper == contentType || contentType == eContentType.WordPractice) {
            score = TextUtils.isEmpty(autoScore) ? "0" : autoScore;
            this.autoScore = score;
            desc = SkinUtils.getString(R.string.description_score_sub);
        } else if (contentType == eContentType.Dubbing) {
            this.autoScore = autoScore;
            this.homeworkScore = homeworkScore;
            if (hasScore(homeworkScore) || hasScore(autoScore)) {
                score = hasScore(homeworkScore) ? this.homeworkScore : this.autoScore;
                desc = SkinUtils.getString(hasScore(homeworkScore) ? R.string.description_teacher_score_sub : R.string.description_xtpf_sub);
            }
        }

        views.systemScoreContainer.setVisibility(contentType == eContentType.Exam || eContentType.ExaminationPaper == contentType
                || contentType == eContentType.WordPractice
                || ((contentType == eContentType.Dubbing) && (hasScore(homeworkScore) || hasScore(autoScore))) ? View.VISIBLE : View.GONE);

        views.systemGiveScore.setText(score);
        views.systemGiveScoreDesc.setText(desc);
    }

    /**
     * Feeds a random level from 0 to 99 to the voice line every 100 ms, starting at once, on the
     * Timer's background thread. Any earlier timer is cancelled first, so only one timer runs.
     */
    private void startVolumeAnimation() {
        if (random == null) {
            random = new Random();
        }

        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
        views.speakingAnimation.setRunning(true);

        volumeTimer = new Timer();
        volumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (views != null) {
                    views.speakingAnimation.setVolume(random.nextInt(100));
                }
            }
        }, 0, 100);
    }

    /**
     * Besides stopping the timer and the animation, it unchecks the stop check.
     */
    private void stopVolumeAnimation() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
        if (views.speakingAnimation != null) {
            views.speakingAnimation.setRunning(false);
        }
        if (views.stopSpeakCheck != null) {
            views.stopSpeakCheck.setChecked(false);
        }
    }

    private void onAnnotateClick(View view) {
        ClickTracker.onClick(view);
        ToastUtils.showToast(activityContext.getActivity(), "批注点评");
    }

    @Override
    public void onLoop(boolean loop) {

    }

    /**
     * When auto-play changes, the recorder's playback is stopped.
     */
    @Override
    public void onAutoPlayChanged(boolean play) {
        recorder.stopPlayback();
    }

    @Override
    public void onRepeatChanged(int seconds) {

    }

    /**
     * Switches the panel to the recording layout: the head image and text button are disabled, the
     * volume animation runs, and the stop check is checked.
     */
    @Override
    public void onIndexChanged(int currentIndex) {
        this.setTextButtonsVisible(true);
        showReviewing();
        views.stopSpeakCheck.setChecked(true);
    }

    /**
     * Hides everything but the recording controls while a page is being recorded; the stop check
     * and the bottom bar stay hidden until finishRecording shows them.
     */
    private void showReviewing() {
        views.examTaskFuncContainer.setVisibility(View.GONE);
        views.reviewingContainer.setVisibility(View.VISIBLE);
        views.teacherAudioContainer.setVisibility(View.GONE);
        views.teacherListenContainer.setVisibility(View.GONE);
        views.thumbUpFlowerView.setVisibility(View.GONE);
        setVisibleOrGone(views.stopSpeakCheck, false);
        setVisibleOrGone(views.recordControllerContainer, true);
        setVisibleOrGone(views.reviewingBottomContainer, false);
        toggleVolumeAnimation(true);
    }

    /**
     * Shows the head pendant only for members who have a dress, then sets the photo and display
     * name. The name is kept for the AI evaluation request and the comment screen, and tapping the
     * head opens the user's info.
     */
    public void setUserInfo(final SUser user, final BaseActivity baseActvity) {
        SUser n = user;
        if (null != n) {
            if (n.dress != null && n.isMember()) {
                views.headImage.setDisguise(n.dress.headPendant);
                views.headImage.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                views.headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            views.headImage.setSourceUrl(n.photourl);
            views.userName.setText(NickNameDisplay.userDisplayName(n));
            this.userName = NickNameDisplay.userDisplayName(n);
            views.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ShowUserInfoAction.of(baseActvity, user)
                            .putExtra("funPark", true)
                            .open();
                }
            });
        }
    }

    /**
     * Kept only so openHomeworkReview can pass the user on.
     */
    public void setUser(SUser payload) {
        user = payload;
    }

    /**
     * Switches the panel to the all-reviewed state. isReviewOnly is set, every comment, listen,
     * redo, try-it and flower control is hidden, and the adopt and refuse buttons call the
     * listener when one is given.
     */
    public void showAdoptRefuse(com.quanevan.tyty.inst.customView.review.ReviewPanel.ReviewActionListener listener) {
        this.isReviewOnly = true;
        views.allReviewedContainer.setVisibility(View.VISIBLE);

        views.teacherAiContainer.setVisibility(View.GONE);
        views.teacherAiTag.setVisibility(View.GONE);

        views.teacherTextContainer.setVisibility(View.GONE);
        views.teacherAudioContainer.setVisibility(View.GONE);

        views.teacherListenContainer.setVisibility(View.GONE);
        views.studentListenContainer.setVisibility(View.GONE);
        views.doAgainReasonContainer.setVisibility(View.GONE);
        views.doAgainContainer.setVisibility(View.GONE);
        views.sendToRedoContainer.setVisibility(View.GONE);
        views.tryItContainer.setVisibility(View.GONE);
        views.thumbUpFlowerView.setVisibility(View.GONE);

        views.adoptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.adopt();
                }
            }
        });

        views.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.refuse();
                }
            }
        });
    }

    /**
     * Plain holder for the panel's views, filled by the ReviewPanel constructor from rootView. The
     * caller must set rootView before constructing the panel.
     */
    public static class ReviewViews {
        public View rootView;
        public DisguiseImageView headImage;
        public TextView userName;
        public TextView systemGiveScoreDesc;
        public TextView systemGiveScore;
        public AutoLinearLayout systemScoreContainer;
        public AutoConstraintLayout flowerContainer;
        public TextView flowerCountText;
        public X5WebView reviewWebView;

        public View recordControllerContainer;

        public View examTaskFuncContainer;
        public AutoRelativeLayout reviewingContainer;
        public AutoRelativeLayout teacherNoteContainer;
        public ColorFiltButton teacherNoteButton;

        public AutoRelativeLayout teacherAiContainer;
        public ColorFiltButton teacherAiButton;
        public ImageView teacherAiTag;

        public AutoRelativeLayout teacherTextContainer;
        public ColorFiltButton teacherTextReviewButton;
        public AutoRelativeLayout teacherAudioContainer;
        public AutoLinearLayout reviewingBottomContainer;
        public ColorFiltButton cancelSubmitButton;
        public ColorFiltButton submitButton;
        public AutoRelativeLayout teacherListenContainer;
        public ColorFiltButton teacherListenButton;
        public TextView teacherListenRedOnly;
        public AutoRelativeLayout studentListenContainer;
        public ColorFiltButton studentListenButton;
        public TextView studentListenRedOnly;

        public AutoRelativeLayout doAgainContainer;
        public AutoRelativeLayout sendToRedoContainer;
        public AutoRelativeLayout doAgainReasonContainer;
        public ColorFiltButton doAgainReasonButton;
        public ColorFiltButton doAgainButton;
        public ColorFiltButton sendToRedoButton;
        public ColorFiltImageView thumbUpFlowerView;
        public TextView watchTextRedOnly;
        public ColorFiltCheckBox teacherSpeakButton;
        public ColorFiltCheckBox stopSpeakCheck;

        public ColorFiltCheckBox teacherListenAnimator;
        public TextView audioCommentPauseButton;
        public TextView audioCommentFinishButton;
        public ColorFiltCheckBox studentListenAnimator;
        public VoiceLineView speakingAnimation;
        public AutoLinearLayout dubbingContentContainer;
        public ImageView dubbingCoverImage;
        public ColorFiltImageView dubbingPlayButton;
        public AutoRelativeLayout dubbingRedoContainer;
        public ColorFiltButton dubbingRedoButton;
        public AutoRelativeLayout tryItContainer;
        public ColorFiltButton tryItButton;
        public ColorFiltButton lastButton, nextButton;
        public View turningLayout;

        /**
         * These are private, yet the enclosing ReviewPanel reads and writes them, which Java
         * allows for a nested class's private fields.
         */
        private AutoRelativeLayout allReviewedContainer;

        private ColorFiltButton adoptButton;

        private ColorFiltButton refuseButton;
    }
}
