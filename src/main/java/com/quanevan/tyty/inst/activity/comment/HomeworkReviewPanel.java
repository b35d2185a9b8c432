/*
 * Drives the review panel shown over a homework or story page. It binds views from the host
 * activity, loads flower counts and scores from the album service, and lets the viewer send
 * flowers through a picker activity. It also records a voice comment with a page-aware recorder
 * and plays comment audio. Views are found in the activity window by initViews, so the primary
 * constructor or reinitialize must run before any method that touches them. The entry points
 * initReviewContent, initWithStoryReview and initWithContent choose, by content type and by
 * teacher or own review, whether scores arrive with the flower request and when the flower
 * controls appear. Recording and playback share recorder, audioPlayer and the suspend flags, and
 * report to a weakly held RecordStateCallback and to the optional listeners set through the
 * setters.
 */
package com.quanevan.tyty.inst.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import callback.BooleanFinishListener;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.ContentBindUser;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ExpandTextView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;

import app.handler.Callback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import app.badge.OpusReviewDot;

import app.playback.PlayerCallback;
import app.playback.PlayerEventSink;

import app.player.PlaybackInfo;
import app.player.PlayerCore;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.TrackItem;

import app.helper.NickNameDisplay;

import resource.SkinUtils;

import review.ContentRef;
import review.EventCodes;

import tracking.ClickTracker;

import app.util.EventLogger;
import app.util.TaskWaiter;

import whiteboard.RecordStateCallback;
import whiteboard.ToolbarCallback;

/**
 * 作业/内容点评面板：评分、送花、录音和音频播放。
 */
public class HomeworkReviewPanel implements PlayerCallback, PlayerEventSink, PlayerCore {

    /**
     * Supplies the activity used for view lookup, error messages and launching the flower picker
     * with a result callback.
     */
    private com.quanevan.common.UI.activity.ActivityResultDispatcher activityHolder;
    /**
     * Receives the send-flower label in openFlowerPicker; only the primary constructor and
     * reinitialize set it, so after the second constructor it stays null until reinitialize runs.
     */
    private EventLogger reviewBridge;
    /**
     * Held weakly so the panel does not keep the listener alive; every notify helper reads it and
     * skips the call once it has been cleared.
     */
    private WeakReference<RecordStateCallback> listenerRef;
    /**
     * suspended and wasSuspended both take the argument of startRecording, and both are reset to
     * false at the start of finishRecording, before any early return.
     */
    private boolean suspended;
    private boolean wasSuspended;

    // 图片作业翻页。
    private HackyViewPager pager;
    /**
     * Receives the current page index from syncPageState.
     */
    private ToolbarCallback pageSwitchListener;
    /**
     * 翻页是否正在滚动
     */
    private boolean pageScrolling;

    // ====================== 音频 ======================
    private String audioPath;
    /**
     * True from startRecording until finishRecording begins saving a finished recording; the pause
     * path of finishRecording leaves it as it is.
     */
    public boolean stopRequested;
    /**
     * Null whenever no recording session exists; startRecording replaces it through
     * createRecorder, and releaseRecorder or stopRecording clear it.
     */
    private PauseablePageRecorder recorder;
    /**
     * Title the recorder reports after a completed save; the same value is passed to
     * onRecordSaved.
     */
    private String recordedUrl;

    // 预览作业音频
    TrackItem audioPlayer;
    /**
     * pauseAudio refreshes this icon from the click_voice setting.
     */
    private ColorFiltImageView audioView;
    /**
     * The doodle item whose animation belongs to the clip now in audioPlayer, kept so it can be
     * stopped when another clip starts or playback stops.
     */
    private VoiceDoodleItem doodleView;

    // ====================== 用户信息 ======================
    private DisguiseImageView avatar;
    private TextView userName;
    private ExpandTextView bindText;
    private AutoLinearLayout mainLayout;

    // ====================== 分数 ======================
    public boolean adopted;
    /**
     * Shown only when updateScores finds a non-zero score and the institution can evaluate; its
     * visibility also decides what updateScoreSwitch returns.
     */
    private AutoLinearLayout scoreContainer;
    private ImageView scoreSwitchIcon;
    private AutofitTextView systemScore;
    private TextView scoreDesc;
    /**
     * Toggled by the switch icon and passed to ScoreListener together with the shown score.
     */
    public boolean scoreSwitchOn;
    private String homeworkScore;
    /**
     * Last system score given to updateScores; empty until the first response.
     */
    private String scoreText = "";
    /**
     * Read from the user session in the constructors and not changed afterwards; it selects the
     * flower rules and decides whether the score switch icon shows.
     */
    private boolean teacherMode;
    /**
     * ownReview and teacherReview come from the constructor or reinitialize, and decide which
     * achievement request is used and whether the flower button shows.
     */
    private boolean ownReview;
    private boolean teacherReview;
    private AutoLinearLayout onlyCommentContainer;
    private SwitchButton commentSwitch;
    /**
     * Hidden in initViews when the subject config has no achievements.
     */
    public AutoConstraintLayout flowerLayout;
    private TextView flowerCountView;
    /**
     * Last flower count from an achievement response, with an empty value stored as "0".
     */
    private String flowerText;

    // ====================== 审核/鲜花 ======================
    private AutoRelativeLayout aiReviewContainer;
    private AutoRelativeLayout allReviewedContainer;
    private ColorFiltButton adoptButton;
    private ColorFiltButton refuseButton;
    private ImageView flowerImage;
    private AutoLinearLayout flowerContainer;
    private AutoLinearLayout introContainer;
    private TextView introText;

    // ====================== 复习索引 ======================
    private IndexArrary<String> indexListA = new IndexArrary<>();
    private IndexArrary<String> indexListB = new IndexArrary<>();
    private IndexArrary<String> indexListC = new IndexArrary<>();
    private IndexArrary<String> reviewIndexes = new IndexArrary<>();

