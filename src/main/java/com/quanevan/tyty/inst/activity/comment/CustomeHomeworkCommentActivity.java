/*
 * Shows one submitted piece of work (picture pages, per-page audio, a single audio track with page
 * breakpoints, or video) and lets a reviewer annotate it with doodles, voice and text comments and
 * a score, send flowers, audit a share, or submit the review. The static start methods put intent
 * extras, which onCreate reads back. initView then picks one entry branch (share, task element,
 * opus, agc param, practise agc, show, question, in that order), sets up the title buttons and
 * starts an asynchronous load. The load callbacks reach setupDoodleView, which wires the pager,
 * seek bars and doodle tools, then calls initReviewContent to build the CommentPagerAdapter, the
 * HomeworkReviewPanel and the MultiTrackPlayer. That player holds a "record" track for the work
 * and an "original" track for source material. The title buttons share selected and playing flags
 * that the click handlers keep exclusive, and annotated pages collect in a CommentSubmitter until
 * submitComment sends them.
 */
package com.quanevan.tyty.inst.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EnableLinearLayout;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ViewRoundClipper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;
import com.quanevan.tyty.common.model.cache.bitmap.eBitmapOrientation;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.common.ui.doodle.DoodleColor;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppTypeException;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.ui.homework.ContentCallback;
import com.quanevan.tyty.inst.ui.homework.CustomTitleWorkButton;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAnswerPage;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.PositionListener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.io.File;
import java.util.List;

import tracking.ClickTracker;

import app.comment.CommentPagerAdapter;
import app.comment.CommentPanelListener;
import app.comment.CommentSubmitter;

import whiteboard.RecordStateCallback;
import whiteboard.ToolbarCallback;

import app.playback.MultiTrackPlayer;
import app.playback.PageAudioPlayer;
import app.playback.PlayerCallback;
import app.playback.TrackPlayer;

import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import app.util.FileUtils;
import app.util.ToastUtils;

import app.download3.DownloadResult;

import app.session.UserSession;

import app.widget.X5WebHelper;

import app.doodle.AnnotationItem;
import app.doodle.ScoreData;

import app.dialog3.SpeedSetDialog;

import app.device.SizeUtils;

import app.player.StatusListener;

import resource.SkinUtils;

/**
 * Registered as the player callback through audioManager.setCallback, so the onPage*, onProgress
 * and onSeek overrides keep the title buttons and the seek bar play icon in step with playback.
 */
public class CustomeHomeworkCommentActivity extends BaseActivity implements ContentCallback, RecordStateCallback, PlayerCallback {
    private TextView titleText;
    private EnableLinearLayout titleMenuContainer;
    private ImageView backgroundImage;
    private ImageView closeButton;
    private ImageView nextPageButton;
    private ImageView lastPageButton;
    private CustomAnswerPage homeworkReview;
    private ViewGroup homeworkDescContainer;
    private CustomTitleWorkButton topicButton;//查看题目按钮
    private CustomTitleWorkButton answerButton;//查看答案按钮
    private CustomTitleWorkButton workButton;
    private CustomTitleWorkButton productButton;
    private CustomTitleWorkButton originalButton;
    /**
     * Topic button visibility captured the first time the review toolbar changes size, so it can
     * be restored after the toolbar is minimised and expanded again.
     */
    private int buttonVisibility;
    /**
     * Guards the capture above so only the first observed visibility is stored; later toolbar
     * toggles reuse it.
     */
    private boolean topicVisibilitySaved;
    /**
     * Picture list of the loaded lesson, set in setupOriginalButton; the original button plays
     * these as a photo show with the lesson audio.
     */
    private List<String> picturePaths;
    /**
     * Source content fetched by the second request in loadAgcLesson or loadAgcStoryContent; the
     * product button is shown only when this ends up non-null.
     */
    private SAgcContent sourceAgc;
    /**
     * Set when a share's work comes from an Agc source; onContentUpdated then skips answer button
     * setup, since that branch only assigns workButton and productButton and leaves answerButton
     * null.
     */
    private boolean fromSourceAgc;
    /**
     * Read from the intent with default true; when false, loadAgcLesson loads only the work and
     * never requests its source.
     */
    private boolean hasSourceAgc;
    private SUser user;//作者
    private SElement taskElement;//作业信息
    private SOpus opus;
    private SShare share;
    private SShow show;
    private SAgcContent answerContent;
    /**
     * When true, showRecordAgain does nothing, whatever the user's role.
     */
    private boolean notCanUpdate;
    private boolean isCreate;
    private boolean isHomework;
    /**
     * True in every initView branch except the task element one; feeds the fastAnswer test in
     * setupAnswerButton and isSinglePagePlay.
     */
    private boolean hasContent;
    private View headerLayout;
    private View splitLeftContainer;
    private String practiseAgcId;
    private String practiseAgcTitle;
    private boolean isPractise;
    /**
     * Refreshed each time content loads; hides the answer play icon in onTopicButtonClick and
     * makes onPlayAnswerClick skip audio toggling.
     */
    private boolean hasVideo;
    private String questionId;
    private String questionTitle;
    private eQuestionType questionType;
    private CustomeHomeworkReviewActivity.AgcParam agcParam;
    private CommentDoodleHelper doodleHelper;
    private eAgcType agcType;
    private boolean showOriginalBtn;
    private String lessonId;
    /**
     * Passed unchanged to the CommentPagerAdapter constructor.
     */
    private boolean pageVideoMode;
    private String assignmentId;
    private int curIndex;
    private eTaskType taskType;
    private String groupId;
    private AutoRelativeLayout alertContainer;
    private ColorFiltButton alertAgainButton;
    private ColorFiltImageView flowerImage;
    private AutoLinearLayout sendFlowerLayout;
    private ColorFiltButton submitButton;
    private AutofitTextView pageNumberText;
    /**
     * Button whose play icon follows the record track; setupLessonOriginal points it at
     * answerButton, and the panel's stop callback clears it.
     */
    private CustomTitleWorkButton playingAnswerButton;
    /**
     * Alias of originalButton taken in showAnswerWithTask, so setPlayingState also updates that
     * button.
     */
    private CustomTitleWorkButton answerCheckButton;
    /**
     * Keyed by ePhotoShowAudioType: record holds the work's audio, original the source material.
     * Created in initReviewContent, so earlier paths must check it for null.
     */
    private MultiTrackPlayer<ePhotoShowAudioType> audioManager;
    /**
     * Content snapshot URL, falling back to the institution logo when the content has none.
     */
    private String snapshotUrl;
    /**
     * True when the content's author id matches the signed-in user; blocks flowers and enables
     * showRecordAgain.
     */
    private boolean isOwnContent;
    /**
     * Refers to the content's author (taken from a.user.isTeacher()), not to the viewer.
     */
    private boolean isTeacher;//是否老师
    private HomeworkReviewPanel commentPlayerHelper;
    private String contentId;
    private boolean isReadOnly;
    /**
     * Work being reviewed, assigned in setupDoodleView before initReviewContent runs; its pages,
     * video flag and content type drive page counts and submission.
     */
    private SAgcContent contentData;
    private SAgcContent srcContent;
    CommentPagerAdapter pageAdapter;
    HackyViewPager contentViewPager;
    private TimeSeekBar playTimeSeekBar;
    private TimeSeekBar pageTurnSeekBar;
    /**
     * Seek bar whose play button mirrors playback in setPlayingState; setupAudioPlayback points it
     * at pageTurnSeekBar.
     */
    private TimeSeekBar activeSeekBar;
    BVCustomTask bvStoryTask;
    BVStoryPractiseTask practiseTask;
    private ColorFiltImageView enlargeImage;
    private TextView speedText;
    private RelativeLayout viewPagerLayout;
    private ImageView originalQuestionImage;
    private X5WebHelper webView;
    private AutoLinearLayout webViewParent;
    private TextView scoreText;
    private ImageView scoreIcon;
    /**
     * Whether score or comment edit mode is on; the score badge is shown only on page 0 while this
     * holds.
     */
    private boolean isCommentMode;
    /**
     * Collects each page's annotation holder by page index and performs the final submit.
     */
    private CommentSubmitter commentManager;
    /**
     * Letterboxed layout for full screen, computed once in computeLayoutParams and reused on every
     * toggle.
     */
    AutoRelativeLayout.LayoutParams fullScreenLayoutParams;
    /**
     * Unfiltered page list of contentData; onOnlyCommentCheck hands it back to the adapter with
     * the filter flag.
     */
    public List<SContentPage> pages;
    /**
     * Created on first use and reused, so repeated taps never stack dialogs.
     */
    private SpeedSetDialog speedDialog;
    /**
     * True while the pager shows the lesson pictures instead of the work; restartPages clears it
     * so the next original click rebuilds the photo content.
     */
    private boolean originalPlayed;
    private boolean isFullScreen = false;//是否全屏
    private boolean canAutoPlay = true;//是否自动播放
    /**
     * Stored so players created later start at the chosen speed; each new TrackPlayer receives it.
     */
    private float playSpeed = 1.0F;//播放速度

