/*
 * Shows a recorded reading of a lesson or show page by page in a ViewPager, plays its audio
 * tracks, and lets a teacher draw, type and voice-annotate each page and submit the result as a
 * review. onCreate reads the launch extras and takes one of four entry paths (show, share, user
 * with element, user with opus); each builds a HomeworkReviewPanel and then loads content through
 * loadShow or loadStoryRecord. Story loading runs several downloads under a TaskWaiter, after
 * which initPager builds the CommentAdapter and the setup methods fill a TrackPlayerSwitcher keyed
 * by ePlayAudioType. Player callbacks drive the play icons and seek bars, page edits flow through
 * onCommentSaved into CommentSubmitter, and finish hands the chosen speed back under kSpeed.
 */
package com.quanevan.tyty.inst.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.player.PlayerCore;
import app.player.Player;
import app.player.PlaybackInfo;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.FixedDurationScroller;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ViewRoundClipper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.book.StoryAudio;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;
import com.quanevan.tyty.common.model.cache.bitmap.eBitmapOrientation;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.TrackEvents;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.common.ui.doodle.DoodleColor;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.customView.review.ePlayAudioType;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import image.cache.BitmapRequest;

import callback.BooleanFinishListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.comment.CommentSubmitter;
import app.comment.CommentPanelListener;
import app.comment.NoOpOptionListener;
import app.comment.NoOpSelectListener;

import app.lecture.EvaluateTextBuilder;
import app.lecture.StorySourceResolver;

import whiteboard.ToolbarCallback;
import whiteboard.RecordStateCallback;

import app.playback.PointReadViewPool;
import app.playback.PlayerCallback;
import app.playback.PhotoMultiAudioPlayer;
import app.playback.PhotoshowMessageProcesser;
import app.playback.TrackPlayerSwitcher;

import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import app.dialog3.SpeedSetDialog;

import app.audio3.RecordingListener;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.download3.DownloadResult;

import app.doodle.AnnotationItem;


import app.doodle.ScoreData;
import evaluate.EvaluateDownloader;

import download2.ResultCallback;

import holder.Holder;

import app.device.SizeUtils;

import review.ContentCount;
import review.ContentInfo;
import review.EventCodes;

public class UserRecordCommentActivity extends BaseActivity implements PlayerCallback, RecordingListener, RecordStateCallback, PlayerCore {

    /**
     * isTeacherRole is read once in onCreate from the session. isMyRecordMode is flipped by the
     * detail button; while it is true the evaluate detail pane replaces the playback buttons and
     * the MyRecord track is the one in use.
     */
    boolean isTeacherRole, isMyRecordMode = false;
    /**
     * isPaused follows onPause and onResume, and switchAudio will not start playback while it is
     * true. alreadyFlowered stops a second flower send within this screen once the flower picker
     * has reported back.
     */
    private boolean isOwnWork, canAddFlower, starred, isScoreVisible, alreadyFlowered, isPaused;
    /**
     * True for the story paths (opus, share of a story, element) and false for shows.
     */
    private boolean isStoryRecord;
    /**
     * Identify the content that was loaded; onRecordEvent and onPostilEvent compare incoming
     * events with these before reloading or updating counts.
     */
    private String contentId, contentTitle;

    /**
     * reviewId is only set by loadReview when the story already has a valid review id, and a set
     * value makes Submit ask before overwriting that review.
     */
    private String mediaId, shareId, reviewId, assignmentId;
    private eContentType contentType;
    /**
     * reviewContentType and reviewMediaId come from the resolved story and are what submission
     * sends, while contentType follows whatever was last opened.
     */
    private eContentType reviewContentType;
    private SShow show;
    private SShare share;
    protected SOpus opus;
    protected SElement element;

    private View rightTitleLayout;
    private AutoRelativeLayout originalRecordLayout;
    /**
     * Computed by updateBackgroundLayout and applied to the right container on entering full
     * screen; the same object is reused and its margins are zeroed in place.
     */
    AutoRelativeLayout.LayoutParams backgroundLayoutParams;
    private AutoConstraintLayout homeworkFlowerContainer;
    private AutoLinearLayout leftLayout;
    private AutoLinearLayout sendFlowerLayout;
    private AutoLinearLayout buttonsLayout;
    protected AutoLinearLayout originalPlayLayout;
    private AutoLinearLayout recordPlayLayout;
    private ImageView originalPlayIcon;
    private ImageView recordPlayIcon;
    private ImageView backgroundImage;
    private ImageView scoreIcon;
    private ImageView lastViewPage;
    private ImageView nextViewPage;

    private ColorFiltButton detailButton;
    private ColorFiltButton submitButton;
    private ColorFiltImageView flowerButton;
    private ColorFiltImageView enlargeButton;
    private ColorFiltImageView closeButton;
    private ColorFiltImageView lastButton;
    private ColorFiltImageView nextButton;

    private TextView titleText;
    private TextView pageNumberText;
    private TextView contextText;
    private TextView evaluateScore;
    private TextView evaluateTitle;
    private TextView evaluatePageNumber;

    private HackyViewPager pager;
    /**
     * The full-screen seek bar, which tracks the StoryAudio track.
     */
    PageTurningPointSeekbar timeSeekbar;
    /**
     * The seek bar in the evaluate detail pane, which tracks the MyRecord track while record mode
     * is on.
     */
    private PageTurningPointSeekbar evaluateSeekbar;
    private TextView scoreBadge;
    /**
     * Stays null when the lesson has no page pictures, which is why the doodle listeners and
     * toggleFullScreen check it before use.
     */
    private CommentAdapter commentAdapter;
    private HomeworkReviewPanel reviewPanel;
    /**
     * Gathers the edited pages keyed by page position, plus the postil page list, and performs the
     * final submission.
     */
    private CommentSubmitter commentSubmitter;
    protected Lesson lesson;
    /**
     * Built in initPlayers only when a lesson is loaded; updatePageIndicator and the score and
     * translation text helpers read from it.
     */
    private EvaluateTextBuilder textSource;
    /**
     * Both flags mirror what the play icons show, and are set only through updateOriginalPlayIcon
     * and updateStoryPlayIcon, not from the player's own state.
     */
    private boolean isOriginalPlaying = false;
    private boolean isStoryPlaying = false;
    private PhotoshowMessageProcesser dataLoader;
    /**
     * Holds one player per ePlayAudioType and plays whichever track is active. setupOriginalPlayer
     * and the lesson callback in initStoryData each create a new switcher, so tracks added earlier
     * are dropped.
     */
    private TrackPlayerSwitcher<ePlayAudioType> audioPlayer;
    private ArrayList<BitmapRequest> pictureBitmaps;
    protected View recordBackground;
    private AutoLinearLayout evaluateDetailLayout;
    private RadioButton packUpButton;
    private AutoConstraintLayout doodleContainer;
    private final String logTag = AppUtils.getSimpleClassName(getClass());
    private boolean isFullScreen = false;
    private boolean needTaskId = false;
    /**
     * Set by onRecordStop when it had to stop playing audio; the next play tap on the same track
     * consumes it once and stops a busy image loader.
     */
    private boolean resumeAfterStop;
    /**
     * Starts from the kSpeed extra, is applied to every new track, and is returned to the caller
     * under kSpeed in finish.
     */
    private float playSpeed = 1;
    /**
     * Page-turn animation length in milliseconds, handed to the FixedDurationScroller that
     * initPager installs into the pager.
     */
    private int scrollDuration = 400;
    /**
     * Cleared in onPageStart and read by the page-change listener when deciding whether to keep
     * playing after a turn.
     */
    private boolean isAutoPlayPaused = false;
    private String reviewMediaId;
    private int[] contentIndexes;
    private SpeedSetDialog speedDialog;
    private AutoRelativeLayout rightContainer;
    private SAgcContent agcContent;
    private CommentDoodleHelper doodleHelper;
    /**
     * Updated on every page selection; playback, seeking and duration lookups all use it as the
     * pager position.
     */
    private int currentPageIndex;
    /**
     * When true, the review ids of a freshly loaded story are wiped, and a matching record event
     * marks the element as done.
     */
    private boolean clearReviewIds;
    /**
     * The postil pages of an existing review, taken from the loaded PostilBean and handed to the
     * submitter before submitting.
     */
    private List<PostilBean.PagesBean> postilPages;

    /**
     * Play button of the evaluate seek bar. While the switcher is playing it only calls
     * setMuted(false); otherwise a bar at its end, or a stopping or ended player, restarts the
     * current page through playAudioAt, and any other state calls prepare.
     */
    private void onEvaluatePlayClick(View v) {
        ClickTracker.onClick(v);
        if (audioPlayer.isPlaying()) {
            audioPlayer.setMuted(false);
        } else {
            if (isSeekAtEnd() || audioPlayer.isStopping() || audioPlayer.isEnded()) {
                playAudioAt(pager.getCurrentItem()); // 手动点击播放按钮时 只播放本页
            } else {
                audioPlayer.prepare();
            }
        }
    }

    private void onFullScreenClick(View v) {
        ClickTracker.onClick(v);
        toggleFullScreen();
    }

    /**
     * Returns early on the first page so the index never drops below 0. Before the turn it stops
     * any comment voice and the image loader and shows both play icons as stopped, and afterwards
     * it refreshes undo and redo from the adapter.
     */
    private void onPrevPageClick(View v) {
        ClickTracker.onClick(v);
        int index = pager.getCurrentItem();
        if (index == 0) {
            return;
        }
        reviewPanel.stopAudio(null);
        AppBootstrap.imageLoader.stop();
        updateOriginalPlayIcon(false);
        updateStoryPlayIcon(false);
        goToPage(--index);
        doodleHelper.updateUndoRedo(commentAdapter.canUndo(), commentAdapter.canRedo());
    }

    /**
     * Switches between the split layout and full screen. oldWidth is taken before the flag flips:
     * entering full screen it is the right container's current split-layout width, used to scale
     * the page drawings; leaving, it is unused and set to 0.
     */
    private void toggleFullScreen() {
        int oldWidth = isFullScreen ? 0 : rightContainer.getWidth();
        isFullScreen = !isFullScreen;
        SkinUtils.setImageResource(enlargeButton, isFullScreen ? R.drawable.icon_tagging_narrow : R.drawable.ls_enlarge_icon);

        rightTitleLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        leftLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        titleText.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
        closeButton.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
        buttonsLayout.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);