    // ====================== 故事复习数据 ======================
    boolean pendingScroll = false;
    /**
     * Starts with review type 0 and no indexes; initWithStoryReview fills the indexes and page
     * points, and setReviewType sets the type.
     */
    public ReviewData reviewData = new ReviewData(0, null);

    // ====================== 回调 ======================
    private SElement element;
    private DownProgress downProgress;
    private ReviewStateListener reviewStateListener;
    private PlaybackListener playbackListener;
    private ScoreListener scoreListener;
    /**
     * Set to the id whose achievements are fetched on the waiter path of initReviewContent and
     * initWithStoryReview.
     */
    private String contentId;
    private ReviewCallback reviewCallback;
    private PagerLockListener pagerLockListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private int mode;
    /**
     * Guards finishRecording while a save started by loadWithProgress has not yet reported back,
     * so a second finish call in that window returns at once.
     */
    private boolean finishing;

    public void setReviewHost(ReviewHost reviewHost) {
        this.reviewHost = reviewHost;
    }

    private ReviewHost reviewHost;

    /**
     * Reads the teacher flag from the current session, stores the review context, then looks up
     * and wires every view, so the activity's content view must already contain the panel layout.
     */
    public HomeworkReviewPanel(com.quanevan.common.UI.activity.ActivityResultDispatcher activity, boolean ownReview, boolean teacherReview, SElement element, SOpus opusData, boolean flag, EventLogger reportComponent, RecordStateCallback listener) {
        HomeworkReviewPanel core = this;
        core.teacherMode = AppBootstrap.userSession.isTeacher();
        core.ownReview = ownReview;
        core.teacherReview = teacherReview;
        this.element = element;
        activityHolder = activity;
        reviewBridge = reportComponent;
        this.listenerRef = new WeakReference<>(listener);
        initViews();
    }

    /**
     * Sets only the activity, the teacher flag and the listener; the view fields stay null until
     * reinitialize calls initViews, so methods that touch views must wait for that call.
     */
    public HomeworkReviewPanel(com.quanevan.common.UI.activity.ActivityResultDispatcher activity, RecordStateCallback listener) {
        activityHolder = activity;
        teacherMode = AppBootstrap.userSession.isTeacher();
        this.listenerRef = new WeakReference<>(listener);
    }