    /**
     * 作业批阅 系列产品需求隐藏如下信息
     * 送鲜花/评星/分数
     */
    private void hideReviewControls() {
        // Called from refreshViewState when the product runs independently; it hides the alert and
        // review function rows even for the author.
        alertContainer.setVisibility(View.GONE);
        findView2(R.id.review_func_cotainer).setVisibility(View.GONE);
        if (!isOwnContent) {
            // INVISIBLE rather than GONE keeps the flower container's layout space when
            // achievements are off.
            findView2(R.id.thumb_up_send_flower_ol_container).setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);
        }
        AppTypeException.alertKidsLogicOnly();
    }

    /**
     * Makes play status exclusive: every other non-null title button is set to not playing, then
     * the clicked one flips. Clicking a playing answerButton again sets it to not playing.
     */
    private void selectPlayingButton(View v) {
        // Every caller passes a title button view, so the cast holds.
        CustomTitleWorkButton button = (CustomTitleWorkButton) v;
        if (topicButton != null && topicButton != button) {
            topicButton.setPlayStatus(false);
        }
        if (workButton != null && workButton != button) {
            workButton.setPlayStatus(false);
        }
        if (answerButton != null && answerButton != button) {
            answerButton.setPlayStatus(false);
        }
        if (productButton != null && productButton != button) {
            productButton.setPlayStatus(false);
        }
        if (originalButton != null && originalButton != button) {
            originalButton.setPlayStatus(false);
        }
        button.setPlayStatus(!button.isPlaying());
    }

    /**
     * Clears the selection on every title button and counts the visible ones; the clicked button
     * is highlighted only when more than one is visible.
     */
    private void updateSelectionState(View v) {
        int visibleCount = 0;
        if (topicButton != null) {
            topicButton.setSelect(false);
            if (topicButton.getVisibility() == View.VISIBLE) {
                // topicButton is counted first, so assigning 1 here equals incrementing from 0.
                visibleCount = 1;
            }
        }
        if (workButton != null) {
            workButton.setSelect(false);
            if (workButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (answerButton != null) {
            answerButton.setSelect(false);
            if (answerButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (productButton != null) {
            productButton.setSelect(false);
            if (productButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (originalButton != null) {
            originalButton.setSelect(false);
            if (originalButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        ((CustomTitleWorkButton) v).setSelect(visibleCount > 1);
    }

    /**
     * 设置进度条
     * @param duration    总时长
     * @param breakPoints 各页的累计断点
     * @param simpleMode  为 true 时不响应拖动
     * @param isPageMode  分页播放模式
     */
    private void setupAudioPlayback(final int duration, final int[] breakPoints, boolean simpleMode, boolean isPageMode) {
        // The page-turn bar is always the one driven here; its range and total text come from the
        // duration argument.
        activeSeekBar = pageTurnSeekBar;
        activeSeekBar.setSeekbar(0, duration);
        pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));

        // In simple mode no drag listener is attached, so the bar only displays progress.
        if (!simpleMode) {
            pageTurnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean byInput) {
                    if (byInput) {
                        // Drags move playback only while the record track is current and present;
                        // on the original track they only move the page on release.
                        if (audioManager.getCurrentTrack() == ePhotoShowAudioType.record && audioManager.getTrack(ePhotoShowAudioType.record) != null) {
                            if (audioManager.isPlaying()) {
                                audioManager.setMuted(false);
                            }
                            // Converts the overall position into an offset inside its page, since
                            // breakPoints hold cumulative page end times. With {3000,7000,12000},
                            // 8000 gives page 2 and 8000-7000=1000; 2000 gives page 0 and stays
                            // 2000; 12000 or more gives 3, past the last page, and becomes 0.
                            int index = findPageIndex(progress, breakPoints);
                            if (index > 0) {
                                if (index <= breakPoints.length - 1) {
                                    progress -= breakPoints[(index - 1) >= 0 ? (index - 1) : 0];
                                } else {
                                    progress = 0;
                                }
                            }
                            // seekTo2 receives the in-page offset, not the overall position.
                            audioManager.seekTo2(progress);
                            // The start text written is on playTimeSeekBar, not on the bar being
                            // dragged.
                            playTimeSeekBar.setStartTime(TimeUtils.formatDurationMs(progress));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ClickTracker.onStopTrackingTouch(seekBar);
                    // The page is recomputed from the released position. The record track is
                    // re-prepared, the original track receives the page index through
                    // setRepeatCount, and the pager then moves to that page.
                    int index = findPageIndex(seekBar.getProgress(), breakPoints);
                    if (audioManager.getCurrentTrack() == ePhotoShowAudioType.record && audioManager.getTrack(ePhotoShowAudioType.record) != null) {
                        audioManager.prepare();
                    } else if (audioManager.getCurrentTrack() == ePhotoShowAudioType.original && audioManager.getTrack(ePhotoShowAudioType.original) != null) {
                        audioManager.setRepeatCount(index);
                    }
                    if (contentViewPager.getCurrentItem() != index) {
                        contentViewPager.setCurrentItem(index);
                    }
                }
            });
        }

        // Mirrors progress only on Playing status; in page mode the maximum is the combined
        // duration passed in, otherwise the player's own duration.
        audioManager.setEventListener(new StatusListener() {
            @Override
            public void onStatusChanged(int index, int current, int total, ePlayerStatus status, boolean isAutoPlay) {
                if (status == ePlayerStatus.Playing) {
                    pageTurnSeekBar.getSeekbar().setProgress(current);
                    pageTurnSeekBar.setStartTime(TimeUtils.formatDurationMs(current));
                    if (isPageMode) {
                        pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
                        pageTurnSeekBar.getSeekbar().setMax(duration);
                    } else {
                        pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(audioManager.getDuration()));
                        pageTurnSeekBar.getSeekbar().setMax(audioManager.getDuration());
                    }
                }
            }
        });

        // In page mode setEventListener is called again, with a listener that posts the updates to
        // the UI thread and writes nothing once no host activity is returned.
        if (isPageMode) {
            audioManager.setEventListener(new StatusListener() {
                @Override
                public void onStatusChanged(int index, int current, int total, ePlayerStatus status, boolean isAutoPlay) {
                    if (status == ePlayerStatus.Playing && getHostActivity() != null) {
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pageTurnSeekBar.getSeekbar().setProgress(current);
                                pageTurnSeekBar.setStartTime(TimeUtils.formatDurationMs(current));
                                pageTurnSeekBar.setTotalTime(TimeUtils.formatDurationMs(duration));
                                pageTurnSeekBar.getSeekbar().setMax(duration);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Stores whether the content has video and shows the speed control only for audio without
     * video.
     */
    private void applyContentMedia(SAgcContent a, String b, SAgcContent subMedia) {
        this.hasVideo = a.hasVideo();
        applyTopicState(a.hasAudio() && !this.hasVideo);
    }

    /**
     * Combines the page's current orientation with the requested rotation and reloads the page
     * image from holder.imagePath at that orientation. It then clears the page's marks, which is
     * why onRotate asks first when a page has drawing, and re-registers the holder so submission
     * uses the rotated page.
     */
    private void rotateCurrentPage(int i, eBitmapOrientation orientation) {
        AnnotationItem holder = pageAdapter.getCurrentParam();
        CommentDoodleView doodleView = getCurrentDoodle();
        eBitmapOrientation currentOrientation = BitmapUtils.rotateOrientation(doodleView.getCurrentOrientation(), orientation);
        Bitmap bitmap = BitmapUtils.loadRotatedBitmap(holder.imagePath, currentOrientation);
        doodleView.setCurrentOrientation(currentOrientation);
        doodleView.setLayerImgBitmap(bitmap, holder.mixBitmap);
        doodleView.clear();
        holder.orientation = currentOrientation.getValue();
        commentManager.putPage(i, holder);
    }

    private void setupAnswerButton(SAgcContent answerContent, final eContentType contentType, boolean hasAnswer) {
        // For Solvent content the original button is shown only when a question URL exists
        // (hasAnswer).
        if (contentType == eContentType.Solvent) {
            setViewVisible(originalButton, hasAnswer);
        }
        boolean fastAnswer = hasContent && !isHomework;
        // && binds tighter than ||: customPlay needs no original button and either practice
        // homework, or fast answer content with video.
        boolean customPlay = originalButton == null && (isPractiseMode() || fastAnswer && this.hasVideo);
        // The answer button is hidden when single-page play is configured or customPlay holds.
        answerButton.setVisibility(!isSinglePagePlay(answerContent) && !customPlay ? View.VISIBLE : View.GONE);
        applyTopicState(answerContent.hasAudio());

        // With an original button present, the answer starts selected with no play icon; without
        // one, it is unselected and shows the icon.
        if (originalButton != null) {
            answerButton.setSelect(true);
            answerButton.setPlayIconVisible(false);
        } else {
            answerButton.setSelect(false);
            answerButton.setPlayIconVisible(true);
        }
        answerButton.setPlayStatus(false);
        // The lambda captures contentType, so a later call replaces the listener along with the
        // type it acts on.
        answerButton.setOnClickListener(v -> onAnswerButtonClick(contentType, v));
    }

    /**
     * 原文按钮点击方法
     */
    private void bindOriginalButton(final eContentType type, final String audio, final int[] breakPoints) {
        // Solvent: stop recording playback, stop image loading, show the question and mark this
        // button playing. AgcShow with lesson pictures: play them as a photo show, and the
        // button's status follows startPhotoPlayback's result. Other types change only the
        // selection and play flags.
        if (originalButton != null) {
            originalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectionState(v);
                    selectPlayingButton(v);
                    if (type == eContentType.Solvent) {
                        if (answerButton != null) {
                            onRecordStop();
                        }
                        AppBootstrap.imageLoader.stop();
                        showQuestion();
                        originalButton.setPlayStatus(true);
                    } else if (type == eContentType.AgcShow && picturePaths != null && picturePaths.size() > 0) {
                        boolean playStatus = startPhotoPlayback(picturePaths, audio, breakPoints);
                        originalButton.setPlayStatus(playStatus);
                    }
                }
            });
        }
    }

    private void setupLessonOriginal(SAgcContent layerData, String mediaPath) {
        // setupDoodleView must run first: it assigns contentData and builds the adapter and player
        // that the answer button handlers use.
        setupDoodleView(layerData);
        setupAnswerButton(layerData, layerData.contentType, !TextUtils.isEmpty(layerData.questionUrl));
        // From here the answer button's icon follows record-track playback through setPlayingState
        // and the panel's stop callback.
        playingAnswerButton = answerButton;
    }

    /**
     * Replaces the original button's click handler so it plays agcContent's audio; a null
     * agcContent makes the click change only the selection and play flags.
     */
    private void bindAgcButton(CustomTitleWorkButton button, SAgcContent agcContent) {
        if (originalButton != null) {
            originalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectionState(v);
                    selectPlayingButton(v);
                    playOriginalAudio(button, agcContent);
                }
            });
        }
    }

    private void refreshViewState() {
        // Independent product mode hides review controls and never attaches the flower handler.
        if (AppBootstrap.isProduct7Independent()) {
            hideReviewControls();
        } else if (!isOwnContent && (AppBootstrap.userSession.isTeacherRole()
                || AppBootstrap.userSession.isMember() && (AppBootstrap.userSession.institution.hasFlower || isTeacher)
                || AppBootstrap.userSession.isSaler()) && !isTeacher) {
            // The flower click is wired only for a viewer who is not the author, where the author
            // is not a teacher, and the viewer has a teacher role, is a member of a flower-enabled
            // institution, or is a saler.
            sendFlowerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    sendFlower();
                }
            });
        }

        // contentData.pages must be non-null here; the page counter is refreshed first.
        int size = contentData.pages.size();
        updatePageNumberVisibility();
        if (size > 0) {
            // Page counter is 1-based: item 0 of 5 shows "1/5".
            pageNumberText.setText(String.format("%d/%d", contentViewPager.getCurrentItem() + 1, size));
            pageAdapter.addPageListener(new PositionListener() {
                @Override
                public void onPositionChanged(int currentItem, int pageCount) {
                    onPageChanged(currentItem, pageCount);
                }
            }, false);
        }

        // INVISIBLE keeps the arrows' layout space; with one page both arrows are hidden.
        lastPageButton.setVisibility(contentViewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
        nextPageButton.setVisibility(size - 1 == contentViewPager.getCurrentItem() ? View.INVISIBLE : View.VISIBLE);
    }

    private void setPlaySpeed(float speed) {
        // Stored before the manager check, so a speed picked before the player exists still
        // applies to tracks created later.
        playSpeed = speed;
        if (audioManager != null) {
            audioManager.setSpeed(speed);
        }
    }

    private void setupTopicButton() {
        // The topic view is shown only to members.
        topicButton.setVisibility(AppBootstrap.userSession.isMember() ? View.VISIBLE : View.GONE);
        topicButton.setOnClickListener(v -> onTopicButtonClick(v));
    }

    /**
     * Shows the flower icon and enables its layout only when achievements are on, the viewer is
     * not the author, the institution has flowers, and the role rules give canSendFlower; in every
     * other case with achievements on, the icon keeps its previous state.
     */
    private void updateFlowerVisibility(SAgcContent a) {
        boolean canSendFlower = false;
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            setViewVisible(flowerImage, false);
            sendFlowerLayout.setEnabled(false);
        } else if (!isOwnContent) {
            UserSession session = AppBootstrap.userSession;
            if (session.institution.hasFlower) {
                // Teacher-role viewers qualify outright, members only when the author is a teacher
                // and the content was not teacher-uploaded, and salers always.
                if (!session.isTeacherRole()) {
                    if (AppBootstrap.userSession.isMember() && isTeacher) {
                        canSendFlower = !a.isTeachUpload();
                    } else if (AppBootstrap.userSession.isSaler()) {
                        canSendFlower = true;
                    }
                } else {
                    canSendFlower = true;
                }
                // A teacher author blocks the icon even when canSendFlower holds.
                if (canSendFlower && !isTeacher) {
                    setViewVisible(flowerImage, true);
                    sendFlowerLayout.setEnabled(true);
                }
            }
        }
    }

    /**
     * Builds a per-page audio player that does not autoplay and loops. It registers as the record
     * track only after asynchronous initialisation finishes, so record playback before then finds
     * no track.
     */
    private void setupPagePlayer(final List<SContentPage> pages) {
        final PageAudioPlayer player = new PageAudioPlayer(getHostActivity());
        player.setAutoPlay(false);
        player.setLoop(true);
        player.initPlayParams(pages, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                player.setSpeed(playSpeed);
                audioManager.addTrack(ePhotoShowAudioType.record, player);
                audioManager.selectTrack(ePhotoShowAudioType.record, false);
                // The whole-work progress bar is built only when configured and a page list
                // exists; the video path passes null pages and gets no bar.
                if (AppBootstrap.subjectModelConfig.hasWholeProgress && pages != null) {
                    setupAudioPlayback(player.getTotalDurationValue(), player.getCumulativeTimes(), false, true);
                }
            }
        });
    }

    private void applyCornerRadius(View view) {
        // Radius is 10 units scaled by screen width.
        new ViewRoundClipper(view).setRadius(SizeUtils.scaleWidth(10));
    }

    private void setupAnswerDisplay(SAgcContent layerData, String mediaPath, SShow eShow) {
        // Used when a show is set: the answer button is hidden when there is no original button
        // and either practice mode or video applies.
        answerButton.setVisibility(originalButton == null && (isPractiseMode() || hasVideo) ? View.GONE : View.VISIBLE);
        answerButton.setOnClickListener(view -> onPlayAnswerClick(view));
    }

    private void confirmExit() {
        // contentViewPager is assigned in setupDoodleView, so before content loads this goes
        // straight to finish; after that, a drawn current page or stored pages trigger the
        // confirmation.
        if (contentViewPager != null && (getCurrentDoodle() != null && getCurrentDoodle().hasDrawing() || commentManager.hasPages())) {
            final MessageDialog dialog = new MessageDialog(getHostActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_has_not_submit_homework_confirm_submit), SkinUtils.getString(R.string.description_d_ping)));
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                dialog.dismiss();
                // Confirming deletes the app cache directory before leaving, which drops the
                // pending annotation files along with it.
                FileUtils.deleteFile(new File(AppBootstrap.appRuntime.cacheDir), true);
                finish();
            });
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> dialog.dismiss());
            dialog.show();
            return;
        }
        finish();
    }

    private void playAudioFromUrl(String url, int[] times) {
        // Missing breakpoints default to one entry holding the full media duration, so the whole
        // file counts as a single page.
        if (!TextUtils.isEmpty(url)) {
            if (times == null) {
                times = new int[]{AppUtils.getMediaDurationSafe(url)};
            }
            PhotoAudioPlayer player = new PhotoAudioPlayer(url, times, 0);
            player.setSpeed(playSpeed);
            player.setAutoPlay(true);
            audioManager.addTrack(ePhotoShowAudioType.record, player);
            audioManager.selectTrack(ePhotoShowAudioType.record, false);
            audioManager.setRepeatCount(0);
        }
        // Total length is the last cumulative breakpoint: {4000,9000} gives 9000 ms.
        setupAudioPlayback(times[times.length - 1], times, false, false);
    }

    /**
     * The same layout IDs serve several roles (work_review_product_cb is topic, original or
     * product button depending on the entry branch), so each branch relabels the view here.
     */
    private CustomTitleWorkButton findCustomButton(@IdRes int resId, boolean playable, boolean selected, boolean visible, String text) {
        CustomTitleWorkButton customButton = (CustomTitleWorkButton) findViewById(resId);
        customButton.setSelect(selected);
        customButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        customButton.setPlayIconVisible(playable);
        customButton.setButtonText(text);
        return customButton;
    }

    private void initReviewContent(final SAgcContent a) {
        if (a != null) {
            // Sets the title from the content. CustomAnswer content without a task element gets
            // its title wrapped in two formatted strings; other content uses the raw title, and
            // onTitleUpdated ignores both in homework mode.
            questionTitle = a.title;
            enlargeImage.setVisibility(a.hasVideo() ? View.GONE : View.VISIBLE);
            onTitleUpdated(taskElement == null && a.contentType == eContentType.CustomAnswer
                    ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s),
                    String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), a.title)) : a.title);
            // Runs before pageAdapter and audioManager exist; it only configures the answer button
            // and speed control.
            onContentUpdated(a);
            contentId = a.id;
            // Ownership and author role are fixed here and drive flowers, record-again and panel
            // setup below.
            isOwnContent = AppBootstrap.userSession.isCurrentUserId(a.user.userId);
            isTeacher = a.user.isTeacher();
            updateFlowerVisibility(a);
            if (user == null) {
                user = a.user;
            }
            // Layer images are cached per content under cacheDir + "layer_" + id + "_", with no
            // separator added; id 42 gives "<cacheDir>layer_42_".
            String path = AppBootstrap.appRuntime.cacheDir + "layer_" + contentId + "_";
            // Each page's annotation holder reaches commentManager through onPageBitmapReady as
            // the adapter produces it.
            pageAdapter = new CommentPagerAdapter(this, contentViewPager, pageVideoMode, path, (idx, holder) -> onPageBitmapReady(idx, holder));
            if (!TextUtils.isEmpty(questionId)) {
                pageAdapter.extraData = questionId;
            }
            // The left arrow goes back a page and the right arrow forward; for teachers both save
            // the current doodle first.
            lastPageButton.setOnClickListener(view -> onRefreshClick(view));
            nextPageButton.setOnClickListener(view -> onSaveClick(view));

            commentPlayerHelper = new HomeworkReviewPanel(getHostActivity().getHostActivity2(), this);
            commentPlayerHelper.setReviewCallback(new HomeworkReviewPanel.ReviewCallback() {
            });
            // When the panel's own playback stops, the work's audio stops too and the play icon
            // clears; a saved voice recording becomes a record item in the adapter.
            commentPlayerHelper.setPlaybackListener(new HomeworkReviewPanel.PlaybackListener() {
                @Override
                public void onStop() {
                    if (playingAnswerButton != null) {
                        playingAnswerButton.setPlayStatus(false);
                    }
                    if (audioManager.isPlaying()) {
                        audioManager.stop();
                    }
                }

                @Override
                public void onRecordSaved(String path, int size) {
                    if (pageAdapter != null) {
                        pageAdapter.addRecordItem(path, size);
                    }
                }

                @Override
                public void onRecordStart() {
                }
            });
            // Picks the pager content once the panel reports which pages are unchecked. AgcShow
            // content otherwise gets split audio turned off. refreshViewState runs last because it
            // reads the adapter's pages.
            commentPlayerHelper.setReviewStateListener(new HomeworkReviewPanel.ReviewStateListener() {
                @Override
                public void onResult(boolean allChecked, IndexArrary<String> unCheckedList) {
                    // 作品本身没有图片和视频时用原文的页面
                    if (a.contentType == eContentType.AgcShow && !a.hasVideo() && !a.hasPicture()
                            && srcContent != null && srcContent.contentType == eContentType.Agc
                            && (srcContent.hasPicture() || srcContent.hasVideo())) {
                        pageAdapter.setContent(srcContent, null);
                    } else {
                        if (a.contentType == eContentType.AgcShow) {
                            pageAdapter.setSplitAudio(false);
                        }
                        pageAdapter.setContent(a, unCheckedList);
                    }
                    refreshViewState();
                }

                @Override
                public void onStart() {
                }
            });
            // The panel's lock state goes straight to the pager's touch handling.
            commentPlayerHelper.setPagerLockListener(new HomeworkReviewPanel.PagerLockListener() {
                @Override
                public void onLockChanged(boolean locked) {
                    contentViewPager.setConsumeTouch(locked);
                }
            });
            commentPlayerHelper.setPageSwitchListener(new ToolbarCallback() {
                @Override
                public void onEditModeChanged(boolean isMinSize) {
                    // Visibility is saved once, then the topic button is hidden while the toolbar
                    // is minimised and restored on expand: VISIBLE is saved, minimising gives
                    // GONE, expanding gives VISIBLE again.
                    if (topicButton != null && !topicVisibilitySaved) {
                        buttonVisibility = topicButton.getVisibility();
                        topicVisibilitySaved = true;
                    }
                    if (isMinSize) {
                        if (topicButton != null) {
                            topicButton.setVisibility(View.GONE);
                        }
                    } else if (topicButton != null) {
                        topicButton.setVisibility(buttonVisibility);
                    }
                }

                @Override
                public void onToolSelected(int tool) {
                }

                @Override
                public void onColorChanged(int color) {
                }

                @Override
                public void onPaintSizeChanged(int size) {
                }

                @Override
                public void onUndo() {
                    // Undo replaces the adapter's override URLs with the panel's current index
                    // list; clear drops them.
                    pageAdapter.setOverrideUrls(commentPlayerHelper.getIndexList());
                }

                @Override
                public void onPageSaved(String path, int index) {
                }

                @Override
                public void onClear() {
                    pageAdapter.clearOverrides();
                }
            });
            // All panel listeners are registered before reinitialize and attachPager, so callbacks
            // fired during setup find them.
            commentPlayerHelper.reinitialize(isOwnContent, false, isReadOnly, taskElement, opus, false, windowHelper);
            commentPlayerHelper.attachPager(contentViewPager);
            // Tapping a page toggles full screen, like the enlarge icon.
            pageAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    toggleFullScreen(v);
                }
            });
            pageAdapter.setToolListener(new CommentPanelListener() {
                @Override
                public void onItemAdded(VoiceDoodleItem item) {
                    // 点击评语喇叭，本地没有文件时先下载
                    if (FileUtils.exists(item.getVoiceId())) {
                        commentPlayerHelper.playAudio(true, item.getVoiceId(), item);
                    } else {
                        AppBootstrap.storageManager.download(item.getVoiceId(), eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean success, DownloadResult downloadResult) {
                                if (success) {
                                    // The downloaded path replaces the item's voice id, so the
                                    // next tap finds the local file and plays at once.
                                    item.setVoiceId(downloadResult.path);
                                    commentPlayerHelper.playAudio(true, item.getVoiceId(), item);
                                } else {
                                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_invalid_audio_file_download_fail));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onModeChanged(boolean isEdit) {
                    // Entering edit mode marks the submission modified, tilts the score text by
                    // -10 degrees and refreshes the score.
                    commentManager.setModified(isEdit);
                    isCommentMode = isEdit;
                    if (isEdit) {
                        scoreText.setRotation(-10.0F);
                        scoreText.setText(commentPlayerHelper.updateScoreSwitch(isEdit));
                        commentPlayerHelper.updateScoreState();
                    }
                }

                @Override
                public void onSubmitResult(boolean selected, boolean isNotEmpty) {
                    // Tool state follows the submit result, and a true selection may enable the
                    // submit button; it is never disabled here.
                    doodleHelper.updateToolState(selected, isNotEmpty);
                    updateCustomEnable(selected);
                }

                @Override
                public void onVisibilityChanged(boolean changed) {
                    updateCustomEnable(changed);
                }

                @Override
                public void onPageSelected(ScoreData scoreData) {
                    // Opens the text comment editor with the item's current text and colour value;
                    // the result handling below updates the item in place.
                    TextSelectCommentActivity.startForResult(getHostActivity(), scoreData.getText(), ((DoodleColor) scoreData.getColor()).getColorValue(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent intent) {
                            // Cancelling leaves the text item as it was.
                            // A missing colour extra falls back to index 0 of COMMENT_COLORS.
                            if (resultCode == Activity.RESULT_OK) {
                                scoreData.setText(intent.getStringExtra("CommentText"),
                                        new DoodleColor(SkinUtils.getColor(CommentDoodleHelper.COMMENT_COLORS[intent.getIntExtra("CommentTextColor", 0)])));
                            }
                        }
                    });
                }

                @Override
                public void onItemRemoved(VoiceDoodleItem item) {
                    commentPlayerHelper.stopAudio(item);
                }
            });
            // Score changes go to updateScoreView; the checked listener must be set before
            // bindCheckedListener attaches it.
            commentPlayerHelper.setScoreListener((score, showScore) -> updateScoreView(score, showScore));
            commentPlayerHelper.setCheckedListener((checkBox, isChecked) -> onOnlyCommentCheck(checkBox, isChecked));
            commentPlayerHelper.bindCheckedListener();
            enlargeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    toggleFullScreen(v);
                }
            });
            // The panel's own content setup runs after every listener is in place.
            commentPlayerHelper.initReviewContent(a);

            // The player exists only from here on; the handlers above reach it only through
            // callbacks that come later.
            audioManager = new MultiTrackPlayer<>();
            audioManager.setCallback(this);
            // Panel mode equals the page count for video pages, 1 for a single video, the
            // breakpoint count for single audio, and the page count for page audio.
            if (CustomUtils.hasVideoPage(a)) {
                commentPlayerHelper.setMode(a.pages.size());
                setupPagePlayer(a.pages);
            } else if (a.agcVideo != null) {
                commentPlayerHelper.setMode(1);
                setupPagePlayer(null);
            } else {
                SAgcAudio agcAudio = a.agcAudio;
                if (agcAudio != null && !TextUtils.isEmpty(agcAudio.audioUrl)) {
                    // playAudioFromUrl reassigns only its own copy of the array reference, so a
                    // null result here is filled in again below.
                    int[] recordTimes = AppUtils.parseRecordTimes(a.agcAudio.breakpoint);
                    playAudioFromUrl(a.agcAudio.audioUrl, recordTimes);
                    if (recordTimes == null) {
                        recordTimes = new int[]{AppUtils.getMediaDurationSafe(a.agcAudio.audioUrl)};
                    }
                    // Three breakpoints give mode 3; an empty array falls back to 1.
                    commentPlayerHelper.setMode(recordTimes.length > 0 ? recordTimes.length : 1);
                } else if (a.pages != null) {
                    commentPlayerHelper.setMode(a.pages.size());
                    setupPagePlayer(a.pages);
                }
            }

            // Only the author is offered the record-again alert.
            if (isOwnContent) {
                showRecordAgain(a);
            }

            snapshotUrl = !TextUtils.isEmpty(a.snapshotUrl) ? a.snapshotUrl : AppBootstrap.userSession.institution.logoUrl;
            // The author comes from the share when it carries a user, otherwise from contentData,
            // which setupDoodleView set to the same object as a.
            SUser author;
            if (share == null || (author = share.user) == null) {
                author = contentData.user;
            }
            // On success the panel shows the author's info, the bound users when the content lists
            // them, and the content description.
            ServiceRegistry.userService.getUser(author.userId, new ResponseCallback<GetUserResponse>() {
                @Override
                public void onResult(GetUserResponse response, Exception ex) {
                    if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_get_user_info))) {
                        if (a != null && a.contentBindUsers != null) {
                            commentPlayerHelper.bindUserInfo(getHostActivity(), response.user, AppBootstrap.subjectModelConfig.isWaterMelonStyle(), a.contentBindUsers);
                        } else {
                            commentPlayerHelper.bindUserInfo(getHostActivity(), response.user, AppBootstrap.subjectModelConfig.isWaterMelonStyle(), null);
                        }
                        commentPlayerHelper.setIntroText(contentData.desc);
                    }
                }
            });
            commentPlayerHelper.syncPageState();
        }
    }

    private void loadSrcContentByType(String srcContentId, eContentType contentType) {
        // CustomAnswer loads answer content. Solvent with a question id loads the solvent answer,
        // filtered by the known user or unfiltered. Every other type loads content detail.
        if (eContentType.CustomAnswer == contentType) {
            ServiceRegistry.agcService.loadAnswerContent(srcContentId, (response, ex) -> onAnswerLoaded(srcContentId, response, ex));
        } else {
            if (contentType == eContentType.Solvent && questionId != null) {
                // 提问讲故事
                if (user != null) {
                    // Returns so the content detail request below is not issued as well.
                    ServiceRegistry.agcService.loadSolventFiltered(questionId, user.userId, questionType, (response, ex) -> onAgcLoaded(response, ex));
                    return;
                }
                ServiceRegistry.agcService.loadSolvent(questionId, questionType, (response, ex) -> onPractiseLoaded(response, ex));
                return;
            }
            ServiceRegistry.agcService.loadContentDetail(contentType, srcContentId, (response, ex) -> onAgcShowLoaded(srcContentId, response, ex));
        }
    }

    private void setupOriginalButton(final String lessonId, final eContentType contentType) {
        // Only AgcShow and Solvent content get an original button; for others originalButton stays
        // null, which other handlers test.
        if (contentType != eContentType.AgcShow && contentType != eContentType.Solvent) {
            return;
        }
        originalButton = (CustomTitleWorkButton) findView2(R.id.work_review_product_cb);
        // For AgcShow with a lesson, the lesson loads asynchronously; a failed or empty load hides
        // the button.
        if (contentType == eContentType.AgcShow && !TextUtils.isEmpty(lessonId)) {
            AppBootstrap.userManager.loadAgcLessonById(lessonId, null, null, new ResultCallback<Lesson>() {
                @Override
                public void onResult(boolean success, Lesson lesson) {
                    if (!success || lesson == null) {
                        setViewVisible(originalButton, false);
                        return;
                    }
                    // Label and icon depend on configuration: solutions with lesson audio shows
                    // the original text with a play icon, solutions without audio shows it without
                    // one, and no solutions shows the listen-original label with an icon.
                    if (AppBootstrap.subjectModelConfig.hasSolutions && lesson.hasAudio()) {
                        originalButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                    } else if (AppBootstrap.subjectModelConfig.hasSolutions && !lesson.hasAudio()) {
                        originalButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                    } else {
                        originalButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
                    }
                    picturePaths = lesson.getPictures();
                    // Shown only when the lesson is not locked and has at least one picture, since
                    // the click plays those pictures.
                    setViewVisible(originalButton, success && !lesson.isLock() && picturePaths != null && picturePaths.size() > 0);
                    bindOriginalButton(contentType, lesson.getAudio(), lesson.getTimes());
                }
            });
        } else if (contentType == eContentType.Solvent) {
            // Solvent starts hidden with no play icon; setupAnswerButton shows it when a question
            // URL exists.
            originalButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_original_quiz));
            bindOriginalButton(contentType, null, null);
        }
    }

    /**
     * Practise-agc variant: video lessons get the original-material label, and visibility depends
     * only on the lesson not being locked.
     */
    private void setupLessonOriginalAlt(final String lessonId) {
        originalButton = (CustomTitleWorkButton) findView2(R.id.work_review_product_cb);
        AppBootstrap.userManager.loadAgcLessonById(lessonId, null, null, new ResultCallback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson lesson) {
                if (!success || lesson == null) {
                    setViewVisible(originalButton, false);
                    return;
                }
                if (AppBootstrap.subjectModelConfig.hasSolutions && lesson.hasAudio()) {
                    originalButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                } else if (lesson.hasVideo()) {
                    originalButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_original_material));
                } else if (AppBootstrap.subjectModelConfig.hasSolutions && !lesson.hasAudio()) {
                    originalButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                } else {
                    originalButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
                }
                // The lesson becomes content that bindAgcButton plays through playOriginalAudio.
                SAgcContent answerLayerData = lesson.toAgcContent();
                setViewVisible(originalButton, success && !lesson.isLock());
                bindAgcButton(originalButton, answerLayerData);
            }
        });
    }

    private void showAnswerWithTask(AcResponse response, String mediaPath) {
        // Outside practice mode the task description page is built into the description container
        // that the topic button reveals.
        if (!isPractiseMode()) {
            homeworkReview = CustomAnswerPage.createWithContent(activity, response.task);
            homeworkReview.createViewIn(homeworkDescContainer);
        }
        setupDoodleView(response.answer);
        answerCheckButton = originalButton;
        // A null content type skips setupAnswerButton's Solvent branch, so the original button's
        // visibility is left alone.
        setupAnswerButton(response.answer, null, false);
        // The topic button is set up only outside practice mode and when not creating.
        if (!isPractiseMode() && !isCreate) {
            setupTopicButton();
        }
    }

    private void onAnswerButtonClick(eContentType contentType, View v) {
        ClickTracker.onClick(v);
        updateSelectionState(v);
        selectPlayingButton(v);
        homeworkDescContainer.setVisibility(View.GONE);
        // answerButton's status has already flipped in selectPlayingButton, so its new state
        // decides play or stop.
        playRecord(answerButton.isPlaying());
        // With an original button, its play flag is cleared; Solvent restores the pager over the
        // question, and AgcShow or agc-speech reloads the work pages.
        if (originalButton != null) {
            originalButton.setPlayStatus(false);
            if (contentType == eContentType.Solvent) {
                computePlayers();
            } else if (contentType == eContentType.AgcShow || AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                restartPages();
            }
        }
    }

    private void updatePageNumberVisibility() {
        // The counter shows when there are pictures or video pages.
        boolean hasPages = contentData.getPictures() != null && contentData.getPictures().size() > 0 || CustomUtils.hasVideoPage(contentData);
        pageNumberText.setVisibility(hasPages ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the task description, resets both labels, hides the answer play icon for video and
     * stops recording playback.
     */
    private void onTopicButtonClick(View v) {
        ClickTracker.onClick(v);
        updateSelectionState(v);
        selectPlayingButton(v);
        AppBootstrap.imageLoader.stop();
        topicButton.setButtonText(SkinUtils.getString(R.string.button_task_topic));
        answerButton.setButtonText(SkinUtils.getString(R.string.button_task_answer));
        answerButton.setPlayIconVisible(!hasVideo);
        homeworkDescContainer.setVisibility(View.VISIBLE);
        if (answerButton != null) {
            playRecord(false);
        }
    }

    /**
     * Used by the show path; with video, audio is not toggled, and the work pages reload either
     * way.
     */
    private void onPlayAnswerClick(View v) {
        ClickTracker.onClick(v);
        homeworkDescContainer.setVisibility(View.GONE);
        updateSelectionState(v);
        selectPlayingButton(v);
        AppBootstrap.imageLoader.stop();
        if (!hasVideo) {
            playRecord(answerButton.isPlaying());
        }
        restartPages();
    }

    private void refreshPages(boolean selected) {
        pageAdapter.previousPage();
        commentPlayerHelper.syncPageState();
    }

    public static void startWithOpus(BaseActivity activity, SOpus opus, SUser user, boolean isFromHomework, boolean pageVideoMode) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOPUS", opus);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kIsHomework", isFromHomework);
        bundle.putBoolean("kPageVideoMode", pageVideoMode);
        intent.putExtras(bundle);
        // The extras written here are read back by onCreate under the same keys.
        activity.startActivity(intent);
    }

    private void onRefreshClick(View v) {
        ClickTracker.onClick(v);
        if (getCurrentDoodle() != null && AppBootstrap.userSession.isTeacherRole()) {
            // The page moves back only inside the save callback, so the move follows the save.
            getCurrentDoodle().saveDoodle(selected -> refreshPages(selected));
        } else {
            pageAdapter.previousPage();
            commentPlayerHelper.syncPageState();
        }
    }

    public static void startWithElement(BaseActivity activity, SUser user, SElement element, boolean needTaskId, String assignemntId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        // Key spelling "assignemntId" must match the read in onCreate.
        bundle.putString("assignemntId", assignemntId);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    private void refreshAfterDialog(boolean selected) {
        pageAdapter.nextPage();
        commentPlayerHelper.syncPageState();
    }

    public static void startWithShare(BaseActivity activity, SShare share, boolean notCanUpdate, boolean hasSourceAgc, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("kNotCanUpdate", notCanUpdate);
        // onCreate treats a missing kHasSourceAgc as true.
        bundle.putBoolean("kHasSourceAgc", hasSourceAgc);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        if (getCurrentDoodle() != null && AppBootstrap.userSession.isTeacherRole()) {
            getCurrentDoodle().saveDoodle(selected -> refreshAfterDialog(selected));
        } else {
            pageAdapter.nextPage();
            commentPlayerHelper.syncPageState();
        }
    }

    public static void startWithAgcParam(BaseActivity activity, CustomeHomeworkReviewActivity.AgcParam agcParam, boolean showOriginalBtn) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("kAgcParam", agcParam);
        // The flag goes directly on the intent and agcParam through the bundle; putExtras merges
        // both into the same extras.
        intent.putExtra("kShowOriginalBtn", showOriginalBtn);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void updateScoreView(String score, boolean showScore) {
        // Compared before the update, so a change in mode may enable submit: false to true passes
        // true.
        updateCustomEnable(isCommentMode != showScore);
        isCommentMode = showScore;
        if (showScore) {
            scoreText.setRotation(-10.0F);
            scoreText.setText(score);
            // The score badge shows only on the first page.
            scoreText.setVisibility(contentViewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
            scoreIcon.setVisibility(contentViewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
        } else {
            scoreText.setVisibility(View.GONE);
            scoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 通过独立的agc信息打开
     */
    public static void startWithPractise(BaseActivity activity, String lessonId, String practiseAgcId, String practiseAgcTitle, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        // Empty or "0" ids become null, so initView's practise branch is skipped.
        intent.putExtra("kPractiseAgc", TextUtils.isEmpty(practiseAgcId) || "0".equals(practiseAgcId) ? null : practiseAgcId);
        intent.putExtra("kPractiseAgcTitle", practiseAgcTitle);
        intent.putExtra("klessonId", lessonId);
        activity.startActivityWithCallback(intent, callback);
    }

    private void onOnlyCommentCheck(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // The preference is persisted and also read by playRecord and onSeek, where it defaults to
        // true.
        AppBootstrap.kidsSetting.saveByKey("only_check_has_comment_page", isChecked);
        pageAdapter.setPages(pages, isChecked);
    }

    /**
     * 提问讲故事 对答案
     */
    public static void startWithQuestion(BaseActivity activity, SUser user, String questionId, String questionTitle, eQuestionType questionType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        intent.putExtra("kQuestionId", questionId);
        intent.putExtra("kQuestionTitle", questionTitle);
        intent.putExtra("kQuestionType", questionType);
        intent.putExtra("SUser", user);
        activity.startActivityWithCallback(intent, callback);
    }

    private void onAnswerLoaded(String answerId, AcResponse response, Exception e) {
        // The handler's true result means success. Homework goes to the practise path,
        // content-less entries show the task, and the rest set up the work; failure closes the
        // screen.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
            this.answerContent = response.answer;
            this.hasVideo = answerContent.hasVideo();
            applyTopicState(response.answer.hasAudio() && !hasVideo);
            if (isHomework) {
                onPractiseAnswerLoaded(answerId, response);
                return;
            }
            if (!this.hasContent) {
                showAnswerWithTask(response, answerId);
            } else {
                setupLessonOriginal(response.answer, answerId);
            }
        } else {
            finish();
        }
    }

    /**
     * Postil pages are captured first; submission happens only after the current page's doodle is
     * saved, and nothing is sent when no doodle view exists.
     */
    private void submitComment() {
        commentManager.setPages(pageAdapter.getPostilPages());
        if (getCurrentDoodle() != null) {
            getCurrentDoodle().saveDoodle(selected -> submitCommentWith(selected));
        }
    }

    private void onAgcLoaded(AgcResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
            this.answerContent = response.content;
            this.hasVideo = answerContent.hasVideo();
            if (questionType != null) {
                // The caller's question type overrides the loaded one so later stages see it.
                response.content.questionType = questionType;
            }
            setupLessonOriginal(response.content, response.content.id);
        } else {
            finish();
        }
    }

    private void onPractiseLoaded(AgcResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
            this.answerContent = response.content;
            this.hasVideo = answerContent.hasVideo();
            if (questionType != null) {
                response.content.questionType = questionType;
            }
            setupLessonOriginal(response.content, response.content.id);
        } else {
            finish();
        }
    }

    private void onAgcShowLoaded(String mediaPath, AgcResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
            this.hasVideo = response.content.hasVideo();
            SAgcContent content = response.content;
            this.answerContent = content;
            // 判断原文是否是曲库单曲跟踪练习
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                this.agcType = content.agcType;
                if (agcType != null && agcType == eAgcType.practice) {
                    isPractise = true;
                }
            }
            // With a show only the answer button is configured; otherwise the full doodle and
            // answer setup runs.
            if (show != null) {
                setupAnswerDisplay(content, mediaPath, show);
            } else {
                setupLessonOriginal(content, mediaPath);
            }
        } else {
            finish();
        }
    }

    private void onSubmitConfirm(MessageDialog dialog, View v) {
        dialog.dismiss();
        submitComment();
    }

    private void onSubmitClick(View v) {
        ClickTracker.onClick(v);
        // An existing review triggers a confirmation, since submitting covers it.
        if (pageAdapter.hasReview()) {
            final MessageDialog dialog = new MessageDialog(getHostActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessage(String.format(SkinUtils.getString(R.string.message_alt_comment_covered), SkinUtils.getString(R.string.description_d_ping)));
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> onSubmitConfirm(dialog, view));
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> dialog.dismiss());
            dialog.show();
            return;
        }
        submitComment();
    }

    private void onTimeSeekPlayClick(View v) {
        ClickTracker.onClick(v);
        if (audioManager != null) {
            // Toggles against the current state, then reads isPlaying again so icons reflect what
            // actually happened.
            playRecord(!audioManager.isPlaying());
            playTimeSeekBar.setPlayButtonStatus(audioManager.isPlaying());
            setPlayingState(audioManager.isPlaying());
        } else {
            LSLogUtils.d("播放器初始化未完成");
        }
    }

    private void onPageSeekPlayClick(View v) {
        ClickTracker.onClick(v);
        if (audioManager != null) {
            playRecord(!audioManager.isPlaying());
            pageTurnSeekBar.setPlayButtonStatus(audioManager.isPlaying());
            setPlayingState(audioManager.isPlaying());
        } else {
            LSLogUtils.d("播放器初始化未完成");
        }
    }

    private void initView() {
        headerLayout = findView2(R.id.header_base_group_layout);
        splitLeftContainer = findView2(R.id.split_base_left_container);
        homeworkDescContainer = (ViewGroup) findView2(R.id.homework_desc_container);
        closeButton = (ImageView) findView2(R.id.activity_close_btn);
        nextPageButton = (ImageView) findView2(R.id.next_view_page);
        lastPageButton = (ImageView) findView2(R.id.last_view_page);
        scoreText = (TextView) findView2(R.id.tv_score);
        scoreIcon = (ImageView) findView2(R.id.iv_score);
        titleMenuContainer = (EnableLinearLayout) findView2(R.id.work_review_title_menu_container);

        closeButton.setOnClickListener(view -> onCloseClick(view));

        // Branches are tested in order and only the first match runs, so extras for a later branch
        // are ignored when an earlier one is present.
        if (share != null) {
            hasContent = true;
            user = share.user;
            setTitle(share.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), share.title) : share.title);
            // The work comes from an Agc source when the source id is non-empty and not "0", the
            // source is Agc and the work is AgcShow; then work and product buttons replace the
            // answer button.
            if (!TextUtils.isEmpty(share.sourceContentId) && !"0".equals(share.sourceContentId)
                    && share.sourceContentType == eContentType.Agc && share.contentType == eContentType.AgcShow) {
                // 作品来自原文
                fromSourceAgc = true;
                workButton = findCustomButton(R.id.work_review_answer_cb, true, false, false, SkinUtils.getString(R.string.button_z_pin));
                productButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                loadAgcLesson(share.mediaId, share.sourceContentId, share.sourceContentType, share.contentType);
            } else {
                answerButton = findCustomButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
                setupOriginalButton(share.lessonId, share.contentType);
                loadSrcContentByType(share.mediaId, share.contentType);
            }
        } else if (user != null && taskElement != null) {
            // Any exception while reading the element, such as a null answer or task, shows a
            // toast and closes the host activity.
            try {
                this.isPractise = taskElement.isPractiseHomework();
                setTitle(taskElement.title);
                loadSrcContentByType(taskElement.answer.contentId, eContentType.CustomAnswer);
                topicButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_task_topic));
                // The answer play icon and speed control are enabled except for video tasks.
                answerButton = findCustomButton(R.id.work_review_answer_cb, taskElement.task.taskType != eTaskType.video, true, false, SkinUtils.getString(R.string.button_task_answer));
                applyTopicState(taskElement.task.taskType != eTaskType.video);
            } catch (Exception e) {
                e.printStackTrace();
                showLongToast(SkinUtils.getString(R.string.message_tst_open_fail_content_error));
                getHostActivity().finish();
            }
        } else if (opus != null) {
            // Homework gets a topic button in the product slot; other opuses get the original
            // button there.
            hasContent = true;
            setTitle(opus.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), opus.title) : opus.title);
            answerButton = findCustomButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
            if (isHomework) {
                topicButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_task_topic));
            } else {
                setupOriginalButton(opus.lessonId, opus.contentType);
            }
            loadSrcContentByType(opus.id, opus.contentType);
        } else if (agcParam != null) {
            // Agc-speech configurations give the product button a listen-original label with a
            // play icon.
            hasContent = true;
            isPractise = true;
            setTitle(agcParam.agcTitle);
            workButton = findCustomButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
            if (AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                productButton = findCustomButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
            } else {
                productButton = findCustomButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
            }
            loadAgcStoryContent(agcParam.srcContentId, agcParam.srcContentType);
        } else if (!TextUtils.isEmpty(practiseAgcId)) {
            // 跟踪练习 AGC信息
            hasContent = true;
            // The original-lesson button is added only in agc-speech configurations.
            isPractise = true;
            setTitle(practiseAgcTitle);
            answerButton = findCustomButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
            loadSrcContentByType(practiseAgcId, eContentType.Agc);
            if (AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                setupLessonOriginalAlt(lessonId);
            }
        } else if (show != null) {
            // Shows get an answer button without a play icon; onAgcShowLoaded later routes to
            // setupAnswerDisplay.
            hasContent = true;
            setTitle(show.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), show.title) : show.title);
            loadSrcContentByType(show.contentId, show.contentType);
            setupOriginalButton(show.lessonId, show.contentType);
            answerButton = findCustomButton(R.id.work_review_answer_cb, false, true, false, SkinUtils.getString(R.string.button_z_pin));
        } else if (!TextUtils.isEmpty(questionId)) {
            // 从题库元素打开 提问讲故事
            hasContent = true;
            // Question entry loads the solvent answer and sets up the original-quiz button.
            setTitle(questionTitle);
            loadSrcContentByType(questionId, eContentType.Solvent);
            setupOriginalButton(null, eContentType.Solvent);
            answerButton = findCustomButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
        }

        // Loaded books for request 0x44 are routed to onBookLoaded.
        registerCallback(0x44, (integer, books) -> onBookLoaded(integer, books));
    }

    private void onSpeedClick(View v) {
        ClickTracker.onClick(v);
        showSpeedDialog();
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        confirmExit();
    }

    private void onShowDetailLoaded(GetShowDetailResponse showDetailResponse, Exception ex) {
        if (ex == null && showDetailResponse.isSucess()) {
            UserRecordActivity.startWithShows(getHostActivity(), null, showDetailResponse.showDetails, true, false, (requestCode, intent) -> {});
            finish();
        }
    }

    private void onBookLoaded(int request, Object object) {
        // Only BVStoryBook results are acted on; on success the user-record screen opens with the
        // show details and this screen closes.
        if (object instanceof BVStoryBook) {
            BVStoryBook storyBook = (BVStoryBook) object;
            ServiceRegistry.questionService.getShowDetail(storyBook.getLessonId(), storyBook.getContentType(), null, (response, ex) -> onShowDetailLoaded(response, ex));
        }
    }

    private void setTitle(String title) {
        // The title view is looked up on every call.
        titleText = (TextView) findViewById(R.id.work_comment_title);
        titleText.setText(title);
    }

    private void onResultReturned(boolean success, String data) {
        // On success the returned data goes back under kData with RESULT_OK; failure keeps the
        // screen open.
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("kData", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void updateCustomEnable(boolean enabled) {
        if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
            boolean enabled2 = submitButton.isEnabled();
            // Never disables: an already enabled button stays enabled even when false is passed.
            submitButton.setCustomEnable(enabled2 || enabled);
        }
    }

    private void onPageChanged(int currentItem, int pageCount) {
        // When the pager and player disagree, every playback stops and the pager is set to the
        // reported item.
        if (audioManager != null && currentItem != audioManager.getPosition()) {
            audioManager.stop();
            commentPlayerHelper.stopAudioNow();
            switchAudioPage(currentItem);
            contentViewPager.setCurrentItem(currentItem);
        }
        pageNumberText.setText(String.format("%d/%d", contentViewPager.getCurrentItem() + 1, pageCount));
        lastPageButton.setVisibility(contentViewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
        nextPageButton.setVisibility(pageCount - 1 != contentViewPager.getCurrentItem() ? View.VISIBLE : View.INVISIBLE);
        // Score badge and icon appear only on page 0 in comment mode.
        scoreText.setVisibility(contentViewPager.getCurrentItem() == 0 && isCommentMode ? View.VISIBLE : View.GONE);
        scoreIcon.setVisibility(contentViewPager.getCurrentItem() != 0 || !isCommentMode ? View.GONE : View.VISIBLE);
    }

    public static void startWithShow(BaseActivity activity, SShow show, SUser currentUser) {
        Intent intent = new Intent(activity, CustomeHomeworkCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShow", show);
        bundle.putSerializable("SUser", currentUser);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void computeLayoutParams() {
        // Fits the pager's aspect ratio inside the split background. A 1920x1080 group (1.78) and
        // a 1200x900 pager (1.33) give a width of ceil(1080*1.333)=1440, full height, centred
        // horizontally.
        View splitGroup = (ViewGroup) findView2(R.id.split_base_layout_background);
        backgroundImage = (ImageView) findView2(R.id.base_skin_background_image);
        float groupWidth = splitGroup.getWidth();
        float groupHeight = splitGroup.getHeight();
        float groupRatio = groupWidth / groupHeight;
        float viewRatio = (float) viewPagerLayout.getWidth() / viewPagerLayout.getHeight();
        // Before layout the sizes are 0, the ratios are NaN, both comparisons are false, and the
        // params fall back to MATCH_PARENT.
        if (groupRatio > viewRatio) {
            int leftWidth = (int) Math.ceil(groupHeight * viewRatio);
            fullScreenLayoutParams = new AutoRelativeLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            fullScreenLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (groupRatio < viewRatio) {
            int leftHeight = (int) Math.ceil(groupWidth / viewRatio);
            fullScreenLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, leftHeight);
            fullScreenLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            fullScreenLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void showRecordAgain(final SAgcContent answer) {
        // Applies only when editable and updatable; teacher roles outside a share get the alert
        // container.
        if (!isReadOnly && !notCanUpdate) {
            if (AppBootstrap.userSession.isTeacherRole() && share == null) {
                alertContainer.setVisibility(View.VISIBLE);
                if (answer.hasQuestion()) {
                    SkinUtils.setText(alertAgainButton, R.string.button_record_again);
                }
                alertAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                    }
                });
            } else if (taskElement == null) {
                if (opus != null) {
                    opus.isHomework();
                }
            }
        }
    }

    private void onPractiseAnswerLoaded(String answerId, AcResponse response) {
        // 练习题模式
        this.opus = null;
        // A synthetic task element is built so isPractiseMode and task creation work without an
        // opus.
        this.taskElement = new SElement();
        this.taskElement.answer = new SElmAnswer();
        taskElement.answer.contentId = response.answer.id;
        // With a task the description page is shown; without one the element is flagged as
        // practice homework.
        if (response.task != null) {
            this.taskElement.task = new SElmTask();
            taskElement.task.contentId = response.task.id;
            showAnswerWithTask(response, answerId);
        } else {
            this.isPractise = true;
            this.taskElement.isPractiseHomework = true;
            setupLessonOriginal(response.answer, answerId);
        }
    }

    private void onAuditDialog(int selected) {
        final MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTopMessageMode(true);
        dialog.setRadioMargin(AppBootstrap.appRuntime.dimenScaler.scaleX(185));
        dialog.setTitleText(SkinUtils.getString(R.string.title_zpsh));
        dialog.setMessage(SkinUtils.getString(R.string.message_audits_work_tip));
        dialog.setRadioItems(SkinUtils.getString(R.string.button_agree), SkinUtils.getString(R.string.button_j_jue));
        // Index 0 is agree and 1 is refuse, matching the two adopt actions.
        dialog.setRadioDefaultIndex(selected);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingOnUi();
                ShareService shareService = ServiceRegistry.shareService;
                String shareId = share.shareId;
                // The selected radio maps to audited or failureAudit; on success a matching toast
                // shows and the host closes.
                eAuditStatusType auditStatus = dialog.getRadioSelectedValue() == 0 ? eAuditStatusType.audited : eAuditStatusType.failureAudit;
                MyProfile profile = AppBootstrap.userSession.profile;
                shareService.auditShare(shareId, auditStatus, profile.instId, profile.userId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        dismissLoading();
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.title_zpsh))) {
                            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(dialog.getRadioSelectedValue() == 0 ? R.string.message_audits_agree : R.string.message_audits_refuse));
                            getHostActivity().finish();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Returns the first page whose cumulative end exceeds current. With {3000,7000}: 2500 gives 0,
     * 3000 gives 1, 7000 gives 2, one past the last page; -1 comes only from an empty array.
     */
    private int findPageIndex(int current, int[] breakPoints) {
        for (int i = 0; i < breakPoints.length; i++) {
            if (current < breakPoints[i]) {
                return i;
            }
            if (i == breakPoints.length - 1) {
                return i + 1;
            }
        }
        return -1;
    }

    private void toggleFullScreen(View v) {
        // Width is taken before the layout change so the later scale compares old and new sizes.
        final int oldWidth = viewPagerLayout.getWidth();
        isFullScreen = !isFullScreen;
        SkinUtils.setImageResource(enlargeImage, isFullScreen ? R.drawable.icon_tagging_narrow : R.drawable.ls_enlarge_icon);
        headerLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        titleText.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        titleMenuContainer.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
        splitLeftContainer.setVisibility(!isFullScreen ? View.VISIBLE : View.GONE);

        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen hides the chrome, pins the enlarge icon top-right and applies the
        // letterboxed params with no margins on a white background.
        if (isFullScreen) {
            AutoRelativeLayout.LayoutParams rp = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(72), AppBootstrap.appRuntime.dimenScaler.scaleY(72));
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.setMargins(0, AppBootstrap.appRuntime.dimenScaler.scaleY(30), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            enlargeImage.setLayoutParams(rp);
            fullScreenLayoutParams.setMargins(0, 0, 0, 0);
            viewPagerLayout.setLayoutParams(fullScreenLayoutParams);
            backgroundImage.setImageDrawable(new ColorDrawable(Color.WHITE));
            applyCornerRadius(viewPagerLayout);
        } else {
            RelativeLayout.LayoutParams rp = new AutoRelativeLayout.LayoutParams(SizeUtils.scaleHeight(76), SizeUtils.scaleWidth(60));
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            enlargeImage.setLayoutParams(rp);
            loadSkinBackground();
            params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleY(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleY(20), AppBootstrap.appRuntime.dimenScaler.scaleY(20));
            params.addRule(RelativeLayout.RIGHT_OF, R.id.split_base_left_container);
            viewPagerLayout.setLayoutParams(params);
            applyCornerRadius(viewPagerLayout);
        }

        contentViewPager.setBackground(isFullScreen ? new ColorDrawable(Color.WHITE) : SkinUtils.getDrawable(R.drawable.bg_rec_half_circle_white_px));

        // Scaling is posted until after layout so the new width is known: 1200 to 1440 gives 1.2.
        // The adapter is read-only in full screen.
        if (isFullScreen) {
            viewPagerLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = viewPagerLayout.getWidth();
                    pageAdapter.setReadOnly(true);
                    pageAdapter.setScale(width * 1.0F / oldWidth);
                }
            });
        } else {
            // Leaving full screen restores editing and unit scale.
            pageAdapter.setReadOnly(false);
            pageAdapter.setScale(1.0F);
        }
    }

    public void computePlayers() {
        // Restores the pager after a question was shown; the enlarge icon shows unless the content
        // has video.
        setViewVisible(enlargeImage, contentData == null || !contentData.hasVideo());
        int pageCount = contentData != null ? contentData.pages.size() : 0;
        setViewVisible(pageNumberText, pageCount > 0);
        setViewVisible(originalQuestionImage, false);
        setViewVisible(webViewParent, false);
        setViewVisible(contentViewPager, true);
    }

    /**
     * Mirrors one play state on every answer-related button and the active seek bar.
     */
    public void setPlayingState(boolean playing) {
        if (playingAnswerButton != null) {
            playingAnswerButton.setPlayStatus(playing);
        }
        if (answerButton != null) {
            answerButton.setPlayStatus(playing);
        }
        if (answerCheckButton != null) {
            answerCheckButton.setPlayStatus(playing);
        }
        if (activeSeekBar != null) {
            activeSeekBar.setPlayButtonStatus(playing);
        }
    }

    @Override
    public void onPageStart(int index) {
        Log.i(getClass().getSimpleName(), "--onAudioStartAtIndex--" + index);
        setPlayingState(true);
    }

    public void playOriginalAudio(CustomTitleWorkButton button, SAgcContent contentItemData) {
        if (contentItemData == null) {
            return;
        }
        // The page index is read before the content switch so the original plays from the same
        // page.
        final int itemIndex = contentViewPager.getCurrentItem();
        if (pageAdapter != null) {
            // Without video the pager switches to the source only in material-library or
            // agc-speech configurations; with video it always switches.
            if (!contentData.hasVideo()) {
                SubjectModelConfig config = AppBootstrap.subjectModelConfig;
                if (config.myMaterialLibrary != null || config.isMeHasAgcSpeech()) {
                    pageAdapter.setContent(contentItemData, null);
                }
            } else {
                pageAdapter.setContent(contentItemData, null);
            }
        }
        if (contentItemData.hasSingleAudio()) {
            // An existing original track toggles: stop while it plays, otherwise reselect it at
            // the current page.
            if (audioManager.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioManager.getCurrentTrack() == ePhotoShowAudioType.original && audioManager.isPlaying()) {
                    audioManager.stop();
                } else {
                    audioManager.selectTrack(ePhotoShowAudioType.original, false);
                    audioManager.setRepeatCount(itemIndex);
                }
            } else {
                // Missing breakpoints default to the full audio duration; the progress bar is
                // built in simple mode, so it cannot be dragged.
                int[] recordTimes = AppUtils.parseRecordTimes(contentItemData.agcAudio.breakpoint);
                if (recordTimes == null) {
                    recordTimes = new int[]{AppUtils.getMediaDurationSafe(contentItemData.agcAudio.audioUrl)};
                }
                TrackPlayer photoPlayer = new PhotoAudioPlayer(contentItemData.agcAudio.audioUrl, recordTimes, 0);
                photoPlayer.setSpeed(playSpeed);
                audioManager.addTrack(ePhotoShowAudioType.original, photoPlayer);
                audioManager.selectTrack(ePhotoShowAudioType.original, false);
                audioManager.setRepeatCount(itemIndex);
                setupAudioPlayback(recordTimes[recordTimes.length - 1], recordTimes, true, false);
            }
        } else if (contentItemData.hasPageAudio()) {
            // Page audio builds its player asynchronously and gets a draggable whole-work progress
            // bar once ready.
            if (audioManager.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioManager.getCurrentTrack() == ePhotoShowAudioType.original && audioManager.isPlaying()) {
                    audioManager.stop();
                } else {
                    audioManager.selectTrack(ePhotoShowAudioType.original, false);
                    audioManager.setRepeatCount(itemIndex);
                }
            } else {
                final PageAudioPlayer player = new PageAudioPlayer(getHostActivity());
                player.initPlayParams(contentItemData.pages, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        player.setSpeed(playSpeed);
                        audioManager.addTrack(ePhotoShowAudioType.original, player);
                        audioManager.selectTrack(ePhotoShowAudioType.original, false);
                        audioManager.setRepeatCount(itemIndex);
                        setupAudioPlayback(player.getTotalDurationValue(), player.getCumulativeTimes(), false, true);
                    }
                });
            }
        }
    }

    public void setupDoodleView(SAgcContent answerLayerData) {
        // The tool listeners forward to the adapter only once it exists; initReviewContent creates
        // it at the end of this method.
        CommentDoodleHelper.DoodleListener action = new CommentDoodleHelper.DoodleListener() {
            @Override
            public void onEnableChanged(Boolean enable) {
                // During drawing the arrows and work button follow the enable flag.
                ViewStyleHelper.setViewEnabledState(nextPageButton, enable);
                ViewStyleHelper.setViewEnabledState(lastPageButton, enable);
                if (workButton != null) {
                    workButton.setClickable(enable);
                }
            }

            @Override
            public void onRotate(eBitmapOrientation orientation) {
                final int currentIndex = contentViewPager.getCurrentItem();
                // A page with no layer bitmap and no items rotates immediately; otherwise rotation
                // clears the marks, so the user confirms first.
                if (pageAdapter.getDoodleViewAt(currentIndex).getmLayerBitmap() == null
                        && pageAdapter.getDoodleViewAt(currentIndex).getItemCount() <= 0) {
                    rotateCurrentPage(currentIndex, orientation);
                } else {
                    final MessageDialog dialog = new MessageDialog(getHostActivity());
                    dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                    dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dialog_annotation_rotate_confirm), SkinUtils.getString(R.string.button_l_yin)));
                    dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            rotateCurrentPage(currentIndex, orientation);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onBrushSizeChanged(int brushSize) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setBrushSize(brushSize);
                }
            }

            @Override
            public void onClearAll() {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.clearAll();
                }
            }

            @Override
            public void onShapeChanged(DoodleShape shape) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setShape(shape);
                }
            }

            @Override
            public void onEraserSizeChanged(int eraserSize) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setEraserSize(eraserSize);
                }
            }

            @Override
            public void onPenModeChanged(boolean mode) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setBitmapMode(mode);
                }
            }

            @Override
            public void onFingerMode() {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setFingerMode();
                }
            }

            @Override
            public void onTextAdded(String audioUrl, int duration) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.addTextItem(audioUrl, duration);
                }
            }

            @Override
            public void onEditModeChanged(boolean modified) {
                commentPlayerHelper.setEditMode(modified);
            }

            @Override
            public void onShowToolbar() {
                commentPlayerHelper.showToolbar(true);
            }

            @Override
            public void onUndo() {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.undo();
                }
            }

            @Override
            public void onBrushColorChanged(int color) {
                CommentPagerAdapter adapter = pageAdapter;
                if (adapter != null) {
                    adapter.setBrushColor(color);
                }
            }
        };

        alertContainer = (AutoRelativeLayout) findView2(R.id.alert_container_tea);
        alertAgainButton = (ColorFiltButton) findView2(R.id.alert_again_tea);
        flowerImage = (ColorFiltImageView) findView2(R.id.thumb_up_send_flower);
        sendFlowerLayout = (AutoLinearLayout) findViewById(R.id.layout_send_flower);
        submitButton = (ColorFiltButton) findView2(R.id.submit_comment);
        // Submit starts disabled and is enabled only through updateCustomEnable.
        submitButton.setCustomEnable(false);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // Without achievements flowers and submit are hidden; teacher roles get the doodle toolbar
        // and submit.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            setViewVisible(flowerImage, false);
            sendFlowerLayout.setEnabled(false);
            setViewVisible(submitButton, false);
        } else if (AppBootstrap.userSession.isTeacherRole()) {
            findViewById(R.id.doodle_container).setVisibility(View.VISIBLE);
            setViewVisible(submitButton, true);
        }

        contentViewPager = (HackyViewPager) findView2(R.id.custom_answer_vp);
        // Swiping is disabled; pages change through the arrows and playback.
        contentViewPager.setCanScroll(false);
        applyCornerRadius(contentViewPager);

        playTimeSeekBar = (TimeSeekBar) findView2(R.id.audio_play_time_progress_tsb);
        // Both seek bars hide their play buttons.
        playTimeSeekBar.setPlayButtonVisible(View.GONE);
        playTimeSeekBar.setPlayButtonOnClickListener(view -> onTimeSeekPlayClick(view));

        pageTurnSeekBar = (TimeSeekBar) findView2(R.id.audio_page_turning_progress_tsb);
        pageTurnSeekBar.setPlayButtonVisible(View.GONE);
        pageTurnSeekBar.setPlayButtonOnClickListener(view -> onPageSeekPlayClick(view));

        originalQuestionImage = (ImageView) findView2(R.id.custom_answer_original_question_img);
        webViewParent = (AutoLinearLayout) findView2(R.id.webview_parent);
        viewPagerLayout = (RelativeLayout) findView2(R.id.custom_answer_vp_Layout);
        // Needs viewPagerLayout assigned just above.
        computeLayoutParams();
        applyCornerRadius(viewPagerLayout);
        pageNumberText = (AutofitTextView) findView2(R.id.homework_custom_page_number);
        enlargeImage = (ColorFiltImageView) findView2(R.id.homework_custom_enlarge_img);
        speedText = (TextView) findView2(R.id.homework_custom_set_speed);
        speedText.setText(SkinUtils.getString(R.string.description_double_speed));
        speedText.setOnClickListener(view -> onSpeedClick(view));

        // Must precede initReviewContent, which reads contentData for the author fallback.
        contentData = answerLayerData;
        pages = answerLayerData.pages;
        // Watermelon style opens video content in a player directly.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            if (contentData != null && contentData.agcVideo != null) {
                // 内容为视频 直接打开播放
                CustomUtils.openContentSimple(getHostActivity(), contentData.agcVideo.getUrl(), contentData.agcVideo.isTranscodeDone());
            }
        }
        // Created before initReviewContent because the panel listeners call doodleHelper.
        doodleHelper = new CommentDoodleHelper(getHostActivity(), findView2(R.id.doodle_container));
        doodleHelper.setCallback(action);
        initReviewContent(contentData);

        // Adopt and refuse actions exist only for unaudited shares and need the panel that
        // initReviewContent built.
        if (share != null && eAuditStatusType.unaudited == share.auditStatusType) {
            commentPlayerHelper.bindAdoptActions(new HomeworkReviewPanel.ReviewActionListener() {
                @Override
                public void onAdopt() {
                    onAuditDialog(0);
                }

                @Override
                public void refuse() {
                    onAuditDialog(1);
                }
            });
        }
        // Practice homework gets a practise task, other elements a custom task.
        if (taskElement != null) {
            if (taskElement.isPractiseHomework()) {
                practiseTask = new BVStoryPractiseTask(new TaskElement(taskElement, assignmentId));
            } else {
                bvStoryTask = new BVCustomTask(new TaskElement(taskElement, assignmentId), true);
            }
        }
    }

    @Override
    public void onTitleUpdated(String title) {
        // In homework mode the title set in initView is kept.
        if (!isHomework) {
            setTitle(title);
        }
    }

    public boolean startPhotoPlayback(List<String> pictures, String mediaPath, int[] times) {
        boolean playing = false;
        if (pageAdapter != null && pictures != null && pictures.size() > 0) {
            playing = true;
            // The first call swaps the pager to the pictures and adds an original track if
            // missing: a null mediaPath gives a per-page player reset to the picture count,
            // otherwise one audio file with breakpoints.
            if (!originalPlayed) {
                pageAdapter.setContent(new SAgcContent().createPhotoAgc(pictures), null);
                originalPlayed = true;
                if (audioManager.getTrack(ePhotoShowAudioType.original) == null) {
                    boolean pageMode = mediaPath == null;
                    TrackPlayer player;
                    if (pageMode) {
                        player = new PageAudioPlayer(getHostActivity());
                    } else {
                        player = new PhotoAudioPlayer(mediaPath, times, 0);
                    }
                    if (pageMode) {
                        ((PageAudioPlayer) player).reset(pictures.size());
                    }
                    player.setSpeed(playSpeed);
                    audioManager.addTrack(ePhotoShowAudioType.original, player);
                }
                audioManager.selectTrack(ePhotoShowAudioType.original, false);
                audioManager.setRepeatCount(0);
            } else {
                TrackPlayer player = audioManager.getTrack(ePhotoShowAudioType.original);
                // Later calls mute a playing track and report not playing; otherwise they reselect
                // and prepare.
                if (player != null && (player.isPlaying() || audioManager.isPlaying())) {
                    player.setMuted(true);
                    playing = false;
                } else {
                    audioManager.selectTrack(ePhotoShowAudioType.original, false);
                    audioManager.prepare();
                }
            }
            // The counter shows whenever pictures are displayed.
            pageNumberText.setVisibility(View.VISIBLE);
        }
        return playing;
    }

    public void showQuestion() {
        // A non-empty question URL hides the pager and shows the question instead.
        boolean questionMode = contentData != null && !TextUtils.isEmpty(contentData.questionUrl);
        int pageCount = contentData.pages.size();
        setViewVisible(enlargeImage, true);
        setViewVisible(pageNumberText, !questionMode && pageCount > 0);
        setViewVisible(contentViewPager, !questionMode);
        canAutoPlay = false;
        if (questionMode) {
            Log.i("StudentAnswerSubview", "questionUrl: " + contentData.questionUrl);
            // endsWith is case-sensitive, so "q.PNG" loads in the web view rather than the image
            // view.
            if (!contentData.questionUrl.endsWith(".png") && !contentData.questionUrl.endsWith(".jpg")
                    && !contentData.questionUrl.endsWith(".jpeg")) {
                originalQuestionImage.setVisibility(View.GONE);
                webViewParent.setVisibility(View.VISIBLE);
                ClickTracker.loadUrl(webView = new X5WebHelper(getHostActivity(), R.id.webview_parent, R.id.exercise_webview, false), contentData.questionUrl);
            } else {
                // Full screen without audio uses a black background, otherwise a white rounded
                // one.
                originalQuestionImage.setBackground(SkinUtils.getDrawable(isFullScreen && !CustomUtils.hasAudioContent(contentData) ? R.drawable.bg_color_black : R.drawable.bg_rec_corner_white));
                originalQuestionImage.setVisibility(View.VISIBLE);
                webViewParent.setVisibility(View.GONE);
                AppBootstrap.contentObserver.displayImage(contentData.questionUrl, originalQuestionImage, 0);
            }
        } else {
            originalQuestionImage.setVisibility(View.GONE);
            webViewParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentUpdated(SAgcContent a) {
        // The agcParam and source-Agc paths leave answerButton null, so both skip this setup.
        if (agcParam == null && !fromSourceAgc) {
            this.hasVideo = a.hasVideo();
            setupAnswerButton(a, a.contentType, !TextUtils.isEmpty(a.questionUrl));
            answerButton.setPlayStatus(false);
        }
    }

    public void showSpeedDialog() {
        if (speedDialog == null) {
            speedDialog = new SpeedSetDialog(getHostActivity(), speed -> setPlaySpeed(speed));
        }
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    public void setTopicVisibility(boolean visible) {
        boolean visibleOld = speedText != null && speedText.getVisibility() == View.VISIBLE;
        if (speedText != null) {
            // Only hides when the view was already hidden and false is passed; once visible it
            // stays visible.
            speedText.setVisibility(!visibleOld && !visible ? View.GONE : View.VISIBLE);
        }
    }

    public void restartPages() {
        // Clearing the flag makes the next original click rebuild the photo content.
        originalPlayed = false;
        if (pageAdapter != null) {
            pageAdapter.setContent(contentData, null);
            updatePageNumberVisibility();
        }
        // Only a playing original track is stopped, since the pager no longer shows its pictures.
        if (audioManager != null && audioManager.getCurrentTrack() == ePhotoShowAudioType.original && audioManager.isPlaying()) {
            audioManager.stop();
        }
    }

    @Override
    public void onRecordStop() {
        playRecord(false);
        setPlayingState(false);
    }

    @Override
    public void onProgress(int index) {
        // If comment audio is playing, a current record track stops and the comment audio stops
        // with it.
        if (commentPlayerHelper.isPlayingComment()) {
            if (audioManager.getCurrentTrack() == ePhotoShowAudioType.record && audioManager.getTrack(ePhotoShowAudioType.record) != null) {
                audioManager.stop();
                if (playingAnswerButton != null) {
                    playingAnswerButton.setPlayStatus(false);
                }
                commentPlayerHelper.stopAudioNow();
            }
        }
        setPlayingState(false);
        Log.i(getClass().getSimpleName(), "--onAudioFinishAtIndex--" + index);
    }

    @Override
    public void finish() {
        // Every exit path runs through here, stopping loading and playback and releasing the
        // doodle tools.
        AppBootstrap.imageLoader.stop();
        playRecord(false);
        if (doodleHelper != null) {
            doodleHelper.release();
        }
        super.finish();
    }

    @Override
    public void onSeek(int index) {
        // Comment audio takes priority: both players stop and the seek is dropped.
        if (commentPlayerHelper.isPlayingComment()) {
            audioManager.stop();
            commentPlayerHelper.stopAudioNow();
            return;
        }
        // With the comment-page filter on (default true), pager indices differ from audio page
        // indices, so the pager is not moved.
        if (index != contentViewPager.getCurrentItem() && !AppBootstrap.kidsSetting.getBooleanValueByKey("only_check_has_comment_page", true)) {
            contentViewPager.setCurrentItem(index);
        }
        setPlayingState(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_homework_comment);
        user = (SUser) getIntent().getSerializableExtra("SUser");
        taskElement = (SElement) getIntent().getSerializableExtra("SElement");
        opus = (SOpus) getIntent().getSerializableExtra("SOPUS");
        show = (SShow) getIntent().getSerializableExtra("SShow");
        share = (SShare) getIntent().getSerializableExtra("SShare");
        isCreate = getIntent().getBooleanExtra("kIsCreate", false);
        isHomework = getIntent().getBooleanExtra("kIsHomework", false);
        this.agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        this.notCanUpdate = getIntent().getBooleanExtra("kNotCanUpdate", false);
        this.hasSourceAgc = getIntent().getBooleanExtra("kHasSourceAgc", true);
        this.practiseAgcId = getIntent().getStringExtra("kPractiseAgc");
        this.practiseAgcTitle = getIntent().getStringExtra("kPractiseAgcTitle");
        this.showOriginalBtn = getIntent().getBooleanExtra("kShowOriginalBtn", true);
        this.lessonId = getIntent().getStringExtra("klessonId");
        this.pageVideoMode = getIntent().getBooleanExtra("kPageVideoMode", false);
        this.questionTitle = getIntent().getStringExtra("kQuestionTitle");
        this.questionId = getIntent().getStringExtra("kQuestionId");
        this.questionType = (eQuestionType) getIntent().getSerializableExtra("kQuestionType");
        this.agcParam = (CustomeHomeworkReviewActivity.AgcParam) getIntent().getSerializableExtra("kAgcParam");
        this.assignmentId = getIntent().getStringExtra("assignemntId");
        this.curIndex = getIntent().getIntExtra("kCurIndex", -1);
        this.taskType = (eTaskType) getIntent().getSerializableExtra("kTaskType");
        this.groupId = getIntent().getStringExtra("kGroupId");
        // Created before initView because the close and submit paths use it.
        commentManager = new CommentSubmitter();
        initView();
    }

    public void playRecord(boolean play) {
        // Comment audio is stopped first so the two never play together.
        if (commentPlayerHelper != null && commentPlayerHelper.isPlayingComment()) {
            commentPlayerHelper.stopAudioNow();
        }
        if (audioManager != null) {
            if (audioManager.getTrack(ePhotoShowAudioType.record) != null && contentViewPager != null) {
                // Play selects the record track at the current page. With the filter on and a
                // non-teacher viewer, the postil page's 1-based index is used: pager item 0
                // showing original page 4 plays page 3.
                if (play) {
                    commentPlayerHelper.stopAudioNow();
                    canAutoPlay = true;
                    audioManager.selectTrack(ePhotoShowAudioType.record, false);
                    audioManager.setSpeed(playSpeed);
                    // 只看有评语的页时，按评语页对应的原始页码播放
                    audioManager.setRepeatCount(AppBootstrap.kidsSetting.getBooleanValueByKey("only_check_has_comment_page", true) && !AppBootstrap.userSession.isTeacherRole()
                            ? ((PostilBean.PagesBean) pageAdapter.getPostilPages().get(contentViewPager.getCurrentItem())).index - 1
                            : contentViewPager.getCurrentItem());
                } else if (audioManager.getCurrentTrack() == ePhotoShowAudioType.record) {
                    audioManager.stop();
                }
            }
        }
    }

    @Override
    public void onPageEnd(int index) {
        Log.i(getClass().getSimpleName(), "--onAudioStopAtIndex--" + index);
        setPlayingState(false);
    }

    private boolean isPractiseMode() {
        // Practice mode means a task element flagged as practice homework.
        return taskElement != null && taskElement.isPractiseHomework();
    }

    private void onPageBitmapReady(Integer index, AnnotationItem holder) {
        commentManager.putPage(index, holder);
    }

    private void submitCommentWith(boolean selected) {
        // Sends the content id, type and comment mode; the result comes back through
        // onResultReturned.
        commentManager.submit(getHostActivity(), contentId, contentData.contentType, isCommentMode, (success, data) -> onResultReturned(success, data));
    }

    private boolean isSinglePagePlay(SAgcContent content) {
        // Requires the config flag, no single audio and hasContent.
        return AppBootstrap.subjectModelConfig.customReviewSinglePagePlay() && content.agcAudio == null && hasContent;
    }

    /**
     * 提问讲故事 处理原文是agc的情况
     */
    private void loadAgcStoryContent(String srcContentId, eContentType contentType) {
        // Loads the same content twice: the first result sets agcType, the second sets sourceAgc
        // and the product button's visibility.
        ServiceRegistry.agcService.loadContentDetail(contentType, srcContentId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(AgcResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
                    agcType = response.content.agcType;
                    ServiceRegistry.agcService.loadContentDetail(contentType, srcContentId, new ResponseCallback<AgcResponse>() {
                        @Override
                        public void onResult(AgcResponse sourceResponse, Exception e1) {
                            if (sourceResponse != null) {
                                sourceAgc = sourceResponse.content;
                                AppBootstrap.subjectModelConfig.isMeHasAgcSpeech();
                                setViewVisible(productButton, sourceAgc != null && showOriginalBtn);
                            }
                            applyContentMedia(response.content, response.content.id, sourceAgc);
                        }
                    });
                } else if (response != null && response.content != null) {
                    applyContentMedia(response.content, response.content.id, sourceAgc);
                }
            }
        });
    }

    /**
     * 作品来自原文时加载作品及其原文
     */
    private void loadAgcLesson(String mediaId, String sourceContentId, eContentType sourceContentType, eContentType contentType) {
        ServiceRegistry.agcService.loadContentDetail(contentType, mediaId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(AgcResponse response, Exception e) {
                // The work is set up first; its source is requested only when hasSourceAgc, and
                // the product button shows once the source is known.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzy))) {
                    answerContent = response.content;
                    hasVideo = answerContent.hasVideo();
                    setupDoodleView(answerContent);
                    if (hasSourceAgc) {
                        ServiceRegistry.agcService.loadContentDetail(sourceContentType, sourceContentId, new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onResult(AgcResponse sourceResponse, Exception e1) {
                                if (sourceResponse != null) {
                                    sourceAgc = sourceResponse.content;
                                }
                                setViewVisible(productButton, sourceAgc != null);
                                applyContentMedia(answerContent, mediaId, sourceAgc);
                            }
                        });
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private CommentDoodleView getCurrentDoodle() {
        // Requires pageAdapter; callers check the result for null.
        return pageAdapter.getDoodleViewAt(contentViewPager.getCurrentItem());
    }

    /**
     * True only when the player exists and the page has audio of non-zero duration.
     */
    private boolean switchAudioPage(int index) {
        return audioManager != null && audioManager.getItemDuration(index) != 0;
    }

    private void sendFlower() {
        ShareService shareService = ServiceRegistry.shareService;
        // Flowers target the share's media id, or contentId without a share.
        shareService.sendFlower(share != null ? share.mediaId : contentId, contentData.contentType, new ResponseCallback<LikeResponse>() {
            @Override
            public void onResult(LikeResponse response, Exception e) {
                if (response == null) {
                    ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, e);
                    return;
                }
                // The -6000 code shows the already-sent toast instead of the picker.
                if (response.code == -6000) {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                } else {
                    String targetId;
                    eActionType actionType;
                    if (share != null) {
                        // A share whose source is an EduLesson and whose work is AgcShow gets a
                        // record flower on contentId, other shares a share flower on shareId, and
                        // no share a record flower.
                        if (!TextUtils.isEmpty(share.sourceContentId) && !"0".equals(share.sourceContentId)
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
                    commentPlayerHelper.openFlowerPicker(targetId, contentData.contentType, actionType, null);
                }
            }
        });
    }

    @Override
    public void onError2() {
        canAutoPlay = false;
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        // Playback stops when recording begins so the two don't overlap.
        if (isRecording) {
            audioManager.stop();
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onComplete() {
    }

    public void applyTopicState(boolean visible) {
        // Delegates to setTopicVisibility, which only ever shows the speed control.
        setTopicVisibility(visible);
    }
}