        AutoRelativeLayout.LayoutParams controlLayout = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isFullScreen) {
            // In full screen the enlarge button is a scaled 72 by 72 square pinned to the top
            // right with small scaled margins.
            AutoRelativeLayout.LayoutParams enlargeParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(72), AppBootstrap.appRuntime.dimenScaler.scaleY(72));
            enlargeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            enlargeParams.setMargins(0, AppBootstrap.appRuntime.dimenScaler.scaleY(5), AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);
            enlargeButton.setLayoutParams(enlargeParams);

            // The precomputed background params keep the aspect-fit size and centring from
            // updateBackgroundLayout but lose their margins.
            backgroundLayoutParams.setMargins(0, 0, 0, 0);
            rightContainer.setLayoutParams(backgroundLayoutParams);

            // The skin background is swapped for plain white in full screen; loadSkinBackground
            // restores it when leaving.
            backgroundImage.setImageDrawable(new ColorDrawable(Color.WHITE));
            setPagerCorner(false);
        } else {
            RelativeLayout.LayoutParams enlargeParams = new AutoRelativeLayout.LayoutParams(SizeUtils.scaleWidth(76), SizeUtils.scaleHeight(60));
            enlargeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            enlargeButton.setLayoutParams(enlargeParams);
            loadSkinBackground();
            // The split layout puts the right container to the right of the left panel with scaled
            // margins on the left, right and bottom.
            controlLayout.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleY(10), 0, AppBootstrap.appRuntime.dimenScaler.scaleY(20), AppBootstrap.appRuntime.dimenScaler.scaleY(20));
            controlLayout.addRule(RelativeLayout.RIGHT_OF, R.id.split_base_left_container);
            rightContainer.setLayoutParams(controlLayout);
            setPagerCorner(true);
        }
        pager.setBackground(isFullScreen ? new ColorDrawable(Color.WHITE) : SkinUtils.getDrawable(R.drawable.bg_rec_half_circle_white_px));

        // Drawing is only enabled in full screen. When leaving, drawing is turned off and the page
        // scale returns to 1, so annotations are edited at full-screen size only.
        if (commentAdapter != null) {
            if (isFullScreen) {
                int finalOldWidth = oldWidth;
                // Posted so the new width is read after the layout pass; reading pager.getWidth()
                // at once would still return the split-layout width.
                pager.post(() -> applyFullScreenScale(finalOldWidth));
            } else {
                commentAdapter.setDrawingEnabled(false);
                commentAdapter.setPageScale(1);
            }
        }
    }

    /**
     * Scales the pages by the ratio of the new pager width to the old container width; for example
     * 800 pixels widening to 1200 gives a scale of 1.5. It expects a positive oldWidth.
     */
    private void applyFullScreenScale(int oldWidth) {
        int newWidth = pager.getWidth();
        Log.d("HackyViewPager", "run: " + newWidth);
        commentAdapter.setDrawingEnabled(true);
        commentAdapter.setPageScale(newWidth * 1.0f / oldWidth);
    }

    /**
     * Builds a new clipper on each call: radius 20 for the split layout and a scaled 0, meaning
     * square corners, in full screen.
     */
    private void setPagerCorner(boolean open) {
        ViewRoundClipper viewCutter = new ViewRoundClipper(pager);
        if (open) {
            viewCutter.setRadius(20f);
        } else {
            viewCutter.setRadius(SizeUtils.scaleHeight(0));
        }
    }

    /**
     * Mirror of onPrevPageClick that returns on the last page; it needs commentAdapter to be set
     * so its page count can be read.
     */
    private void onNextPageClickView(View v) {
        ClickTracker.onClick(v);
        int index = pager.getCurrentItem();
        if (index == commentAdapter.getCount() - 1) {
            return;
        }
        reviewPanel.stopAudio(null);
        AppBootstrap.imageLoader.stop();
        updateOriginalPlayIcon(false);
        updateStoryPlayIcon(false);
        goToPage(++index);
        doodleHelper.updateUndoRedo(commentAdapter.canUndo(), commentAdapter.canRedo());
    }

    // 老师端翻页前先检查当前页是否有未保存的批注
    private void goToPage(int index) {
        // With no doodle view, or for non-teachers, the page turns at once; otherwise the turn
        // waits until checkUnsaved calls back.
        CommentDoodleView doodleView = commentAdapter.getCurrentDoodleView();
        if (doodleView != null && AppBootstrap.userSession.isTeacher()) {
            doodleView.checkUnsaved(saved -> goToPageDirect(index, saved));
        } else {
            pager.setCurrentItem(index);
            reviewPanel.syncPageState();
        }
    }

    /**
     * The saved flag is not consulted, so the page turns whatever checkUnsaved reports.
     */
    private void goToPageDirect(int index, boolean saved) {
        pager.setCurrentItem(index);
        reviewPanel.syncPageState();
    }

    /**
     * Shows the detail button only when an evaluate record was downloaded, and hides the loading
     * dialog in every case.
     */
    private void onTransLoaded(BookLoadingProgress loading, EvaluateDownloader score) {
        if (score != null) {
            detailButton.setVisibility(View.VISIBLE);
        }
        loading.hide();
    }

    /**
     * Completion of the story path that has no lesson pictures of its own. If the load failed or
     * the story audio is missing, the screen closes. Otherwise the record and story players are
     * added to the switcher created in initStoryData, and StoryAudio starts playing at once.
     */
    private void onStoryDataReady(SStoryFull audio, BookLoadingProgress loading, boolean bLoadBook, ReviewBundle bundle) {
        if (bLoadBook && bundle.audio != null) {
            setStoryTitle(audio, contentTitle);
            recordBackground.setVisibility(View.GONE);
            initPager(false, audio, bundle.postil);
            initPlayers(loading, audio.hasEvaluateRecord, audio.mediaId, audio.contentType);
            setupRecordPlayers(bundle.audio.getAudioUrl(), bundle.audio.getAudioTimes(), null);
            switchAudio(ePlayAudioType.StoryAudio, true);
        } else {
            loading.hide();
            finish();
        }
    }

    /**
     * Completion of the lesson-backed story path. setupOriginalPlayer creates the switcher here
     * with MyRecord, StoryAudio and, when the lesson has audio, OriginalAudio. The original button
     * appears only for non-teachers on an unlocked lesson with audio. Nothing plays automatically,
     * and the pager goes back to page 0.
     */
    private void onLessonDataReady(SStoryFull audio, BookLoadingProgress loading, boolean bLoadBook, ReviewBundle bundle) {
        if (bLoadBook && bundle.audio != null) {
            setStoryTitle(audio, contentTitle);
            recordBackground.setVisibility(View.GONE);
            initPager(false, audio, bundle.postil);
            initPlayers(loading, audio.hasEvaluateRecord, audio.mediaId, audio.contentType);
            // The content indexes are sorted before being passed on as the valid pages of every
            // player.
            SElmTask.sort(audio.contentIndexs);
            setupOriginalPlayer(bundle.audio.getAudioUrl(), bundle.audio.getAudioTimes(), audio.contentIndexs);
            if (lesson.hasAudio() && !lesson.isLock() && !isTeacherRole) {
                originalPlayLayout.setVisibility(View.VISIBLE);
            }
            switchAudio(ePlayAudioType.StoryAudio, false);
            pager.setCurrentItem(0);
        } else {
            loading.hide();
            finish();
        }
    }

    /**
     * Does nothing without a lesson. Otherwise it shows the translation toggle only when the
     * lesson has translated texts, checks the point-read items against the review data, and builds
     * the text source. With an evaluate record the loading dialog is hidden only after that record
     * downloads; without one it is hidden at once.
     */
    protected void initPlayers(BookLoadingProgress loading, boolean hasEvaluateRecord, String mediaId, eContentType contentType) {
        if (lesson != null) {
            packUpButton.setVisibility((lesson.hasTransTexts() ? View.VISIBLE : View.INVISIBLE));
            lesson.checkValidPointReadItem(reviewPanel.reviewData.pagePoints);
            textSource = new EvaluateTextBuilder(getHostActivity(), lesson, reviewPanel.reviewData.contentIndexes, reviewPanel.reviewData.pagePoints);

            if (hasEvaluateRecord) {
                textSource.loadEvaluateRecord(mediaId, contentType, p -> onTransLoaded(loading, p));
            } else {
                loading.hide();
            }
        }
    }

    /**
     * Always replaces audioPlayer with a new switcher whose callback is this activity, then adds
     * the record tracks. Because setAutoPlay(false) runs just before
     * updateStoryPlayIcon(audioPlayer.isAutoPlay()), the story icon ends up showing play,
     * overriding the pause icon that setupRecordPlayers set.
     */
    protected void setupOriginalPlayer(String urlArr, int[] timeArr, int[] validPages) {
        audioPlayer = new TrackPlayerSwitcher<>();
        audioPlayer.setCallback(this);

        setupRecordPlayers(urlArr, timeArr, validPages);

        if (lesson.hasAudio()) {
            PhotoAudioPlayer player = new PhotoAudioPlayer(lesson.getAudio(), lesson.getTimes(), lesson.getValidPages(), lesson.getPageInterval());
            player.setPrepared(false);
            player.setAutoPlay(false);
            player.setSpeed(playSpeed);

            audioPlayer.addTrack(ePlayAudioType.OriginalAudio, player);
            audioPlayer.setAutoPlay(false);
            updateStoryPlayIcon(audioPlayer.isAutoPlay());
        }
    }

    /**
     * Adds two separate players over the same URL and time table, one as MyRecord and one as
     * StoryAudio, so each keeps its own position. It does not create the switcher: callers must
     * have created audioPlayer beforehand.
     */
    private void setupRecordPlayers(String urlArr, int[] timeArr, int[] validPages) {
        PhotoAudioPlayer player = new PhotoAudioPlayer(urlArr, timeArr, validPages, 0, 5, 3);
        player.setPrepared(false);
        player.setAutoPlay(false);
        player.setSpeed(playSpeed);
        audioPlayer.addTrack(ePlayAudioType.MyRecord, player);

        PhotoAudioPlayer player1 = new PhotoAudioPlayer(urlArr, timeArr, validPages, 0, 5, 3);
        player1.setPrepared(false);
        player1.setAutoPlay(false);
        player1.setSpeed(playSpeed);
        audioPlayer.setTimeListener(this);
        audioPlayer.addTrack(ePlayAudioType.StoryAudio, player1);

        // Shows the story icon as playing, matching the callers that switch to StoryAudio with
        // autoplay right afterwards.
        updateStoryPlayIcon(true);
    }

    /**
     * Downloads the show's SelroTro row with a delayed loading dialog; the result goes to
     * onShowAudioReady.
     */
    protected void loadShowPages(SShow show) {
        BookLoadingProgress showProgress = new BookLoadingProgress(getHostActivity());
        showProgress.showDelayed();

        AppBootstrap.downloadManager.loadSelroTro(eSelroTroType.EduShow, show.id, show.date, showProgress.getDownloader(), (bLoadLession, selroTroRow) -> {
            onShowAudioReady(showProgress, show, bLoadLession, selroTroRow);
        });
    }

    /**
     * On success the audio setup is handed off through the app event bus. On failure the dialog is
     * hidden, and a toast appears only when the network is ready.
     */
    private void onShowAudioReady(BookLoadingProgress showProgress, SShow show, boolean bLoadLession, SelroTroRow selroTroRow) {
        if (bLoadLession) {
            AppBootstrap.appRuntime.eventBus.post(() -> {
                loadShowAudio(selroTroRow, showProgress, show);
            });
        } else {
            // 无声 音频下载失败
            if (AppBootstrap.appSettings.isNetworkReady()) {
                showProgress.hide();
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_download_explain_fail), Toast.LENGTH_SHORT).show();
            } else {
                showProgress.hide();
            }
        }
    }

    /**
     * Resolves the downloaded audio to a local path and parses its time table. An empty or missing
     * table falls back to one entry holding the whole file's duration, so the players still get
     * one segment to play.
     */
    private void loadShowAudio(SelroTroRow selroTroRow, BookLoadingProgress showProgress, SShow show) {
        String url = AppBootstrap.storageManager.getLocalPath(selroTroRow.audio_url);
        int[] times = AppUtils.parseRecordTimes(selroTroRow.audio_times);
        if (times == null || times.length == 0) {
            times = new int[]{AppUtils.getMediaDurationSafe(url)};
        }

        recordBackground.setVisibility(View.GONE);
        // true marks this as a show, so initPager skips attaching the pager to the review panel.
        initPager(true, null, null);
        initPlayers(showProgress, false, show.contentId, show.contentType);
        setupOriginalPlayer(url, times, null);

        switchAudio(ePlayAudioType.StoryAudio, true);
        // lesson here is the one set by onShowStoryLoaded during the book download.
        if (lesson.hasAudio() && !lesson.isLock()) {
            originalPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes type the active track and reapplies playSpeed, since each track player keeps its own
     * speed. OriginalAudio also runs the lesson check. OriginalAudio_Agc and MyRecord are not
     * tracked. Playback of the current page starts only when autoPlay is asked for and the
     * activity is not paused.
     */
    protected void switchAudio(ePlayAudioType type, boolean autoPlay) {
        audioPlayer.switchTrack(type, false);
        audioPlayer.setSpeed(playSpeed);
        switch (type) {
            case StoryAudio:
                windowHelper.track(TrackEvents.PLAY_AUDIO);
                break;
            case OriginalAudio:
                lesson.checkLesson();
                windowHelper.track(TrackEvents.PLAY_AUDIO);
                break;
            default:
                break;
        }
        if (autoPlay && !isPaused) {
            AppBootstrap.imageLoader.stop();
            playAudioAt(currentPageIndex);
        }
    }

    private void onSpeedClick(View v) {
        ClickTracker.onClick(v);
        showSpeedDialog();
    }

    /**
     * The dialog is created once with the speed current at that moment and reused on later taps;
     * its callback parameter shadows the field.
     */
    public void showSpeedDialog() {
        if (speedDialog == null) {
            speedDialog = new SpeedSetDialog(this, playSpeed, playSpeed -> {
                setPlaySpeed(playSpeed);
            });
        }
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    /**
     * The new speed is applied at once only while playing; otherwise it is stored and picked up by
     * switchAudio or the prepare calls that pass playSpeed.
     */
    private void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.setSpeed(this.playSpeed);
        }
    }

    /**
     * The icon flips from the isStoryPlaying flag rather than from player state, and the original
     * icon is always shown as stopped.
     */
    private void onStoryClick(View v) {
        ClickTracker.onClick(v);
        onPlayButtonAction(ePlayAudioType.StoryAudio);
        windowHelper.track(TrackEvents.PLAY_RECORD);
        updateStoryPlayIcon(!isStoryPlaying);
        updateOriginalPlayIcon(false);
    }

    /**
     * Picks the generated-content track when agcContent was loaded and the lesson's original track
     * otherwise.
     */
    private void onOriginalClick(View v) {
        ClickTracker.onClick(v);
        onPlayButtonAction(agcContent == null ? ePlayAudioType.OriginalAudio : ePlayAudioType.OriginalAudio_Agc);
        windowHelper.track(TrackEvents.PLAY_AUDIO);
        updateOriginalPlayIcon(!isOriginalPlaying);
        updateStoryPlayIcon(false);
    }

    /**
     * Shared handler for the story and original buttons. A recording in progress is paused and any
     * comment voice is stopped first. Tapping the track that is already active resets it for
     * teachers and toggles stop or play for others; a suspended panel always toggles. Tapping
     * another track switches to it and starts playing.
     */
    private void onPlayButtonAction(ePlayAudioType type) {
        if (reviewPanel.isRecording()) {
            reviewPanel.pauseAudio(true);
        }
        reviewPanel.stopAudioNow();

        if (null != audioPlayer) {
            if (audioPlayer.getActiveTrack() == type) {
                if (!reviewPanel.isSuspended()) {
                    // resumeAfterStop is consumed here once, and only when not paused; a busy
                    // image loader is stopped so it cannot compete with the audio.
                    if (resumeAfterStop && !isPaused) {
                        resumeAfterStop = false;
                        if (!(AppBootstrap.imageLoader.isIdle() || AppBootstrap.imageLoader.isStopping())) {
                            AppBootstrap.imageLoader.stop();
                        }
                    }
                    if (AppBootstrap.userSession.isTeacher()) {
                        audioPlayer.reset();
                    } else {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop();
                        } else {
                            playAudioAt(currentPageIndex);
                        }
                    }
                } else {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    } else {
                        playAudioAt(currentPageIndex);
                    }
                }
            } else {
                switchAudio(type, true);
            }
        }
    }

    /**
     * Turning record mode on switches to MyRecord without autoplay, prepares the current page and
     * shows the evaluate pane. Turning it off unmutes a MyRecord track and restores the playback
     * buttons.
     */
    private void onRecordPlayClick(View v) {
        ClickTracker.onClick(v);
        isMyRecordMode = !isMyRecordMode;
        if (isMyRecordMode) {
            if (audioPlayer.getActiveTrack() != ePlayAudioType.MyRecord) {
                switchAudio(ePlayAudioType.MyRecord, false);
            }
            prepareAudioAt(pager.getCurrentItem());
            showEvaluateDetail();
        } else {
            if (audioPlayer.getActiveTrack() == ePlayAudioType.MyRecord) {
                audioPlayer.setMuted(false);
            }
            showPlaybackControls();
        }
    }

    /**
     * Called only with record mode off, so both play buttons become enabled again. The doodle
     * toolbar is visible only to teachers.
     */
    private void showPlaybackControls() {
        originalRecordLayout.setVisibility(View.VISIBLE);
        evaluateDetailLayout.setVisibility(View.GONE);
        setViewEnabledState(recordPlayLayout, !isMyRecordMode);
        setViewEnabledState(originalPlayLayout, !isMyRecordMode);
        if (AppBootstrap.userSession.isTeacher()) {
            doodleContainer.setVisibility(View.VISIBLE);
        } else {
            doodleContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the doodle toolbar and shows the record's text, score and seek bar for the current
     * page; the play buttons are disabled because record mode is on.
     */
    private void showEvaluateDetail() {
        updateStoryPlayIcon(false);
        originalRecordLayout.setVisibility(View.INVISIBLE);
        evaluateDetailLayout.setVisibility(View.VISIBLE);
        setViewEnabledState(recordPlayLayout, !isMyRecordMode);
        setViewEnabledState(originalPlayLayout, !isMyRecordMode);
        updatePageIndicator();
        doodleContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Flips the stored translation preference, saves it and redraws the current page's text with
     * it.
     */
    private void onToggleTransClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.appSettings.userConfig.isShowTransText = !AppBootstrap.appSettings.userConfig.isShowTransText;
        AppBootstrap.appSettings.userConfig.save();
        packUpButton.setChecked(AppBootstrap.appSettings.userConfig.isShowTransText);
        updateTransText(pager.getCurrentItem());
    }

    /**
     * When a review already exists the teacher confirms overwriting it first; otherwise the
     * submission goes straight ahead.
     */
    private void onSubmitClick(View v) {
        ClickTracker.onClick(v);
        if (ErrorHandler.isValidValue(reviewId)) {
            MessageDialog messageDialog = new MessageDialog(getHostActivity());
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setMessage(String.format(SkinUtils.getString(R.string.message_alt_comment_covered), SkinUtils.getString(R.string.description_d_ping)));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                confirmSubmitOk(messageDialog, view);
            });
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> dismissDialog(messageDialog, view));
            messageDialog.show();
        } else {
            submitWork();
        }
    }

    private static void dismissDialog(MessageDialog dlg, View v) {
        dlg.dismiss();
    }

    private void confirmSubmitOk(MessageDialog messageDialog, View v) {
        messageDialog.dismiss();
        submitWork();
    }

    /**
     * The postil pages of the existing review are handed over first, then the current page's
     * unsaved marks are checked before submitting. This needs a current doodle view.
     */
    private void submitWork() {
        commentSubmitter.setPages(getPostilPages());
        commentAdapter.getCurrentDoodleView().checkUnsaved(result -> onSubmitConfirmed(result));
    }

    /**
     * The result of checkUnsaved is not consulted; the submission uses the media id and type
     * captured when the story was resolved.
     */
    private void onSubmitConfirmed(boolean result) {
        commentSubmitter.submit(getHostActivity(), reviewMediaId, reviewContentType, isScoreVisible, (succeed, postil) -> {
            finishWithResult(succeed, postil);
        });
    }

    /**
     * On success the postil goes back under kData, recording and doodle resources are released,
     * and super.finish is called directly. Going through this class's finish would overwrite the
     * result with the kSpeed intent. On failure the screen stays open.
     */
    private void finishWithResult(boolean succeed, String postil) {
        if (succeed) {
            Intent intent = new Intent();
            intent.putExtra("kData", postil);
            setResult(Activity.RESULT_OK, intent);
            AppBootstrap.imageLoader.stop();
            reviewPanel.stopRecording();
            if (doodleHelper != null) {
                doodleHelper.release();
            }
            super.finish();
        }
    }

    /**
     * Play button of the full-screen seek bar: unmutes while playing, restarts the current page
     * when the record bar is at its end, and otherwise prepares with the current speed. The icon
     * flips from the flag whatever happened.
     */
    private void onPlayPauseClick(View v) {
        ClickTracker.onClick(v);
        if (audioPlayer.isPlaying()) {
            audioPlayer.setMuted(false);
        } else {
            if (isSeekAtEnd()) {
                playAudioAt(pager.getCurrentItem());
            } else {
                audioPlayer.prepare();
                audioPlayer.setSpeed(playSpeed);
            }
        }
        updateStoryPlayIcon(!isStoryPlaying);
    }

    /**
     * Arrow handling for record mode only; outside record mode the tap does nothing. It turns the
     * page, makes sure MyRecord is active, prepares the new page and refreshes the evaluate pane.
     */
    private void onNextPageClick(View v) {
        ClickTracker.onClick(v);
        if (isMyRecordMode) {
            int index = pager.getCurrentItem();
            if (index == commentAdapter.getCount() - 1) {
                return;
            }
            goToPage(++index);

            if (audioPlayer.getActiveTrack() != ePlayAudioType.MyRecord) {
                switchAudio(ePlayAudioType.MyRecord, false);
            }
            prepareAudioAt(pager.getCurrentItem());
            showEvaluateDetail();
        }
    }

    /**
     * Same as onNextPageClick, but it moves back and stops at the first page.
     */
    private void onLastPageClick(View v) {
        ClickTracker.onClick(v);
        if (isMyRecordMode) {
            int index = pager.getCurrentItem();
            if (index == 0) {
                return;
            }
            goToPage(--index);

            if (audioPlayer.getActiveTrack() != ePlayAudioType.MyRecord) {
                switchAudio(ePlayAudioType.MyRecord, false);
            }
            prepareAudioAt(pager.getCurrentItem());
            showEvaluateDetail();
        }
    }

    private void updateOriginalPlayIcon(boolean isPlaying) {
        originalPlayIcon.setBackground(SkinUtils.getDrawable(isPlaying ? R.drawable.works_icon_pause : R.drawable.works_icon_play));
        isOriginalPlaying = isPlaying;
    }

    /**
     * Views may be missing when this runs, so each is null-checked; the flag is updated only when
     * the icon exists.
     */
    private void updateStoryPlayIcon(boolean isPlaying) {
        if (recordPlayIcon != null) {
            recordPlayIcon.setBackground(SkinUtils.getDrawable(isPlaying ? R.drawable.works_icon_pause : R.drawable.works_icon_play));
            isStoryPlaying = isPlaying;
        }
        if (timeSeekbar != null && timeSeekbar.getmPlayBtn() != null) {
            timeSeekbar.getmPlayBtn().setImageResource(isPlaying ? R.drawable.progress_bar_icon_suspended : R.drawable.progress_bar_icon_play);
        }
    }

    private void setNavEnabled(boolean enabled) {
        originalPlayLayout.setEnabled(enabled);
        recordPlayLayout.setEnabled(enabled);
    }

    /**
     * Picks the playback order. Without opus indexes, the element task's indexes (sorted) are
     * used, or else the story's indexes as they come. With opus indexes the story's indexes are
     * sorted and used. The chosen array checks the lesson, and the panel's review type is then set
     * from the lesson's picture count.
     */
    protected void applyContentIndexes(SStoryFull audio, SElement element, SOpus opus) {
        if (lesson == null) {
            return;
        }
        if (opus == null || opus.contentIndexs == null) {
            if (element != null && element.task != null && element.task.contentIndexs != null) {
                SElmTask.sort(element.task.contentIndexs);
                contentIndexes = element.task.contentIndexs;
                lesson.checkValidLesson(contentIndexes);
            } else if (audio != null && audio.contentIndexs != null) {
                contentIndexes = audio.contentIndexs;
                lesson.checkValidLesson(contentIndexes);
            }
        } else {
            if (audio != null && audio.contentIndexs != null) {
                SElmTask.sort(audio.contentIndexs);
                contentIndexes = audio.contentIndexs;
                lesson.checkValidLesson(contentIndexes);
            }
        }

        if (lesson.getPictures(false) != null) {
            reviewPanel.setReviewType(lesson.getPictures(false).size());
        }

    }

    /**
     * Only in the independent product mode: the review function row is hidden, and the flower
     * control is shown to someone who may add a flower to another person's work, becoming
     * invisible when achievements are off.
     */
    private void initFlowerButton() {
        if (AppBootstrap.isProduct7Independent()) {
            findView2(R.id.review_func_cotainer).setVisibility(View.GONE);
            if (canAddFlower && !isOwnWork) {
                findView2(R.id.thumb_up_send_flower_ol_container).setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);
                findView2(R.id.thumb_up_send_flower_for_ol).setOnClickListener(v -> onFlowerClick(v));
            }
        }
    }

    private void onFlowerClick(View v) {
        ClickTracker.onClick(v);
        sendFlower(false);
    }

    /**
     * Blocks a repeat when a flower was already sent. The target is the share's media id when a
     * share exists and mediaId otherwise; asTeacher picks EduShow over EduStory. The reply goes to
     * onLikeResponse with the same flag.
     */
    private void sendFlower(boolean asTeacher) {
        if (alreadyFlowered) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
            return;
        }
        ShareService shareService = ServiceRegistry.shareService;
        String sourceId = share != null ? share.mediaId : mediaId;
        eContentType type = asTeacher ? eContentType.EduShow : eContentType.EduStory;
        shareService.sendLike(sourceId, type, (LikeResponse likeResponse, Exception ex) -> {
            onLikeResponse(asTeacher, likeResponse, ex);
        });
    }


    /**
     * The teacher and student handlers are identical: both pass whether the shown user is a
     * teacher.
     */
    private void onTeacherFlowerClick(SUser user, View v) {
        ClickTracker.onClick(v);
        sendFlower(user.isTeacher());
    }

    private void onStudentFlowerClick(SUser user, View v) {
        ClickTracker.onClick(v);
        sendFlower(user.isTeacher());
    }

    /**
     * Returns quietly when the activity is gone, and shows the service error when there is no
     * response. Response code -6000 gets the same already-sent toast as the local guard. Otherwise
     * it picks what the flower is recorded against and opens the flower picker.
     */
    private void onLikeResponse(boolean isShow, LikeResponse likeResponse, Exception exception) {
        if (activity == null) {
            return;
        }

        if (likeResponse == null) {
            ErrorHandler.handleErrorWithPromptE(getHostActivity(), likeResponse, exception);
            return;
        }
        if (likeResponse.code == -6000) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
            return;
        }
        String recordId;
        eActionType eActionType;
        // A share whose source is a lesson (a source id other than empty or "0") and whose content
        // is a show gets a record flower on mediaId; other shares get a plain flower on shareId;
        // without a share it is a record flower on mediaId.
        if (share != null) {
            if (!TextUtils.isEmpty(share.sourceContentId) && !"0".equals(share.sourceContentId)
                    && share.sourceContentType == eContentType.EduLesson && share.contentType == eContentType.EduShow) {
                recordId = mediaId;
                eActionType = com.quanevan.service.social.model.eActionType.recordFlower;
            } else {
                recordId = shareId;
                eActionType = com.quanevan.service.social.model.eActionType.flower;
            }
        } else {
            recordId = mediaId;
            eActionType = com.quanevan.service.social.model.eActionType.recordFlower;
        }

        reviewPanel.openFlowerPicker(recordId, isShow ? eContentType.EduShow : eContentType.EduStory, eActionType, this::onSendFlowerSuccess);
    }

    /**
     * The flag is set whatever success reports, so the picker is offered only once per screen.
     */
    private void onSendFlowerSuccess(boolean success) {
        alreadyFlowered = true;
    }

    /**
     * Always fetches the user's profile for the panel. The flower click is wired only when flowers
     * are allowed and the viewer is a teacher, an admin, or a student whose institution has
     * flowers or who is viewing a teacher; && binds tighter than || in that test.
     */
    private void bindUser(SUser user) {
        ServiceRegistry.userService.getUser(user.userId, (response, ex) -> onUserLoaded(response, ex));
        if (canAddFlower && (AppBootstrap.userSession.isTeacher()
                || AppBootstrap.userSession.isStudent() && (AppBootstrap.userSession.institution.hasFlower || user.isTeacher())
                || AppBootstrap.userSession.isAdmin())) {
            if (user.isTeacher()) {
                sendFlowerLayout.setOnClickListener(v -> onTeacherFlowerClick(user, v));
            } else {
                sendFlowerLayout.setOnClickListener(v -> onStudentFlowerClick(user, v));
            }
        }
    }

    private void onUserLoaded(GetUserResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_get_user_info))) {
            reviewPanel.bindUserInfo(this, response.user, starred, null);
        }
    }


    @Override
    public void onSeek(int step) {
        Log.v(logTag, String.format("onAudioPlayAtIndex : %d", step));
        audioPlayer.getActiveTrack();
    }

    /**
     * Ignored for the MyRecord track. For other tracks, when the starting page differs from the
     * pager's page and the panel is not suspended, auto-play is marked unpaused and the story bar
     * is refreshed.
     */
    @Override
    public void onPageStart(int index) {
        Log.v(logTag, String.format("onAudioStartAtIndex : %d", index));
        if (audioPlayer.getActiveTrack() == ePlayAudioType.MyRecord) {
            return;
        }
        if (!reviewPanel.isSuspended() && index != pager.getCurrentItem()) {
            isAutoPlayPaused = false;
            updateStorySeekbar();
        }
    }

    /**
     * Returns 0 before any switcher exists; otherwise it converts the pager position to a page
     * index first.
     */
    private int getAudioDuration(int index) {
        return audioPlayer != null ? audioPlayer.getItemDuration(toAdapterPosition(index)) : 0;
    }

    /**
     * Maps a pager position to the adapter's page index, which differs when pages are filtered;
     * without an adapter the position is used as it is.
     */
    private int toAdapterPosition(int position) {
        return commentAdapter != null ? commentAdapter.toPageIndex(position) : position;
    }

    @Override
    public void onPageEnd(int index) {
        Log.v(logTag, String.format("onAudioStopAtIndex : %d", index));
    }

    /**
     * While the panel is suspended the switcher is muted and the panel's audio paused; otherwise a
     * MyRecord track is unmuted. Both icons are then shown as stopped.
     */
    @Override
    public void onProgress(int index) {
        if (reviewPanel.isSuspended()) {
            if (audioPlayer != null) {
                audioPlayer.setMuted(true);
                reviewPanel.pauseAudio(true);
            }
        } else if (audioPlayer != null && audioPlayer.getActiveTrack() == ePlayAudioType.MyRecord) {
            audioPlayer.setMuted(false);
        }
        updateOriginalPlayIcon(false);
        updateStoryPlayIcon(false);
        Log.v(logTag, String.format("onAudioFinishAtIndex : %d", index));
    }

    /**
     * Routes state updates: in full screen with StoryAudio active to the full-screen bar, and in
     * record mode with MyRecord active to the evaluate bar. Any other combination is ignored.
     */
    @Override
    public void onStateChanged(int playTime, ePlayerStatus status, PlaybackInfo playbackInfo) {
        if (audioPlayer == null) {
            return;
        }
        if (isFullScreen && audioPlayer.getActiveTrack() == ePlayAudioType.StoryAudio) {
            updateStorySeekbar2(playTime, status);
        } else {
            if (isMyRecordMode && audioPlayer.getActiveTrack() == ePlayAudioType.MyRecord) {
                updateEvaluateRecordSeeker(playTime, status);
            }
        }
    }


    @Override
    public void onError2() {
        Log.v(logTag, "onAudioFinishAll");
        updateOriginalPlayIcon(false);
        updateStoryPlayIcon(false);
    }

    @Override
    public void onComplete() {

    }


    /**
     * Flower controls are disabled for as long as a recording runs, and playback is stopped when
     * recording begins so the two do not overlap.
     */
    @Override
    public void onRecordingChanged(boolean isRecording) {
        ViewStyleHelper.setViewEnabledState(flowerButton, !isRecording);
        sendFlowerLayout.setEnabled(!isRecording);
        if (isRecording && audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Calls onPause directly, which sets isPaused so switchAudio will not autoplay until onResume
     * clears it.
     */
    @Override
    public void onRecordStart2() {
        AppBootstrap.imageLoader.stop();
        onPause();
    }

    /**
     * Remembers that playback was cut short so the next play tap can treat it as a resume.
     */
    @Override
    public void onRecordStop() {
        if (null != audioPlayer && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            resumeAfterStop = true;
        }
    }

    /**
     * The review panel sends this right after onRecordStop, before a comment's voice plays; the
     * audio is already stopped there, and the image loader stops too.
     */
    @Override
    public void onRecordStart() {
        AppBootstrap.imageLoader.stop();
    }

    /**
     * @description: 上一次播放的录音
     */
    public void updateEvaluateRecordSeeker(int playTime, ePlayerStatus status) {
        Log.e(logTag, "updateEvaluateRecordSeeker: playTime " + playTime + "statues" + status.toString());
        updateSeekbar(playTime, status, evaluateSeekbar);
    }

    /**
     * @description: 共同的seekbar
     */
    private void updateSeekbar(int playTime, ePlayerStatus status, PageTurningPointSeekbar seekbar) {
        int duration = getAudioDuration(currentPageIndex);
        if (status == ePlayerStatus.Playing) {
            if (playTime > 0 && duration > 0) {
                seekbar.setStartTime(TimeUtils.formatDurationMs(playTime));
                seekbar.setSeekbar(playTime, duration);
                seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
            }
        } else if (status == ePlayerStatus.Stop) {
            seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        } else if (status == ePlayerStatus.Pause) {
            seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        }
    }

    /**
     * Enables the play buttons and records the story's media id and type as the current content.
     */
    void setStoryTitle(SStoryFull audio, String contentTitle) {
        mediaId = audio.mediaId;
        setNavEnabled(true);
        titleText.setText(contentTitle);
        contentType = audio.contentType;
    }

    @Override
    protected void onDestroy() {
        // The lesson's picture bitmap list is the same list the adapter was built on, so it is
        // cleared only when an adapter was created from it.
        if (commentAdapter != null ) {
            commentAdapter = null;
            if (lesson != null && lesson.getPicturesBitmap() != null) {
                lesson.getPicturesBitmap().clear();
            }
        }

        if (reviewPanel != null) {
            reviewPanel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    public String getName2() {
        return null;
    }

    /**
     * Every close through this method reports RESULT_OK with the current speed so the caller can
     * keep it; the successful-submit path bypasses it. reviewPanel must be set here.
     */
    @Override
    public void finish() {
        AppBootstrap.imageLoader.stop();
        reviewPanel.stopRecording();

        if (doodleHelper != null) {
            doodleHelper.release();
        }
        Intent intent = new Intent();
        intent.putExtra("kSpeed", playSpeed);
        getHostActivity().setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The left panel is hidden only in full screen, so Back first leaves full screen and only
        // a second press closes the screen.
        if (leftLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            toggleFullScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_record_comment);

        isTeacherRole = AppBootstrap.userSession.isTeacher();
        show = (SShow) getIntent().getSerializableExtra("kSShow");
        share = (SShare) getIntent().getSerializableExtra("SShare");
        assignmentId = getIntent().getStringExtra("kAssignmentId");
        element = (SElement) getIntent().getSerializableExtra("SElement");
        opus = (SOpus) getIntent().getSerializableExtra("SOpus");
        // The opus indexes are sorted and the same array is stored into the element's task, so
        // later calls to applyContentIndexes see this order too.
        if (opus != null && opus.contentIndexs != null && element != null && element.task != null) {
            SElmTask.sort(opus.contentIndexs);
            contentIndexes = element.task.contentIndexs = opus.contentIndexs;
        }
        starred = getIntent().getBooleanExtra("starKey", false);
        needTaskId = getIntent().getBooleanExtra("kNeedTaskId", false);
        SUser user = (SUser) getIntent().getSerializableExtra("SUser");
        playSpeed = getIntent().getFloatExtra("kSpeed", 1);
        dataLoader = new PhotoshowMessageProcesser(activity);
        commentSubmitter = new CommentSubmitter();

        // Looked up before initViews because each branch below passes it to the review panel and
        // initViews does not assign it.
        enlargeButton = (ColorFiltImageView) findViewById(R.id.user_record_enlarge_img);

        initViews();
        // The play buttons stay disabled until setStoryTitle or loadShow enables them once content
        // is known.
        setNavEnabled(false);

        if (show != null) {
            // A show opened here counts as the viewer's own work exactly when the viewer is a
            // teacher, which also rules out flowers.
            isOwnWork = isTeacherRole;
            canAddFlower = getIntent().getBooleanExtra("CanAddFlower", false) && !isOwnWork;
            alreadyFlowered = false;

            reviewPanel = null;
            reviewPanel = new HomeworkReviewPanel(activityResultHelper, isOwnWork, true, element, opus, true, windowHelper, this);
            reviewPanel.setAudioView(doodleHelper, enlargeButton);

            openShow(show);
        } else if (share != null) {
            // For a share, own work means the share's author is the signed-in user; flowers
            // require the CanAddFlower extra and someone else's work.
            isOwnWork = AppBootstrap.userSession.isCurrentUser(share.user.userId);
            canAddFlower = getIntent().getBooleanExtra("CanAddFlower", false) && !isOwnWork;
            alreadyFlowered = false;
            reviewPanel = null;
            reviewPanel = new HomeworkReviewPanel(activityResultHelper, this);
            reviewPanel.reinitialize(isOwnWork, share.contentType == eContentType.EduShow, starred, element, opus, true, windowHelper);
            reviewPanel.setAudioView(doodleHelper, enlargeButton);

            openShare(share);
        } else if (user != null && element != null) {
            isOwnWork = AppBootstrap.userSession.isCurrentUser(user.userId);
            canAddFlower = !isOwnWork;
            alreadyFlowered = false;
            reviewPanel = null;
            reviewPanel = new HomeworkReviewPanel(activityResultHelper, isOwnWork, false, element, opus, true, windowHelper, this);
            reviewPanel.setAudioView(doodleHelper, enlargeButton);

            openElement(user, element);
        } else if (user != null && opus != null) {
            isOwnWork = AppBootstrap.userSession.isCurrentUser(user.userId);
            canAddFlower = !isOwnWork;
            alreadyFlowered = false;
            reviewPanel = null;
            reviewPanel = new HomeworkReviewPanel(activityResultHelper, isOwnWork, false, element, opus, true, windowHelper, this);
            reviewPanel.setAudioView(doodleHelper, enlargeButton);

            openOpus(user, opus);
        }

        updateNickLabel();

        dataLoader.listenLoadResult();
        windowHelper.begin();

        // The numeric event codes route to the record, postil and homework handlers; all three
        // match events against the current content before acting.
        registerCallback(31, this::onRecordEvent);
        registerCallback(35, this::onPostilEvent);
        registerCallback(64, this::onHomeworkEvent);
        // Runs last because it depends on canAddFlower and isOwnWork, which the branch above sets.
        initFlowerButton();
    }

    private void openOpus(SUser user, SOpus opus) {
        isStoryRecord = true;
        bindUser(user);
        loadStoryRecord(opus.id, opus.title);
    }

    /**
     * isStoryRecord starts true and is cleared for a shared show; a share of any other content
     * type loads nothing.
     */
    private void openShare(SShare share) {
        bindUser(share.user);
        shareId = share.shareId;
        isStoryRecord = true;
        if (eContentType.EduStory == share.contentType) {
            loadStoryRecord(share.mediaId, share.title);
        } else if (eContentType.EduShow == share.contentType) {
            isStoryRecord = false;
            loadShow(share.mediaId);
        }
    }

    /**
     * A show is always opened for the signed-in user, so their own profile is bound.
     */
    private void openShow(SShow show) {
        bindUser(AppBootstrap.userSession.profile.toSUser());
        isStoryRecord = false;
        contentType = show.contentType;
        loadShow(show.id);
    }

    private void openElement(SUser user, SElement element) {
        bindUser(user);
        loadStoryRecord(element.answer.contentId, element.task.title);
        isStoryRecord = true;
    }

    /**
     * A HomeworkContentInfo parameter fetches show details using its title and content type; any
     * other parameter is ignored.
     */
    private void onHomeworkEvent(int index, Object param) {
        if (param instanceof HomeworkContentInfo) {
            HomeworkContentInfo contentInfo = (HomeworkContentInfo) param;
            ServiceRegistry.questionService.getShowDetail(contentInfo.title, contentInfo.contentType, null, (GetShowDetailResponse response1, Exception ex) -> {

                onShowDetailLoaded(response1, ex);
            });
        }
    }

    /**
     * The review activity opens only when the details load without error, and this screen closes
     * either way.
     */
    private void onShowDetailLoaded(GetShowDetailResponse response1, Exception ex) {
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), response1, ex)) {
            CustomeHomeworkReviewActivity.startWithShow(getHostActivity(), response1.showDetails, response1.showDetails.user);
        }
        finish();
    }

    /**
     * Updates the panel's count only for an event about this exact content type and id.
     */
    private void onPostilEvent(int index, Object param) {
        if (null != reviewPanel && null != param && param instanceof ContentCount) {
            ContentCount count = (ContentCount) param;
            if (contentType == count.contentType && contentId != null && contentId.equals(count.contentId)) {
                reviewPanel.updateScores(String.valueOf(count.count), null);
            }
        }
    }

    /**
     * A matching record event (its title equal to contentId, same type) reloads the content:
     * stories through loadStoryRecord, shows through loadShow. With clearReviewIds on, the element
     * is marked done with all review ids cleared and broadcast as a review event first.
     */
    private void onRecordEvent(int index, Object param) {
        if (null != reviewPanel && param instanceof ContentInfo) {
            ContentInfo info = (ContentInfo) param;
            if (!TextUtils.isEmpty(contentId) && contentId.equals(info.title)
                    && contentType == info.contentType) {
                if (contentType == eContentType.EduStory) {
                    if (clearReviewIds && element != null) {
                        element.redoStatus = eRedoStatus.done;
                        element.taskStatus = eTaskStatus.done;
                        element.textReviewId = null;
                        element.audioReviewId = null;
                        element.postilCommentId = null;
                        element.review = null;

                        TaskElement taskElement = new TaskElement(element, assignmentId);
                        AppBootstrap.appRuntime.eventBus.post(EventCodes.reviewEvent, taskElement);
                    }
                    loadStoryRecord(contentId, contentTitle);
                    updateStoryPlayIcon(false);
                } else if (contentType == eContentType.EduShow) {
                    loadShow(contentId);
                }
            }
        }
    }

    public void updateNickLabel() {
        ViewStyleHelper.applyTypeface(this, titleText, findViewById(R.id.nick_label));
    }

    /**
     * A disabled view stays in place but loses clicks and touch focus and is drawn at half
     * opacity.
     */
    public void setViewEnabledState(View view, boolean enable) {
        view.setClickable(enable);
        if (!enable) {
            view.setEnabled(false);
            view.setFocusableInTouchMode(false);
            view.setAlpha(0.5f);
        } else {
            view.setEnabled(true);
            view.setFocusableInTouchMode(true);
            view.setAlpha(1f);
        }
    }

    private void initViews() {
        recordBackground = findViewById(R.id.record_bg);
        scoreBadge = (TextView) findView2(R.id.tv_score);
        scoreIcon = (ImageView) findView2(R.id.iv_score);

        // The doodle toolbar's callbacks are forwarded to the page adapter, each one guarded
        // because the adapter may not exist yet; the recording callbacks go to the review panel
        // instead.
        doodleHelper = new CommentDoodleHelper(getHostActivity(), findView2(R.id.userecord_doodle_container));

        doodleHelper.setToolListener(new CommentDoodleHelper.ToolListener() {
            @Override
            public void onStrokeModeChanged(boolean isStroke) {
                if (commentAdapter != null) {
                    commentAdapter.enableBitmapMode(isStroke);
                }
            }

            @Override
            public void onBrushColorChanged(int color) {
                if (commentAdapter != null) {
                    commentAdapter.setBrushColor(color);
                }
            }

            @Override
            public void onRecordStart() {
                reviewPanel.startRecording(true);
            }

            @Override
            public void onRecordFinish(boolean finish) {
                reviewPanel.finishRecording(finish);
            }

            @Override
            public void setShape(DoodleShape shape) {
                if (commentAdapter != null) {
                    commentAdapter.setShape(shape);
                }
            }

            @Override
            public void onEraserSizeChanged(int size) {
                if (commentAdapter != null) {
                    commentAdapter.setEraserSize(size);
                }
            }

            @Override
            public void onTextSizeChanged(int textSize) {
                if (commentAdapter != null) {
                    commentAdapter.setBrushSize(textSize);
                }
            }

            @Override
            public void onUndo() {
                if (commentAdapter != null) {
                    commentAdapter.undoLastStroke();
                }
            }

            @Override
            public void onFingerMode() {
                if (commentAdapter != null) {
                    commentAdapter.enableFingerMode();
                }
            }

            @Override
            public void onAddText(String text, int color) {
                if (commentAdapter != null) {
                    commentAdapter.addTextItem(text, color);
                }
            }

            @Override
            public void setControlsEnabled(Boolean enabled) {
                // The page arrows, both play buttons and the detail button are enabled or disabled
                // together, so nothing can turn the page or start audio while the toolbar asks for
                // it.
                ViewStyleHelper.setViewEnabledState(lastViewPage, enabled);
                ViewStyleHelper.setViewEnabledState(nextViewPage, enabled);
                setViewEnabledState(recordPlayLayout, enabled);
                setViewEnabledState(originalPlayLayout, enabled);
                setViewEnabledState(detailButton, enabled);
            }

            @Override
            public void onRotate(eBitmapOrientation orientation) {
                int index = pager.getCurrentItem();
                // A page with no layer bitmap and no items is rotated at once. Otherwise a
                // confirmation appears first, since rotatePage clears the page's marks.
                if (commentAdapter.getDoodleViewAt(index).getmLayerBitmap() == null
                        && commentAdapter.getDoodleViewAt(index).getItemCount() <= 0) {
                    rotatePage(index, orientation);
                } else {
                    MessageDialog dialog = new MessageDialog(getHostActivity());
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
                            rotatePage(index, orientation);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onClear() {
                if (commentAdapter != null) {
                    commentAdapter.clearDoodles();
                }
            }
        });

        flowerButton = (ColorFiltImageView) findViewById(R.id.thumb_up_send_flower);
        sendFlowerLayout = findViewById(R.id.layout_send_flower);
        homeworkFlowerContainer = findViewById(R.id.homework_flower_container);
        // With achievements off, all flower controls are hidden and the flower layout disabled.
        // With them on, teachers get the doodle toolbar.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            setViewVisible(flowerButton, false);
            sendFlowerLayout.setEnabled(false);
            setViewVisible(homeworkFlowerContainer, false);
        } else {
            if (AppBootstrap.userSession.isTeacher()) {
                findViewById(R.id.userecord_doodle_container).setVisibility(View.VISIBLE);
                setViewVisible(submitButton, true);
            }
        }
        titleText = (TextView) findViewById(R.id.record_title);

        buttonsLayout = (AutoLinearLayout) findViewById(R.id.btns);
        rightTitleLayout = findViewById(R.id.user_record_right_title_layout);

        pageNumberText = (TextView) findView2(R.id.homework_record_page_number);
        originalPlayIcon = (ImageView) findView2(R.id.user_record_play_original_img);
        recordPlayIcon = (ImageView) findView2(R.id.user_record_play_record_img);
        originalPlayLayout = (AutoLinearLayout) findViewById(R.id.user_record_play_original);
        recordPlayLayout = (AutoLinearLayout) findViewById(R.id.user_record_play_record);
        leftLayout = findViewById(R.id.user_record_left_layout);
        originalRecordLayout = findViewById(R.id.layout_original_record);

        closeButton = (ColorFiltImageView) findViewById(R.id.close_user_record);
        closeButton.setOnClickListener(this::onCloseClick);
        detailButton = (ColorFiltButton) findViewById(R.id.user_record_detail);
        lastButton = (ColorFiltImageView) findViewById(R.id.last_btn);
        contextText = (TextView) findViewById(R.id.tv_context);
        evaluateScore = findViewById(R.id.evaluate_score);
        nextButton = (ColorFiltImageView) findViewById(R.id.next_btn);
        evaluatePageNumber = (TextView) findViewById(R.id.evaluate_record_page_number);
        evaluateTitle = (TextView) findViewById(R.id.evaluate_title);
        lastViewPage = (ImageView) findViewById(R.id.last_view_page);
        nextViewPage = (ImageView) findViewById(R.id.next_view_page);
        packUpButton = (RadioButton) findViewById(R.id.evaluate_packup);
        packUpButton.setButtonDrawable(R.drawable.ls_bg_rb);
        evaluateDetailLayout = (AutoLinearLayout) findViewById(R.id.layout_evaluate_record_detail);
        packUpButton.setChecked(AppBootstrap.appSettings.userConfig.isShowTransText);

        doodleContainer = findViewById(R.id.userecord_doodle_container);

        detailButton.setOnClickListener(this::onRecordPlayClick);
        lastButton.setOnClickListener(this::onLastPageClick);
        nextButton.setOnClickListener(this::onNextPageClick);
        packUpButton.setOnClickListener(this::onToggleTransClick);

        evaluateSeekbar = findViewById(R.id.evaluate_time_seekbar);
        evaluateSeekbar.getmPlayBtn().setOnClickListener(this::onEvaluatePlayClick);
        evaluateSeekbar.setOnSeekBarChangeListener(new TimeSeekBar.OnSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                audioPlayer.jumpTo(seekBar.getProgress());
                evaluateSeekbar.setStartTime(TimeUtils.formatDurationMs(seekBar.getProgress()));
            }
        });

        lastViewPage.setOnClickListener(this::onPrevPageClick);
        nextViewPage.setOnClickListener(this::onNextPageClickView);

        originalPlayLayout.setVisibility(View.GONE);
        originalPlayLayout.setOnClickListener(this::onOriginalClick);
        recordPlayLayout.setOnClickListener(this::onStoryClick);
        TextView speedButton = (TextView) findViewById(R.id.user_record_set_speed);
        speedButton.setText(SkinUtils.getString(R.string.description_double_speed));
        speedButton.setOnClickListener(this::onSpeedClick);


        submitButton = (ColorFiltButton) findViewById(R.id.submit_comment);
        submitButton.setVisibility(isTeacherRole ? View.VISIBLE : View.GONE);
        submitButton.setCustomEnable(false);// 第一次老师点开界面的时候是disabled状态
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Stores the id and title for event matching, then resolves the story; the resolver reports
     * either a lesson-backed story or one with generated content.
     */
    private void loadStoryRecord(String remoteId, String dbKey) {
        contentId = remoteId;
        contentTitle = dbKey;

        StorySourceResolver resolver = new StorySourceResolver();

        resolver.resolveStory(remoteId, SkinUtils.getString(R.string.message_tst_get_record), (audio, lesson) -> onStoryLoaded(audio, lesson),
                (audio, agcContent) -> onAgcStoryLoaded(audio, agcContent));

    }

    /**
     * A missing story or lesson closes the screen. Storage permission is needed before the lesson
     * story loads; if it is denied, nothing further happens.
     */
    private void onStoryLoaded(SStoryFull audio, SLesson lesson) {
        if (audio == null || lesson == null) {
            finish();
            return;
        }

        reviewMediaId = audio.mediaId;
        reviewContentType = audio.contentType;

        // Clearing these ids makes the story load without any existing review, so loadReview
        // finishes at once with no postil.
        if (clearReviewIds) {
            audio.textReviewId = null;
            audio.audioReviewId = null;
            audio.postilCommentId = null;
            audio.review = null;
        }

        PermissionHelper.instance.requestStorage(getHostActivity(), granted -> {
            if (granted) {
                loadLessonStory(audio, lesson);
            }
        });
    }

    /**
     * Same checks as onStoryLoaded, but this path goes on without asking for storage permission.
     */
    private void onAgcStoryLoaded(SStoryFull audio, SAgcContent agcContent) {
        if (audio == null || agcContent == null) {
            finish();
            return;
        }

        reviewMediaId = audio.mediaId;
        reviewContentType = audio.contentType;

        if (clearReviewIds) {
            audio.textReviewId = null;
            audio.audioReviewId = null;
            audio.postilCommentId = null;
            audio.review = null;
        }

        loadAgcStory(audio, agcContent);
    }

    private void loadAgcStory(SStoryFull audio, SAgcContent agcContent) {
        this.agcContent = agcContent;
        BookLoadingProgress storyProgress = new BookLoadingProgress(getHostActivity());
        storyProgress.showDelayed();

        initStoryData(audio, this.agcContent, storyProgress, (bLoadBook, bundle) -> onStoryDataReady(audio, storyProgress, bLoadBook, bundle));
    }

    private void loadLessonStory(SStoryFull audio, SLesson lesson) {
        BookLoadingProgress storyProgress = new BookLoadingProgress(getHostActivity());
        storyProgress.showDelayed();

        onStoryLoadedDirect(audio, lesson, storyProgress, (bLoadBook, bundle) -> onLessonDataReady(audio, storyProgress, bLoadBook, bundle));
    }

    /**
     * Runs four loads in parallel under one TaskWaiter: review state, story audio, lesson and
     * postil. Each load finishes its own handle, and the waiter's finish callback builds the
     * ReviewBundle from the two holders. The listener is installed before initWithStoryReview so
     * its callbacks are in place when the panel starts.
     */
    private void initStoryData(SStoryFull audio, SAgcContent agcContent, DownProgress progress, ResultCallback<ReviewBundle> callback) {
        dataLoader.setFilePath(agcContent.id);

        TaskWaiter waiter = new TaskWaiter("initDataForStory");
        Holder<StoryAudio> storyAudioHolder = new Holder<>();
        Holder<PostilBean> postilBeanHolder = new Holder<>();
        BooleanFinishListener waitPostil = waiter.newWaitHandle("down_review");
        BooleanFinishListener waitStory = waiter.newWaitHandle("waitStory");
        BooleanFinishListener waitLesson = waiter.newWaitHandle("waitAudio");
        BooleanFinishListener waitReview = waiter.newWaitHandle("waitPostil");
        reviewPanel.setReviewStateListener(new HomeworkReviewPanel.ReviewStateListener() {
            @Override
            public void onResult(boolean hasReviews, IndexArrary<String> reviews) {
                waitPostil.onFinish(hasReviews);
            }

            @Override
            public void onStart() {
                // The cached row decides whether the recording must be downloaded again.
                StoryRow storyRow = AppBootstrap.syncManager.getStoryRowOf(audio);

                // 本地音频比记录的时长短时删除重新下载
                boolean needDownload = true;
                if (AppBootstrap.storageManager.existsLocally(storyRow.audio_url)) {
                    StoryAudio storyAudio = new StoryAudio(storyRow);
                    int[] times = storyAudio.getAudioTimes();
                    // Only a table with more than one entry is checked, against its first entry;
                    // for example a local file measuring 20000 against a first entry of 30000 is
                    // deleted and downloaded again, while one measuring 30000 is kept.
                    if (times.length > 1 && AppUtils.getMediaDurationSafe(storyAudio.getAudioUrl()) < times[0]) {
                        AppBootstrap.storageManager.removeLocal(storyRow.audio_url);
                    } else {
                        needDownload = false;
                        storyAudioHolder.setValue(storyAudio);
                    }
                }

                if (needDownload) {
                    // addStoryAudio finishes its handle with true even when the download failed,
                    // so the waiter still completes; the empty holder then makes onStoryDataReady
                    // close the screen.
                    AppBootstrap.syncManager.loadStoryRows(audio, progress.getDownloader(), (bSucceed, row) -> {
                        addStoryAudio(storyAudioHolder, waitStory, bSucceed, row);
                    });
                } else {
                    waitStory.onFinish(true);
                }

                AppBootstrap.userManager.loadLessonForReview(audio.sourceContentId, null, progress.getDownloader(), (bSucceed, les) -> {
                    onLessonReady(waitLesson, bSucceed, les);
                });

                loadReview(audio.postilCommentId, postilBeanHolder, waitReview);
            }

            private void addStoryAudio(Holder<StoryAudio> storyAudioHolder, BooleanFinishListener step, boolean bSuccess, StoryRow row) {
                if (bSuccess) {
                    StoryAudio storyAudio = new StoryAudio(row);
                    storyAudioHolder.setValue(storyAudio);
                }
                step.onFinish(true);
            }

            // Creates the switcher for this path. Only a lesson with generated audio items gets an
            // OriginalAudio_Agc track that autoplays at the current speed, and only then is the
            // original button shown to non-teachers.
            private void onLessonReady(BooleanFinishListener step, boolean bSuccess, Lesson les) {
                lesson = les;
                audioPlayer = new TrackPlayerSwitcher<>();
                audioPlayer.setCallback(UserRecordCommentActivity.this);
                if (bSuccess && lesson != null && lesson.getAgcAudioItems() != null && lesson.getAgcAudioItems().size() > 0) {
                    originalPlayLayout.setVisibility(isTeacherRole ? View.GONE : View.VISIBLE);
                    PhotoMultiAudioPlayer agcAudioPlayer = new PhotoMultiAudioPlayer(lesson.getAgcAudioItems(), 0);
                    agcAudioPlayer.setAutoPlay(true);
                    agcAudioPlayer.setSpeed(playSpeed);
                    audioPlayer.addTrack(ePlayAudioType.OriginalAudio_Agc, agcAudioPlayer);
                }
                step.onFinish(bSuccess);
            }
        });

        initListeners();
        reviewPanel.initWithStoryReview(audio, progress);

        // The bundle is delivered directly on the waiter's thread, whereas the lesson path goes
        // through runOnUiThread in newStoryFinish.
        waiter.setFinishCallback(bSuccess -> onStoryDataOnUi(callback, storyAudioHolder, postilBeanHolder, bSuccess));
    }


    /**
     * Lesson-backed version of initStoryData with the same four handles. The lesson is first read
     * from the local store so the content indexes can be applied, then replaced by the downloaded
     * version; the indexes are applied again when the waiter finishes.
     */
    private void onStoryLoadedDirect(SStoryFull audio, SLesson lessonInfo, BookLoadingProgress progress, ResultCallback<ReviewBundle> callback) {
        dataLoader.setLessonId(lessonInfo.lessonId);

        TaskWaiter waiter = new TaskWaiter("initDataForStory");
        Holder<StoryAudio> storyAudioHolder = new Holder<>();
        Holder<PostilBean> postilBeanHolder = new Holder<>();
        BooleanFinishListener waitPostil = waiter.newWaitHandle("down_review");
        BooleanFinishListener waitStory = waiter.newWaitHandle("waitStory");
        BooleanFinishListener waitLesson = waiter.newWaitHandle("waitLesson");
        BooleanFinishListener waitReview = waiter.newWaitHandle("waitPostil");

        initListeners();
        HomeworkReviewPanel.ReviewStateListener listener = new HomeworkReviewPanel.ReviewStateListener() {
            @Override
            public void onResult(boolean hasReviews, IndexArrary<String> reviews) {
                waitPostil.onFinish(hasReviews);
            }

            @Override
            public void onStart() {
                lesson = AppBootstrap.userManager.getLessonById(lessonInfo.lessonId);
                applyContentIndexes(audio, element, opus);// 播放顺序

                StoryRow storyRow = AppBootstrap.syncManager.getStoryRowOf(audio);

                boolean needDownload = true;
                if (AppBootstrap.storageManager.existsLocally(storyRow.audio_url)) {
                    StoryAudio storyAudio = new StoryAudio(storyRow);
                    int[] times = storyAudio.getAudioTimes();
                    if (times.length > 1 && AppUtils.getMediaDurationSafe(storyAudio.getAudioUrl()) < times[0]) {
                        AppBootstrap.storageManager.removeLocal(storyRow.audio_url);
                    } else {
                        needDownload = false;
                        storyAudioHolder.setValue(storyAudio);
                    }
                }
                if (needDownload) {
                    AppBootstrap.syncManager.loadStoryRows(audio, progress.getDownloader(), (bSucceed, row) -> {
                        addStoryAudio(storyAudioHolder, waitStory, bSucceed, row);
                    });
                } else {
                    waitStory.onFinish(true);
                }

                // The requested lesson version is downloaded, and its result replaces the locally
                // read lesson.
                AppBootstrap.userManager.loadLessonVersion(lessonInfo.lessonId, lessonInfo.lessonVersion, null, progress.getDownloader(), (bSucceed, les) -> {
                    onLessonReady(waitLesson, bSucceed, les);
                });


                loadReview(audio.postilCommentId, postilBeanHolder, waitReview);
            }

            private void onLessonReady(BooleanFinishListener step, boolean bSuccess, Lesson les) {
                lesson = les;
                step.onFinish(bSuccess);
            }

            private void addStoryAudio(Holder<StoryAudio> storyAudioHolder, BooleanFinishListener step, boolean bSuccess, StoryRow row) {
                if (bSuccess) {
                    StoryAudio storyAudio = new StoryAudio(row);
                    storyAudioHolder.setValue(storyAudio);
                }
                step.onFinish(true);
            }
        };
        reviewPanel.setReviewStateListener(listener);
        reviewPanel.initWithStoryReview(audio, progress);
        waiter.setFinishCallback(newStoryFinish(audio, callback, storyAudioHolder, postilBeanHolder));
    }

    /** What runs once the lesson story's waiter finishes: the result, on the UI thread. */
    protected BooleanFinishListener newStoryFinish(SStoryFull audio, ResultCallback<ReviewBundle> callback, Holder<StoryAudio> storyAudioHolder, Holder<PostilBean> postilBeanHolder) {
        return bSuccess -> {
            runOnUiThread(() -> onLessonStoryDataOnUi(audio, callback, storyAudioHolder, postilBeanHolder, bSuccess));
        };
    }

    private void onStoryDataOnUi(ResultCallback<ReviewBundle> callback, Holder<StoryAudio> storyAudioHolder, Holder<PostilBean> postilBeanHolder, boolean bSuccess) {
        callback.onResult(bSuccess, new ReviewBundle(storyAudioHolder.value, postilBeanHolder.value));
    }

    /**
     * Runs again because the lesson read in onStart was replaced by the downloaded version, whose
     * valid pages must be checked against the same order.
     */
    private void onLessonStoryDataOnUi(SStoryFull audio, ResultCallback<ReviewBundle> callback, Holder<StoryAudio> storyAudioHolder, Holder<PostilBean> postilBeanHolder, boolean bSuccess) {
        applyContentIndexes(audio, element, opus);// 播放顺序
        callback.onResult(bSuccess, new ReviewBundle(storyAudioHolder.value, postilBeanHolder.value));
    }

    /**
     * Shows use the media id as the content id so record events can match it, and the review panel
     * is set up for EduShow before the details arrive; missing details close the screen.
     */
    private void loadShow(String mediaId) {
        this.mediaId = mediaId;
        contentId = mediaId;
        setNavEnabled(true);
        reviewPanel.initWithContent(mediaId, eContentType.EduShow);
        AppGlobals.cacheHelper.loadShowDetails(mediaId, SkinUtils.getString(R.string.description_hqkj), null, details -> onShowDetails(details));
    }

    private void onShowDetails(SShowDetails details) {
        if (details != null) {
            titleText.setText(details.title);
            contentTitle = details.title;
            openShowBook(new LessonCover(details), details);
        } else {
            finish();
        }
    }

    /**
     * Builds the book to download. For the signed-in user's own show it carries the show id as a
     * story record; for anyone else's show the id and type are null and the load type is noRecord.
     * downloadStroy below always asks for storyRecord. Storage permission comes first.
     */
    public void openShowBook(LessonCover cover, SShow show) {
        contentType = show.contentType;
        dataLoader.setLessonId(cover.getLessonId());
        eLoadStoryType loadType = eLoadStoryType.noRecord;
        String id;
        eContentType type;
        if (AppBootstrap.userSession.isSameUser(show.user)) {
            id = show.id;
            type = eContentType.EduShow;
            loadType = eLoadStoryType.storyRecord;
        } else {
            type = null;
            id = null;
        }
        BVStoryBook book = new BVStoryBook(cover, type, id, loadType, null, false);
        Holder<SShow> showHolder = new Holder<>(show);
        PermissionHelper.instance.requestStorage(activity, granted -> onShowBookPermission(show, book, showHolder, granted));
    }

    /**
     * Without permission only a toast is shown. Otherwise the show audio row and the story book
     * download in parallel under one waiter. The audio step always reports true, so only the book
     * download can fail the waiter.
     */
    private void onShowBookPermission(SShow show, BVStoryBook book, Holder<SShow> showHolder, boolean granted) {
        if (!granted) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }
        BookLoadingProgress progress = new BookLoadingProgress(activity);
        progress.showDelayed();
        TaskWaiter waiter = new TaskWaiter("loadLessons");
        BooleanFinishListener waitShow = waiter.newWaitHandle("waitShow");
        AppBootstrap.downloadManager.loadSelroTro(eSelroTroType.EduShow, show.id, show.date, progress.getDownloader(), (bSucceed, row) -> finishShowAudioStep(waitShow, bSucceed, row));
        BooleanFinishListener waitStory = waiter.newWaitHandle("waitStory");
        book.downloadStroy(false, eLoadStoryType.storyRecord, progress.getDownloader(), (bSucceed, item) -> onShowStoryLoaded(waitStory, bSucceed, item));
        waiter.setFinishCallback(bSucceed -> onShowBookLoaded(progress, book, showHolder, bSucceed));
    }

    private static void finishShowAudioStep(BooleanFinishListener step, boolean bSucceed, SelroTroRow row) {
        step.onFinish(true);
    }

    /**
     * The lesson comes from the local store by the downloaded item's lesson id, and it is later
     * used by initPager and loadShowAudio.
     */
    private void onShowStoryLoaded(BooleanFinishListener step, boolean bSucceed, BookViewItem item) {
        lesson = AppBootstrap.userManager.getLessonById(item.getLessonId());
        step.onFinish(bSucceed);
    }

    /**
     * On success, a book with pictures goes on to loadShowPages with a copy of the show, which
     * fetches the audio row again; a book without pictures stops here.
     */
    private void onShowBookLoaded(BookLoadingProgress progress, BVStoryBook book, Holder<SShow> showHolder, boolean bSucceed) {
        progress.hide();
        if (bSucceed) {
            if (book.hasPictures()) {
                loadShowPages(new SShow(showHolder.value));
            }
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An invalid id finishes the handle at once with no postil. A valid id is kept in reviewId,
     * which later makes Submit ask before overwriting.
     */
    private void loadReview(String reviewId, final Holder<PostilBean> postilBeanHolder, final BooleanFinishListener waitForReview) {
        if (ErrorHandler.isValidValue(reviewId)) {
            this.reviewId = reviewId;
            ServiceRegistry.settingService.getReview(reviewId, (ReviewResponse response, Exception ex) -> {
                onReviewLoaded(postilBeanHolder, waitForReview, response, ex);
            });
        } else {
            waitForReview.onFinish(true);
        }
    }

    /**
     * The handle is finished with true even when the fetch fails, so a missing review never blocks
     * loading; the pages simply open without an existing postil.
     */
    private void onReviewLoaded(Holder<PostilBean> postilBeanHolder, BooleanFinishListener waitForReview, ReviewResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.description_hqpl))) {
            if (response.review != null) {
                postilBeanHolder.setValue(response.review.postil);
                setScoreVisible(response.review.postil.openSystemScore);
            }
        }
        waitForReview.onFinish(true);
    }

    /**
     * Marks the submitter as modified whenever the score is open, so the score setting counts as a
     * change. When visible, the badge is tilted by -10 degrees and filled from the panel;
     * otherwise both badge views are hidden.
     */
    private void setScoreVisible(boolean visible) {
        commentSubmitter.setModified(visible);
        isScoreVisible = visible;
        if (visible) {
            scoreBadge.setRotation(-10);
            scoreBadge.setText(reviewPanel.updateScoreSwitch(isScoreVisible));
            reviewPanel.updateScoreState();
        } else {
            scoreBadge.setVisibility(View.GONE);
            scoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the pager, the page adapter, the panel listeners, the page-change handling and both
     * seek bars. bShowOnPage is true for shows. The pager is not swipeable, so pages turn only
     * through the arrows and code. When the lesson has no pictures the adapter stays null.
     */
    protected void initPager(boolean bShowOnPage, SStoryFull audio, PostilBean postilBean) {
        if (postilBean != null) {
            postilPages = postilBean.pages;
        }
        pager = (HackyViewPager) findViewById(R.id.user_record_pager);
        pager.setCanScroll(false);
        setPagerCorner(true);
        timeSeekbar = (PageTurningPointSeekbar) findView2(R.id.userecord_time_seekbar);
        // A placeholder range of 0 to 1000 until real durations arrive.
        timeSeekbar.setSeekbar(0, 1000);
        rightContainer = findViewById(R.id.user_record_right_container_layout);
        updateBackgroundLayout();

        if (lesson != null) {
            pictureBitmaps = lesson.getPicturesBitmap();// 页面背景图
        }
        if (pictureBitmaps != null && pictureBitmaps.size() > 0) {

            String cacheDir = AppBootstrap.appRuntime.cacheDir;
            // Per-page layer images are cached under the app cache dir with a prefix built from
            // the review media id; for media id m1 the prefix is the cache dir followed by
            // layer_m1_, so cacheDir must end with a separator.
            String childLayerImgDir = cacheDir + "layer_" + reviewMediaId + "_";
            commentAdapter = new CommentAdapter(pictureBitmaps, reviewPanel.getIndexList(), childLayerImgDir, postilBean, this::onCommentSaved);

            // A story with custom point-read pages gets those pages read-only, with a view pool
            // for the point-read spots.
            if (audio != null && audio.hasCustomPointRead()) {

                ArrayList<SPagePointRead> pageItemList = lesson.getPagePointReads();

                commentAdapter.setPagePointReads(audio.initUnSelectPointReadPages(pageItemList));
                commentAdapter.setReadOnly(true);
                commentAdapter.setPointReadListener(new PointReadViewPool(getHostActivity()));
            }

            commentAdapter.setViewPager(pager);
            commentAdapter.setEditListener(new CommentPanelListener() {
                @Override
                public void onPageSelected(ScoreData textItem) {
                    // The returned colour index selects from COMMENT_COLORS, and defaults to 0 when
                    // missing.
                    TextSelectCommentActivity.startForResult(getHostActivity(), textItem.getText(), ((DoodleColor) textItem.getColor()).getColorValue(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent intent) {
                            if (resultCode == Activity.RESULT_OK) {
                                String text = intent.getStringExtra("CommentText");
                                int colorIndex = intent.getIntExtra("CommentTextColor", 0);
                                textItem.setText(text, new DoodleColor(SkinUtils.getColor(CommentDoodleHelper.COMMENT_COLORS[colorIndex])));
                            }
                        }
                    });
                }

                @Override
                public void onVisibilityChanged(boolean changed) {
                    // A visibility change counts as an edit and can enable Submit.
                    updateFlowerEnabled(changed);
                }

                @Override
                public void onSubmitResult(boolean canUndo, boolean canRedo) {
                    doodleHelper.updateUndoRedo(canUndo, canRedo);
                    // the pages report each edit here: a page with marks enables Submit
                    updateFlowerEnabled(canUndo);
                }

                @Override
                public void onModeChanged(boolean changed) {

                }

                @Override
                public void onItemAdded(VoiceDoodleItem selectedDoodle) {
                    // A voice item whose file exists locally plays at once. Otherwise it is
                    // downloaded at priority and its voice id is replaced with the local path, so
                    // the next tap plays straight from disk.
                    if (FileUtils.exists(selectedDoodle.getVoiceId())) {
                        reviewPanel.playAudio(true, selectedDoodle.getVoiceId(), selectedDoodle);
                    } else {
                        AppBootstrap.storageManager.downloadAudio(selectedDoodle.getVoiceId(), eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean bSuccess, DownloadResult fileLoadResult) {
                                if (bSuccess) {
                                    selectedDoodle.setVoiceId(fileLoadResult.path);
                                    reviewPanel.playAudio(true, selectedDoodle.getVoiceId(), selectedDoodle);
                                } else {
                                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_invalid_audio_file_download_fail));
                                }
                            }
                        });
                    }

                    // The play icons are reset because the comment voice takes over the audio.
                    if (isStoryPlaying) {
                        updateStoryPlayIcon(!isStoryPlaying);
                    }
                    if (isOriginalPlaying) {
                        updateOriginalPlayIcon(!isOriginalPlaying);
                    }
                }

                @Override
                public void onItemRemoved(VoiceDoodleItem selectedData) {
                    reviewPanel.stopAudio(selectedData);
                }
            });
        }

        enlargeButton.setOnClickListener(this::onFullScreenClick);
        reviewPanel.setReviewCallback(new NoOpOptionListener());
        reviewPanel.setPlaybackListener(new HomeworkReviewPanel.PlaybackListener() {
            @Override
            public void onRecordStart() {
                if (isStoryPlaying) {
                    updateStoryPlayIcon(!isStoryPlaying);
                }
            }

            @Override
            public void onRecordSaved(String audioPath, int pageIndex) {
                // A finished voice recording becomes a record item on the page it was made on.
                if (commentAdapter != null) {
                    commentAdapter.addRecordItem(audioPath, pageIndex);
                }
            }

            @Override
            public void onStop() {
                commentAdapter.hideVoiceMark();
            }
        });
        reviewPanel.setPagerLockListener(new HomeworkReviewPanel.PagerLockListener() {
            @Override
            public void onLockChanged(boolean isEnable) {
                // The panel can make the pager consume touches, for example so drawing gestures do
                // not reach the pages.
                pager.setConsumeTouch(isEnable);
            }
        });
        reviewPanel.setPageSwitchListener(new ToolbarCallback() {
            @Override
            public void onPageSaved(String audioPath, int pageIndex) {

            }

            @Override
            public void onColorChanged(int pageIndex) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onToolSelected(int orientation) {

            }

            @Override
            public void onEditModeChanged(boolean hasUnsaved) {

            }

            @Override
            public void onUndo() {

            }

            @Override
            public void onPaintSizeChanged(int pageIndex) {

            }
        });
        reviewPanel.setReviewHost(new NoOpSelectListener());


        pager.setAdapter(commentAdapter);

        // Stories attach the pager to the panel and set its mode to the page count, or 1 when
        // there are no pictures.
        if (!bShowOnPage) {
            reviewPanel.attachPager(pager);
            int mode = 1;
            if (pictureBitmaps != null && pictureBitmaps.size() != 0) {
                mode = pictureBitmaps.size();
            }
            reviewPanel.setMode(mode);
        }
        // Reflection replaces the pager's private mScroller so programmatic page turns animate
        // over scrollDuration with an accelerating curve; if the field is missing, the error is
        // printed and the default scroller stays.
        try {
            Field mScroller = null;//mScroller是ViewPager的字段
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(), new AccelerateInterpolator());
            scroller.setDuration(scrollDuration);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageNumberText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // After a turn the adapter is told about a neighbouring child view and the point-read
            // read-only state is reapplied. With a panel, the panel moves to the page, stops any
            // voice and prepares the page's audio. The other branch runs only when the panel is
            // gone and decides whether playback continues, restarts or stops on the new page.
            @Override
            public void onPageSelected(int index) {
                if (commentAdapter != null) {
                    commentAdapter.onPageRemoved((RelativeLayout) pager.getChildAt(index > 0 ? index - 1 : index));
                    commentAdapter.setReadOnly(audio != null && audio.hasCustomPointRead());
                }
                currentPageIndex = index;
                pageNumberText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
                if (reviewPanel != null) {
                    reviewPanel.goToPage(index);
                    reviewPanel.stopAudioNow();

                    prepareAudioAt(index);
                } else {
                    boolean originalPlaying = false;
                    if (audioPlayer != null && audioPlayer.getTrackPlayer(ePlayAudioType.OriginalAudio) != null
                            && audioPlayer.getTrackPlayer(ePlayAudioType.OriginalAudio).isPlaying()) {
                        originalPlaying = true;
                    }
                    if ((!isAutoPlayPaused || originalPlaying) && audioPlayer != null) {
                        boolean isPlaying = audioPlayer.isPlaying();
                        if (!isAutoPlayPaused || isPlaying) {
                            Log.v(logTag, String.format("onPageSelected : %d", index));
                            if (!audioPlayer.isSegmentEnd(index) && !audioPlayer.isLoading()) {
                                audioPlayer.setMuted(true);
                                if (audioPlayer.getActiveTrack() == ePlayAudioType.StoryAudio) {
                                    isStoryPlaying = false;
                                }
                                updateStoryPlayIcon(false);
                            } else if (isPlaying) {
                                playAudioAt(index);
                            } else {
                                audioPlayer.stop();
                                prepareAudioAt(index);
                            }
                            updateStorySeekbar();
                        }
                    }
                }
                // The arrows hide at either end, and the score badge shows only on the first page
                // when scores are open.
                lastViewPage.setVisibility(pager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
                nextViewPage.setVisibility(commentAdapter.getCount() - 1 == pager.getCurrentItem() ? View.INVISIBLE : View.VISIBLE);
                scoreBadge.setVisibility(pager.getCurrentItem() == 0 && isScoreVisible ? View.VISIBLE : View.GONE);
                scoreIcon.setVisibility(pager.getCurrentItem() == 0 && isScoreVisible ? View.VISIBLE : View.GONE);

            }
        });

        timeSeekbar.getmPlayBtn().setOnClickListener(this::onPlayPauseClick);
        timeSeekbar.setOnSeekBarChangeListener(new TimeSeekBar.OnSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Only drags by the user in full screen seek: the page is prepared, the player
                // jumps to the position, and the label is capped at the page duration, so 7000 on
                // a 6000 page shows 6000.
                if (isFullScreen && fromUser) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setMuted(false);
                    }
                    prepareAudioAt(currentPageIndex);
                    audioPlayer.jumpTo(progress);
                    int duration = getAudioDuration(currentPageIndex);
                    timeSeekbar.setStartTime(TimeUtils.formatDurationMs(Math.min(progress, duration)));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // Releasing the thumb in full screen prepares playback again at the current speed.
                if (isFullScreen) {
                    if (null != audioPlayer) {
                        audioPlayer.prepare();
                        audioPlayer.setSpeed(playSpeed);
                    }
                }
            }
        });

        // Applies the same arrow and badge rules as the page-change listener to the starting page,
        // since no selection event fires for it.
        final boolean isfirst = pager.getCurrentItem() == 0; // 标示是否为第一页
        reviewPanel.syncPageState();
        lastViewPage.setVisibility(isfirst ? View.INVISIBLE : View.VISIBLE);
        nextViewPage.setVisibility(commentAdapter.getCount() - 1 == pager.getCurrentItem() ? View.INVISIBLE : View.VISIBLE);
        scoreBadge.setVisibility(isfirst && isScoreVisible ? View.VISIBLE : View.GONE);
        scoreIcon.setVisibility(isfirst && isScoreVisible ? View.VISIBLE : View.GONE);

    }

    // 全屏时右侧区域按背景图的宽高比居中显示
    private void updateBackgroundLayout() {
        backgroundImage = (ImageView) findView2(R.id.base_skin_background_image);
        // Uses the measured sizes, which are 0 before layout; then the ratio is NaN, neither
        // comparison holds, and the params simply fill the parent.
        float width = backgroundImage.getWidth();
        float height = backgroundImage.getHeight();

        float ratio = width / height;
        float rightRatio = (float) rightContainer.getWidth() / rightContainer.getHeight();
        int fitWidth, fitHeight;
        // Aspect-fits the background ratio into the container: a 1600 by 900 image (about 1.78)
        // against a 1200 by 800 container (1.5) is wider, giving a width of ceil(900 × 1.5) =
        // 1350, centred horizontally.
        if (ratio > rightRatio) {
            fitWidth = (int) Math.ceil(height * rightRatio);

            backgroundLayoutParams = new AutoRelativeLayout.LayoutParams(fitWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (ratio < rightRatio) {
            fitHeight = (int) Math.ceil(width / rightRatio);

            backgroundLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fitHeight);
            backgroundLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            backgroundLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Combines the page's current orientation with the requested turn and rotates the original
     * base bitmap rather than the shown one. It then clears the page's marks and stores the new
     * orientation in the submitter, so the rotation is submitted even if nothing is drawn.
     */
    private void rotatePage(int position, eBitmapOrientation newOrientation) {
        AnnotationItem pageParam = commentAdapter.getCurrentPageParam();
        CommentDoodleView currentView = commentAdapter.getCurrentDoodleView();
        eBitmapOrientation origOrientation = currentView.getCurrentOrientation();

        newOrientation = BitmapUtils.combineOrientation(origOrientation, newOrientation);
        Bitmap bitmap = BitmapUtils.rotateBitmap(pageParam.baseBitmap, newOrientation);
        currentView.setCurrentOrientation(newOrientation);
        currentView.setLayerImgBitmap(bitmap, pageParam.mixBitmap);
        currentView.clear();

        pageParam.orientation = newOrientation.getValue();
        commentSubmitter.putPage(position, pageParam);
    }

    /**
     * Active only in full screen with StoryAudio and the panel not suspended; the start label and
     * bar position come from getRepeatCount. The bar is hidden when
     * TimeUtils.toSecondsFloor(duration) is 0, and hidden in every other state.
     */
    private void updateStorySeekbar() {
        if (reviewPanel == null || reviewPanel.isSuspended()) {
            return;
        }
        if (audioPlayer != null && isFullScreen && audioPlayer.getActiveTrack() == ePlayAudioType.StoryAudio) {
            int duration = getAudioDuration(currentPageIndex);
            int repeatCount = audioPlayer.getRepeatCount();
            timeSeekbar.setStartTime(TimeUtils.formatDurationMs(audioPlayer.getRepeatCount()));
            timeSeekbar.setTotalTime(TimeUtils.formatDurationMs(duration));
            timeSeekbar.setSeekbar(repeatCount, duration);
            timeSeekbar.setVisibility(TimeUtils.toSecondsFloor(duration) > 0 ? View.VISIBLE : View.GONE);
        } else {
            timeSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the evaluate bar only in record mode with MyRecord active and the panel not
     * suspended. Progress is reset to 0 before the new range is set, and a page with no duration
     * keeps its space but hides the bar.
     */
    private void updateEvaluateSeekbar() {
        if (reviewPanel != null && !reviewPanel.isSuspended()) {
            if (audioPlayer != null && isMyRecordMode && audioPlayer.getActiveTrack() == ePlayAudioType.MyRecord) {
                int duration = getAudioDuration(currentPageIndex);
                int repeatCount = audioPlayer.getRepeatCount();
                evaluateSeekbar.setStartTime(TimeUtils.formatDurationMs(audioPlayer.getRepeatCount()));
                evaluateSeekbar.getSeekbar().setProgress(0);
                evaluateSeekbar.setTotalTime(TimeUtils.formatDurationMs(duration));
                evaluateSeekbar.setSeekbar(repeatCount, duration);
                evaluateSeekbar.setVisibility(duration <= 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void updateStorySeekbar2(int pageIndex, ePlayerStatus ePlayerStatus) {
        updateSeekbar(pageIndex, ePlayerStatus, timeSeekbar);
    }

    public boolean isSeekAtEnd() {
        // Progress at or past the bar's maximum counts as reaching the end, which makes the next
        // play tap restart the page rather than resume.
        return evaluateSeekbar.getSeekbar().getProgress() >= evaluateSeekbar.getSeekbar().getMax();
    }

    /**
     * Both helpers convert the pager position first and do nothing before a switcher exists;
     * prepareAudioAt passes the page to hasPoint and playAudioAt to setRepeatCount.
     */
    private void prepareAudioAt(int index) {
        int pageIndex = toAdapterPosition(index);
        if (audioPlayer != null) {
            audioPlayer.hasPoint(pageIndex);
        }
    }

    private void playAudioAt(int index) {
        int pageIndex = toAdapterPosition(index);
        if (audioPlayer != null) {
            audioPlayer.setRepeatCount(pageIndex);
        }
    }

    /**
     * Scores are reported for everyone, but only non-teachers get the filter that shows just the
     * pages with comments.
     */
    private void initListeners() {
        reviewPanel.setScoreListener(this::showScoreBadge);
        if (!isTeacherRole) {
            reviewPanel.setCheckedListener(this::onOnlyCommentChecked);
            reviewPanel.bindCheckedListener();
        }
    }

    /**
     * Persists the filter, reloads the adapter with or without it and goes back to the first page,
     * refreshing the counter, arrows and, in record mode, the evaluate pane; audio indicators are
     * reset either way.
     */
    private void onOnlyCommentChecked(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        AppBootstrap.kidsSetting.saveByKey("only_check_has_comment_page", isChecked);
        if (commentAdapter != null) {
            commentAdapter.reloadPages(isChecked);
            pager.setCurrentItem(0);
            pageNumberText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
            lastViewPage.setVisibility(pager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
            nextViewPage.setVisibility(commentAdapter.getCount() - 1 == pager.getCurrentItem() ? View.INVISIBLE : View.VISIBLE);
            if (isMyRecordMode) {
                updatePageIndicator();
            }
        }
        AppBootstrap.imageLoader.stop();
        updateOriginalPlayIcon(false);
        updateStoryPlayIcon(false);
    }

    /**
     * A change in score visibility counts as an edit for Submit. The badge is shown only while the
     * first page is visible.
     */
    private void showScoreBadge(String scoreText, boolean visible) {
        updateFlowerEnabled(visible != isScoreVisible);
        isScoreVisible = visible;
        if (isScoreVisible) {
            scoreBadge.setRotation(-10);
            scoreBadge.setText(scoreText);
            scoreBadge.setVisibility(pager != null && pager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
            scoreIcon.setVisibility(pager != null && pager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
        } else {
            scoreBadge.setVisibility(View.GONE);
            scoreIcon.setVisibility(View.GONE);
        }
    }


    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        confirmClose();
    }

    /**
     * Unsaved marks on the current page, or pages already held by the submitter, trigger a
     * confirmation before leaving; otherwise the screen closes at once.
     */
    private void confirmClose() {
        if (commentAdapter != null &&
                ((commentAdapter.getCurrentDoodleView() != null && commentAdapter.getCurrentDoodleView().hasUnsavedChanges())
                        || commentSubmitter.hasPages())) {
            MessageDialog messageDialog = new MessageDialog(getHostActivity());
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_has_not_submit_homework_confirm_submit), SkinUtils.getString(R.string.description_d_ping)));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                confirmLeaveOk(messageDialog, view);
            });
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> dismissLeaveDialog(messageDialog, view));
            messageDialog.show();
        } else {
            finish();
        }
    }

    private static void dismissLeaveDialog(MessageDialog dlg, View v) {
        dlg.dismiss();
    }

    /**
     * Leaving after confirmation deletes the whole app cache dir recursively, which includes the
     * layer images of every page, before closing.
     */
    private void confirmLeaveOk(MessageDialog messageDialog, View v) {
        messageDialog.dismiss();
        FileUtils.deleteFile(new File(AppBootstrap.appRuntime.cacheDir), true);
        finish();
    }


    /**
     * Each starter's extra keys must match what onCreate reads. A share with no show takes
     * onCreate's share branch.
     */
    public static void startFromShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putBoolean("kFromRecordShow", fromRecordShow);
        bundle.putFloat("kSpeed", speed);

        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * When a show is passed, onCreate checks it before the share, so the show path wins.
     */
    public static void startFromShow(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putSerializable("kSShow", show);
        bundle.putBoolean("kFromRecordShow", fromRecordShow);
        bundle.putFloat("kSpeed", speed);

        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Takes onCreate's user and element branch, where flowers depend only on it being someone
     * else's work.
     */
    public static void startFromElement(BaseActivity activity, SUser user, SElement element, String assignmentId, boolean needTaskId, boolean canAddFlower, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordCommentActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("CanAddFlower", canAddFlower);
        intent.putExtra("kAssignmentId", assignmentId);
        intent.putExtra("kNeedTaskId", needTaskId);
        intent.putExtra("kSpeed", speed);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * With no element present, onCreate takes the user and opus branch.
     */
    public static void startFromOpus(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putSerializable("SOpus", opus);
        bundle.putSerializable("SUser", user);
        bundle.putFloat("kSpeed", speed);

        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Sends no CanAddFlower extra; the element branch in onCreate does not read it anyway.
     */
    public static void startFromElementNoRecord(BaseActivity activity, SUser user, SElement element, String assignmentId, boolean recordAgain, boolean needTaskId, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordCommentActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("kIsHasNoRecordAgain", recordAgain);
        intent.putExtra("kAssignmentId", assignmentId);
        intent.putExtra("kNeedTaskId", needTaskId);
        intent.putExtra("kSpeed", speed);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Called by the adapter whenever a page's annotations are saved, so the submitter holds the
     * latest state per page.
     */
    private void onCommentSaved(Integer key, final AnnotationItem daf) {
        commentSubmitter.putPage(key, daf);
    }

    /**
     * Refreshes the evaluate pane for the current page: translation and score text, arrows at the
     * ends, a 1-based counter and the record bar. It needs textSource, which exists only once a
     * lesson was loaded.
     */
    private void updatePageIndicator() {
        int pos = pager.getCurrentItem();
        int count = commentAdapter.getCount();
        updateTransText(pos);
        updateScoreText(pos);
        lastButton.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(count - 1 == pos ? View.INVISIBLE : View.VISIBLE);
        evaluateTitle.setText(textSource.getEvaluateTypeName());
        evaluatePageNumber.setText(String.format("%d/%d", pos + 1, commentAdapter.getCount()));
        updateEvaluateSeekbar();
    }

    /**
     * An empty score text hides the score label instead of showing a blank one.
     */
    private void updateScoreText(int pos) {
        pos = toAdapterPosition(pos);
        String text = textSource.getScoreText(pos);
        if (TextUtils.isEmpty(text)) {
            evaluateScore.setVisibility(View.GONE);
        } else {
            evaluateScore.setVisibility(View.VISIBLE);
            evaluateScore.setText(text);
        }
    }

    /**
     * The builder gets the page index and the pager's page count; a null result clears the text.
     */
    private void updateTransText(int pos) {
        pos = toAdapterPosition(pos);
        SpannableStringBuilder contextStr = textSource.buildSpannedText(pos, pager.getAdapter().getCount());
        if (contextStr != null) {
            contextText.setText(contextStr);
        } else {
            contextText.setText("");
        }
    }

    public List<PostilBean.PagesBean> getPostilPages() {
        return postilPages;
    }

    /**
     * The story audio and the existing postil gathered by the loaders; either may be null when its
     * load found nothing.
     */
    protected static class ReviewBundle {
        StoryAudio audio;
        PostilBean postil;

        public ReviewBundle(StoryAudio audio, PostilBean postil) {
            this.audio = audio;
            this.postil = postil;
        }
    }

    /**
     * Works on the submit button, and only while it is visible. It can turn the button on but
     * never off, so once any edit enables Submit it stays enabled.
     */
    private void updateFlowerEnabled(boolean status) {
        if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
            boolean isOldEnable = submitButton.isEnabled();
            submitButton.setCustomEnable(isOldEnable || status);
        }
    }

    /**
     * Refreshes the full-screen bar when a player is attached.
     */
    @Override
    public void attach(Player player) {
        updateStorySeekbar();
    }

    @Override
    public void onRecordFinished(String message) {

    }

    @Override
    public void onRecordCancel() {

    }

    public void onRecordPause() {

    }

    @Override
    public void onPlayerStop() {
        Log.v(logTag, String.format("onPlayerStop : %d", currentPageIndex));
    }
}