    private void notifyFinished() {
        // Reports through onRecordStart; playAudio calls it right after notifyListenerUpdate when
        // the clip has a doodle.
        RecordStateCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    // ====================== 控件 ======================

    /**
     * 初始化控件
     */
    private void initViews() {
        // Every lookup goes through the activity window by id, so an id missing from the current
        // layout leaves that field null.
        avatar = this.<DisguiseImageView>findView(R.id.homework_review_head);
        mainLayout = this.<AutoLinearLayout>findView(R.id.ll_main);
        bindText = this.<ExpandTextView>findView(R.id.etv_content_bind);
        userName = this.<TextView>findView(R.id.user_name);

        // 分数控件
        scoreContainer = this.<AutoLinearLayout>findView(R.id.system_score_container);
        scoreSwitchIcon = this.<ImageView>findView(R.id.score_switch);
        systemScore = this.<AutofitTextView>findView(R.id.system_give_score);

        onlyCommentContainer = this.<AutoLinearLayout>findView(R.id.only_check_comment_container);
        commentSwitch = this.<SwitchButton>findView(R.id.comment_switch);

        // 鲜花
        flowerLayout = this.<AutoConstraintLayout>findView(R.id.homework_flower_container);
        // Flower controls are hidden for subjects without achievements; the rest of the flower
        // setup still runs.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            flowerLayout.setVisibility(View.GONE);
        }
        scoreDesc = this.<TextView>findView(R.id.system_give_score_desc);
        SkinUtils.setText(scoreDesc, R.string.description_xtpf_sub);
        flowerCountView = this.<TextView>findView(R.id.homework_flower_count);
        aiReviewContainer = findView(R.id.teacher_ai_review_container);
        allReviewedContainer = findView(R.id.all_reviewed);
        adoptButton = this.findView(R.id.cb_adopt);
        refuseButton = this.findView(R.id.cb_refuse);
        flowerImage = this.<ImageView>findView(R.id.thumb_up_send_flower);
        flowerContainer = this.<AutoLinearLayout>findView(R.id.layout_send_flower);
        // Gives the send-flower area a minimum width of 52 scaled through SizeUtils.scaleHeight.
        flowerContainer.setMinimumWidth(SizeUtils.scaleHeight(52));
        introContainer = this.<AutoLinearLayout>findView(R.id.homework_introduce_container);
        introText = this.<TextView>findView(R.id.review_introduce_tv);

        // 监听 系统评分 显示 开关

        scoreSwitchIcon.setOnClickListener(v -> onScoreSwitchClick(v));

        // Restores the only-comment switch from the stored kids setting under this key.
        commentSwitch.setChecked(AppBootstrap.kidsSetting.getBooleanValueByKey("only_check_has_comment_page", true));

        ((BaseActivity) activityHolder.getActivity()).registerCallback(EventCodes.FLOWER_EVENT, new Callback() {
            @Override
            public void onMessage(int type, Object data) {
                // Only a Boolean true payload changes the count: the shown number is parsed and
                // raised by 10, so "5" becomes "15"; if the text is not an integer, the exception
                // is printed and the count stays as it was.
                if (data.equals(true)) {
                    try {
                        getFlowerCountView(HomeworkReviewPanel.this).setText("" + (Integer.parseInt(getFlowerCountView(HomeworkReviewPanel.this).getText().toString()) + 10));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void onScoreSwitchClick(View v) {
        // Toggles the flag and redraws the icon, then asks updateScoreSwitch for the shown score,
        // which sets the flag and icon again before returning the text; scoreListener must be set
        // before the icon is tapped.
        ClickTracker.onClick(v);
        scoreSwitchOn = !scoreSwitchOn;
        SkinUtils.setImageResource(scoreSwitchIcon, (scoreSwitchOn ? R.drawable.swich_on_cion : R.drawable.swich_off_cion));
        scoreListener.onScoreChanged(updateScoreSwitch(scoreSwitchOn), scoreSwitchOn);
    }

    private void notifyListenerUpdate() {
        // Reports through onRecordStop before playAudio starts a clip with a doodle.
        RecordStateCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    private void submitShare(String id, int flower) {
        // Packs the share id and flower count and posts them on the app event bus with code 28.
        SShare share = new SShare();
        share.shareId = id;
        share.flower = flower;
        AppBootstrap.appRuntime.eventBus.post(28, share);
    }

    private void notifyListenerRecord(boolean hasContent) {
        // Passes true while the recorder's pages change, and false when a finish begins saving.
        RecordStateCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onRecordingChanged(hasContent);
        }
    }

    private void releaseRecorder() {
        // Ends the engine with clearEngine, whereas stopRecording uses stopEngine; both drop the
        // reference, so later calls see no recorder.
        if (recorder != null) {
            recorder.clearEngine();
            recorder = null;
        }
    }

    /**
     * 录音
     */
    private PauseablePageRecorder createRecorder(int maxPages) {

        // Each recording gets its own file under the record directory, named audio_ plus a random
        // UUID plus the recorder's suffix, so a new session does not reuse an older file path.
        String path = AppBootstrap.appRuntime.recordDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
        return new PauseablePageRecorder((BaseActivity) activityHolder.getActivity(), path, this, false, maxPages);
    }

    /**
     * 停止录音引擎并释放。
     */
    public void stopRecording() {
        // Unlike releaseRecorder, this ends the engine with stopEngine and does not call
        // clearEngine.
        if (recorder != null) {
            recorder.stopEngine();
            recorder = null;
        }
    }

    /**
     * @param pause true=暂停模式，false=完成模式。
     */
    public void finishRecording(boolean pause) {
        // The suspend flags are cleared even when the call returns early below.
        wasSuspended = suspended = false;

        // There is nothing to finish without a recorder, and a save already in progress must
        // report back before another finish can start.
        if (recorder == null || finishing) {
            return;
        }


        // Pause mode keeps nothing: a recorder with content is paused, stopped and released, while
        // one without content is left in place and no listener is told.
        if (pause) {
            if (recorder != null && recorder.hasContent()) {
                recorder.pauseRecording();
                recorder.stopEngine();
                releaseRecorder();
            }
            return;
        }

        // 录音停止，通知更新 UI
        notifyListenerRecord(false);

        // Set before the save starts, so a repeated call returns at the guard above until onFinish
        // clears it.
        finishing = true;
        stopRequested = false;

        // Pauses the recorder's content and refreshes the audio icon; the false flag means
        // playbackListener.onStop is not called.
        pauseAudio(false);


        // On a complete save, the title becomes recordedUrl and is passed with the recorder's
        // count to onRecordSaved, then the engine is stopped and the recorder released; on an
        // incomplete save, finishing is cleared but the recorder is kept.
        recorder.loadWithProgress(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean complete) {
                finishing = false;
                if (complete) {
                    recordedUrl = recorder.getTitle();

                    if (playbackListener != null) {
                        playbackListener.onRecordSaved(recordedUrl, recorder.getCount());
                    }

                    if (recorder != null) { //stop force
                        recorder.stopEngine();
                    }
                    releaseRecorder();
                }
            }
        });
    }

    /**
     * Fetches flowers for the content; scores from the same response are applied only in a teacher
     * review, and no caller is told when the request finishes.
     */
    private void loadAchievement(String id, eContentType sourceType) {
        /**
         * 鲜花
         */
        ServiceRegistry.albumService.getContentAchievements(sourceType, id, new ResponseCallback<ContentAchvResponse>() {

            @Override
            public void onResult(ContentAchvResponse result, Exception e) {
                // The body runs only when handleErrorWithMessage returns true for this response;
                // an empty flower field is shown as "0".
                if (ErrorHandler.handleErrorWithMessage(getActivity(HomeworkReviewPanel.this).getActivity(), result, e, SkinUtils.getString(R.string.description_hqyhdhhhxh))) {
                    setFlowerText(HomeworkReviewPanel.this, TextUtils.isEmpty(result.flower) ? "0" : result.flower);
                    getFlowerCountView(HomeworkReviewPanel.this).setText(getFlowerText(HomeworkReviewPanel.this));
                    if (isTeacherReview(HomeworkReviewPanel.this)) {
                        updateScores(result.scoreAuto, result.homeworkScore);
                    }
                }
            }
        });
    }

    /**
     * 查询作品评分和鲜花。
     */
    public void fetchAchievements(eContentType sourceType, String id, BooleanFinishListener callback) {
        // Unlike loadAchievement, it always applies both scores and reports true or false to the
        // callback, so a TaskWaiter handle can wait on it.
        LSLogUtils.d(String.format("ReviewUtils -> getContentAchievements : contentType=%s ,id=%s", sourceType, id));
        ServiceRegistry.albumService.getContentAchievements(sourceType, id, new ResponseCallback<ContentAchvResponse>() {

            @Override
            public void onResult(ContentAchvResponse result, Exception e) {
                LSLogUtils.d(String.format("ReviewUtils -> getContentAchievements onFinish : resp=%s ,ex=%s", result, e));

                if (ErrorHandler.handleErrorWithMessage(getActivity(HomeworkReviewPanel.this).getActivity(), result, e, SkinUtils.getString(R.string.description_hqyhdhhhxh))) {
                    // Scores are applied before the flower text here, and the callback runs after
                    // both.
                    updateScores(result.scoreAuto, result.homeworkScore);
                    setFlowerText(HomeworkReviewPanel.this, TextUtils.isEmpty(result.flower) ? "0" : result.flower);
                    getFlowerCountView(HomeworkReviewPanel.this).setText(getFlowerText(HomeworkReviewPanel.this));

                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }

            }
        });
    }

    /**
     * 设置评分开关状态，返回当前显示的分数
     */
    public String updateScoreSwitch(boolean isOpen) {
        // Sets the flag and the icon; the returned text is the shown score only while the score
        // container is visible, so a hidden or missing score gives an empty string.
        this.scoreSwitchOn = isOpen;
        SkinUtils.setImageResource(scoreSwitchIcon, (scoreSwitchOn ? R.drawable.swich_on_cion : R.drawable.swich_off_cion));
        return scoreContainer.getVisibility() == View.VISIBLE ? systemScore.getText().toString() : "";
    }

    /**
     * Replaces the review context and runs initViews again, which finds the views anew and
     * registers another flower-event callback.
     */
    public void reinitialize(boolean ownReview, boolean teacherReview, boolean userReview, SElement element, SOpus opus, boolean flag, EventLogger reportComponent) {
        this.ownReview = ownReview;
        this.teacherReview = teacherReview;
        this.element = element;
        reviewBridge = reportComponent;

        initViews();
    }

    public void initReviewContent(SAgcContent contentItem) {
        LSLogUtils.d(String.format("ReviewUtils -> initReviewContent : contentType=%s ,startKey=%s", contentItem.contentType, teacherReview));

        // A show reports ready at once and loads flowers through loadAchievement; for someone
        // else's content made by a teacher, the flower image shows only when this is not a teacher
        // review.
        if (contentItem.contentType == eContentType.AgcShow) {
            if (reviewStateListener != null) {
                reviewStateListener.onStart();
                reviewStateListener.onResult(true, null);
            }

            loadAchievement(contentItem.id, contentItem.contentType);

            if (!ownReview && contentItem.user != null && contentItem.user.isTeacher()) {
                flowerImage.setVisibility(teacherReview ? View.GONE : View.VISIBLE);
            }

            return;
        }

        // Student content outside a teacher review goes through fetchAchievements and a
        // TaskWaiter, so flower visibility is decided only after the waiter finishes.
        if (!teacherReview && (contentItem.user == null || !contentItem.user.isTeacher())) {

            TaskWaiter taskWaiter = new TaskWaiter("initReviewContent");

            contentId = contentItem.id;
            // The wait handle serves as the fetch callback, which links the response to the finish
            // callback set below.
            fetchAchievements(contentItem.contentType, contentItem.id, taskWaiter.newWaitHandle("getContentAchievements"));

            if (reviewStateListener != null) {
                reviewStateListener.onStart();
                reviewStateListener.onResult(true, null);
            }

            taskWaiter.setFinishCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    LSLogUtils.d(String.format("ReviewUtils -> initReviewContent allFinish : success=%b", success));
                    // Outside teacher mode, the flower button is managed only for other users'
                    // content in institutions that have flowers; in teacher mode it always is. In
                    // both cases an adopted item hides the image and disables the container, and
                    // adopted is read at the moment the waiter finishes.
                    if (!isTeacherMode(HomeworkReviewPanel.this)) {
                        if (!isOwnReview(HomeworkReviewPanel.this) && AppBootstrap.userSession.institution.hasFlower) {
                            getFlowerImage(HomeworkReviewPanel.this).setVisibility(adopted ? View.GONE : View.VISIBLE);
                            getFlowerContainer(HomeworkReviewPanel.this).setEnabled(!adopted);
                        }
                    } else {
                        getFlowerImage(HomeworkReviewPanel.this).setVisibility(adopted ? View.GONE : View.VISIBLE);
                        getFlowerContainer(HomeworkReviewPanel.this).setEnabled(!adopted);
                    }

                }
            });

            // 允许勾选只查看评论
            if (!teacherMode) {
                // Only non-teachers get the option to view only commented pages.
                onlyCommentContainer.setVisibility(View.VISIBLE);
            }

            return;
        }

        // Teacher content, or any content in a teacher review, loads flowers through
        // loadAchievement and shows the flower image only when the review is neither a teacher
        // review nor the viewer's own.
        loadAchievement(contentItem.id, contentItem.contentType);

        if (!teacherReview && !ownReview) {
            flowerImage.setVisibility(View.VISIBLE);
        }

        if (reviewStateListener != null) {
            reviewStateListener.onStart();
            reviewStateListener.onResult(true, null);
        }
    }

    /**
     * 绑定讲绘本 人物关系 UI
     */
    public void bindUserInfo(Context context, SUser user, boolean updateRecordBtn, List<ContentBindUser> result) {
        // A null user leaves every view unchanged.
        if (user != null) {

            // The head pendant shows only for members with a dress; otherwise the disguise image
            // is hidden.
            if (user.dress != null && user.isMember()) {
                avatar.setDisguise(user.dress.headPendant);
                avatar.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                avatar.getDisguiseIv().setVisibility(View.GONE);
            }
            avatar.setSourceUrl(user.photourl);

            // Without bound users, the name view shows only the display name; with a list, the
            // bound names and a by-line replace it.
            if (result == null) {
                userName.setText(NickNameDisplay.userDisplayName(user));
            } else {

                // 绑定用户文案，可展开收起
                StringBuilder showText = new StringBuilder();
                // Names are joined with the Chinese enumeration comma, with none before the first,
                // so A, B and C become A、B、C.
                for (ContentBindUser knowledgeParent : result) {
                    if (!TextUtils.isEmpty(showText.toString())) {
                        showText.append("、");
                    }
                    showText.append(knowledgeParent.getNickname());
                }

                // The prefix appears only when there is more than one bound user; with exactly one
                // it is empty, and both spans below then cover zero characters.
                String extraText = result.size() == 1 ? "" : SkinUtils.getString(R.string.szjy_lhcz);

                // 加个：联合创作
                SpannableStringBuilder spannableString = new SpannableStringBuilder(extraText + showText.toString());
                int appendStrLength = extraText.length();
                // The color and size spans cover only the prefix, from 0 to its length, so the
                // names keep the view's own style.
                spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.black)),
                        0, appendStrLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_text_t1)),
                        0, appendStrLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                bindText.setVisibility(View.VISIBLE);

