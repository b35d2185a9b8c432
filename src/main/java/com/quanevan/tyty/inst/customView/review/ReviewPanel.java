/*
 * Drives the review area of a homework or story screen: it finds its views in the host activity,
 * loads the text, audio and annotation reviews for one piece of content, and lets a teacher record
 * a paged audio review with doodles and then submit it. Loading starts in initReviewContentSAgc or
 * initWithStoryReview, which pick each review id from the content, then from element.answer, then
 * from element, and fire the requests under a TaskWaiter. When every request reports,
 * initReviewContent or initWithStoryReviewContent sets button texts, red dots and visibility.
 * Recording goes through startRecording, pauseRecording, finishPageRecording, startPageRecording
 * and submitReview, which hands the audio and doodle pictures to uploadAndSubmitAudio. The view
 * pager, doodle panels and doodle controller are dereferenced without null checks, so their
 * setters must run before recording or doodling starts.
 */
package com.quanevan.tyty.inst.customView.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import annotation.AnnotationOpener;
import app.badge.OpusReviewDot;
import app.badge.ProductReviewDotCounter;
import callback.BooleanFinishListener;
import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.download3.FileCache;
import app.handler.Callback;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PlayerEventSink;
import playback.RecorderEventSink;
import app.player.PlaybackController;
import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerCallback;
import app.player.PlayerCore;
import app.player.TrackItem;
import app.homework.dialog.SendToRedoDialog;
import resource.SkinUtils;
import download2.ResultCallback;
import review.ContentRef;
import review.EventCodes;
import review.ReviewIds;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import whiteboard.RecordStateCallback;
import whiteboard.RecordToolbar;
import whiteboard.ToolbarCallback;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.app.eLan;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.GlobalCache;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmReview;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.recommend.model.SingleEvaluateResponse;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.ContentBindUser;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SReviewArgu;
import com.quanevan.service.social.model.SReviewPhoto;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.ExpandTextView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.VoiceLineView;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.TrackEvents;
import com.quanevan.tyty.common.tools.ViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.homework.comment.HomeworkTextCommentActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Panel object that also acts as the listener for its own players and page recorder:
 * PhotoAudioPlayer time callbacks, TrackItem state callbacks and PauseablePageRecorder events all
 * come back into the overridden methods near the end of this class.
 */
public class ReviewPanel implements PlayerEventSink, RecorderEventSink, PlayerCore {

    private DisguiseImageView headImage;
    private TextView userNameText;
    private AutoLinearLayout mainContainer;
    private TextView contentBindTagText;
    private ExpandTextView contentBindText;
    private TextView updateUserNameTagText;
    private AutoLinearLayout onFlowerNoop;
    private TextView updateUserNameText;
    private CircleImageView updateUserPhoto;
    private TextView flowerCountText;
    private AutoLinearLayout systemScoreContainer;
    private TextView systemGiveScoreDescText;
    private AutofitTextView systemGiveScoreText;
    private AutoRelativeLayout teacherNoteReviewContainer;
    private ColorFiltButton teacherNoteReviewButton;
    private AutoRelativeLayout teacherAiReviewContainer;
    private ColorFiltButton teacherAiReviewButton;
    /**
     * Nickname of the account shown by showUserInfo; passed to the text comment page and to the AI
     * evaluate request, so it is null until showUserInfo has run with a non-null teacher.
     */
    private String nickname;
    private ImageView teacherAiReviewTag;
    private AutoRelativeLayout teacherTextReviewContainer;
    private AutoRelativeLayout allReviewedContainer;
    private ColorFiltButton adoptButton;
    private ColorFiltButton refuseButton;
    private ColorFiltButton teacherTextReviewButton;
    private ImageView thumbUpSendFlower;
    private AutoLinearLayout sendFlowerLayout;
    private ImageView flowerIcon;
    private AutoRelativeLayout teacherAudioReviewContainer;
    private AutoRelativeLayout teacherListenReviewContainer;
    public AutoRelativeLayout studentListenReviewContainer;
    private ColorFiltCheckBox teacherSpeakReviewCheck;
    private TextView teacherListenRedonly;
    private TextView watchNoteReviewRedonly;
    private TextView watchTextReviewRedonly;
    private ColorFiltButton teacherListenReviewButton;
    private ColorFiltCheckBox teacherListenAnimCheck;
    private ColorFiltButton studentListenReviewButton;
    private ColorFiltCheckBox studentListenAnimCheck;
    private TextView studentListenRedonly;
    private AutoRelativeLayout reviewingContainer;
    private VoiceLineView reviewVoiceLine;
    private ColorFiltCheckBox stopSpeakCheck;
    private AutoLinearLayout reviewingBottomContainer;
    private ColorFiltButton cancelSubmitButton;
    private ColorFiltButton submitReviewButton;
    private View reviewRecordControllerContainer;
    private TextView reviewAudioPauseBtn;
    private TextView reviewAudioFinishBtn;
    private View reviewFuncContainer;
    private Timer voiceTimer;
    private Random random;
    public AutoConstraintLayout flowerContainer;
    private AutoRelativeLayout doAgainReasonContainer;
    private ColorFiltButton redoReasonButton;
    private RelativeLayout sendToRedoContainer;
    private ColorFiltButton sendToStuRedoButton;
    private AutoLinearLayout homeworkIntroduceContainer;
    private TextView reviewIntroduceText;

    /**
     * Automatic score string last given to setScoreDisplay; it starts as an empty string, which
     * setScoreDisplay treats as no score, and it is passed on to the text comment page.
     */
    private String scoreAuto = "";
    private String homeworkScore;
    /**
     * Teacher score parsed from the achievements response, then overwritten by the score that the
     * text comment page returns on save.
     */
    private int teacherScore;
    private String flowerCount;
    private String contentId;
    private eContentType contentType;
    private String postilCommentId;
    private boolean hasEvaluateRecord;
    private String textReviewId;
    private String textReviewContent;
    /**
     * Flower count suggested by the AI evaluate response; handed to the text comment page and
     * reset to 0 after the page saves.
     */
    private int flowerNum;
    private String audioReviewId;
    private String audioReviewContent;
    /**
     * Local file of the current audio review: either the downloaded remote review or the recording
     * that submitReview just sent. The players and the send-to-redo dialog read it.
     */
    private String localAudioPath;
    /**
     * Recorded file that exists only on the device so far; set when the recorder finishes loading
     * and cleared by resetAudioState.
     */
    private String pendingAudioPath;
    /**
     * Per-page time points of the audio review that is on the server. Null or empty means a single
     * whole-track review played through primaryTrack instead of teacherAudioPlayer.
     */
    private int[] pageTimeSlots;
    /**
     * Time points of the unsent recording. It is null when the teacher never jumped pages while
     * recording, which selects the whole-track preview in startPageRecording.
     */
    private int[] pageDurations;
    private eReviewType reviewType;
    private eReviewType textReviewType;
    private eReviewType postilReviewType;
    /**
     * True when an audio review URL is known; decides whether the listen button rows are shown.
     */
    private boolean hasRemoteReview;
    private boolean needsUrlDecode;
    private boolean textRedDot;
    private boolean audioRedDot;
    private boolean annotationRedDot;
    private boolean isTeacher;
    private boolean isReadonly;
    private boolean isFromStory;
    /**
     * When true, the init methods only load flower and score data and skip all review lookups.
     */
    private boolean isStartKey;
    /**
     * True once a finished recording is waiting for preview or submit; handleStopRecord uses it to
     * choose between ending the recording UI and toggling the preview.
     */
    private boolean hasRecording;
    private ActivityResultDispatcher activityHolder;
    private EventLogger eventLogger;
    private HackyViewPager viewPager;
    private boolean ignorePageChange;
    /**
     * Set by onPageJump when the recorder is moved forward to another page; finishPageRecording
     * keeps the recorder's time points only when it is true.
     */
    private boolean pendingPageJump;
    private RecordToolbar teacherDoodlePanel;
    private RecordToolbar studentDoodlePanel;
    private ColorFiltImageView hasAudioView;
    private ToolbarCallback doodleListener;
    private ReviewPicsListener pageReviewListener;
    private PageRecorderControl recorderControl;
    private ReviewToggleListener reviewToggle;
    // 老师评价涂鸦后保存的涂鸦图片路径
    private IndexArrary<String> teacherPicPaths = new IndexArrary<>();
    /**
     * Same per-page doodle paths as teacherPicPaths, but not cleared after a submit;
     * clearDoodlePage and isPicPathSet read it to tell whether a page has a saved doodle.
     */
    private IndexArrary<String> teacherDoodlePaths = new IndexArrary<>();
    /**
     * Uploaded URL of each doodle picture, keyed by the same page index as teacherPicPaths.
     * uploadReviewPics fills it and uploadAndSubmitAudio turns it into SReviewPhoto entries and
     * then clears it.
     */
    private IndexArrary<String> studentPicPaths = new IndexArrary<>();
    private DoodleController doodleController;
    // 所有评价图片
    private IndexArrary<String> reviewPicPaths = new IndexArrary<>();
    private boolean reviewStarted;
    /**
     * True from the start of a spoken review until the finish button is pressed; while true,
     * pauseRecording keeps the view pager from scrolling.
     */
    private boolean recordingLocked;
    private PhotoAudioPlayer teacherAudioPlayer;
    private PhotoAudioPlayer studentAudioPlayer;
    /**
     * Whole-track player for the review on the server, used when pageTimeSlots is null.
     */
    TrackItem primaryTrack;
    /**
     * Whole-track preview of an unsent recording that has no page time points.
     */
    TrackItem secondaryTrack;
    /**
     * True after a play finishes or a new recording is made; the next play then passes 0 to
     * setRepeatCount instead of the current pager position.
     */
    boolean pendingRestart = false;
    private PauseablePageRecorder pageRecorder;
    /**
     * Guards finishPageRecording so a second tap while the recorder is still loading does not
     * start another load.
     */
    private boolean isRecordingPage;
    private int pageRecorderIndex;
    /**
     * The host callback is held through a WeakReference so the panel does not keep it reachable;
     * each use reads it and skips the call when it has been collected.
     */
    private WeakReference<RecordStateCallback> recordStateRef;
    private SElement element;
    private SOpus opus;
    private boolean storyMode;
    public boolean permissionGranted;
    /**
     * contentIndexs maps view pager positions to content pages; null means every position is its
     * own page and every page is included.
     */
    public PointReadState trainState = new PointReadState(0, null);
    private DownProgress downloadProgress;
    private ReviewProgressListener progressListener;
    public boolean allReviewed;
    /**
     * True while the view pager is being dragged or settling; toggleDoodleScroll ignores taps
     * during that time.
     */
    private boolean pageChanging;
    private AnnotationOpener annotationOpener;
    /**
     * False when the host does not let the teacher record an audio review; the record button then
     * stays hidden.
     */
    private boolean canRecord = true;

    /**
     * Full constructor: stores the screen state and looks up every view at once, so the host
     * activity's layout must already be set.
     */
    public ReviewPanel(ActivityResultDispatcher activityHolder, boolean isReadonly, boolean isFromStory, SElement element, SOpus opus, boolean storyMode, EventLogger eventLogger, RecordStateCallback callback) {
        this.isTeacher = AppBootstrap.userSession.isTeacher();
        this.isReadonly = isReadonly;
        this.isFromStory = isFromStory;
        this.element = element;
        this.opus = opus;
        this.storyMode = storyMode;
        this.activityHolder = activityHolder;
        this.eventLogger = eventLogger;
        this.recordStateRef = new WeakReference<>(callback);
        initViews();
    }

    /**
     * Light constructor that does not look up views; reinitialize must be called before any method
     * that touches a view.
     */
    public ReviewPanel(ActivityResultDispatcher activityDispatcher, RecordStateCallback recordStateCallback) {
        this.activityHolder = activityDispatcher;
        isTeacher = AppBootstrap.userSession.isTeacher();
        this.recordStateRef = new WeakReference<>(recordStateCallback);
    }

    /**
     * Builds a paged player that is also given the content indexes, so only the listed pages
     * count; the check box animates with the player state and the time callbacks come back to this
     * panel.
     */
    private PhotoAudioPlayer createCheckPlayer(String path, int[] times, int[] contentIndexs, ColorFiltCheckBox box) {
        PhotoAudioPlayer player = new PhotoAudioPlayer(path, times, contentIndexs, 0);
        player.setStateListener(new CheckBoxAnimationBinder(box));
        player.setTimeListener(this);
        return player;
    }

    /**
     * Same as createCheckPlayer but without content indexes; used for page-audio reviews after
     * submit and for the paged preview of a new recording.
     */
    private PhotoAudioPlayer buildPageAudioPlayer(String path, int[] times, ColorFiltCheckBox box) {
        PhotoAudioPlayer player = new PhotoAudioPlayer(path, times, 0);
        player.setStateListener(new CheckBoxAnimationBinder(box));
        player.setTimeListener(this);
        return player;
    }

    /**
     * Looks up every view through the host activity and applies skin texts and sizes; reinitialize
     * runs it again with the new screen state.
     */
    private void initViews() {
        headImage = findViewByIdTyped(R.id.homework_review_head);
        userNameText = findViewByIdTyped(R.id.user_name);
        mainContainer = findViewByIdTyped(R.id.ll_main);
        contentBindTagText = findViewByIdTyped(R.id.etv_content_bind_tag);
        contentBindText = findViewByIdTyped(R.id.etv_content_bind);
        updateUserNameTagText = findViewByIdTyped(R.id.update_user_name_tag);
        onFlowerNoop = findViewByIdTyped(R.id.update_user_content);
        updateUserNameText = findViewByIdTyped(R.id.update_user_name);
        updateUserPhoto = findViewByIdTyped(R.id.update__user_photo);
        //系统评分控件
        systemScoreContainer = findViewByIdTyped(R.id.system_score_container);
        systemGiveScoreText = findViewByIdTyped(R.id.system_give_score);
        flowerContainer = findViewByIdTyped(R.id.homework_flower_container);
        // The flower row is hidden entirely when the subject has no achievements.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            flowerContainer.setVisibility(View.GONE);
        }
        systemGiveScoreDescText = findViewByIdTyped(R.id.system_give_score_desc);
        SkinUtils.setText(systemGiveScoreDescText, R.string.description_xtpf_sub);
        flowerCountText = findViewByIdTyped(R.id.homework_flower_count);
        reviewFuncContainer = findViewByIdTyped(R.id.review_func_cotainer);