                // The usable width is the main layout's width less 15 dp; the width is 0 until the
                // layout has been measured, so this expects the panel to be laid out already.
                int padding = dp2px(context, 15);
                int maxW = mainLayout.getWidth() - padding;
                bindText.initWidth(maxW);

                // 设置行数
                bindText.setMaxLines(4);
                // 设置是否显示 展开/收起 按钮
                bindText.setExpandEnable(false);
                // 设置展开/收起动画
                bindText.setHasAnimation(true);
                // 设置展开的内容是否新起一行显示
                bindText.setCloseInNewLine(true);

                bindText.setShowText(showText.toString());
                // 设置展开 的后缀文字颜色
                bindText.setOpenSuffixColor(SkinUtils.getColor(R.color.ls_color_theme));
                // 设置收起的后缀文字颜色
                bindText.setCloseSuffixColor(SkinUtils.getColor(R.color.ls_color_theme));

                bindText.setOriginalText(spannableString);


                // The user name becomes a centered by-line in the light color, with its prefix
                // styled like the one above.
                userName.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                userName.setGravity(Gravity.CENTER_HORIZONTAL);
                // 加个： By XXX
                extraText = SkinUtils.getString(R.string.szjy_sc);
                spannableString = new SpannableStringBuilder(extraText + NickNameDisplay.userDisplayName(user));
                appendStrLength = extraText.length();
                spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.black)),
                        0, appendStrLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_text_t1)),
                        0, appendStrLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                userName.setText(spannableString);
            }
        }
    }

    /**
     * 初始化故事复习
     *
     * @param story    所有故事数据
     * @param progress 下载进度
     */
    public void initWithStoryReview(SStoryFull story, DownProgress progress) {
        LSLogUtils.d(String.format("ReviewUtils -> initWithStoryReview : story=%s ,startKey=%b", story, teacherReview));

        // Without story data, the listener is still told the review is ready, and nothing else is
        // set.
        if (story == null) {
            if (reviewStateListener != null) {
                reviewStateListener.onStart();
                reviewStateListener.onResult(true, null);
            }
            return;
        }

        // Indexes and read points are stored before the teacher check, so both paths keep them.
        reviewData.contentIndexes = story.contentIndexs;
        reviewData.pagePoints = story.workReadItems;
        downProgress = progress;

        // A teacher review reports ready before its flowers load; other reviews report only from
        // the waiter's finish callback.
        if (teacherReview) {
            if (reviewStateListener != null) {
                reviewStateListener.onStart();
                reviewStateListener.onResult(true, null);
            }

            loadAchievement(story.mediaId, story.contentType);
            return;
        }

        OpusReviewDot autoPlayListener = AppBootstrap.appRuntime.trackerHelper.storyDots;
        TaskWaiter taskWaiter = new TaskWaiter("initWithStoryReview");
        // Scores and flowers come through fetchAchievements, whose handle lets the waiter run the
        // finish callback below.
        fetchAchievements(story.contentType, story.mediaId, taskWaiter.newWaitHandle("getContentAchievements"));

        contentId = story.mediaId;

        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                LSLogUtils.d(String.format("ReviewUtils -> initWithStoryReview allFinish : success=%b", success));


                // The state listener is read again through the accessor, so a listener set after
                // this call started is the one that gets notified.
                if (getStateListener(HomeworkReviewPanel.this) != null) {
                    getStateListener(HomeworkReviewPanel.this).onStart();
                    getStateListener(HomeworkReviewPanel.this).onResult(true, null);
                }
                // Same flower rules as in initReviewContent, read when the waiter finishes.
                if (!isTeacherMode(HomeworkReviewPanel.this)) {
                    if (!isOwnReview(HomeworkReviewPanel.this) && AppBootstrap.userSession.institution.hasFlower) {
                        getFlowerImage(HomeworkReviewPanel.this).setVisibility(adopted ? View.GONE : View.VISIBLE);
                        getFlowerContainer(HomeworkReviewPanel.this).setEnabled(!adopted);
                    }
                } else {
                    getFlowerImage(HomeworkReviewPanel.this).setVisibility(adopted ? View.GONE : View.VISIBLE);
                    getFlowerContainer(HomeworkReviewPanel.this).setEnabled(!adopted);
                }
            }
        });

        // 允许勾选只查看评论
        if (!teacherMode) {
            onlyCommentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 鲜花
     */
    public void initWithContent(String mediaId, eContentType contentType) {

        // Flowers load in every case; the flower image is shown only when this is neither a
        // teacher review nor the viewer's own, and is otherwise left as it was.
        loadAchievement(mediaId, contentType);

        if (teacherReview) {
            return;
        }

        if (!ownReview) {
            if (!teacherReview) {
                flowerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void playAudio(boolean hasDoodle, String url, VoiceDoodleItem doodleView) {

        // With a doodle, the listener first gets onRecordStop and then onRecordStart, before
        // playback begins.
        if (hasDoodle) {
            // 播放前通知更新 UI
            notifyListenerUpdate();
            notifyFinished();
        }

        // A null url does nothing here. With no player yet, a new TrackItem is built for the url,
        // focus is requested unless the player reports itself paused, and it seeks to 0.
        if (audioPlayer == null || url == null) {
            if (url != null) {
                this.doodleView = doodleView;
                doodleView.startAnimation();

                audioPath = url;
                audioPlayer = new TrackItem(url, this, 1000);
                if (!audioPlayer.isPlayerPaused()) {
                    audioPlayer.requestFocusPlay();
                }
                audioPlayer.seekTo(0);
            }
        } else {
            // Tapping the playing clip again stops it and rewinds it to 0, acting as a toggle; the
            // animation stopped is the one on the passed item.
            if (audioPlayer.getStatus() == ePlayerStatus.Playing) {
                if (url.equals(audioPath)) {
                    audioPlayer.stop();
                    audioPlayer.setPosition(0);
                    doodleView.stopAnimation();
                } else {
                    // When a different clip is playing, the old animation and player stop and the
                    // old player's auto play is disabled. A new player for the new url is then
                    // prepared rather than seeked.
                    this.doodleView.stopAnimation();

                    audioPlayer.stop();
                    audioPlayer.setPosition(0);
                    audioPlayer.disableAutoPlay();

                    this.doodleView = doodleView;
                    audioPath = url;
                    audioPlayer = new TrackItem(url, this, 1000);
                    if (!audioPlayer.isPlayerPaused()) {
                        audioPlayer.requestFocusPlay();
                    }
                    audioPlayer.prepare();

                    doodleView.startAnimation();
                }
            } else {
                // When nothing is playing, the player is replaced by a new one for the url even if
                // the url is unchanged, and it starts from 0.
                this.doodleView = doodleView;
                doodleView.startAnimation();

                audioPath = url;
                audioPlayer = new TrackItem(url, this, 1000);
                if (!audioPlayer.isPlayerPaused()) {
                    audioPlayer.requestFocusPlay();
                }
                audioPlayer.seekTo(0);
            }
        }
    }

    @Override
    public void onLoop(boolean isOnceLoop) {

    }

    /**
     * Works only in teacher mode on a pager given by attachPager (a show's pages have none). It
     * reports the current page and locks the pager.
     */
    public void syncPageState() {
        // The page index is sent through onColorChanged before the lock is applied; nothing
        // happens outside teacher mode or before attachPager.
        if (teacherMode && pager != null) {
            int nextPage = pager.getCurrentItem();
            if (pageSwitchListener != null) {
                pageSwitchListener.onColorChanged(nextPage);
            }
            if (pagerLockListener != null) {
                pagerLockListener.onLockChanged(true);
            }
        }
    }

    public void pauseAudio(boolean flag) {
        // The audio icon is reset from the click_voice setting on each call.
        if (audioView != null) {
            audioView.setHasAudio(AppBootstrap.kidsSetting.click_voice);
        }
        // Only a recorder with content is paused, and it is kept for a later finish.
        if (recorder != null && recorder.hasContent()) {
            recorder.pauseRecording();
        }

        // Only with flag true is playbackListener told to stop.
        if (flag) {
            if (playbackListener != null) {
                playbackListener.onStop();
            }
        }
    }

    public void goToPage(int index) {
        // Clears the flag set by onError2.
        pendingScroll = false;
        // While recording, pages only move forward. With the recorder at page 3, a request for
        // page 1 returns to 3, while a request for page 5 moves both the recorder index and the
        // pager to 5.
        if (recorder != null && recorder.hasContent()) {
            if (index < recorder.getCurrentIndex()) {
                setPage(recorder.getCurrentIndex());
            } else {
                recorder.setIndex(index);
                setPage(index);
            }
        } else {
            // Without recorded content, the pager moves freely; attachPager must have run.
            pager.setCurrentItem(index);
        }
    }

    @Override
    public void onRepeatChanged(int index) {

    }

    @Override
    public void onPageStart(int pageIndex) {
        setPage(pageIndex);
    }

    @Override
    public void onSeek(int pageIndex) {
        // Skips the pager update when the seek lands on the page already shown.
        if (pageIndex != pager.getCurrentItem()) {
            setPage(pageIndex);
        }
    }

    public IndexArrary<String> getIndexList() {
        return reviewIndexes;
    }

    // ====================== 简介 ======================

    /**
     * 修改 简介为最新
     */
    public void setIntroText(String text) {
        // Nothing is set before the intro view has been found; empty text hides the container.
        if (introContainer != null) {
            introContainer.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            introText.setText(text);
        }
    }

    /**
     * Actions fired by the adopt and refuse buttons that bindAdoptActions wires.
     */
    public interface ReviewActionListener {
        void onAdopt();

        void refuse();
    }

    /**
     * 绑定 采纳/拒绝 按钮
     */
    public void bindAdoptActions(ReviewActionListener listener) {
        // Marks the item adopted before wiring the buttons; a waiter finish that runs later reads
        // this flag and hides the flower image.
        adopted = true;

        // Switches from the AI review area to the all-reviewed area.
        allReviewedContainer.setVisibility(View.VISIBLE);
        aiReviewContainer.setVisibility(View.GONE);

        /**
         * 采纳
         */
        adoptButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        SkinUtils.setViewBackgroundDrawable(adoptButton, R.drawable.bg_color_theme_half_circle);
        adoptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // With a null listener, tapping either button only records the click.
                if (listener != null) {
                    listener.onAdopt();
                }
            }
        });

        /**
         *  拒绝
         */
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

    @Override
    public void onProgress(int currentTime) {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onError2() {
        // Marks a pending scroll, which the next goToPage clears.
        pendingScroll = true;
    }

    @Override
    public void onPageEnd(int pageIndex) {

    }

    /**
     * 绑定翻页控件并监听滚动状态。
     */
    public void attachPager(HackyViewPager pager) {
        // Stored first so that syncPageState, goToPage and setPage can use it; pageScrolling is
        // true while dragging or settling and false once the pager is idle.
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
    }

    public void startRecording(boolean isSuspend) {
        // Both suspend flags take the argument, and stopRequested stays true until a finish begins
        // saving.
        suspended = isSuspend;

        wasSuspended = isSuspend;
        stopRequested = true;

        // Image loading and comment playback stop before the recorder takes over.
        if (AppBootstrap.imageLoader != null) {
            AppBootstrap.imageLoader.stop();
        }

        // 停止播放
        if (audioPlayer != null) {
            if (doodleView != null) {
                doodleView.stopAnimation();
            }
            audioPlayer.stop();
            audioPlayer.setPosition(0);
        }

        // An older recorder with content has its engine stopped before the field is replaced; one
        // without content is replaced as it is.
        if (recorder != null) {
            if (recorder.hasContent()) {
                recorder.stopEngine();
            }
        }

        // A new recorder with maxPages 1 is created on every call and started at page 0 with null
        // data.
        recorder = createRecorder(1);
        if (recorder == null) {
            return;
        }

        recorder.startPage(0, null);

        // The playback listener learns that recording began only after the first page has started.
        if (playbackListener != null) {
            playbackListener.onRecordStart();
        }
    }

    public void stopAudio(VoiceDoodleItem doodleView) {
        // 停止播放
        if (audioPlayer != null && audioPlayer.getStatus() == ePlayerStatus.Playing) {
            if (doodleView != null) {
                doodleView.stopAnimation();
            } else {
                if (this.doodleView != null) {
                    this.doodleView.stopAnimation();
                }
            }
            audioPlayer.stop();
            audioPlayer.setPosition(0);
        }
    }

    /**
     * 送花
     */
    public void openFlowerPicker(final String id, final eContentType sourceType, final eActionType actionType, final BooleanFinishListener callback) {
        // The picker's result code, not its data Intent, chooses the flower count.
        Intent intent = new Intent(activityHolder.getActivity(), SetFlowerActivity.class);

        // The label is reported as soon as the picker opens, whether or not any flowers are sent.
        reviewBridge.reportLabel(ToolStrings.sendFlower);

        activityHolder.startForResult(intent, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onResult(int resultCode, Intent data) {

                int count = 0;
                // Result codes 192, 193 and 194 give 15, 10 and 5 flowers; any other code leaves
                // the count at 0 and sends no request.
                switch (resultCode) {
                    case 192:
                        count = 15;
                        break;
                    case 193:
                        count = 10;
                        break;
                    case 194:
                        count = 5;
                        break;
                }

                if (count != 0) {
                    sendLike(count, id, sourceType, actionType, callback);
                }
            }
        });
    }

    /** True while a voice note of the comment is playing. */
    public boolean isPlayingComment() {
        return audioPlayer != null && audioPlayer.getStatus() == ePlayerStatus.Playing;
    }

    /**
     * Stops with the stored doodle item, since none is passed.
     */
    public void stopAudioNow() {
        stopAudio(null);
    }

    private void sendLike(final int count, final String id, eContentType sourceType, eActionType action, final BooleanFinishListener callback) {
        // Sends count flowers for the id with the given content and action types.
        ServiceRegistry.shareService.likeShare(id, sourceType, action, count, new ResponseCallback<LikeShareResponse>() {

            @Override
            public void onResult(LikeShareResponse result, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(HomeworkReviewPanel.this).getActivity(), result, e, SkinUtils.getString(R.string.description_jlxhh))) {
                    // On success, the count shows the server's total, the activity result is set
                    // to 2577 and the caller is told. Two events are then posted: a share update
                    // with code 28, and a flower event carrying the id, the type and the count as
                    // text.
                    getFlowerCountView(HomeworkReviewPanel.this).setText(result.mediaFlower);
                    getActivity(HomeworkReviewPanel.this).getActivity().setResult(2577);
                    if (callback != null) {
                        callback.onFinish(true);
                    }

                    submitShare(id, count);

                    AppBootstrap.appRuntime.eventBus.post(EventCodes.FLOWER_EVENT, new ContentRef(id, sourceType, "" + count));
                }
            }
        });
    }

    /**
     * 有老师评分时显示老师评分，否则显示系统评分
     */
    public void updateScores(String systemScore, String teacherScore) {
        // Both inputs are kept even when the container ends up hidden.
        scoreText = systemScore;
        homeworkScore = teacherScore;

        // An empty value and "0" both count as no score.
        boolean hasScore = !TextUtils.isEmpty(scoreText) && !"0".equals(scoreText);
        boolean hasHomeworkScore = !TextUtils.isEmpty(homeworkScore) && !"0".equals(homeworkScore);

        // && binds tighter than ||, so the panel hides when neither score exists, or when the
        // institution cannot evaluate whatever the scores are.
        if (!hasHomeworkScore && !hasScore || (!AppBootstrap.userSession.institution.canEvaluate())) {
            scoreContainer.setVisibility(View.GONE);
            scoreSwitchIcon.setVisibility(View.GONE);
        } else {
            scoreContainer.setVisibility(View.VISIBLE);
            // The teacher score wins. A system score of "85" with a teacher score of "0" shows 85
            // with the system caption, while a teacher score of "92" shows 92 with the teacher
            // caption. Only teachers see the switch icon.
            scoreSwitchIcon.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
            this.systemScore.setText(hasHomeworkScore ? homeworkScore : scoreText);
            SkinUtils.setImageResource(scoreSwitchIcon, (scoreSwitchOn ? R.drawable.swich_on_cion : R.drawable.swich_off_cion));
            if (scoreListener != null) {
                scoreListener.onScoreChanged(this.systemScore.getText().toString(), scoreSwitchOn);
            }
            scoreDesc.setText(SkinUtils.getString(hasHomeworkScore ? R.string.description_teacher_score_sub : R.string.description_xtpf_sub));
        }
    }

    // ====================== PlayerCallback ======================

    @Override
    public void onStateChanged(int itemId, ePlayerStatus status, PlaybackInfo info) {
        switch (status) {
            case Playing:
                break;
        }
    }

    public void setPlaybackListener(PlaybackListener callback) {
        this.playbackListener = callback;
    }

    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    /**
     * Only the review type in reviewData changes; the indexes stay as they are.
     */
    public void setReviewType(int type) {
        reviewData.reviewType = type;
    }

    @Override
    public void onComplete() {

    }

    /**
     * Each index change reported here tells the state listener that recording has content.
     */
    @Override
    public void onIndexChanged(int index) {
        // 录音中，通知更新 UI
        notifyListenerRecord(true);
    }

    /**
     * Keeps the icon view that pauseAudio refreshes.
     */
    public void setAudioView(
            CommentDoodleHelper helper,
            ColorFiltImageView av) {
        this.audioView = av;
    }

    public void setPagerLockListener(PagerLockListener listener) {
        this.pagerLockListener = listener;
    }

    public void setPageSwitchListener(ToolbarCallback listener) {
        this.pageSwitchListener = listener;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public void setReviewStateListener(ReviewStateListener listener) {
        this.reviewStateListener = listener;
    }

    public void setReviewCallback(ReviewCallback callback) {
        this.reviewCallback = callback;
    }

    @Override
    public String getName2() {
        return null;
    }

    /**
     * Stops the recorder's playback whenever auto play changes, which expects a recorder to exist.
     */
    @Override
    public void onAutoPlayChanged(boolean autoPlay) {
        recorder.stopPlayback();
    }

    /**
     * Binding is handed to PlayerBinder, with this panel as the core.
     */
    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    // ====================== 共享助手 ======================

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * True only while a recorder exists and has content; a fresh recorder with no content yet
     * counts as not recording.
     */
    public boolean isRecording() {
        return recorder != null && recorder.hasContent();
    }

    /**
     * Needs attachPager to have run.
     */
    private void setPage(int index) {
        pager.setCurrentItem(index);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * While the comment is being edited (drawn on), the page stays put: the pager lock listener
     * locks the pager, and releases it when editing ends.
     */
    public void setEditMode(boolean editing) {
        if (pagerLockListener != null) {
            pagerLockListener.onLockChanged(editing);
        }
    }

    /** Shows or hides the panel's bar (user, score and flowers) under the page. */
    public void showToolbar(boolean show) {
        if (mainLayout != null) {
            mainLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The stored listener is attached only here, so setCheckedListener must be called first; the
     * initial checked state from initViews is applied before the listener is attached.
     */
    public void bindCheckedListener() {
        commentSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Sends the current shown score and switch state again without changing them; a score listener
     * must be set.
     */
    public void updateScoreState() {
        scoreListener.onScoreChanged(updateScoreSwitch(scoreSwitchOn), scoreSwitchOn);
    }

    /**
     * Rounds half away from zero: at density 2, 15 dp gives 30.5 and then 30; at density 1.5, -3
     * dp gives -(4.5 + 0.5), which is -5.
     */
    public static int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        if (dipValue < 0) {
            return -(int) (-dipValue * m + 0.5f);
        }
        return (int) (dipValue * m + 0.5f);
    }

    /**
     * Story review data: initWithStoryReview copies contentIndexes and pagePoints from the story.
     */
    public static class ReviewData {
        public int reviewType;
        public List<PagePointReadItemArgus> pagePoints;
        public int[] contentIndexes;

        public ReviewData(int reviewType, int[] contentIndexes) {
            this.reviewType = reviewType;
            this.contentIndexes = contentIndexes;
        }
    }

    /**
     * Every call in this class passes success true and a null index list, each one right after
     * onStart.
     */
    public interface ReviewStateListener {
        void onStart();

        void onResult(boolean success, IndexArrary<String> indexList);
    }

    public interface ReviewCallback {
    }

    public interface ReviewHost {
    }

    /**
     * syncPageState calls it with true, and setEditMode with the editing flag.
     */
    public interface PagerLockListener {
        void onLockChanged(boolean locked);
    }

    /**
     * Receives the shown score text, which is empty when the score is hidden, and the switch
     * state.
     */
    public interface ScoreListener {
        void onScoreChanged(String showScore, boolean switchOn);
    }

    /**
     * onStop comes from pauseAudio(true), onRecordStart after a recording starts, and
     * onRecordSaved with the url and count after a completed save.
     */
    public interface PlaybackListener {
        void onStop();

        void onRecordStart();

        void onRecordSaved(String url, int size);
    }

    /**
     * Looks the id up in the host activity window; the generic type is unchecked, so a wrong type
     * fails with a cast error at the assignment.
     */
    public <Type extends View> Type findView(int id) {
        return activityHolder.getActivity().<Type>findViewById(id);
    }

    /**
     * These static accessors are how the anonymous callbacks read and write the panel's fields;
     * each one reads or sets its field directly.
     */
    static ActivityResultDispatcher getActivity(HomeworkReviewPanel review) {
        return review.activityHolder;
    }

    static String getFlowerText(HomeworkReviewPanel review) {
        return review.flowerText;
    }

    static TextView getFlowerCountView(HomeworkReviewPanel review) {
        return review.flowerCountView;
    }

    static boolean isOwnReview(HomeworkReviewPanel review) {
        return review.ownReview;
    }

    static boolean isTeacherMode(HomeworkReviewPanel review) {
        return review.teacherMode;
    }

    static ReviewStateListener getStateListener(HomeworkReviewPanel review) {
        return review.reviewStateListener;
    }

    static boolean isTeacherReview(HomeworkReviewPanel review) {
        return review.teacherReview;
    }

    static ImageView getFlowerImage(HomeworkReviewPanel review) {
        return review.flowerImage;
    }

    static AutoLinearLayout getFlowerContainer(HomeworkReviewPanel review) {
        return review.flowerContainer;
    }

    static void setFlowerText(HomeworkReviewPanel review, String flowerText) {
        review.flowerText = flowerText;
    }
}