        teacherNoteReviewContainer = findViewByIdTyped(R.id.teacher_note_review_container);
        teacherNoteReviewButton = findViewByIdTyped(R.id.teacher_note_review_bt);
        //家长和学生的查看评语按钮，不显示红点，所以只有老师的评语按钮显示
        findViewByIdTyped(R.id.teacher_note_review_tag).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        teacherAiReviewContainer = findViewByIdTyped(R.id.teacher_ai_review_container);
        teacherAiReviewButton = findViewByIdTyped(R.id.teacher_ai_review_bt);
        teacherAiReviewTag = findViewByIdTyped(R.id.teacher_ai_review_tag);
        teacherTextReviewContainer = findViewByIdTyped(R.id.teacher_text_review_container);
        allReviewedContainer = findViewByIdTyped(R.id.all_reviewed);
        adoptButton = findViewByIdTyped(R.id.cb_adopt);
        refuseButton = findViewByIdTyped(R.id.cb_refuse);
        teacherTextReviewButton = findViewByIdTyped(R.id.teacher_text_review_bt);
        thumbUpSendFlower = findViewByIdTyped(R.id.thumb_up_send_flower);
        sendFlowerLayout = findViewByIdTyped(R.id.layout_send_flower);
        sendFlowerLayout.setMinimumWidth(SizeUtils.scaleHeight(52));
        flowerIcon = findViewByIdTyped(R.id.flower_icon);
        teacherAudioReviewContainer = findViewByIdTyped(R.id.teachre_audio_review_container);
        teacherSpeakReviewCheck = findViewByIdTyped(R.id.teacher_speak_review_btn);
        SkinUtils.setText(teacherSpeakReviewCheck, R.string.button_review_audio);
        teacherListenReviewContainer = findViewByIdTyped(R.id.teacher_listen_review_container);
        teacherListenReviewButton = findViewByIdTyped(R.id.teacher_listen_review);
        SkinUtils.setText(teacherListenReviewButton, R.string.button_listen_review);
        teacherListenAnimCheck = findViewByIdTyped(R.id.teacher_listen_review_animator);
        SkinUtils.setViewBackground(teacherListenAnimCheck, R.drawable.ls_voice_one);
        teacherListenRedonly = findViewByIdTyped(R.id.teacher_listen_review_redonly);
        watchNoteReviewRedonly = findViewByIdTyped(R.id.watch_note_review_redonly);
        watchTextReviewRedonly = findViewByIdTyped(R.id.watch_text_review_redonly);
        reviewingContainer = findViewByIdTyped(R.id.reviewing_container);
        reviewingContainer.setMinimumHeight(SizeUtils.scaleWidth(300));
        reviewVoiceLine = findViewByIdTyped(R.id.review_speaking_animation);
        stopSpeakCheck = findViewByIdTyped(R.id.stop_speak_review);
        reviewingBottomContainer = findViewByIdTyped(R.id.reviewing_bottom_container);
        cancelSubmitButton = findViewByIdTyped(R.id.cancel_submit_reviewing_btn);
        SkinUtils.setText(cancelSubmitButton, R.string.button_q_xiao);
        submitReviewButton = findViewByIdTyped(R.id.submit_reviewing_btn);
        SkinUtils.setText(submitReviewButton, R.string.button_submit);
        reviewAudioPauseBtn = findViewByIdTyped(R.id.review_audio_comment_pause_btn);
        Activity activity = activityHolder.getActivity();
        // Button text size depends on the app language, taking font_text_t5 when the language is
        // eLan.ch and font_text_t7 otherwise; the finish button below uses the same rule.
        reviewAudioPauseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));
        SkinUtils.setText(reviewAudioPauseBtn, R.string.button_z_ting);
        reviewAudioFinishBtn = findViewByIdTyped(R.id.review_audio_comment_finish_btn);
        reviewAudioFinishBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activityHolder.getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));
        SkinUtils.setText(reviewAudioFinishBtn, R.string.button_j_shu);
        reviewRecordControllerContainer = findViewByIdTyped(R.id.review_record_controller_container);
        studentListenReviewContainer = findViewByIdTyped(R.id.student_listen_review_container);
        studentListenReviewButton = findViewByIdTyped(R.id.student_listen_review);
        SkinUtils.setText(studentListenReviewButton, R.string.button_listen_review);
        studentListenAnimCheck = findViewByIdTyped(R.id.student_listen_review_animator);
        SkinUtils.setViewBackground(studentListenAnimCheck, R.drawable.ls_voice_one);
        studentListenRedonly = findViewByIdTyped(R.id.student_listen_review_redonly);
        doAgainReasonContainer = findViewByIdTyped(R.id.do_again_reason_container);
        redoReasonButton = findViewByIdTyped(R.id.doAgain_reason);
        SkinUtils.setText(redoReasonButton, R.string.button_redo_reason);
        sendToRedoContainer = findViewByIdTyped(R.id.send_to_redo_container);
        sendToStuRedoButton = findViewByIdTyped(R.id.send_to_stu_redo_btn);
        SkinUtils.setText(sendToStuRedoButton, R.string.button_send_back_redo);
        homeworkIntroduceContainer = findViewByIdTyped(R.id.homework_introduce_container);
        reviewIntroduceText = findViewByIdTyped(R.id.review_introduce_tv);
        ((BaseActivity) activityHolder.getActivity()).registerCallback(EventCodes.FLOWER_CHANGED, new Callback() {
            @Override
            public void onMessage(int what, Object message) {
                if (message.equals(Boolean.TRUE)) {
                    try {
                        flowerCountText.setText("" + (Integer.parseInt(flowerCountText.getText().toString()) + 10));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (message instanceof ContentRef) {
                    ContentRef contentRef = (ContentRef) message;
                    if (contentType == contentRef.contentType && contentId != null && contentId.equals(contentRef.contentId)) {
                        flowerCountText.setText(contentRef.name);
                    }
                }
            }
        });

        // Both listen animations start unchecked so the buttons show their idle look.
        teacherListenAnimCheck.setChecked(false);
        studentListenAnimCheck.setChecked(false);
        ViewHelper.refresh(teacherListenReviewButton);
        ViewHelper.refresh(studentListenReviewButton);
    }

    // 录制中翻页时，若可以批注则锁定涂鸦工具栏
    private void onRecorderPause() {
        // Visitors never get the doodle toolbar lock.
        if (AppBootstrap.userSession.isVisitor()) {
            return;
        }
        // Only when the host allows annotation is the teacher toolbar shown with its label and
        // editing switched off, and the doodle listener told that edit mode changed.
        if (recorderControl != null && recorderControl.canAnnotate()) {
            teacherDoodlePanel.setLabelVisible(true);
            teacherDoodlePanel.setEditMode(false);
            if (doodleListener != null) {
                doodleListener.onEditModeChanged(true);
            }
        }
    }

    /**
     * Opens the text comment page. The third argument is true when no valid text review id exists
     * yet, and the AI flag is read from whether the AI tag is visible; the saved result comes back
     * through onHomeworkTextSaved.
     */
    private void openTextCommentPage() {
        HomeworkTextCommentActivity.HomeworkTextCommentArgs arg = new HomeworkTextCommentActivity.HomeworkTextCommentArgs(textReviewId,
                contentId,
                !ErrorHandler.isValidValue(textReviewId),
                contentType,
                scoreAuto,
                homeworkScore,
                teacherScore,
                textReviewContent,
                flowerNum,
                userNameText.getText().toString())
                .setNickname(nickname)
                .setAiReviewVisible(teacherAiReviewTag.getVisibility() == View.VISIBLE);
        HomeworkTextCommentActivity.start(activityHolder, arg, (textCommentId, remark, score,
                                                                teacherScoreText, flower) -> onHomeworkTextSaved(textCommentId, remark, score, teacherScoreText, flower));
    }

    /**
     * Switches to the recording layout: the function row, record and listen rows and the flower
     * button are hidden, the pause and finish controls are shown, and the waveform starts.
     */
    private void showRecordingUi() {
        reviewingContainer.setVisibility(View.VISIBLE);
        setVisible(reviewFuncContainer, false);
        teacherAudioReviewContainer.setVisibility(View.GONE);
        teacherListenReviewContainer.setVisibility(View.GONE);
        thumbUpSendFlower.setVisibility(View.GONE);
        sendFlowerLayout.setEnabled(false);
        stopSpeakCheck.setChecked(true);
        setVisible(reviewRecordControllerContainer, true);
        setVisible(stopSpeakCheck, false);
        setVisible(reviewingBottomContainer, false);
        setRecordingMode(true);
    }

    /**
     * True starts the random-volume waveform; false stops it and unchecks the stop box.
     */
    private void setRecordingMode(boolean recording) {
        if (recording) {
            startAutoPlayTimer();
        } else {
            stopRecordingUi();
        }
    }

    /**
     * Tells whether a photo's page belongs to this work. Null indexes accept every page; with
     * indexes {0, 2, 5}, page 2 gives true and page 3 false.
     */
    private boolean isPageInContentIndexs(int page) {
        if (trainState.contentIndexs == null) {
            return true;
        }
        for (int i = 0; i < trainState.contentIndexs.length; i++) {
            if (trainState.contentIndexs[i] == page) {
                return true;
            }
        }
        return false;
    }

    // 录音时用随机音量驱动声波动画
    private void startAutoPlayTimer() {
        // The Random is made once and reused across recordings.
        if (random == null) {
            random = new Random();
        }
        // Any running timer is cancelled first so only one task feeds the waveform.
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        reviewVoiceLine.setRunning(true);
        voiceTimer = new Timer();
        // The task runs on the Timer's own background thread every 100 ms, starting at once, and
        // sends a value from 0 to 99.
        voiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reviewVoiceLine.setVolume(random.nextInt(100));
            }
        }, 0L, 100L);
    }

    /**
     * Toggles between the recording layout and the normal one; the record row only comes back when
     * canRecord is true, and send-to-redo only for a teacher on an element that is not fully
     * reviewed.
     */
    private void showReviewingContainer(boolean show) {
        setVisible(reviewingBottomContainer, false);
        setVisible(reviewingContainer, show);
        setVisible(teacherAudioReviewContainer, !show && canRecord);
        setVisible(thumbUpSendFlower, !show);
        sendFlowerLayout.setEnabled(!show);
        if (element != null && isTeacher) {
            setVisible(sendToRedoContainer, !allReviewed && !show);
        }
        setVisible(reviewFuncContainer, !show);
    }

    /**
     * Sends the audio review to the server. Time points are first filled out by fillTotalTimes and
     * formatted by AppUtils; a null array sends no time points. The loading dialog is dismissed
     * whatever the outcome.
     */
    private void submitAudioReview(final String audioUrl,
                                   int[] timeSlots,
                                   final eReviewType type,
                                   List<SReviewPhoto> photoList,
                                   final DotsLoadingDialog loadingDialog) {
        ServiceRegistry.settingService.appraise(contentId, contentType.toString(), null, audioUrl, type.toString(),
                timeSlots != null ? AppUtils.formatRecordTimes(fillTotalTimes(timeSlots)) : null, null, null, null, "", photoList,
                new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                loadingDialog.dismiss();
                if (ErrorHandler.handleErrorAndShow(activityHolder.getActivity(), response, e, SkinUtils.getString(R.string.description_scyy), true)) {
                    // An empty URL, such as a submit that carried only doodle pictures, leaves the
                    // panel with no audio review.
                    hasRemoteReview = !TextUtils.isEmpty(audioUrl);
                    audioReviewContent = audioUrl;
                    if (!TextUtils.isEmpty(audioUrl)) {
                        // A paged review gets a PhotoAudioPlayer built from the time points that
                        // remain for the content indexes; any other type gets a whole-track player
                        // on the same local file.
                        if (eReviewType.pageAudio == type) {
                            teacherAudioPlayer = buildPageAudioPlayer(localAudioPath,
                                    SElmTask.getValidTimesByIndexes(pageTimeSlots, trainState.contentIndexs), teacherListenAnimCheck);
                        } else {
                            primaryTrack = new TrackItem(localAudioPath, ReviewPanel.this, 1000);
                        }
                        // The cached review for this content is dropped and REVIEW_UPDATED is
                        // posted a second later with a fixed audio id.
                        GlobalCache.reviewCache.remove(contentId);
                        final ReviewIds update = ReviewIds.ofAudioReview(contentId, "123456");
                        AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, update);
                            }
                        }, 1000L);
                    }
                    // The submitted doodles become the shown review pictures, re-keyed from
                    // content page to the index given by resolveContentIndex, and the pending list
                    // is emptied before the listeners hear of the change.
                    reviewPicPaths.clear();
                    for (int i = 0; i < teacherPicPaths.size(); i++) {
                        reviewPicPaths.ensureSet(resolveContentIndex(i), teacherPicPaths.ensureGet(i));
                    }
                    teacherPicPaths.clear();
                    if (doodleListener != null) {
                        doodleListener.onUndo();
                    }
                    if (pageReviewListener != null) {
                        pageReviewListener.onPicsChanged(reviewPicPaths);
                    }
                }
                // Runs even when the request failed, so the teacher listen row always matches
                // hasRemoteReview unless everything is already reviewed.
                setVisible(teacherListenReviewContainer, !allReviewed ? hasRemoteReview : false);
            }
        });
    }

    /**
     * Applies the loaded review state once every request started by initReviewContentSAgc has
     * reported; allFinish is only logged. In read-only mode red dots are attached for unread
     * reviews, otherwise they are detached.
     */
    private void initReviewContent(ProductReviewDotCounter dotHelper, boolean allFinish) {
        LSLogUtils.d(String.format("ReviewUtils -> initReviewContent allFinish : success=%b", allFinish));
        if (isReadonly) {
            if (hasRemoteReview && audioRedDot) {
                if (isTeacher) {
                    dotHelper.attach(teacherListenRedonly, audioReviewId, reviewType);
                } else {
                    dotHelper.attach(studentListenRedonly, audioReviewId, reviewType);
                }
            }
            if (ErrorHandler.isValidValue(textReviewId) && textRedDot) {
                dotHelper.attach(watchTextReviewRedonly, textReviewId, textReviewType);
            }
            // The annotation red dot is only attached for non-teachers.
            if (ErrorHandler.isValidValue(postilCommentId) && annotationRedDot && !isTeacher) {
                dotHelper.attach(watchNoteReviewRedonly, postilCommentId, postilReviewType);
            }
        } else {
            if (isTeacher) {
                dotHelper.detach(teacherListenRedonly);
            } else {
                dotHelper.detach(studentListenRedonly);
                dotHelper.detach(watchNoteReviewRedonly);
            }
            dotHelper.detach(watchTextReviewRedonly);
        }

        // A teacher with no text review yet sees the write-review label; every other case sees the
        // view-review label.
        if (isTeacher && !ErrorHandler.isValidValue(textReviewId)) {
            SkinUtils.setText(teacherTextReviewButton, R.string.button_review_text);
        } else {
            SkinUtils.setText(teacherTextReviewButton, R.string.button_watch_review);
        }

        //看评语、写评语的按钮文本
        if (isTeacher && !ErrorHandler.isValidValue(postilCommentId)) {
            SkinUtils.setText(teacherNoteReviewButton, R.string.button_annotation_comment);
        } else {
            SkinUtils.setText(teacherNoteReviewButton, R.string.button_view_annotation);
        }

        // The record row is only for teachers outside story mode, and only when not read-only, not
        // fully reviewed and recording is allowed.
        if (!isFromStory && isTeacher) {
            teacherAudioReviewContainer.setVisibility(!allReviewed && !isReadonly && canRecord ? View.VISIBLE : View.GONE);
        }

        // Students and parents see the text and annotation rows only when those reviews exist, and
        // the flower button only when the institution uses flowers.
        if (!isTeacher) {
            if (ErrorHandler.isValidValue(textReviewId)) {
                teacherTextReviewContainer.setVisibility(allReviewed ? View.GONE : View.VISIBLE);
                bindTeacherTextReview();
            }
            if (ErrorHandler.isValidValue(postilCommentId)) {
                teacherNoteReviewContainer.setVisibility(View.VISIBLE);
                bindAnnotationClick();
            }
            if (!isReadonly && AppBootstrap.userSession.institution.hasFlower) {
                thumbUpSendFlower.setVisibility(!allReviewed ? View.VISIBLE : View.GONE);
                sendFlowerLayout.setEnabled(!allReviewed);
            }
            setVisible(studentListenReviewContainer, !allReviewed ? hasRemoteReview : false);
        } else {
            thumbUpSendFlower.setVisibility(!allReviewed && !isReadonly ? View.VISIBLE : View.GONE);
            sendFlowerLayout.setEnabled(!allReviewed && !isReadonly);
            teacherTextReviewContainer.setVisibility(!allReviewed && !isReadonly ? View.VISIBLE : View.GONE);
            setVisible(teacherListenReviewContainer, !allReviewed && !isReadonly ? hasRemoteReview : false);
            bindTeacherTextReview();
            setNoteVisible(!isReadonly && recorderControl != null && recorderControl.canAnnotate());
            bindAnnotationClick();
        }
        // Redo buttons are set last because hideReviewButtons may hide rows that were shown above.
        updateRedoButtons();
    }

    /**
     * Story version of initReviewContent. It differs in three ways: the progress listener is
     * finished at once when there is no audio review, teachers get the AI review tag when the
     * subject allows it, and the annotation row for teachers ignores canAnnotate.
     */
    private void initWithStoryReviewContent(OpusReviewDot dotHelper, SStoryFull story, boolean allFinish) {
        LSLogUtils.d(String.format("ReviewUtils -> initWithStoryReview allFinish : success=%b", allFinish));
        // Without an audio review no pictures are downloaded, so the listener is given an empty
        // start and finish here.
        if (!hasRemoteReview) {
            if (this.progressListener != null) {
                this.progressListener.onStart();
                this.progressListener.onFinish(true, null);
            }
        }

        if (isReadonly) {
            if (hasRemoteReview && audioRedDot) {
                if (isTeacher) {
                    dotHelper.attach(teacherListenRedonly, audioReviewId, reviewType);
                } else {
                    dotHelper.attach(studentListenRedonly, audioReviewId, reviewType);
                }
            }
            if (ErrorHandler.isValidValue(textReviewId) && textRedDot) {
                dotHelper.attach(watchTextReviewRedonly, textReviewId, textReviewType);
            }
            if (ErrorHandler.isValidValue(postilCommentId) && annotationRedDot && !isTeacher) {
                dotHelper.attach(watchNoteReviewRedonly, postilCommentId, postilReviewType);
            }
        } else {
            if (isTeacher) {
                dotHelper.detach(teacherListenRedonly);
            } else {
                dotHelper.detach(studentListenRedonly);
                dotHelper.detach(watchNoteReviewRedonly);
            }
            dotHelper.detach(watchTextReviewRedonly);
        }

        //看评语、写评语的按钮文本
        if (isTeacher && !ErrorHandler.isValidValue(postilCommentId)) {
            SkinUtils.setText(teacherNoteReviewButton, R.string.button_annotation_comment);
        } else {
            SkinUtils.setText(teacherNoteReviewButton, R.string.button_view_annotation);
        }

        if (isTeacher && !ErrorHandler.isValidValue(textReviewId)) {
            SkinUtils.setText(teacherTextReviewButton, R.string.button_review_text);
        } else {
            SkinUtils.setText(teacherTextReviewButton, R.string.button_watch_review);
        }

        if (!isFromStory && isTeacher) {
            teacherAudioReviewContainer.setVisibility(!allReviewed && !isReadonly && canRecord ? View.VISIBLE : View.GONE);
        }

        if (!isTeacher) {
            if (ErrorHandler.isValidValue(textReviewId)) {
                teacherTextReviewContainer.setVisibility(allReviewed ? View.GONE : View.VISIBLE);
                bindTeacherTextReview();
            }
            if (ErrorHandler.isValidValue(postilCommentId)) {
                teacherNoteReviewContainer.setVisibility(View.VISIBLE);
                bindAnnotationClick();
            }
            if (!isReadonly && AppBootstrap.userSession.institution.hasFlower) {
                thumbUpSendFlower.setVisibility(!allReviewed ? View.VISIBLE : View.GONE);
            }
            setVisible(studentListenReviewContainer, !allReviewed ? hasRemoteReview : false);
        } else {
            thumbUpSendFlower.setVisibility(!allReviewed && !isReadonly ? View.VISIBLE : View.GONE);
            teacherTextReviewContainer.setVisibility(!allReviewed && !isReadonly ? View.VISIBLE : View.GONE);
            bindTeacherTextReview();
            setVisible(teacherListenReviewContainer, !allReviewed && !isReadonly ? hasRemoteReview : false);
            // The AI button is bound to this story's media id and content type.
            if (AppBootstrap.subjectModelConfig.hasAiAutoComment()) {
                teacherAiReviewTag.setVisibility(View.VISIBLE);
                bindAiReview(story.mediaId, story.contentType);
            }
            setNoteVisible(!isReadonly);
            bindAnnotationClick();
        }
        updateRedoButtons();
    }

    /**
     * Fetches one review by id and fills the matching fields. Every path reports to finishListener
     * exactly once, either directly or through loadAudioFile; a failed request reports false.
     */
    private void updateComment(final String reviewId, final BooleanFinishListener finishListener) {
        LSLogUtils.d(String.format("ReviewUtils -> updateComment : commentId=%s", reviewId));
        ServiceRegistry.settingService.getReview(reviewId, new ServiceCallback<ReviewResponse>() {
            @Override
            public void onResult(ReviewResponse resp, Exception ex) {
                LSLogUtils.d(String.format("ReviewUtils -> updateComment getContentReviews onFinish: resp=%s ,ex=%s", resp, ex));
                if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.description_hqpl))) {
                    SReviewArgu review = resp.review;
                    if (review != null) {
                        switch (review.reviewType) {
                            case text:
                                // The comment is trimmed, and a missing comment becomes an empty
                                // string so later code never sees null.
                                textReviewContent = resp.review.comment != null ? resp.review.comment.trim() : null;
                                if (textReviewContent == null) {
                                    textReviewContent = "";
                                }
                                // Non-empty text is URL-decoded as UTF-8; if decoding throws, the
                                // raw text is kept.
                                needsUrlDecode = !TextUtils.isEmpty(textReviewContent);
                                if (needsUrlDecode) {
                                    try {
                                        textReviewContent = URLDecoder.decode(textReviewContent, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                finishListener.onFinish(true);
                                break;
                            case audio:
                                // Audio reviews carry doodle pictures, so they are downloaded
                                // alongside the sound.
                                downloadReviewPics(resp.review.reviewPhotos);
                                audioReviewContent = resp.review.commentUrl;
                                hasRemoteReview = !TextUtils.isEmpty(audioReviewContent);
                                if (hasRemoteReview) {
                                    loadAudioFile(audioReviewContent, finishListener);
                                    // pageTimeSlots is cleared so this audio-type review is not
                                    // treated as paged.
                                    pageTimeSlots = null;
                                    break;
                                }
                                finishListener.onFinish(true);
                                break;
                            case pageAudio:
                                audioReviewContent = resp.review.commentUrl;
                                hasRemoteReview = !TextUtils.isEmpty(audioReviewContent);
                                if (hasRemoteReview) {
                                    // Time points are only replaced when the breakpoint string is
                                    // non-empty; otherwise the earlier value stays.
                                    if (!TextUtils.isEmpty(resp.review.breakpoint)) {
                                        pageTimeSlots = AppUtils.parseRecordTimes(resp.review.breakpoint);
                                    }
                                    downloadReviewPics(resp.review.reviewPhotos);
                                    loadAudioFile(audioReviewContent, finishListener);
                                    break;
                                }
                                finishListener.onFinish(true);
                                break;
                            default:
                                finishListener.onFinish(true);
                                break;
                        }
                    } else {
                        finishListener.onFinish(true);
                    }
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Opens the annotation page through the host's opener, then marks the annotation as read in
     * the story or element red-dot tracker, depending on storyMode.
     */
    private void onAnnCommentClick(View view) {
        ClickTracker.onClick(view);
        annotationOpener.open();
        if (ErrorHandler.isValidValue(postilCommentId)) {
            if (storyMode) {
                AppBootstrap.appRuntime.trackerHelper.storyDots.markRead(postilCommentId, eReviewType.annotations);
            } else {
                AppBootstrap.appRuntime.trackerHelper.elementDots.markRead(postilCommentId, eReviewType.annotations);
            }
        }
    }

    /**
     * Applies what the text comment page saved: score display, button label, text and score, and
     * any flowers the page chose.
     */
    private void onHomeworkTextSaved(String textCommentId, String remark, int score, String teacherScoreText, int flower) {
        setScoreDisplay(scoreAuto, teacherScoreText);
        SkinUtils.setText(teacherTextReviewButton, R.string.button_watch_review);
        // An empty id falls back to a fixed non-empty id, so textReviewId is never empty after a
        // save.
        textReviewId = TextUtils.isEmpty(textCommentId) ? "654321" : textCommentId;
        textReviewContent = remark;
        teacherScore = score;
        sendFlowerIfNeeded(flower);
        // The AI row is hidden after a save and the AI flower suggestion is reset so it is not
        // offered again.
        teacherAiReviewContainer.setVisibility(View.GONE);
        flowerNum = 0;
        final ReviewIds update = ReviewIds.ofTextReview(contentId);
        AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, update);
    }

    /**
     * Tells the host whether recording is active and disables the head image and text button
     * during it, so they cannot open other pages mid-recording.
     */
    private void setPanelActive(boolean active) {
        RecordStateCallback callback = this.recordStateRef.get();
        if (callback != null) {
            callback.onRecordingChanged(active);
        }
        ViewStyleHelper.setViewEnabledState(headImage, !active);
        ViewStyleHelper.setViewEnabledState(teacherTextReviewButton, !active);
    }

    /**
     * Starts or stops the preview of the unsent recording. An open doodle layer is closed first by
     * clicking both cancel buttons, and the waveform follows isChecked.
     */
    private void stopTeacherPlayback(boolean isChecked) {
        if (viewPager.isLocked()) {
            //如果涂鸦层正在显示，就收起来
            teacherDoodlePanel.editCancelButton.performClick();
            studentDoodlePanel.editCancelButton.performClick();
        }
        setRecordingMode(isChecked);
        PhotoAudioPlayer player = studentAudioPlayer;
        if (player != null) {
            int[] durations = pageDurations;
            if (durations != null && durations.length > 0) {
                if (isChecked) {
                    // A checked paged preview calls setRepeatCount with 0 after a finished play or
                    // a fresh recording, otherwise with the current pager position; either way
                    // pendingRestart is cleared.
                    if (pendingRestart) {
                        player.setRepeatCount(0);
                    } else {
                        player.setRepeatCount(viewPager.getCurrentItem());
                    }
                    pendingRestart = false;
                    return;
                }
                player.stop();
                return;
            }
        }
        TrackItem track = secondaryTrack;
        // The whole-track preview is only used when there are no page time points; stopping
        // rewinds it to 0 and turns auto play off.
        if (track != null && pageDurations == null) {
            if (isChecked) {
                track.prepare();
            } else {
                track.stop();
                secondaryTrack.seekTo(0);
                secondaryTrack.disableAutoPlay();
            }
        }
    }

    /**
     * Uploads every non-empty doodle picture. With no entries the listener gets true at once;
     * otherwise each picture gets its own wait handle and the listener gets the combined result.
     */
    private void uploadReviewPics(ShowPercentProgress progress, final BooleanFinishListener finishListener) {
        TaskWaiter taskWaiter = new TaskWaiter("wait_uplaod_review_labels");
        if (teacherPicPaths.size() == 0) {
            finishListener.onFinish(true);
            return;
        }
        final IndexArrary<BooleanFinishListener> finishListeners = new IndexArrary<>();
        for (int i = 0; i < teacherPicPaths.size(); i++) {
            // Handles are only made for non-empty paths, so pages without a doodle do not hold the
            // waiter open.
            if (!TextUtils.isEmpty(teacherPicPaths.ensureGet(i))) {
                finishListeners.ensureSet(i, taskWaiter.newWaitHandle("upload_review_pics_" + i));
            }
        }
        for (int i = 0; i < teacherPicPaths.size(); i++) {
            String picPath = teacherPicPaths.ensureGet(i);
            if (!TextUtils.isEmpty(picPath)) {
                final int index = i;
                ServiceRegistry.uploadService.uploadImage(picPath, progress.getListener(), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String resp) {
                        // The response is stored at the picture's page index even when the upload
                        // failed.
                        studentPicPaths.ensureSet(index, resp);
                        if (finishListeners.ensureGet(index) != null) {
                            finishListeners.ensureGet(index).onFinish(success);
                        }
                    }
                });
            }
        }
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                finishListener.onFinish(success);
            }
        });
    }

    /**
     * Downloads a review audio file with priority while a loading dialog is shown. The listener
     * always receives true, even after a failed download, so loading goes on without audio; an
     * empty URL reports at once.
     */
    private void loadAudioFile(String contentReviewUrl, final BooleanFinishListener finishListener) {
        LSLogUtils.d(String.format("ReviewUtils -> loadAudioFile : url=%s", contentReviewUrl));
        if (!TextUtils.isEmpty(contentReviewUrl)) {
            final DotsLoadingDialog dialog = new DotsLoadingDialog(activityHolder.getActivity(), R.layout.dialog_loading_2);
            dialog.show();
            AppBootstrap.storageManager.download(contentReviewUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult resp) {
                    LSLogUtils.d(String.format("ReviewUtils -> loadAudioFile loadFile onFinish : success=%b ,resp=%s",
                            Boolean.valueOf(success), resp));
                    dialog.dismiss();
                    if (success) {
                        // The player has to be built on the UI thread because it animates a check
                        // box; the path is stored first.
                        localAudioPath = resp.path;
                        activityHolder.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //初始化音频播放器
                                if (isTeacher) {
                                    setVisible(teacherListenReviewContainer, !allReviewed);
                                } else {
                                    setVisible(studentListenReviewContainer, !allReviewed);
                                }
                                // Non-empty time points give a paged player on the teacher or
                                // student animation box, chosen by isTeacher; otherwise a
                                // whole-track TrackItem is used.
                                if (pageTimeSlots != null && pageTimeSlots.length > 0) {
                                    teacherAudioPlayer = createCheckPlayer(localAudioPath, pageTimeSlots, trainState.contentIndexs,
                                            isTeacher ? teacherListenAnimCheck : studentListenAnimCheck);
                                } else {
                                    primaryTrack = new TrackItem(localAudioPath, ReviewPanel.this, 1000);
                                }
                            }
                        });
                    }
                    finishListener.onFinish(true);
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * Downloads the pictures attached to an audio review into reviewPicPaths. A null list still
     * gives the progress listener a start and a finish with null paths.
     */
    private void downloadReviewPics(List<SReviewPhoto> reviewPhotoList) {
        if (reviewPhotoList == null) {
            if (this.progressListener != null) {
                this.progressListener.onStart();
                this.progressListener.onFinish(true, null);
            }
            return;
        }
        TaskWaiter taskWaiter = new TaskWaiter("wait_down_reviwe_pics");
        final List<BooleanFinishListener> finishListeners = new ArrayList<>();
        // All wait handles are created before the first download starts.
        for (int i = 0; i < reviewPhotoList.size(); i++) {
            finishListeners.add(taskWaiter.newWaitHandle("download_review_pics_" + i));
        }
        for (int i = 0; i < reviewPhotoList.size(); i++) {
            final SReviewPhoto sReviewPhoto = reviewPhotoList.get(i);
            final BooleanFinishListener picFinishListener = finishListeners.get(i);
            FileCache storage = AppBootstrap.storageManager;
            storage.download(sReviewPhoto.photoUrl, eDownloadQuene.priority, null,
                    this.downloadProgress != null ? this.downloadProgress.getDownloader() : null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult resp) {
                    // Only downloaded pictures whose page is in contentIndexs are kept, stored at
                    // the position that resolveContentIndex returns for the photo's page.
                    if (success && isPageInContentIndexs(sReviewPhoto.photoIndex)) {
                        reviewPicPaths.ensureSet(resolveContentIndex(sReviewPhoto.photoIndex), resp.path);
                    }
                    picFinishListener.onFinish(success);
                }
            });
        }
        // The listener always gets true and the whole picture array, even if some downloads
        // failed.
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (progressListener != null) {
                    progressListener.onFinish(true, reviewPicPaths);
                }
            }
        });
        // onStart is sent after the downloads are queued; the finish may come later from the
        // waiter.
        if (this.progressListener != null) {
            this.progressListener.onStart();
        }
    }

    /**
     * Calls onRecordStart on the host callback, if it is still reachable.
     */
    private void onFlowerChanged() {
        RecordStateCallback callback = recordStateRef.get();
        if (callback != null) {
            callback.onRecordStart();
        }
    }

    /**
     * While a preview is playing the doodle cancel buttons cannot be clicked; reviewToggle hears
     * the same state.
     */
    private void setDoodleClickable(boolean playing) {
        if (teacherDoodlePanel != null) {
            teacherDoodlePanel.editCancelButton.setClickable(!playing);
        }
        if (studentDoodlePanel != null) {
            studentDoodlePanel.editCancelButton.setClickable(!playing);
        }
        if (reviewToggle != null) {
            reviewToggle.onPlayingChanged(playing);
        }
    }

    /**
     * Undoes the last stroke on the doodle view and reports the current pager position to the
     * listener; bound to both repeal buttons.
     */
    private void onDoodleSaveClick() {
        if (doodleController.getDoodleView() != null) {
            doodleController.getDoodleView().undo();
            if (doodleListener != null) {
                doodleListener.onPaintSizeChanged(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Toggles the doodle layer for the current page. A pager that is not locked means the layer is
     * about to open, so onToolSelected is called; otherwise onColorChanged is called. The panel's
     * edit mode then follows the controller's visibility.
     */
    private void toggleDoodleScroll(boolean isStudentLayout) {
        if (pageChanging) {
            return;
        }
        boolean showDoodle = !viewPager.isLocked();
        int position = viewPager.getCurrentItem();
        if (showDoodle) {
            if (doodleListener != null) {
                doodleListener.onToolSelected(position);
            }
        } else {
            if (doodleListener != null) {
                doodleListener.onColorChanged(position);
            }
        }
        if (doodleController != null) {
            doodleController.setDoodleVisible(showDoodle);
            if (isStudentLayout) {
                studentDoodlePanel.setEditMode(doodleController.isDoodleVisible());
            } else {
                teacherDoodlePanel.setEditMode(doodleController.isDoodleVisible());
            }
        }
    }

    /**
     * Shared by the panel and other callers: playing starts the frame animation on the box only if
     * the fetched drawable is not already running; stopping hides the box and puts back the idle
     * frame.
     */
    public static void setVoiceAnimation(ColorFiltCheckBox voiceAnimator, boolean isPlaying) {
        if (voiceAnimator == null) {
            return;
        }
        ViewHelper.refresh(voiceAnimator);
        AnimationDrawable voiceAnim = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_review_playing);
        if (isPlaying) {
            if (voiceAnim != null && !voiceAnim.isRunning()) {
                voiceAnimator.setChecked(true);
                voiceAnimator.setVisibility(View.VISIBLE);
                ViewHelper.refresh(voiceAnimator);
                voiceAnim.clearColorFilter();
                voiceAnimator.setBackground(voiceAnim);
                voiceAnim.start();
            }
        } else {
            voiceAnimator.setChecked(false);
            voiceAnimator.setVisibility(View.INVISIBLE);
            ViewHelper.refresh(voiceAnimator);
            if (voiceAnim != null) {
                voiceAnim.clearColorFilter();
                voiceAnim.stop();
            }
            SkinUtils.setViewBackground(voiceAnimator, R.drawable.ls_voice_three);
        }
        ViewHelper.refresh(voiceAnimator);
    }

    /**
     * Saves the doodle for the current page and leaves edit mode. A page is saved when the view
     * has strokes or the page already had a review picture, so clearing a shown review is stored
     * too.
     */
    private void finishDoodlePage(boolean isStudentLayout) {
        if (doodleController != null) {
            doodleController.setDoodleVisible(false);
        }
        if (isStudentLayout) {
            studentDoodlePanel.setEditMode(false);
        } else {
            teacherDoodlePanel.setEditMode(false);
        }
        int position = viewPager.getCurrentItem();
        int page = getContentPageIndex(position);
        if (doodleController.getDoodleView() != null && (!doodleController.getDoodleView().isBlank()
                || reviewPicPaths.ensureGet(getContentPageIndex(viewPager.getCurrentItem())) != null)) {
            String picPath = doodleController.getDoodleView().saveBitmap("ar_", doodleController.getPointReadItems());
            // If the bitmap cannot be written, the method returns and the earlier paths for the
            // page stay as they were.
            if (picPath == null) {
                Log.d("ReviewUtils", "onFinishDoodlePage: to save bitmap failed");
                return;
            }
            // Both arrays are keyed by content page, not pager position, so pictures line up with
            // the server's photo indexes.
            teacherPicPaths.ensureSet(page, picPath);
            teacherDoodlePaths.ensureSet(page, picPath);
            if (doodleListener != null) {
                doodleListener.onPageSaved(picPath, position);
            }
        } else {
            // A blank page with no earlier picture stores null, which uploadReviewPics skips.
            teacherPicPaths.ensureSet(page, null);
            teacherDoodlePaths.ensureSet(page, null);
            if (doodleListener != null) {
                doodleListener.onPageSaved(null, position);
            }
        }
    }

    /**
     * Before a recording is finished, the stop box ends the waveform, shows submit and cancel, and
     * stops recorder playback; after it, the box toggles the preview.
     */
    private void handleStopRecord() {
        boolean stopFlag = stopSpeakCheck.isChecked();
        if (!hasRecording) {
            setRecordingMode(false);
            setVisible(reviewingBottomContainer, true);
            if (pageRecorder != null && pageRecorder.hasContent()) {
                pageRecorder.stopPlayback();
            }
        } else {
            stopTeacherPlayback(stopFlag);
        }
    }

    /**
     * Drops the pending picture only for pages that have a saved doodle, then wipes the strokes on
     * the view.
     */
    private void clearDoodlePage() {
        if (teacherDoodlePaths.ensureGet(getContentPageIndex(viewPager.getCurrentItem())) != null) {
            teacherPicPaths.ensureSet(getContentPageIndex(viewPager.getCurrentItem()), null);
        }
        if (doodleController.getDoodleView() != null) {
            doodleController.getDoodleView().clear();
        }
    }

    /**
     * Posts an SShare with the target id and flower count on the app event bus.
     */
    private void shareFlower(String shareId, int flowerCount) {
        SShare share = new SShare();
        share.shareId = shareId;
        share.flower = flowerCount;
        AppBootstrap.appRuntime.eventBus.post(28, share);
    }

    /**
     * Clears the recorder's engine and drops it, so the next recording starts with a new file.
     */
    private void clearPageRecorder() {
        if (pageRecorder != null) {
            pageRecorder.clearEngine();
            pageRecorder = null;
        }
    }

    /**
     * Discards the unsent recording and its preview players, restores the stop box and tells the
     * host recording is over.
     */
    private void resetAudioState() {
        hasRecording = false;
        pendingAudioPath = null;
        pageDurations = null;
        secondaryTrack = null;
        studentAudioPlayer = null;
        if (stopSpeakCheck != null) {
            stopSpeakCheck.setChecked(true);
        }
        setPanelActive(false);
    }

    /**
     * Each recording goes to a new file in the app's record directory, named with a random UUID
     * and the recorder's suffix.
     */
    private PauseablePageRecorder createPageRecorder(int index) {
        String path = AppBootstrap.appRuntime.recordDir + "book_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
        return new PauseablePageRecorder((BaseActivity) activityHolder.getActivity(), path, this, false, index);
    }

    /**
     * Opens the text comment page and marks the text review read in the story or element tracker.
     */
    private void onFinishPageAudio() {
        openTextCommentPage();
        if (ErrorHandler.isValidValue(textReviewId)) {
            if (storyMode) {
                AppBootstrap.appRuntime.trackerHelper.storyDots.markRead(textReviewId, eReviewType.text);
            } else {
                AppBootstrap.appRuntime.trackerHelper.elementDots.markRead(textReviewId, eReviewType.text);
            }
        }
    }

    /**
     * Closes the doodle and recording layouts and, when a recording is waiting, uploads it. The
     * upload receives the path and time points as arguments, so resetAudioState clearing the
     * fields afterwards does not affect it.
     */
    private void submitReview() {
        resetDoodleState();
        showReviewingContainer(false);
        if (hasRecording && !TextUtils.isEmpty(pendingAudioPath)) {
            // localAudioPath and pageTimeSlots are pointed at the new recording so the player
            // built after a successful submit uses them.
            String audioPath = localAudioPath = pendingAudioPath;
            int[] durations = pageDurations;
            pageTimeSlots = durations;
            uploadAndSubmitAudio(audioPath, durations, durations != null ? eReviewType.pageAudio : eReviewType.audio);
        }
        stopTeacherPlayback(false);
        resetAudioState();
    }

    /**
     * With content indexes and a total time set, the times are expanded by
     * SElmTask.fillTotalTimes; without indexes they are returned unchanged.
     */
    private int[] fillTotalTimes(int[] times) {
        PointReadState state = this.trainState;
        if (state != null && state.contentIndexs != null) {
            times = SElmTask.fillTotalTimes(times, state.contentIndexs, state.totalTime);
        }
        return times;
    }

    public void setCurrentPage(int page) {
        // Wraps a programmatic page move in ignorePageChange.
        ignorePageChange = true;
        viewPager.setCurrentItem(page);
        ignorePageChange = false;
    }

    // 录音结束后准备试听播放器
    private void startPageRecording() {
        hasRecording = true;
        pendingPageJump = false;
        // A recording without page jumps gets a whole-track preview. Its inline PlayerCore resets
        // the stop box and waveform when getName2 is called.
        if (pageDurations == null) {
            (secondaryTrack = new TrackItem(pendingAudioPath, new PlayerCore() {
                @Override
                public String getName2() {
                    stopSpeakCheck.setChecked(true);
                    setRecordingMode(false);
                    return null;
                }

                @Override
                public void onStateChanged(int playlistIndex, ePlayerStatus status, PlaybackInfo info) {
                }

                @Override
                public void onStop2() {
                }
            }, 1000)).setListener(new PlayerCallback() {
                @Override
                public void onReady() {
                    setDoodleClickable(false);
                }

                @Override
                public void onError() {
                    setDoodleClickable(false);
                }

                @Override
                public void onFinished() {
                    setDoodleClickable(true);
                }
            });
        } else {
            (studentAudioPlayer = buildPageAudioPlayer(pendingAudioPath, pageDurations, stopSpeakCheck)).setPlayerCallback(new PlayerCallback() {
                @Override
                public void onReady() {
                    setDoodleClickable(false);
                }

                @Override
                public void onError() {
                    setDoodleClickable(false);
                }

                @Override
                public void onFinished() {
                    setDoodleClickable(true);
                }
            });
        }
        // The first preview always starts from page 0.
        pendingRestart = true;
        // The engine is stopped before the recorder is cleared so the file is closed first.
        if (pageRecorder != null) {
            pageRecorder.stopEngine();
        }
        // The stop box and submit row replace the pause and finish controls.
        stopSpeakCheck.setVisibility(View.VISIBLE);
        setVisible(reviewingBottomContainer, true);
        reviewRecordControllerContainer.setVisibility(View.GONE);
        clearPageRecorder();
    }

    /**
     * Ends recording: pauses without counting as a user pause, lets the pager scroll again and
     * loads the file. On success it keeps the time points only if pages were jumped and builds the
     * preview.
     */
    private void finishPageRecording() {
        if (pageRecorder != null && !isRecordingPage) {
            isRecordingPage = true;
            permissionGranted = false;
            pauseRecording(false);
            viewPager.setCanScroll(true);
            pageRecorder.loadWithProgress(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        //录制完成后获取录音时间点
                        pageDurations = pendingPageJump ? pageRecorder.getTimes() : null;
                        pendingAudioPath = pageRecorder.getTitle();
                        startPageRecording();
                    }
                    // The guard is released whether loading succeeded or not, so the teacher can
                    // try again.
                    isRecordingPage = false;
                }
            });
        }
    }

    /**
     * Hides the teacher toolbar label and the doodle layer and tells the listener edit mode is
     * off.
     */
    private void resetDoodleState() {
        teacherDoodlePanel.setLabelVisible(false);
        if (doodleController != null) {
            doodleController.setDoodleVisible(false);
        }
        if (doodleListener != null) {
            doodleListener.onEditModeChanged(false);
        }
    }

    /**
     * Calls onRecordStop on the host callback, if it is still reachable.
     */
    private void notifyRecordComplete() {
        RecordStateCallback callback = recordStateRef.get();
        if (callback != null) {
            callback.onRecordStop();
        }
    }

    /**
     * Layout for content sent back to redo: every review row is hidden and the redo reason row is
     * shown unless everything is reviewed.
     */
    private void hideReviewButtons() {
        setVisible(teacherNoteReviewContainer, false);
        setVisible(teacherTextReviewContainer, false);
        setVisible(teacherAudioReviewContainer, false);
        setVisible(teacherListenReviewContainer, false);
        setVisible(studentListenReviewContainer, false);
        setVisible(doAgainReasonContainer, !allReviewed);
    }

    /**
     * Loads the review state for user-generated content. AgcShow content only gets flower data;
     * other content not marked by isStartKey and not posted by a teacher, or uploaded for
     * teaching, gets the full lookup.
     */
    public void initReviewContentSAgc(SAgcContent sAgcContent) {
        LSLogUtils.d(String.format("ReviewUtils -> initReviewContent : contentType=%s ,startKey=%s", sAgcContent.contentType, isStartKey));
        if (!isTeacher || isReadonly) {
            setNoteVisible(false);
        }
        // For AgcShow the progress listener finishes at once, and a teacher's post shows the
        // flower button unless isStartKey is set.
        if (sAgcContent.contentType == eContentType.AgcShow) {
            if (this.progressListener != null) {
                this.progressListener.onStart();
                this.progressListener.onFinish(true, null);
            }
            loadContentAchievements(sAgcContent.id, sAgcContent.contentType);
            if (!isReadonly) {
                SUser user = sAgcContent.user;
                if (user != null && user.isTeacher()) {
                    thumbUpSendFlower.setVisibility(isStartKey ? View.GONE : View.VISIBLE);
                }
            }
            return;
        }

        if (!isStartKey) {
            SUser user = sAgcContent.user;
            if (user == null || !user.isTeacher() || sAgcContent.isTeachUpload()) {
                final ProductReviewDotCounter dotHelper = AppBootstrap.appRuntime.trackerHelper.elementDots;
                // Old red dots are detached before the new ids are known, so the wrong review is
                // never marked.
                dotHelper.detach(teacherListenRedonly);
                dotHelper.detach(studentListenRedonly);
                dotHelper.detach(watchTextReviewRedonly);
                dotHelper.detach(watchNoteReviewRedonly);
                TaskWaiter taskWaiter = new TaskWaiter("initReviewContent");
                contentId = sAgcContent.id;
                contentType = sAgcContent.contentType;
                textReviewId = sAgcContent.textReviewId;
                hasRemoteReview = false;
                getContentAchievements(contentType, contentId, taskWaiter.newWaitHandle("getContentAchievements"));
                // Each id is taken from the content first, then from element.answer, then from
                // element; the first valid one wins and its red-dot flag comes from the same
                // source.
                if (ErrorHandler.isValidValue(sAgcContent.audioReviewId)) {
                    reviewType = eReviewType.audio;
                    audioReviewId = sAgcContent.audioReviewId;
                    audioRedDot = sAgcContent.audioRedDotShow;
                    updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.audioReviewId)) {
                    reviewType = eReviewType.audio;
                    SElmAnswer answer = element.answer;
                    audioReviewId = answer.audioReviewId;
                    audioRedDot = answer.audioRedDotShow;
                    updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else if (element != null && ErrorHandler.isValidValue(element.audioReviewId)) {
                    reviewType = eReviewType.audio;
                    audioReviewId = element.audioReviewId;
                    audioRedDot = element.audioRedDotShow;
                    updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else {
                    audioReviewId = null;
                    // With no audio review the progress listener is finished here, because
                    // downloadReviewPics will not run.
                    reviewType = eReviewType.classic;
                    if (this.progressListener != null) {
                        this.progressListener.onStart();
                        this.progressListener.onFinish(true, null);
                    }
                }

                // Reset before the text request so a decode flag from earlier content does not
                // carry over.
                needsUrlDecode = false;
                if (ErrorHandler.isValidValue(sAgcContent.textReviewId)) {
                    textReviewType = eReviewType.text;
                    textReviewId = sAgcContent.textReviewId;
                    textRedDot = sAgcContent.textRedDotShow;
                    updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.textReviewId)) {
                    textReviewType = eReviewType.text;
                    SElmAnswer answer = element.answer;
                    textReviewId = answer.textReviewId;
                    textRedDot = answer.textRedDotShow;
                    updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else if (element != null && ErrorHandler.isValidValue(element.textReviewId)) {
                    textReviewType = eReviewType.text;
                    textReviewId = element.textReviewId;
                    textRedDot = element.textRedDotShow;
                    updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
                } else {
                    textReviewId = null;
                    textReviewContent = "";
                    textReviewType = eReviewType.classic;
                }

                // The annotation id needs no request; only its id, red-dot flag and type are
                // stored.
                if (ErrorHandler.isValidValue(sAgcContent.postilCommentId)) {
                    postilCommentId = sAgcContent.postilCommentId;
                    annotationRedDot = sAgcContent.postilRedDotShow;
                    postilReviewType = eReviewType.annotations;
                } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.postilCommentId)) {
                    SElmAnswer answer = element.answer;
                    postilCommentId = answer.postilCommentId;
                    annotationRedDot = answer.postilRedDotShow;
                    postilReviewType = eReviewType.annotations;
                } else if (element != null && ErrorHandler.isValidValue(element.postilCommentId)) {
                    postilCommentId = element.postilCommentId;
                    annotationRedDot = element.postilRedDotShow;
                    postilReviewType = eReviewType.annotations;
                } else {
                    postilCommentId = null;
                    postilReviewType = eReviewType.classic;
                }
                // initReviewContent runs once every handle created above has reported.
                taskWaiter.setFinishCallback(allFinish -> initReviewContent(dotHelper, allFinish));
                return;
            }
        }
        // Other content, including teacher posts and isStartKey views, only loads flower data,
        // shows the flower button when allowed and finishes the progress listener.
        loadContentAchievements(sAgcContent.id, sAgcContent.contentType);
        if (!isStartKey && !isReadonly) {
            thumbUpSendFlower.setVisibility(View.VISIBLE);
        }
        if (this.progressListener != null) {
            this.progressListener.onStart();
            this.progressListener.onFinish(true, null);
        }
    }

    /**
     * Fills the header: avatar with pendant for members, name, the uploader row when the account
     * differs from the teacher, and the list of bound users. Nothing happens when teacher is null.
     */
    public void showUserInfo(Context context, final SUser teacher, SUser account, boolean otherTeacherView, List<ContentBindUser> bindUserList) {
        if (teacher != null) {
            // 设置头像挂件
            if (account.dress != null && account.isMember()) {
                headImage.setDisguise(account.dress.headPendant);
                headImage.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            headImage.setSourceUrl(account.photourl);
            // Tapping the avatar opens the teacher's profile unless the viewer is another teacher.
            if (!otherTeacherView) {
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        ShowUserInfoAction.of((BaseActivity) activityHolder.getActivity(), teacher).putExtra("funPark", true).open();
                    }
                });
            }
            userNameText.setText(NickNameDisplay.userDisplayName(teacher));

            if (!account.userId.equals(teacher.userId)) {
                updateUserNameTagText.setVisibility(View.VISIBLE);
                onFlowerNoop.setVisibility(View.VISIBLE);
                updateUserNameText.setText(NickNameDisplay.userDisplayName(account));
                AppBootstrap.contentObserver.loadAvatar(account.photourl, updateUserPhoto, account.nickname);
            } else {
                updateUserNameTagText.setVisibility(View.GONE);
                onFlowerNoop.setVisibility(View.GONE);
            }

            // Names are joined with "、"; a list with exactly one user hides the row.
            if (bindUserList != null && bindUserList.size() != 1) {
                contentBindTagText.setVisibility(View.VISIBLE);
                contentBindText.setVisibility(View.VISIBLE);
                StringBuilder bindNames = new StringBuilder();
                for (ContentBindUser contentBindUser : bindUserList) {
                    if (!TextUtils.isEmpty(bindNames.toString())) {
                        bindNames.append("、");
                    }
                    bindNames.append(NickNameDisplay.userDisplayName(contentBindUser.toSUser()));
                }
                contentBindTagText.setVisibility(View.VISIBLE);
                contentBindText.setVisibility(View.VISIBLE);
                // The width comes from mainContainer, so the layout must already be measured for
                // it to be non-zero; 15 dp is taken off.
                int maxWidth = mainContainer.getWidth() - dpToPx(context, 15.0F);
                contentBindText.initWidth(maxWidth);
                contentBindText.setMaxLines(4);
                contentBindText.setExpandEnable(true);
                contentBindText.setHasAnimation(true);
                contentBindText.setCloseInNewLine(true);
                contentBindText.setShowText(bindNames.toString());
                contentBindText.setOpenSuffixColor(SkinUtils.getColor(R.color.ls_color_theme));
                contentBindText.setCloseSuffixColor(SkinUtils.getColor(R.color.ls_color_theme));
                contentBindText.setOriginalText(bindNames.toString());
            } else {
                contentBindTagText.setVisibility(View.GONE);
                contentBindText.setVisibility(View.GONE);
            }
            this.nickname = account.nickname;
        }
    }

    /**
     * Stores the pager, which many methods use without null checks, and tracks when a scroll is in
     * progress.
     */
    public void setViewPagerListener(HackyViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                pageChanging = state != ViewPager.SCROLL_STATE_IDLE;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Story version of initReviewContentSAgc. A null story only finishes the progress listener;
     * with isStartKey set only flower data is loaded.
     */
    public void initWithStoryReview(final SStoryFull story, DownProgress progress) {
        LSLogUtils.d(String.format("ReviewUtils -> initWithStoryReview : story=%s ,startKey=%b", story, Boolean.valueOf(isStartKey)));
        if (!isTeacher) {
            setNoteVisible(false);
        }
        if (story == null) {
            if (this.progressListener != null) {
                this.progressListener.onStart();
                this.progressListener.onFinish(true, null);
            }
            return;
        }
        // Content indexes and point-read items are stored before any download so page filtering
        // and index mapping use this story's pages.
        trainState.contentIndexs = story.contentIndexs;
        trainState.workReadItems = story.workReadItems;
        this.downloadProgress = progress;
        if (isStartKey) {
            setNoteVisible(false);
            if (this.progressListener != null) {
                this.progressListener.onStart();
                this.progressListener.onFinish(true, null);
            }
            loadContentAchievements(story.mediaId, story.contentType);
            return;
        }
        final OpusReviewDot dotHelper = AppBootstrap.appRuntime.trackerHelper.storyDots;
        dotHelper.detach(studentListenRedonly);
        dotHelper.detach(watchTextReviewRedonly);
        dotHelper.detach(teacherListenRedonly);
        dotHelper.detach(watchNoteReviewRedonly);
        TaskWaiter taskWaiter = new TaskWaiter("initWithStoryReview");
        getContentAchievements(story.contentType, story.mediaId, taskWaiter.newWaitHandle("getContentAchievements"));
        contentId = story.mediaId;
        contentType = story.contentType;
        hasEvaluateRecord = story.hasEvaluateRecord;
        // textReviewId and postilCommentId are set from the story first and then replaced by the
        // lookup below.
        textReviewId = story.textReviewId;
        postilCommentId = story.postilCommentId;
        hasRemoteReview = false;

        if (ErrorHandler.isValidValue(story.audioReviewId)) {
            reviewType = eReviewType.audio;
            audioReviewId = story.audioReviewId;
            audioRedDot = story.audioRedDotShow;
            updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else if (story.review != null && ErrorHandler.isValidValue(story.review.mediaId)) {
            SElmReview review = story.review;
            audioReviewId = review.mediaId;
            reviewType = eReviewType.classic;
            audioReviewContent = review.reviewContent;
            hasRemoteReview = true;
            audioRedDot = story.audioRedDotShow;
            loadAudioFile(audioReviewContent, taskWaiter.newWaitHandle("cacheAudioReviewUrl"));
        } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.audioReviewId)) {
            reviewType = eReviewType.audio;
            SElmAnswer answer = element.answer;
            audioReviewId = answer.audioReviewId;
            audioRedDot = answer.audioRedDotShow;
            updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else if (element != null && ErrorHandler.isValidValue(element.audioReviewId)) {
            reviewType = eReviewType.audio;
            audioReviewId = element.audioReviewId;
            audioRedDot = element.audioRedDotShow;
            updateComment(audioReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else {
            audioReviewId = null;
            reviewType = eReviewType.classic;
        }

        needsUrlDecode = false;
        if (ErrorHandler.isValidValue(story.textReviewId)) {
            textReviewType = eReviewType.text;
            textReviewId = story.textReviewId;
            textRedDot = story.textRedDotShow;
            updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.textReviewId)) {
            textReviewType = eReviewType.text;
            SElmAnswer answer = element.answer;
            textReviewId = answer.textReviewId;
            textRedDot = answer.textRedDotShow;
            updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else if (element != null && ErrorHandler.isValidValue(element.textReviewId)) {
            textReviewType = eReviewType.text;
            textReviewId = element.textReviewId;
            textRedDot = element.textRedDotShow;
            updateComment(textReviewId, taskWaiter.newWaitHandle("updateComment"));
        } else {
            textReviewId = null;
            textReviewContent = "";
            textReviewType = eReviewType.classic;
        }

        if (ErrorHandler.isValidValue(story.postilCommentId)) {
            postilCommentId = story.postilCommentId;
            annotationRedDot = story.postilRedDotShow;
            postilReviewType = eReviewType.annotations;
        } else if (element != null && element.answer != null && ErrorHandler.isValidValue(element.answer.postilCommentId)) {
            SElmAnswer answer = element.answer;
            postilCommentId = answer.postilCommentId;
            annotationRedDot = answer.postilRedDotShow;
            postilReviewType = eReviewType.annotations;
        } else if (element != null && ErrorHandler.isValidValue(element.postilCommentId)) {
            postilCommentId = element.postilCommentId;
            annotationRedDot = element.postilRedDotShow;
            postilReviewType = eReviewType.annotations;
        } else {
            postilCommentId = null;
            postilReviewType = eReviewType.classic;
        }
        // initWithStoryReviewContent runs once every handle has reported.
        taskWaiter.setFinishCallback(allFinish -> initWithStoryReviewContent(dotHelper, story, allFinish));
    }

    /**
     * Loads flower data and shows the flower button for editable views not marked by isStartKey.
     */
    public void initWithContent(String id, eContentType type) {
        loadContentAchievements(id, type);
        boolean startKey = isStartKey;
        if (startKey) {
            return;
        }
        if (!isReadonly && !startKey) {
            thumbUpSendFlower.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while a recorder object exists, whatever its state, or while any of the four players is
     * playing.
     */
    public boolean isAnyAudioPlaying() {
        if (pageRecorder == null) {
            if (teacherAudioPlayer == null || !teacherAudioPlayer.isPlaying()) {
                if (studentAudioPlayer == null || !studentAudioPlayer.isPlaying()) {
                    if (primaryTrack == null || primaryTrack.getStatus() != ePlayerStatus.Playing) {
                        if (secondaryTrack == null || secondaryTrack.getStatus() != ePlayerStatus.Playing) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Cancels the waveform timer, stops the waveform and unchecks the stop box.
     */
    public void stopRecordingUi() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
        if (reviewVoiceLine != null) {
            reviewVoiceLine.setRunning(false);
        }
        stopSpeakCheck.setChecked(false);
    }

    /**
     * Opens the flower picker and sends the chosen count: result code 192 gives 15 flowers, 193
     * gives 10, 194 gives 5, and any other code sends nothing.
     */
    public void showSetFlower(final String targetId, final eContentType type, final eActionType action, final BooleanFinishListener listener) {
        Intent intent = new Intent(activityHolder.getActivity(), SetFlowerActivity.class);
        eventLogger.log(TrackEvents.SET_FLOWER);
        activityHolder.startForResult(intent, new ActivityResultDispatcher.OnActivityResult() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                int flower;
                switch (resultCode) {
                    case 192:
                        flower = 15;
                        break;
                    case 193:
                        flower = 10;
                        break;
                    case 194:
                        flower = 5;
                        break;
                    default:
                        flower = 0;
                        break;
                }
                if (flower != 0) {
                    sendLikeShare(flower, targetId, type, action, listener);
                }
            }
        });
    }

    /**
     * Stores the new annotation id, relabels the button and posts REVIEW_UPDATED a second later on
     * the main handler.
     */
    public void setAnnotationComment(String contentId, String commentId) {
        this.postilCommentId = commentId;
        if (null != teacherNoteReviewButton) {
            SkinUtils.setText(teacherNoteReviewButton, R.string.button_view_annotation);
        }
        final ReviewIds update = ReviewIds.ofTextReview(contentId);
        AppBootstrap.appRuntime.mainHandler.postDelayed(() -> postReviewUpdate(update), 1000L);
    }

    /**
     * Shows the teacher score when there is one, otherwise the automatic score; an empty string or
     * "0" counts as no score. With auto "85" and teacher "0" the row shows 85 with the system
     * score label.
     */
    public void setScoreDisplay(String autoScore, String teacherScoreText) {
        scoreAuto = autoScore;
        homeworkScore = teacherScoreText;
        boolean hasAutoScore = !TextUtils.isEmpty(autoScore) && !"0".equals(autoScore);
        boolean hasTeacherScore = !TextUtils.isEmpty(teacherScoreText) && !"0".equals(teacherScoreText);
        // The row stays hidden when neither score exists or the institution does not evaluate.
        if ((!hasTeacherScore && !hasAutoScore) || !AppBootstrap.userSession.institution.canEvaluate()) {
            systemScoreContainer.setVisibility(View.GONE);
        } else {
            systemScoreContainer.setVisibility(View.VISIBLE);
            systemGiveScoreText.setText(hasTeacherScore ? homeworkScore : scoreAuto);
            systemGiveScoreDescText.setText(SkinUtils.getString(hasTeacherScore ? R.string.description_teacher_score_sub : R.string.description_xtpf_sub));
        }
    }

    /**
     * Starts or stops the listen animation on the teacher or student box and controls the review
     * player; starting also calls the host's onRecordStart and onRecordStop.
     */
    public void updatePlayButtons(boolean playing, boolean teacherLayout) {
        if (teacherLayout) {
            setVoiceAnimation(teacherListenAnimCheck, playing);
        } else {
            setVoiceAnimation(studentListenAnimCheck, playing);
        }
        if (playing) {
            onFlowerChanged();
            notifyRecordComplete();
        }
        PhotoAudioPlayer player = teacherAudioPlayer;
        if (player != null) {
            int[] slots = pageTimeSlots;
            // A paged review is started by calling setRepeatCount with 0 after a finished play,
            // otherwise with the current pager position.
            if (slots != null && slots.length > 0) {
                if (playing) {
                    if (pendingRestart) {
                        player.setRepeatCount(0);
                        return;
                    }
                    player.setRepeatCount(viewPager.getCurrentItem());
                    return;
                }
                player.stop();
                return;
            }
        }
        TrackItem track = primaryTrack;
        // The whole-track player is only stopped if it is actually playing; stopping rewinds it
        // and turns off auto play.
        if (track != null && pageTimeSlots == null) {
            if (playing) {
                track.prepare();
            } else if (track.getStatus() == ePlayerStatus.Playing) {
                primaryTrack.stop();
                primaryTrack.seekTo(0);
                primaryTrack.disableAutoPlay();
            }
        }
    }

    /**
     * Uploads the recording and the doodle pictures in parallel under one waiter, then submits the
     * review. A failed upload only dismisses the dialog, and the uploaded picture list is cleared
     * in both cases.
     */
    public void uploadAndSubmitAudio(String audioPath, final int[] timeSlots, final eReviewType type) {
        ToastUtils.makeToast(activityHolder.getActivity(), SkinUtils.getString(R.string.message_tst_begin_upload_remark), Toast.LENGTH_SHORT).show();
        final DotsLoadingDialog loadingDialog = new DotsLoadingDialog(activityHolder.getActivity());
        loadingDialog.show();
        final ShowPercentProgress showPercentProgress = new ShowPercentProgress(activityHolder.getActivity());
        TaskWaiter taskWaiter = new TaskWaiter("wait_review_audio_upload");
        final BooleanFinishListener audioUploadFin = taskWaiter.newWaitHandle("wait_review_audio");
        BooleanFinishListener picUploadFin = taskWaiter.newWaitHandle("wait_review_audio_pics");
        final List<String> audioURLs = new ArrayList<>();
        ServiceRegistry.uploadService.uploadAudio(audioPath, showPercentProgress.getListener(), new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String resp) {
                if (success) {
                    audioURLs.add(resp);
                }
                audioUploadFin.onFinish(success);
            }
        });
        uploadReviewPics(showPercentProgress, picUploadFin);
        showPercentProgress.showProgress();
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                showPercentProgress.hideProgress();
                if (success) {
                    // A failed audio upload never reaches here, so the list holds at most one URL.
                    String audioUrl = audioURLs.size() > 0 ? audioURLs.get(0) : null;
                    List<SReviewPhoto> photoList = new ArrayList<>();
                    for (int i = 0; i < studentPicPaths.size(); i++) {
                        String picPath = studentPicPaths.ensureGet(i);
                        if (!TextUtils.isEmpty(picPath)) {
                            SReviewPhoto reviewPhoto = new SReviewPhoto();
                            // photoIndex is the content page index that the picture was saved
                            // under.
                            reviewPhoto.photoIndex = i;
                            reviewPhoto.photoUrl = picPath;
                            photoList.add(reviewPhoto);
                        }
                    }
                    submitAudioReview(audioUrl, timeSlots, type, photoList, loadingDialog);
                } else {
                    loadingDialog.dismiss();
                }
                studentPicPaths.clear();
            }
        });
    }

    /**
     * Stops the paged review once the played page reaches the last entry in contentIndexs; with 3
     * indexes, page 2 ends it. Without indexes this never stops the player.
     */
    @Override
    public void onPagePlayed(int page) {
        PhotoAudioPlayer player = teacherAudioPlayer;
        if (player != null) {
            int[] indexes = trainState.contentIndexs;
            if (indexes != null && page >= indexes.length - 1) {
                player.stop();
                onPlayFinished();
            }
        }
    }

    /**
     * Both stop and pause put the listen buttons back to idle.
     */
    @Override
    public void onStateChanged(int playlistIndex, ePlayerStatus status, PlaybackInfo info) {
        if (ePlayerStatus.Stop == status || ePlayerStatus.Pause == status) {
            updatePlayButtons(false, isTeacher);
        }
    }

    /**
     * Pauses the recorder and brings back click sounds and the pager; byUser decides whether the
     * host hears onPaused or onStopped. The pause button turns into the continue label.
     */
    public void pauseRecording(boolean byUser) {
        if (teacherDoodlePanel != null) {
            teacherDoodlePanel.enableClickVoice();
        }
        if (studentDoodlePanel != null) {
            studentDoodlePanel.enableClickVoice();
        }
        if (hasAudioView != null) {
            hasAudioView.setHasAudio(AppBootstrap.kidsSetting.click_voice);
        }
        if (pageRecorder != null && pageRecorder.hasContent()) {
            pageRecorder.pauseRecording();
        }
        // The pager stays fixed while a spoken review is locked.
        viewPager.setCanScroll(!recordingLocked);
        stopRecordingUi();
        stopSpeakCheck.setChecked(false);
        SkinUtils.setText(reviewAudioPauseBtn, R.string.button_j_xu);
        if (byUser) {
            if (recorderControl != null) {
                recorderControl.onPaused();
            }
        } else {
            if (recorderControl != null) {
                recorderControl.onStopped();
            }
        }
    }

    /**
     * Stops every review audio the panel plays: the teacher's and the student's players and both
     * tracks. With resetButtons the listen buttons go back to their stopped look.
     */
    public void stopAllPlayback(boolean resetButtons) {
        if (teacherAudioPlayer != null) {
            teacherAudioPlayer.stop();
        }
        if (studentAudioPlayer != null) {
            studentAudioPlayer.stop();
        }
        if (primaryTrack != null) {
            primaryTrack.stop();
        }
        if (secondaryTrack != null) {
            secondaryTrack.stop();
        }
        if (resetButtons) {
            updatePlayButtons(false, isTeacher);
        }
    }

    /**
     * Called when the host goes away: the players are stopped and dropped, and the recorder's
     * engine is stopped but the recorder is not cleared.
     */
    public void release() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
        stopAllPlayback(false);
        teacherAudioPlayer = null;
        studentAudioPlayer = null;
        if (pageRecorder != null) {
            pageRecorder.stopEngine();
        }
    }

    /**
     * Unlike release, this also drops the recorder so isAnyAudioPlaying and isRecording become
     * false.
     */
    public void releasePageRecorder() {
        if (pageRecorder != null) {
            pageRecorder.stopEngine();
            pageRecorder = null;
        }
    }

    /**
     * Moves the pager when a player reports a page other than the one shown.
     */
    @Override
    public void onIndexChanged(int index) {
        if (index != viewPager.getCurrentItem()) {
            setCurrentPage(index);
        }
    }

    /**
     * Wires both doodle toolbars the same way; the flag passed to toggleDoodleScroll and
     * finishDoodlePage picks which panel's edit mode changes.
     */
    public void bindDoodlePanels(RecordToolbar teacherPanel, RecordToolbar studentPanel, ColorFiltImageView view) {
        hasAudioView = view;
        teacherDoodlePanel = teacherPanel;
        studentDoodlePanel = studentPanel;
        teacherPanel.setEditCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleDoodleScroll(false);
            }
        });
        teacherDoodlePanel.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clearDoodlePage();
            }
        });
        teacherDoodlePanel.setRepealClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onDoodleSaveClick();
            }
        });
        teacherDoodlePanel.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finishDoodlePage(false);
            }
        });
        studentDoodlePanel.setEditCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleDoodleScroll(true);
            }
        });
        studentDoodlePanel.setRepealClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onDoodleSaveClick();
            }
        });
        studentDoodlePanel.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clearDoodlePage();
            }
        });
        studentDoodlePanel.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finishDoodlePage(true);
            }
        });
    }

    /**
     * Recorder callback: marks the panel active and switches to the recording layout.
     */
    @Override
    public void onRecordStarted(int page) {
        setPanelActive(true);
        showRecordingUi();
        stopSpeakCheck.setChecked(true);
    }

    /**
     * Loads score and flower count for the content and reports to the waiter; a missing flower
     * value shows "0" and a missing teacher score becomes 0.
     */
    public void getContentAchievements(eContentType contentType, String contentId, final BooleanFinishListener finishListener) {
        LSLogUtils.d(String.format("ReviewUtils -> getContentAchievements : contentType=%s ,id=%s", contentType, contentId));
        ServiceRegistry.albumService.getContentAchievements(contentType, contentId, new ServiceCallback<ContentAchvResponse>() {
            @Override
            public void onResult(ContentAchvResponse resp, Exception ex) {
                LSLogUtils.d(String.format("ReviewUtils -> getContentAchievements onFinish : resp=%s ,ex=%s", resp, ex));
                if (ErrorHandler.handleErrorWithMessage(activityHolder.getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqyhdhhhxh))) {
                    setScoreDisplay(resp.scoreAuto, resp.homeworkScore);
                    flowerCount = TextUtils.isEmpty(resp.flower) ? "0" : resp.flower;
                    flowerCountText.setText(flowerCount);
                    teacherScore = Integer.valueOf(!TextUtils.isEmpty(resp.scoreTeacher) ? resp.scoreTeacher : "0");
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * After a full play the next play restarts from page 0, the buttons go idle and the waveform
     * stops.
     */
    @Override
    public void onPlayFinished() {
        pendingRestart = true;
        updatePlayButtons(false, isTeacher);
        setRecordingMode(false);
    }

    /**
     * Reports eAvailable when no recorder exists.
     */
    public PauseablePageRecorder.eStatus getRecorderStatus() {
        if (pageRecorder != null) {
            return pageRecorder.getStatus();
        }
        return PauseablePageRecorder.eStatus.eAvailable;
    }

    public void setNoteVisible(boolean visible) {
        View container = teacherNoteReviewContainer;
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles a page tap. While recording, the doodle toolbar is locked first. A backward jump
     * snaps the pager back to the recorder's page; a forward jump moves the recorder and marks
     * pendingPageJump. With the recorder on page 3, tapping 1 returns to 3 and tapping 5 records
     * onward from 5.
     */
    public void onPageJump(int index) {
        if (pageRecorder != null && pageRecorder.hasContent()) {
            onRecorderPause();
        }
        // Any page tap cancels the restart-from-zero, so the next play follows the pager.
        pendingRestart = false;
        if (pageRecorder != null && pageRecorder.hasContent()) {
            if (index < pageRecorder.getCurrentIndex()) {
                setCurrentPage(pageRecorder.getCurrentIndex());
            } else {
                pendingPageJump = true;
                pageRecorder.setIndex(index);
                setCurrentPage(index);
            }
        } else if (teacherAudioPlayer != null && teacherAudioPlayer.isPlaying()) {
            boolean playing = teacherAudioPlayer.isPlaying();
            // If the player has a segment for the tapped page it jumps there through
            // setRepeatCount; otherwise playback ends and the buttons go idle.
            if (teacherAudioPlayer.isSegmentEnd(index)) {
                if (playing) {
                    teacherAudioPlayer.setRepeatCount(index);
                } else {
                    teacherAudioPlayer.stop();
                    teacherAudioPlayer.hasPoint(index);
                }
            } else {
                teacherAudioPlayer.finishPlayback();
                updatePlayButtons(false, isTeacher);
            }
        } else if (studentAudioPlayer != null && studentAudioPlayer.isPlaying()) {
            boolean playing = studentAudioPlayer.isPlaying();
            if (studentAudioPlayer.isSegmentEnd(index)) {
                if (playing) {
                    // The preview is only moved when the tapped page differs from its current
                    // position.
                    if (index != studentAudioPlayer.getPosition()) {
                        studentAudioPlayer.setRepeatCount(index);
                    }
                } else {
                    studentAudioPlayer.stop();
                    studentAudioPlayer.hasPoint(index);
                }
            } else {
                studentAudioPlayer.finishPlayback();
                stopTeacherPlayback(false);
            }
        } else {
            // With nothing recording or playing, the tap just moves the pager.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The intro row is hidden when the text is empty.
     */
    public void setIntroText(String introText) {
        if (homeworkIntroduceContainer != null) {
            homeworkIntroduceContainer.setVisibility(TextUtils.isEmpty(introText) ? View.GONE : View.VISIBLE);
            reviewIntroduceText.setText(introText);
        }
    }

    /**
     * Sets up send-back and redo reason buttons for an element or an opus. Teachers checking an
     * element also send a notice and get a send-back button.
     */
    public void updateRedoButtons() {
        LSLogUtils.d(String.format("ReviewUtils -> setSendRedoBtnVisible : mElement=%s ,isTeacher=%s", element, Boolean.valueOf(isTeacher)));
        if (element != null) {
            if (isTeacher) {
                if (element.isToCheck()) {
                    SElmAnswer answer = element.answer;
                    sendRedoNotice(answer.contentId, answer.contentType);
                }
                sendToRedoContainer.setVisibility(allReviewed ? View.GONE : View.VISIBLE);
                sendToStuRedoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        LSLogUtils.d(String.format("ReviewUtils -> setSendRedoBtnVisible redo onClick : canSendRedo=%b", Boolean.valueOf(element.canSenRedo())));
                        // Sending back opens a dialog with the task id, its end time, the current
                        // text review and the local audio review.
                        if (element.canSenRedo()) {
                            SendToRedoDialog.showText((BaseActivity) activityHolder.getActivity(), SkinUtils.getString(R.string.title_send_back_redo),
                                    element.task.taskId, element.task.endDateTime, textReviewContent, localAudioPath, new SendToRedoDialog.ResultListener() {
                                @Override
                                public void onResult(boolean success, String reasonAudio, String reasonText) {
                                    if (success) {
                                        // On success the element is marked as redo, review rows
                                        // are hidden, the reason row appears if a reason was
                                        // given, and REVIEW_UPDATED follows a second later.
                                        element.reasonAudio = reasonAudio;
                                        element.reasonText = reasonText;
                                        element.redoStatus = eRedoStatus.redo;
                                        hideReviewButtons();
                                        setVisible(doAgainReasonContainer, !allReviewed && (!TextUtils.isEmpty(element.reasonAudio)
                                                || !TextUtils.isEmpty(element.reasonText)));
                                        final ReviewIds update = ReviewIds.ofTextReview(contentId);
                                        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, update);
                                            }
                                        }, 1000L);
                                    }
                                }

                                @Override
                                public void onRecorded(boolean played) {
                                    if (played) {
                                        updatePlayButtons(false, isTeacher);
                                        onFlowerChanged();
                                    }
                                }
                            });
                        } else {
                            // The toast says whether the task has expired or has already been sent
                            // back once.
                            ToastUtils.makeToast(activityHolder.getActivity(),
                                    SkinUtils.getString(element.isOverdue()
                                            ? R.string.message_tst_task_expired_can_not_send_redo
                                            : R.string.message_tst_task_can_only_redo_once), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            if (element.isRedo()) {
                hideReviewButtons();
            } else {
                setVisible(doAgainReasonContainer, false);
            }
            // This runs after hideReviewButtons, so an element without any reason never shows the
            // reason row.
            if (TextUtils.isEmpty(element.reasonText) && TextUtils.isEmpty(element.reasonAudio)) {
                setVisible(doAgainReasonContainer, false);
            }
            // The reason button only plays back the stored reasons; its result callback does
            // nothing.
            redoReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    SendToRedoDialog.showAudio((BaseActivity) activityHolder.getActivity(), SkinUtils.getString(R.string.title_check_redo_reason),
                            element.task.endDateTime, element.reasonText, element.reasonAudio, new SendToRedoDialog.ResultListener() {
                        @Override
                        public void onRecorded(boolean played) {
                            if (played) {
                                updatePlayButtons(false, isTeacher);
                                onFlowerChanged();
                            }
                        }

                        @Override
                        public void onResult(boolean success, String reasonAudio, String reasonText) {
                        }
                    });
                }
            });
        } else if (opus != null) {
            // For an opus, teachers send the notice only for homework; the rest mirrors the
            // element path with opus fields.
            if (isTeacher && opus.isHomework()) {
                sendRedoNotice(opus.id, opus.contentType);
            }
            eRedoStatus redoStatus = opus.redoStatus;
            if (redoStatus != null && redoStatus == eRedoStatus.redo) {
                hideReviewButtons();
            } else {
                setVisible(doAgainReasonContainer, false);
            }
            if (TextUtils.isEmpty(opus.reasonText) && TextUtils.isEmpty(opus.reasonAudio)) {
                setVisible(doAgainReasonContainer, false);
            }
            redoReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    SendToRedoDialog.showAudio((BaseActivity) activityHolder.getActivity(), SkinUtils.getString(R.string.title_check_redo_reason),
                            opus.taskEndDate, opus.reasonText, opus.reasonAudio, new SendToRedoDialog.ResultListener() {
                        @Override
                        public void onRecorded(boolean played) {
                            if (played) {
                                updatePlayButtons(false, isTeacher);
                                onFlowerChanged();
                            }
                        }

                        @Override
                        public void onResult(boolean success, String reasonAudio, String reasonText) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Resets the screen state and looks up the views again, so the same panel can serve another
     * piece of content.
     */
    public void reinitialize(boolean isReadonly, boolean isFromStory, boolean isStartKey, SElement element, SOpus opus, boolean storyMode, EventLogger eventLogger) {
        this.isReadonly = isReadonly;
        this.isFromStory = isFromStory;
        this.isStartKey = isStartKey;
        this.element = element;
        this.opus = opus;
        this.storyMode = storyMode;
        this.eventLogger = eventLogger;
        initViews();
    }

    /**
     * Wires the recording and listen buttons; it must run after initViews and after the pager,
     * doodle panels and doodle controller are set.
     */
    public void bindClickListeners() {
        teacherSpeakReviewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (doodleListener != null) {
                    doodleListener.onClear();
                }
                // Starting a spoken review clears doodles, locks the pager and records from page 0
                // on a new recorder.
                reviewStarted = true;
                recordingLocked = true;
                startRecording(0, true);
            }
        });
        stopSpeakCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                handleStopRecord();
            }
        });
        reviewAudioPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The pause button pauses while the recorder has content and otherwise resumes at
                // the current pager position.
                if (pageRecorder.hasContent()) {
                    pauseRecording(true);
                } else {
                    startRecording(viewPager.getCurrentItem(), false);
                }
            }
        });
        reviewAudioFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                recordingLocked = false;
                finishPageRecording();
            }
        });
        // Cancel throws the recording away, restores the normal layout and the teacher listen row,
        // and drops the recorder.
        cancelSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (doodleListener != null) {
                    doodleListener.onUndo();
                }
                resetDoodleState();
                showReviewingContainer(false);
                stopTeacherPlayback(false);
                resetAudioState();
                if (hasRemoteReview) {
                    setVisible(teacherListenReviewContainer, !allReviewed);
                }
                clearPageRecorder();
                reviewStarted = false;
            }
        });
        submitReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Unsaved strokes on a visible doodle layer ask for confirmation before
                // submitting.
                if (doodleController.getDoodleView() != null && doodleController.isDoodleVisible() && !doodleController.getDoodleView().isSaved()) {
                    MessageDialog dialog = new MessageDialog((BaseActivity) activityHolder.getActivity());
                    dialog.setMessage(R.string.message_dig_tagging_has_not_save);
                    dialog.setNegativeButton(R.string.button_q_xiao);
                    dialog.setPositiveButton(R.string.button_q_ding, new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitReview();
                        }
                    });
                    dialog.show();
                } else {
                    submitReview();
                }
                reviewStarted = false;
            }
        });
        // The animation box is disabled so only the listen button changes it; each tap marks the
        // audio review read and drives updatePlayButtons from the box's new checked state.
        teacherListenAnimCheck.setEnabled(false);
        teacherListenReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                teacherListenAnimCheck.performClick();
                if (storyMode) {
                    AppBootstrap.appRuntime.trackerHelper.storyDots.markRead(audioReviewId, eReviewType.audio);
                } else {
                    AppBootstrap.appRuntime.trackerHelper.elementDots.markRead(audioReviewId, eReviewType.audio);
                }
                teacherListenAnimCheck.setChecked(!teacherListenAnimCheck.isChecked());
                updatePlayButtons(!teacherListenAnimCheck.isChecked(), isTeacher);
            }
        });
        studentListenAnimCheck.setEnabled(false);
        studentListenReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                studentListenAnimCheck.performClick();
                if (storyMode) {
                    AppBootstrap.appRuntime.trackerHelper.storyDots.markRead(audioReviewId, eReviewType.audio);
                } else {
                    AppBootstrap.appRuntime.trackerHelper.elementDots.markRead(audioReviewId, eReviewType.audio);
                }
                studentListenAnimCheck.setChecked(!studentListenAnimCheck.isChecked());
                updatePlayButtons(!studentListenAnimCheck.isChecked(), isTeacher);
            }
        });
    }

    /**
     * Switches to the adopt-or-refuse layout: allReviewed is set, every review row is hidden and
     * the two buttons call the listener, if any.
     */
    public void showAllReviewed(final ReviewActionListener listener) {
        allReviewed = true;
        allReviewedContainer.setVisibility(View.VISIBLE);
        teacherAiReviewContainer.setVisibility(View.GONE);
        teacherAiReviewTag.setVisibility(View.GONE);
        teacherTextReviewContainer.setVisibility(View.GONE);
        teacherAudioReviewContainer.setVisibility(View.GONE);
        teacherListenReviewContainer.setVisibility(View.GONE);
        studentListenReviewContainer.setVisibility(View.GONE);
        doAgainReasonContainer.setVisibility(View.GONE);
        sendToRedoContainer.setVisibility(View.GONE);
        adoptButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        SkinUtils.setViewBackgroundDrawable(adoptButton, R.drawable.bg_color_theme_half_circle);
        adoptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.adopt();
                }
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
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
     * The text review button opens the text comment page in every role.
     */
    private void bindTeacherTextReview() {
        teacherTextReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onFinishPageAudio();
            }
        });
    }

    private static void postReviewUpdate(ReviewIds update) {
        AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, update);
    }

    /**
     * A zero count sends nothing; otherwise the flowers go to this content as EduStory with the
     * recordFlower action.
     */
    private void sendFlowerIfNeeded(int flower) {
        if (flower != 0) {
            sendLikeShare(flower, contentId, eContentType.EduStory, eActionType.recordFlower, null);
        }
    }

    /**
     * Asks the server for an AI text review of the target, then opens the text comment page with
     * the returned text and suggested flowers filled in.
     */
    private void bindAiReview(final String targetId, final eContentType type) {
        teacherAiReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ServiceRegistry.accountService.evaluate(nickname, targetId, type, eReviewType.text, new ServiceCallback<SingleEvaluateResponse>() {
                    @Override
                    public void onResult(SingleEvaluateResponse resp, Exception ex) {
                        if (ErrorHandler.handleResponse(activityHolder.getActivity(), resp, ex, "", false, true)) {
                            textReviewContent = resp.evaluateText;
                            flowerNum = resp.flower;
                            openTextCommentPage();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rounds half away from zero: at density 1.5, 15 dp gives 23 px and -3 dp gives -5 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (dpValue < 0.0F) {
            return -(int) (-dpValue * scale + 0.5F);
        } else {
            return (int) (dpValue * scale + 0.5F);
        }
    }

    /**
     * Maps a content page to its position through SElmTask.getIndexInContentIndexs; without
     * indexes the value is returned unchanged.
     */
    private int resolveContentIndex(int position) {
        return trainState.contentIndexs != null ? SElmTask.getIndexInContentIndexs(trainState.contentIndexs, position) : position;
    }

    /**
     * Sends flowers and on success shows the new total, sets the activity result to 2577, calls
     * the listener and posts the share event. On failure nothing is called back.
     */
    private void sendLikeShare(final int flower, final String targetId, eContentType type, eActionType action, final BooleanFinishListener finishListener) {
        ServiceRegistry.shareService.likeShare(targetId, type, action, flower, new ServiceCallback<LikeShareResponse>() {
            @Override
            public void onResult(LikeShareResponse likeShareResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activityHolder.getActivity(), likeShareResponse, e, SkinUtils.getString(R.string.description_jlxhh))) {
                    flowerCountText.setText(likeShareResponse.mediaFlower);
                    activityHolder.getActivity().setResult(2577);
                    if (finishListener != null) {
                        finishListener.onFinish(true);
                    }
                    shareFlower(targetId, flower);
                }
            }
        });
    }

    /**
     * Maps a pager position to its content page through SElmTask.getContentIndexsPage; without
     * indexes the position is returned unchanged.
     */
    private int getContentPageIndex(int position) {
        return trainState.contentIndexs != null ? SElmTask.getContentIndexsPage(trainState.contentIndexs, position) : position;
    }

    private void bindAnnotationClick() {
        teacherNoteReviewButton.setOnClickListener(view -> onAnnCommentClick(view));
    }

    /**
     * Refreshes the flower count without reporting to a waiter; scores are only set here for views
     * marked by isStartKey.
     */
    private void loadContentAchievements(String targetId, eContentType type) {
        ServiceRegistry.albumService.getContentAchievements(type, targetId, new ServiceCallback<ContentAchvResponse>() {
            @Override
            public void onResult(ContentAchvResponse resp, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(activityHolder.getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqyhdhhhxh))) {
                    flowerCount = TextUtils.isEmpty(resp.flower) ? "0" : resp.flower;
                    flowerCountText.setText(flowerCount);
                    if (isStartKey) {
                        setScoreDisplay(resp.scoreAuto, resp.homeworkScore);
                    }
                }
            }
        });
    }

    public void setPageRecorderIndex(int index) {
        this.pageRecorderIndex = index;
    }

    public void setPageReviewListener(ReviewPicsListener listener) {
        pageReviewListener = listener;
    }

    @Override
    public void onRecordPageChanged(int page) {
        setCurrentPage(page);
    }

    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isRecordingLocked() {
        return recordingLocked;
    }

    public boolean isReviewStarted() {
        return reviewStarted;
    }

    /**
     * Paused means a spoken review was started and the recorder reports ePause.
     */
    public boolean isReviewPaused() {
        return isReviewStarted() && getRecorderStatus() == PauseablePageRecorder.eStatus.ePause;
    }

    public boolean isRecording() {
        return pageRecorder != null && pageRecorder.hasContent();
    }

    /**
     * Asks for microphone and storage permission and, when granted, silences every other player,
     * optionally starts a new recorder on page 0, and records from the given page. A denial does
     * nothing.
     */
    public void startRecording(final int page, final boolean fromStart) {
        PermissionHelper.INSTANCE.request((BaseActivity) activityHolder.getActivity(),
                new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"},
                new BooleanFinishListener() {
            @Override
            public void onFinish(boolean granted) {
                if (granted) {
                    if (teacherDoodlePanel != null) {
                        teacherDoodlePanel.disableClickVoice();
                    }
                    if (studentDoodlePanel != null) {
                        studentDoodlePanel.disableClickVoice();
                    }
                    if (hasAudioView != null) {
                        hasAudioView.setHasAudio(false);
                    }
                    permissionGranted = true;
                    if (fromStart) {
                        onRecorderPause();
                    }
                    PlaybackController globalPlayer = AppBootstrap.imageLoader;
                    if (globalPlayer != null) {
                        globalPlayer.stop();
                    }
                    if (teacherAudioPlayer != null) {
                        teacherAudioPlayer.stop();
                    }
                    TrackItem track = primaryTrack;
                    if (track != null) {
                        track.stop();
                    }
                    updatePlayButtons(false, isTeacher);
                    // A recorder that already has content is stopped before a new one replaces it.
                    if (pageRecorder != null && pageRecorder.hasContent()) {
                        pageRecorder.stopEngine();
                    }
                    if (fromStart) {
                        pageRecorder = createPageRecorder(pageRecorderIndex);
                        setCurrentPage(0);
                    }
                    // Resuming without a recorder does nothing.
                    if (pageRecorder == null) {
                        return;
                    }
                    pageRecorder.setCallback(new CheckBoxAnimationBinder(teacherSpeakReviewCheck));
                    pageRecorder.startRecording(page, null);
                    viewPager.setCanScroll(true);
                    if (recorderControl != null) {
                        recorderControl.onResumed();
                    }
                    SkinUtils.setText(reviewAudioPauseBtn, R.string.button_z_ting);
                    setVisible(sendToRedoContainer, false);
                }
            }
        });
    }

    @Override
    public void onRecordProgress(int progress) {
    }

    /**
     * Asks the comment service to check the target and on success posts REVIEW_UPDATED for this
     * panel's contentId, not the target id.
     */
    public void sendRedoNotice(String targetId, eContentType type) {
        ServiceRegistry.commentService.checkShare(targetId, type, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activityHolder.getActivity(), serviceResponse, e, "")) {
                    ReviewIds update = ReviewIds.ofTextReview(contentId);
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, update);
                }
            }
        });
    }

    @Override
    public void onLoop(boolean state) {
    }

    public void setReviewToggle(ReviewToggleListener toggle) {
        this.reviewToggle = toggle;
    }

    public void setRecorderControl(PageRecorderControl control) {
        this.recorderControl = control;
    }

    /**
     * Used by fillTotalTimes when submitted time points are expanded.
     */
    public void setTotalTime(int totalTime) {
        trainState.totalTime = totalTime;
    }

    /**
     * The cast is unchecked; a view of another type fails at the assignment with
     * ClassCastException.
     */
    public <Type extends View> Type findViewByIdTyped(int id) {
        return activityHolder.getActivity().findViewById(id);
    }

    @Override
    public void onPlayStopped() {
        updatePlayButtons(false, isTeacher);
    }

    public void setReviewCallback(DoodleController callback) {
        doodleController = callback;
    }

    @Override
    public void onStop2() {
    }

    public void setDoodleListener(ToolbarCallback listener) {
        doodleListener = listener;
    }

    /**
     * Returns the live array, so later submits and downloads change what callers hold.
     */
    public IndexArrary<String> getReviewPicPaths() {
        return reviewPicPaths;
    }

    /**
     * Converts the pager position to a content page before checking for a saved doodle.
     */
    public boolean isPicPathSet(int position) {
        return !TextUtils.isEmpty(teacherDoodlePaths.ensureGet(getContentPageIndex(position)));
    }

    /**
     * Looks up reviewPicPaths by the raw position passed in, without any mapping.
     */
    public boolean isAllReviewed(int position) {
        return !TextUtils.isEmpty(reviewPicPaths.ensureGet(position));
    }

    public void setAnnotationOpener(AnnotationOpener opener) {
        this.annotationOpener = opener;
    }

    /**
     * Turning recording off hides the record row at once; turning it on waits for the next layout
     * pass.
     */
    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
        if (!canRecord) {
            setVisible(teacherAudioReviewContainer, false);
        }
    }

    /**
     * Shows the row of review buttons (text, annotation, audio review).
     */
    public void showReviewFunctions() {
        setVisible(reviewFuncContainer, true);
    }

    /**
     * Applies the annotation comment that the comment page saved for targetId: the annotation
     * button turns into "view annotation", and the update is posted like the other reviews.
     */
    public void setReviewResult(String targetId, String commentId) {
        // Results for other content, or with an empty id, are ignored.
        if (targetId == null || !targetId.equals(contentId) || TextUtils.isEmpty(commentId)) {
            return;
        }
        postilCommentId = commentId;
        SkinUtils.setText(teacherNoteReviewButton, R.string.button_view_annotation);
        teacherNoteReviewContainer.setVisibility(View.VISIBLE);
        bindAnnotationClick();
        AppBootstrap.appRuntime.eventBus.post(EventCodes.REVIEW_UPDATED, ReviewIds.ofTextReview(contentId));
    }

    @Override
    public String getName2() {
        return null;
    }

    /**
     * Stops the recorder's playback when auto play changes.
     */
    @Override
    public void onAutoPlayChanged(boolean enabled) {
        pageRecorder.stopPlayback();
    }

    public void setReviewProgressListener(ReviewProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onRepeatChanged(int page) {
    }

    /**
     * Host hooks for the adopt and refuse buttons shown by showAllReviewed.
     */
    public interface ReviewActionListener {
        void adopt();

        void refuse();
    }

    /**
     * Told whether a preview is playing, alongside the doodle cancel buttons being locked.
     */
    public interface ReviewToggleListener {
        void onPlayingChanged(boolean playing);
    }

    /**
     * Host side of the recorder: pause, resume and stop notices, and canAnnotate, which gates the
     * doodle lock and the teacher annotation row.
     */
    public interface PageRecorderControl {
        void onPaused();

        void onResumed();

        boolean canAnnotate();

        void onStopped();
    }

    /**
     * Receives reviewPicPaths after a successful submit.
     */
    public interface ReviewPicsListener {
        void onPicsChanged(IndexArrary<String> paths);
    }

    /**
     * Supplies the doodle view and the point-read items saved with each bitmap; the panel uses it
     * without null checks when doodles are saved, cleared or undone.
     */
    public interface DoodleController {
        void setDoodleVisible(boolean visible);

        boolean isDoodleVisible();

        DoodleView getDoodleView();

        List<SPointReadItem> getPointReadItems();
    }

    /**
     * Page mapping shared by the index helpers; totalTime is only used when time points are filled
     * out.
     */
    public static class PointReadState {
        public List<PagePointReadItemArgus> workReadItems;
        public int totalTime;
        public int[] contentIndexs;

        public PointReadState(int totalTime, int[] contentIndexs) {
            this.totalTime = totalTime;
            this.contentIndexs = contentIndexs;
        }
    }

    /**
     * Every load path sends onStart and then onFinish; paths are null when no pictures were
     * downloaded.
     */
    public interface ReviewProgressListener {
        void onFinish(boolean success, IndexArrary<String> paths);

        void onStart();
    }
}
