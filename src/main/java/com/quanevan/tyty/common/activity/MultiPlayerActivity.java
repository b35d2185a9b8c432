/*
 * Plays a list of picture-book items on one screen. Each item shows either as video in an embedded
 * player, or as audio with a rotating cover, a seek bar and a loop-mode button, and a horizontal
 * strip lets the user pick an item. Callers use the static start methods, which serialize the
 * items into the launch intent; onCreate rebuilds them, sets up the strip, video player and audio
 * views, and starts a 10-second task that saves the current item's progress. When a video or audio
 * track ends in LoopAll mode, playback moves to the next item, unless that item is locked and
 * nothing is unlocked yet; then an exchange-code dialog appears, and a successful exchange unlocks
 * every item. Progress, listening time and usage go to service calls, favorite state is read and
 * toggled through the like button, and finish returns the play count to the caller's listener
 * through the activity result.
 */
package com.quanevan.tyty.common.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.Player;
import app.player.PlayerCore;
import app.player.PlayerBinder;
import app.player.PlaybackInfo;
import app.player.TrackItem;
import app.player.callback.BackClickListener;
import app.dialog3.ExchangeCodeDialog;
import app.helper.PausableAnimator;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.literacy.Enshrine;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LockView;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.common.manager.CenterLayoutManager;
import com.quanevan.tyty.common.model.audioplayer.eLoopPlayMode;
import com.quanevan.tyty.common.model.bookview.BVPhotoShowParamList;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import media.listener.MediaPlayerListener;
import resource.SkinUtils;
import review.ActivityKey;
import review.EventCodes;
import tracking.ClickTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class MultiPlayerActivity extends BaseActivity {
    private static final Logger LOG = Logger.getLogger(MultiPlayerActivity.class.getSimpleName());

    private RecyclerView storyList;
    private ImageView outlineView;
    private ImageView lockCover;
    private ColorFiltButton likeButton;
    private ItemAdapter itemAdapter;
    private CenterLayoutManager layoutManager;
    /**
     * Position of currentItem in items. The strip highlights this row, and the advancing methods
     * increment it, so callers keep it below items.size() before moving on.
     */
    private int currentIndex;
    /**
     * Set by any successful exchange in onUnlockResult and never cleared. Every lock check is
     * isLocked() && !unlocked, so one exchange unlocks all items at once.
     */
    private boolean unlocked;
    /**
     * Set once the exchange dialog is dismissed. After that, onWindowFocusChanged stops
     * auto-starting a locked current item.
     */
    private boolean dialogDismissed;
    private ExchangeCodeDialog exchangeDialog;

    //视频播放需要控件们
    private AutoRelativeLayout playerContainer;
    private SuperPlayerView videoPlayer;
    /**
     * Weak copy of the player read by saveProgress, which the periodic task runs on a pool thread.
     */
    private WeakReference<SuperPlayerView> videoPlayerRef;
    private ProgressBar loadingBar;

    /**
     * Weak reference to currentItem, replaced each time currentItem changes; saveProgress reads
     * this instead of the field.
     */
    private WeakReference<PhotoShowBookView> currentItemRef;
    /**
     * Toggled only by the full-screen button handler; nextVideoItem clicks that button to leave
     * full screen before showing audio.
     */
    private boolean fullScreen;

    //音频播放需要控件们
    private View audioContainer;
    private TextView audioTitle;
    private ImageView modeButton;
    private CircleImageView audioImage;
    private ColorFiltImageView playButton;
    private TextView timePlaying;
    private TextView timeOver;
    private SeekBar seekBar;
    /**
     * Seek bar maximum. It is 1000 until loadAudio replaces it with the track duration in
     * milliseconds, after which seek bar progress is in milliseconds too.
     */
    private int seekMax = 1000;

    private ObjectAnimator rotateAnimator;
    private PausableAnimator pausableAnimator;

    /**
     * True after stopAudio. While set, player state updates no longer move the time label or seek
     * bar; startAudio clears it.
     */
    private boolean audioStopped;
    /**
     * Whether audio is playing; the play button toggles between startAudio and pauseAudio on this
     * flag.
     */
    private boolean playing;

    /**
     * Audio position in milliseconds that startAudio seeks to; stopAudio resets it to 0,
     * pauseAudio keeps it.
     */
    private int audioProgress;


    /**
     * Video progress captured in the player's back handler just before the player is released, so
     * saveProgress can still take the larger of it and the live value.
     */
    private int lastProgress;
    /**
     * Set when a video ends and the next item still needs unlocking; onVideoPrepared then pauses
     * the next prepared video once and clears it.
     */
    private boolean resumeOnPrepared;
    /**
     * Start position as a percentage from PLAY_PROGRESS. It is applied once, to the first video
     * prepared or audio started, and then zeroed.
     */
    private int pendingProgress;

    private boolean setUsage;
    private boolean showScore;
    /**
     * playCount counts finished videos and is returned as PLAY_TIMES. listenDuration counts
     * listened seconds on the timer thread and is uploaded by reportListenDuration.
     */
    private int playCount, listenDuration = 0;
    /**
     * Result code set in finish. 178 matches no case in handlePlayerResult, so only PLAY_TIMES
     * reaches the listener unless markCancelled changes it.
     */
    private int resultCode = 178;

    /**
     * Measures viewing time. The video player is given it in initVideoPlayer, and reportUsage
     * reads and resets it.
     */
    private final UsageTracker usageTracker = new UsageTracker("AliyunVideoPlayer");
    /**
     * Limits reportListenDuration to one upload per activity.
     */
    private boolean usageSent;
    private int audioDuration;
    private Timer timer;
    private TimerTask timerTask;
    private int audioPosition;
    private TrackItem audioPlayer;

    private String mediaId;
    private boolean favorited;
    private boolean regComplete;
    private eContentType contentType;

    /**
     * When set, the first player state that reports the track end only clears this flag instead of
     * stopping audio, so a newly started or restarted track is not stopped by it.
     */
    boolean restartPending;
    /**
     * Periodic save task from startProgressTask, cancelled in releaseVideo and onDestroy.
     */
    private ScheduledFuture<?> progressTask;


    /**
     * Launches with usage recording on, score display off, and a listener whose callbacks all do
     * nothing.
     */
    public static void startDefault(BaseActivity context, List<? extends PhotoShowBookView> items, String mediaId, int index, int progress) {
        startWithIndex(context, items, mediaId, index, progress, true, false, EMPTY_LISTENER);
    }

    /** {@link #startDefault} under the names the play-history screens call it by. */
    public static void startPlay(BaseActivity context, List<? extends PhotoShowBookView> items, String mediaId, int index, int progress) {
        startDefault(context, items, mediaId, index, progress);
    }

    /**
     * Same launch as startDefault.
     */
    public static void launch(BaseActivity context, List<? extends PhotoShowBookView> items, String mediaId, int index, int progress) {
        startDefault(context, items, mediaId, index, progress);
    }


    /**
     * Returns without launching when items is null or index is past the end; a negative index is
     * treated as 0. Each item is converted to a parameter and the whole list is written as one
     * JSON extra; if that throws, the activity still starts, only without the list. REG_COMPLETE
     * is always true on this path, and CONTENT_TYPE comes from the chosen item.
     */
    public static void startWithIndex(BaseActivity context, List<? extends PhotoShowBookView> items, String mediaId, int index, int progress, boolean setUsage, boolean isReadCourseShow, MediaPlayerListener listener) {
        if (items == null || index >= items.size()) {
            return;
        }

        int idx = Math.max(0, index);
        PhotoShowBookView clipsView = items.get(idx);

        Intent intent = new Intent(context, MultiPlayerActivity.class);
        intent.putExtra("index", idx);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("SET_USAGE", setUsage);
        intent.putExtra("REG_COMPLETE", true);
        intent.putExtra("PLAY_PROGRESS", progress);
        intent.putExtra("IS_SHOW_SCORE", isReadCourseShow);
        intent.putExtra("CONTENT_TYPE", clipsView.getContentType());

        try {
            BVPhotoShowParamList list = new BVPhotoShowParamList();
            for (PhotoShowBookView item : items) {
                list.bookList.add(item.asParameter());
            }

            IntentUtils.putJsonExtra(intent, list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result callback is static and captures only the listener, routing the code and data
        // to handlePlayerResult.
        context
                .getHostActivity2()
                .startForResult(intent, (r, d) -> onPlayerResult(listener, r, d));
    }


    /**
     * Maps the returned code to at most one listener call: RESULT_CANCELED to onCancel, 177 to
     * onError, RESULT_OK to onCompletion, and any other code, such as the default 178, to none.
     * When data is present, a non-zero PLAY_DURATION goes to onSeekComplete, and PLAY_TIMES, 0 if
     * absent, goes to onProgress.
     */
    private static void handlePlayerResult(int result, Intent intent, MediaPlayerListener listener) {
        switch (result) {
            // 177 is the code logged as a player failure.
            case Activity.RESULT_CANCELED:
                listener.onCancel();
                break;

            case 177:
                LOG.info("阿里云播放器播放视频失败");
                listener.onError();
                break;

            case Activity.RESULT_OK:
                listener.onCompletion();
                break;
        }

        if (intent != null) {
            int total = intent.getIntExtra("PLAY_DURATION", 0);
            if (total != 0) {
                listener.onSeekComplete(total);
            }

            int times = intent.getIntExtra("PLAY_TIMES", 0);
            listener.onProgress(times);
        }
    }


    /**
     * Puts the play count into the result before finishing, so every exit path (back key, strip
     * back button, player back, score action) reports it along with the current resultCode.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("PLAY_TIMES", playCount);
        this.setResult(resultCode, data);

        super.finish();
    }

    /**
     * -1 equals Activity.RESULT_OK, so after this call handlePlayerResult calls the listener's
     * onCompletion.
     */
    private void markCancelled() {
        resultCode = -1;
    }

    /**
     * Handles results that carry ACTION_TYPE, which must name an eScoreActionType constant because
     * valueOf is used. LoopPlay rewinds the video to 0 and replays the current URL, BackToBookView
     * finishes with the stored result, and other values are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        String actionTypeStr = data.getStringExtra("ACTION_TYPE");
        if (actionTypeStr == null)
            return;
        eScoreActionType actionType = eScoreActionType.valueOf(actionTypeStr);
        switch (actionType) {
            case LoopPlay:
                videoPlayer.seekTo(0);
                playVideoUrl();
                break;
            case BackToBookView:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Listener used by startDefault; every callback is empty.
     */
    private static final MediaPlayerListener EMPTY_LISTENER = new MediaPlayerListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onSeekComplete(int position) {

        }

        @Override
        public void onProgress(int time) {

        }
    };

    /**
     * Items rebuilt from the intent in readIntentExtras; the adapter, the next-item logic and the
     * lock checks all index into this list.
     */
    private final List<PhotoShowBookView> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the no-limits window flag so the layout stays inside the system bars.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_multi_player);

        // Order matters: the init steps after this read items, currentIndex and currentItem, which
        // readIntentExtras fills.
        readIntentExtras();
        initStoryList();
        initVideoPlayer();
        initAudio();
        startProgressTask();
    }


    @Override
    protected void onDestroy() {
        // Usage is reported before the audio player, the periodic task, the animator and the timer
        // are torn down.
        reportUsage();

        if (audioPlayer != null)
            audioPlayer.stop();
        if (progressTask != null) {
            progressTask.cancel(true);
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        pausableAnimator = null;
        audioPlayer = null;

        stopTimer();

        super.onDestroy();
    }

    /**
     * On back, the video is saved and paused, image loading and audio are stopped, and then super
     * handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoPlayer != null) {
            //  返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                releaseVideo();
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppBootstrap.imageLoader.stop();
            stopAudio();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses audio here; video is paused in onStop instead.
        pauseIfNeeded();

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (videoPlayer != null) {
            resumeVideo();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseVideo();
    }

    /**
     * Back button on the screen: releasing the video also forces a progress save, and only then
     * does the activity finish.
     */
    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        if (videoPlayer != null) {
            releaseVideo();
        }
        finish();
    }


    /**
     * Video progress is the larger of the player's current progress and lastProgress. Audio
     * progress is a percentage: 30000 ms of 120000 ms gives 25. The value goes to the server
     * through saveProgressTo, and with force it is also stored locally for this media and lesson.
     * Does nothing if either weak reference has been cleared.
     */
    private void saveProgress(boolean force) {
        PhotoShowBookView item = currentItemRef.get();
        SuperPlayerView player = videoPlayerRef.get();
        if (item == null || player == null) {
            return;
        }

        int value = 0;
        if (item.hasVideo()) {
            //视频取两次进度中较大的
            int now = player.getCurrentProgress();
            value = Math.max(now, lastProgress);
        } else if (item.hasAudio()) {
            float d = audioProgress / (float) audioDuration;
            value = (int) (d * 100);
        }

        saveProgressTo(value);
        if (force) {
            AppBootstrap.dataManager.saveLessonProgress(mediaId, item.getLessonId(), value);
        }
    }


    /**
     * Pauses the tracker. If recording is enabled, setUsage is on and the current item has a
     * lesson id, the tracked milliseconds become whole seconds (95400 gives 95). Agc items are
     * recorded by content id, others by lesson id with the content type. The tracker is reset on
     * each path.
     */
    private void reportUsage() {
        usageTracker.pause();

        //设置学习记录
        if (AppBootstrap.userSession.isRecordEnabled() && setUsage) {
            if (currentItem != null && !TextUtils.isEmpty(currentItem.getLessonId())) {
                int d = usageTracker.getDuration();
                int dur = d / 1000;

                if (currentItem.getContentType() == eContentType.Agc) {
                    AppBootstrap.userSession.usageRecorder.recordAgcUsage(currentItem.getContentId(), dur);
                    usageTracker.reset();
                    return;
                }

                AppBootstrap.userSession.usageRecorder.recordLessonUsage(currentItem.getLessonId(), dur, contentType);
            }
        }

        usageTracker.reset();
    }


    /**
     * Starts playback when the window gains focus: video only if the player has no model yet,
     * audio only while audioPath is still null. A locked current item is skipped once the dialog
     * was dismissed, so regaining focus after closing it does not reopen it through playVideo or
     * loadAudio.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (currentItem.isLocked() && dialogDismissed) {
                return;
            }

            if (currentItem.hasVideo()) {
                if (videoPlayer.getmCurrentSuperPlayerModel() == null) {
                    playVideo();
                }
            } else if (currentItem.hasAudio()) {
                if (audioPath == null) {
                    audioContainer.setVisibility(View.VISIBLE);

                    loadAudio();
                }
            }
        }
    }

    /**
     * Returns true when there is no next item, the next item is not locked, or unlocked is set. It
     * returns false only when a locked next item still needs an exchange, and that is when callers
     * show the purchase dialog.
     */
    private boolean isAtEndOrNextLocked() {
        if (currentIndex + 1 >= items.size()) {
            return true;
        }

        PhotoShowBookView item = items.get(currentIndex + 1);
        return !item.isLocked() || unlocked;
    }


    /**
     * Sends the value as a string for the current item's lesson. Callers saving a finished item
     * must call this before currentItem changes.
     */
    private void saveProgressTo(int value) {
        ServiceRegistry.LessonApi.saveProgress(
                currentItem.getLessonId(),
                String.valueOf(value),
                (r, e) -> onLessonTimeSaved(r, e)
        );
    }

    /**
     * Item being shown; always replaced together with currentIndex and currentItemRef.
     */
    private PhotoShowBookView currentItem;

    /**
     * For a locked item without an unlock, shows its cover over the player and opens the dialog
     * for this index with goNext false. Otherwise hides the cover, keeps the screen on and plays
     * the URL.
     */
    private void playVideo() {
        if (currentItem.isLocked() && !unlocked) {
            AppBootstrap.contentObserver.loadImage(currentItem.getCoverUrl(), lockCover);
            lockCover.setVisibility(View.VISIBLE);
            showPurchaseDialog(currentIndex, false);
            return;
        } else {
            lockCover.setVisibility(View.GONE);

            videoPlayer.setKeepScreenOn(true);
            playVideoUrl();
        }

    }

    private void playVideoUrl() {
        videoPlayer.playUrl(currentItem.getVideoUrl(), currentItem.getTitle());
    }

    /**
     * The periodic task is cancelled first so its saves stop before the forced save; then event
     * 115 is posted with true.
     */
    private void releaseVideo() {
        if (progressTask != null)
            progressTask.cancel(true);
        stopVideo();
        saveProgress(true);
        AppBootstrap.appRuntime.eventBus.post(115, true);
    }

    /**
     * Also pauses usage tracking, which pauseVideo does not.
     */
    private void stopVideo() {
        videoPlayer.pausePlay();
        usageTracker.pause();
    }

    private void resumeVideo() {
        videoPlayer.resumePlay();
    }

    private void pauseVideo() {
        videoPlayer.pausePlay();
    }

    /**
     * Starts or stops the listening timer together with the audio, so listenDuration only counts
     * while playing.
     */
    private void onAudioPlayClicked(View view) {
        ClickTracker.onClick(view);
        if (!playing) {
            startAudio();
            startTimer();
        } else {
            pauseAudio();
            stopTimer();
        }
    }

    /**
     * Nothing is paused while the large controller reports keep-playing. Video items are left
     * alone here; for audio items, the audio and the timer are paused.
     */
    private void pauseIfNeeded() {
        if (videoPlayer.getVodControllerLarge().isKeepPlaying()) {
            return;
        }
        if (currentItem.hasVideo() && videoPlayer != null) {
            return;
        }
        if (currentItem.hasAudio() && audioPlayer != null) {
            pauseAudio();
            stopTimer();
        }
    }

    /**
     * Keeps audioProgress so startAudio resumes from the same point; the cover rotation is paused,
     * not cancelled.
     */
    private void pauseAudio() {
        playing = false;
        pausableAnimator.pause();
        SkinUtils.setImageResource(playButton, R.drawable.multi_play);
        audioPlayer.pause();
    }

    /**
     * Runs after an audio track ends and the next item is playable. The finished item is saved at
     * 100 before currentItem moves. A video next item hides the audio views and plays; an audio
     * next item is loaded with restartPending set. The strip is then refreshed and centred on the
     * new index.
     */
    private void nextAudioItem() {
        currentIndex++;
        saveProgressTo(100);
        currentItem = items.get(currentIndex);
        currentItemRef = new WeakReference<>(currentItem);

        if (currentItem.hasVideo()) {
            audioContainer.setVisibility(View.GONE);

            playVideoUrl();
        } else if (currentItem.hasAudio()) {
            audioTitle.setText(TextUtils.isEmpty(currentItem.getTitle()) ? SkinUtils.getString(R.string.title_wbt) : currentItem.getTitle());
            audioPath = getAudioUrlOf(currentItem);
            audioPlayer.setPath(audioPath);
            restartPending = true;

            loadAudio();
        }

        itemAdapter.notifyDataSetChanged();
        layoutManager.scrollToCenter(storyList, currentIndex);
    }

    /**
     * Runs after a video ends. Works like nextAudioItem, but when switching to audio it first
     * leaves full screen by clicking the full-screen button, whose handler flips fullScreen and
     * restores the strip and layout, and then shows the audio views.
     */
    private void nextVideoItem() {
        currentIndex++;
        saveProgressTo(100);
        currentItem = items.get(currentIndex);
        currentItemRef = new WeakReference<>(currentItem);

        if (currentItem.hasVideo()) {
            playVideoUrl();
        } else if (currentItem.hasAudio()) {
            if (fullScreen) {
                videoPlayer.getLargeFullScreenBtn().callOnClick();
            }

            audioTitle.setText(TextUtils.isEmpty(currentItem.getTitle()) ? SkinUtils.getString(R.string.title_wbt) : currentItem.getTitle());
            audioContainer.setVisibility(View.VISIBLE);
            audioPath = getAudioUrlOf(currentItem);
            if (audioPlayer != null)
                audioPlayer.setPath(audioPath);

            loadAudio();
        }

        itemAdapter.notifyDataSetChanged();
        layoutManager.scrollToCenter(storyList, currentIndex);
    }

    /**
     * Resumes the rotation if it was paused, otherwise starts it. A pending start percentage
     * becomes milliseconds once (200000 ms at 40 gives 80000). The player then seeks to
     * audioProgress and the percentage is saved, computed in long so audioProgress * 100 cannot
     * overflow, and saved as 0 when the duration is unknown.
     */
    private void startAudio() {
        playing = true;

        //开启动画
        rotateAnimator.setDuration(20000);
        if (pausableAnimator.isPaused()) {
            pausableAnimator.resume();
        } else {
            rotateAnimator.start();
        }

        SkinUtils.setImageResource(playButton, R.drawable.multi_pause);

        if (pendingProgress > 0) {
            audioProgress = audioDuration * pendingProgress / 100;
            pendingProgress = 0;
        }
        audioPlayer.seekTo(audioProgress);
        saveProgressTo(audioDuration > 0 ? (int) (audioProgress * 100L / audioDuration) : 0);

        audioStopped = false;
    }


    /**
     * Starts as LoopAll; onLoopModeClicked switches between the two modes, and both completion
     * handlers read it.
     */
    private eLoopPlayMode loopMode = eLoopPlayMode.LoopAll;
    /**
     * Null until the first load or switch sets it; onWindowFocusChanged uses null to tell that
     * audio was never loaded.
     */
    private String audioPath; //音频路径

    /**
     * Rebuilds every item from the JSON list and picks the one at index. If the list is missing or
     * the index is out of range, items stays empty and currentItem unset. PLAY_PROGRESS values of
     * 100 or more become 0, so a finished item starts from the beginning.
     */
    private void readIntentExtras() {
        BVPhotoShowParamList list = IntentUtils.getJsonExtraByClass(getIntent(), BVPhotoShowParamList.class);
        currentIndex = getIntent().getIntExtra("index", 0);

        if (list != null && currentIndex < list.bookList.size()) {
            currentItem = list.bookList.get(currentIndex).createPhotoshow();
            currentItemRef = new WeakReference<>(currentItem);

            for (BVPhotoshowParameter p : list.bookList) {
                items.add(p.createPhotoshow());
            }
        }

        mediaId = getIntent().getStringExtra("MEDIA_ID");
        setUsage = getIntent().getBooleanExtra("SET_USAGE", false);
        regComplete = getIntent().getBooleanExtra("REG_COMPLETE", false);
        showScore = getIntent().getBooleanExtra("IS_SHOW_SCORE", false);
        contentType = (eContentType) getIntent().getSerializableExtra("CONTENT_TYPE");
        pendingProgress = getIntent().getIntExtra("PLAY_PROGRESS", 0);
        pendingProgress = (pendingProgress < 100) ? pendingProgress : 0;
    }


    /**
     * Starts the favorite query, then finds the views and sets up the horizontal strip centred on
     * the starting index.
     */
    private void initStoryList() {
        initLikeState();

        itemAdapter = new ItemAdapter();
        outlineView = (ImageView) findViewById(R.id.iv_outline);
        lockCover = (ImageView) findViewById(R.id.iv_lock_cover);
        likeButton = (ColorFiltButton) findViewById(R.id.btn_like);
        storyList = (RecyclerView) findViewById(R.id.listview_story);
        storyList.setAdapter(itemAdapter);
        layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        storyList.setLayoutManager(layoutManager);
        layoutManager.scrollToCenter(storyList, currentIndex);

        ColorFiltImageView backButton = (ColorFiltImageView) findViewById(
                R.id.btn_back
        );
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Configures the embedded player for autoplay, gestures and seeking, and wires its completion,
     * prepare, back and full-screen handlers.
     */
    private void initVideoPlayer() {
        playerContainer = (AutoRelativeLayout) findView2(
                R.id.player_container
        );
        videoPlayer = (SuperPlayerView) findView2(
                R.id.video_player_view);
        videoPlayer.setActivity(getHostActivity());
        videoPlayer.setGestureEnable(true);
        videoPlayer.setProgressDrawable(SkinUtils.getDrawable(R.drawable.multi_seekbar));
        videoPlayer.exitFullScreen();
        videoPlayer.resetControls();
        videoPlayer.setAutoPlay(true);
        videoPlayer.setUserUsage(usageTracker);
        videoPlayer.setSeekBarEnable(true);
        videoPlayer.setOnCompletionListener(this::onVideoCompleted);
        videoPlayer.setOnBackListener(new BackClickListener() {
            @Override
            public void onClickBack() {
                // Captures the last progress before reset and release so the forced save still has
                // a value, then finishes and posts event 92.
                if (videoPlayer != null) {
                    lastProgress = videoPlayer.getCurrentProgress();
                    videoPlayer.resetPlayer();
                    videoPlayer.release();
                }
                saveProgress(true);
                finish();
                AppBootstrap.appRuntime.eventBus.post(92, null);
            }
        });


        loadingBar = (ProgressBar) findView2(
                R.id.video_player_loading
        );
        videoPlayer.setOnPreparedListener(this::onVideoPrepared);
        videoPlayer.setIshasVideoMirroMode(AppBootstrap.subjectModelConfig.hasVideoMirroMode);
        videoPlayer.setMultiTheme(true);
        videoPlayer.getLargeFullScreenBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Full screen fills the parent (-1 is MATCH_PARENT) and hides the outline and
                // strip. Leaving it restores a 640 by 360 box, scaled by the app's dimension
                // scaler, centred horizontally with a 67 top margin.
                fullScreen = !fullScreen;
                outlineView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                storyList.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                SkinUtils.setViewBackgroundDrawable(videoPlayer.getLargeFullScreenBtn(), fullScreen ? R.drawable.multi_quit_full : R.drawable.multi_full);

                if (fullScreen) {
                    videoPlayer.enterFullScreen();
                    AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(-1, -1);
                    playerContainer.setLayoutParams(layoutParams);
                } else {
                    videoPlayer.exitFullScreen();
                    AutoRelativeLayout.LayoutParams videoParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(640), AppBootstrap.appRuntime.dimenScaler.scaleX(360));
                    videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    videoParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(67);
                    playerContainer.setLayoutParams(videoParams);
                }

            }
        });
        // Sets the button image from the starting state before any click.
        SkinUtils.setViewBackgroundDrawable(videoPlayer.getLargeFullScreenBtn(), fullScreen ? R.drawable.multi_quit_full : R.drawable.multi_full);
        videoPlayer.setShowLoopBtn(true);

        // A list with a single video item opens directly in full screen.
        if (items.size() == 1 && currentItem.hasVideo()) {
            videoPlayer.getLargeFullScreenBtn().callOnClick();
        }

        videoPlayerRef = new WeakReference<>(videoPlayer);
    }

    /**
     * Hides the loading bar. A pending start percentage is applied once and saved; otherwise 0 is
     * saved. If the previous video ended before a locked item, the new video is paused right after
     * preparing.
     */
    private void onVideoPrepared() {
        loadingBar.setVisibility(View.GONE);
        if (pendingProgress > 0) {
            videoPlayer.seekToPercent(pendingProgress);
            saveProgressTo(pendingProgress);
            pendingProgress = 0;
        } else {
            saveProgressTo(0);
        }
        if (resumeOnPrepared) {
            pauseVideo();
            resumeOnPrepared = false;
        }
        loadLessonStatus();
    }

    /**
     * Counts the play. When recording is on and both showScore and regComplete are set, posts
     * event 53 unless the open mode is outTime; this casts the item to BVStoryBook. With showScore
     * the item is marked as video played; otherwise LoopAll moves on, or, for a locked next item,
     * shows its dialog, leaves full screen and sets resumeOnPrepared. With no current item the
     * result becomes -1.
     */
    private void onVideoCompleted() {
        ++playCount;
        if (AppBootstrap.userSession.isRecordEnabled() && showScore && regComplete) {
            if (((BVStoryBook) currentItem).getOpenMode() != eOpenMode.outTime) {
                AppBootstrap.appRuntime.eventBus.post(53, new ActivityKey(getHostActivity(), null));
            }
        }

        if (currentItem != null) {
            if (showScore) {
                ((BVStoryBook) currentItem).setVideoPlayed(getHostActivity());
            } else if (loopMode == eLoopPlayMode.LoopAll) {
                if (isAtEndOrNextLocked()) {
                    if (currentIndex < items.size() - 1) {
                        nextVideoItem();
                    }
                } else {
                    showPurchaseDialog(currentIndex + 1, true);
                    videoPlayer.setWaiting(true);
                    videoPlayer.exitFullScreen();
                    resumeOnPrepared = true;
                }
            }
            currentItem.resetGiveStar();
        } else {
            markCancelled();
        }
    }

    /**
     * The views must exist before the animator, which rotates audioImage.
     */
    private void initAudio() {
        initAudioViews();
        initAnimator();
    }

    private void initAudioViews() {
        audioContainer = findView2(R.id.audio_player_container);
        audioTitle = (TextView) findView2(R.id.audio_play_title);
        modeButton = (ImageView) findView2(R.id.audio_play_mode);
        audioImage = (CircleImageView) findViewById(R.id.audio_play_img);
        playButton = (ColorFiltImageView) findView2(R.id.audio_play_prepare);
        timePlaying = (TextView) findView2(R.id.audio_play_time_playing);
        timeOver = (TextView) findView2(R.id.audio_play_time_over);
        seekBar = (SeekBar) findView2(R.id.audio_play_seekbar_progress);
        seekBar.setMax(seekMax);

        playButton.setClickable(false);
        playButton.setOnClickListener(v -> onAudioPlayClicked(v));
        modeButton.setOnClickListener(v -> onLoopModeClicked(v));


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                ClickTracker.onStopTrackingTouch(bar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            // Progress is in milliseconds once loadAudio has set the maximum. A user drag seeks,
            // pauses and restarts from the new point. Because onStateChanged also calls
            // setProgress, reaching the end during playback lands here too: progress at or past
            // the duration, or at the maximum, saves 100, stops audio and timer, then reports
            // listening time when scores are shown, or moves on otherwise.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                audioProgress = (int) Math.ceil(progress);
                if (fromUser) {
                    seekBar.setProgress(progress);
                    audioPlayer.seekTo(audioProgress);
                    audioPlayer.pause();
                    startAudio();
                    SkinUtils.setImageResource(playButton, R.drawable.multi_pause);
                }

                if ((audioProgress == audioDuration) || (audioProgress > audioDuration) || (progress == seekMax)) {
                    saveProgressTo(100);
                    stopAudio();
                    stopTimer();
                    if (showScore) {
                        reportListenDuration();
                    } else {
                        onAudioCompleted();
                    }
                }
            }
        });
    }

    /**
     * In LoopAll, moves to the next item when allowed, or pins the time label at the full duration
     * and shows the dialog for a locked next item. In single-loop mode, sets restartPending and
     * loads the same item again.
     */
    private void onAudioCompleted() {
        if (loopMode == eLoopPlayMode.LoopAll) {
            if (isAtEndOrNextLocked()) {
                if (currentIndex < items.size() - 1) {
                    nextAudioItem();
                }
            } else {
                timePlaying.setText(formatTime(audioDuration));
                showPurchaseDialog(currentIndex + 1, true);
            }
        } else {
            restartPending = true;
            loadAudio();
        }
    }


    /**
     * A locked item without an unlock shows its cover and the dialog, then returns. Otherwise
     * reads the duration of the audio URL, resets both labels, sets the seek bar maximum to that
     * duration, and creates the audio player on first use only; later items reuse it through
     * setPath. Then starts playback, the timer and the read record.
     */
    private void loadAudio() {
        if (currentItem.isLocked() && !unlocked) {
            AppBootstrap.contentObserver.loadImage(currentItem.getCoverUrl(), lockCover);
            lockCover.setVisibility(View.VISIBLE);
            showPurchaseDialog(currentIndex, false);
            return;
        }

        audioTitle.setText(TextUtils.isEmpty(currentItem.getTitle()) ? SkinUtils.getString(R.string.title_wbt) : currentItem.getTitle());
        audioImage.setImageResource(R.drawable.img_course_audio_sing);


        audioPath = getAudioUrlOf(currentItem);
        audioDuration = IntentUtils.getMediaDurationSafe(audioPath);
        timeOver.setText(formatTime(audioDuration));
        timePlaying.setText(formatTime(0));
        seekBar.setMax(audioDuration);
        seekMax = audioDuration;

        // Built once; each callback checks isActivityAlive so late events after the screen closes
        // do nothing.
        if (audioPlayer == null) {
            audioPlayer = new TrackItem(audioPath, new PlayerCore() {
                @Override
                public void onStateChanged(int progress, ePlayerStatus status, PlaybackInfo playbackInfo) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (!audioStopped) {
                        timePlaying.setText(formatTime(progress));
                        audioProgress = progress;
                        audioPosition = audioProgress;
                        seekBar.setProgress(audioPosition);
                    }

                    if (progress >= audioDuration || audioPosition >= seekMax) {
                        if (restartPending) {
                            restartPending = false;
                        } else {
                            audioPosition = 0;
                            stopAudio();
                        }
                    }
                }


                @Override
                public String getName2() {
                    if (!isActivityAlive()) {
                        return null;
                    }
                    stopTimer();
                    pauseAudio();
                    if (showScore) {
                        reportListenDuration();
                    } else {
                        onAudioCompleted();
                    }

                    return null;
                }

                @Override
                public void attach(Player player) {
                    PlayerBinder.bind(this, player);
                }

                @Override
                public void onStop2() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    pauseAudio();
                }
            }, 100);
        }

        startAudio();
        startTimer();

        loadLessonStatus();
    }


    private void startTimer() {
        // Counts listened seconds into listenDuration, with the first tick one second after start.
        // Each call creates a new Timer; a timer still running is cancelled first.
        stopTimer();
        timer = new Timer("jsq");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                listenDuration++;
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Does nothing when no timer exists; clearing the fields lets startTimer create a fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Resets play state and position and pauses the rotation. The seek bar and time label go back
     * to 0 only when isAtEndOrNextLocked is true; while a locked next item waits for the dialog,
     * they keep showing the finished position.
     */
    private void stopAudio() {
        playing = false;
        audioProgress = 0;
        audioStopped = true;
        SkinUtils.setImageResource(playButton, R.drawable.multi_play);

        pausableAnimator.pause();

        //列表末尾或下一项可播放时，重置进度条
        if (isAtEndOrNextLocked()) {
            seekBar.setProgress(audioProgress);
            timePlaying.setText(formatTime(0));
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }


    /**
     * While a dialog is showing, further calls do nothing. The exchange targets the activity's
     * mediaId as an EduBook. A result goes to onUnlockResult with the given index, and dismissal
     * sets dialogDismissed. Audio is paused after the dialog opens.
     */
    public void showPurchaseDialog(int index, boolean goNext) {
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            return;
        }

        Paper paper = new Paper();
        paper.contentId = mediaId;
        paper.contentType = eContentType.EduBook;
        exchangeDialog = new ExchangeCodeDialog(
                this, paper, eActiveOrigin.paidBook, (u) -> onUnlockResult(index, u)
        );
        exchangeDialog.setOnDismissListener(di -> onDialogDismissed(goNext, di));
        exchangeDialog.show();
        pauseIfNeeded();
    }


    /**
     * The PausableAnimator wraps this animator and is also its update listener; startAudio resumes
     * and pauseAudio and stopAudio pause the rotation through it.
     */
    private void initAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(audioImage, "rotation", 0f, 360f);
        // The cover turns once every 20 seconds until it is
        // paused or cancelled.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(20000);
        pausableAnimator = new PausableAnimator(rotateAnimator);
        rotateAnimator.addUpdateListener(pausableAnimator);
    }

    /**
     * Switches between LoopAll and loopPlaySingle and shows the icon for the new mode.
     */
    private void onLoopModeClicked(View view) {
        ClickTracker.onClick(view);

        if (loopMode == eLoopPlayMode.LoopAll) {
            loopMode = eLoopPlayMode.loopPlaySingle;
            SkinUtils.setImageResource(modeButton, R.drawable.multi_loop);
        } else if (loopMode == eLoopPlayMode.loopPlaySingle) {
            loopMode = eLoopPlayMode.LoopAll;
            SkinUtils.setImageResource(modeButton, R.drawable.multi_next);
        }
    }

    /**
     * Saves progress every 10 seconds on a pool thread, first after 10 seconds. These saves are
     * not forced, so they only reach the server.
     */
    private void startProgressTask() {
        progressTask = ThreadPools.scheduleRepeating(() -> {
            tickProgress();
        }, 10000L, 10000L, TimeUnit.MILLISECONDS);
    }


    private void tickProgress() {
        saveProgress(false);
    }

    /**
     * Caches one strip row's views.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView tagView;
        ImageView coverView;
        View selectedBg;
        LockView lockView;
        View lockContainer;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            selectedBg = itemView.findViewById(R.id.bg_selected);
            lockView = (LockView) itemView.findViewById(R.id.lock_view);
            lockContainer = itemView.findViewById(R.id.lock_view_container);
        }
    }

    /**
     * Binds strip rows to items and switches playback when a row is chosen.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(MultiPlayerActivity.this)
                    .inflate(R.layout.multi_player_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            BookViewItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            AppBootstrap.contentObserver.loadImage(
                    item.getCoverUrl(),
                    holder.coverView
            );
            SkinUtils.setViewBackground(
                    holder.tagView,
                    item.hasVideo()
                            ? R.drawable.video_tag
                            : R.drawable.audio_tag
            );
            SkinUtils.setText(
                    holder.tagView,
                    item.hasVideo()
                            ? R.string.description_s_pin
                            : R.string.description_y_pin
            );

            // Only the row at currentIndex is highlighted, so changing the index needs a full
            // refresh.
            holder.selectedBg.setVisibility(
                    (currentIndex == position)
                            ? View.VISIBLE
                            : View.INVISIBLE
            );
            holder.coverView.setOnClickListener(v -> onItemClick(position, v));
            holder.lockView.setBackgroundFillColor(0);
            holder.lockView.getLockIv().setBackgroundResource(R.drawable.icon_book_lock);
            // The lock overlay shows only for locked items while nothing is unlocked; tapping it
            // opens the dialog for that row.
            holder.lockContainer.setVisibility(shouldShowLock(item.isLocked()) ? View.VISIBLE : View.GONE);
            holder.lockContainer.setOnClickListener(v -> onLockClick(position, v));
        }

        private void onLockClick(int position, View view) {
            ClickTracker.onClick(view);
            showPurchaseDialog(position, false);
        }

        private boolean shouldShowLock(boolean isLocked) {
            if (isLocked) {
                return !unlocked;
            } else {
                return false;
            }
        }

        private void onItemClick(int index, View view) {
            ClickTracker.onClick(view);
            selectItem(index);
        }

        /**
         * Ignores the current row. Stops the current video, or the audio and its timer, switches
         * the item and hides the lock cover, then plays the new item; a locked audio item gets its
         * dialog from loadAudio. Also called from onUnlockResult. Refreshes the strip to move the
         * highlight.
         */
        private void selectItem(int position) {
            if (currentIndex == position) {
                return;
            }

            if (currentItem.hasVideo()) {
                videoPlayer.stopPlay();
            } else if (currentItem.hasAudio()) {
                stopTimer();
                pauseAudio();
                stopAudio();
            }

            currentIndex = position;
            currentItem = items.get(currentIndex);
            currentItemRef = new WeakReference<>(currentItem);
            lockCover.setVisibility(View.GONE);

            if (currentItem.hasVideo()) {
                audioContainer.setVisibility(View.GONE);
                playVideoUrl();
            } else if (currentItem.hasAudio()) {
                audioContainer.setVisibility(View.VISIBLE);
                audioTitle.setText(TextUtils.isEmpty(currentItem.getTitle()) ? SkinUtils.getString(R.string.title_wbt) : currentItem.getTitle());
                audioPath = getAudioUrlOf(currentItem);

                if (audioPlayer != null) {
                    audioPlayer.setPath(audioPath);
                }
                loadAudio();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag that onWindowFocusChanged checks.
     */
    private void markDialogDismissed(boolean goNext) {
        dialogDismissed = true;
    }

    private void onLikeButtonClicked(View view) {
        ClickTracker.onClick(view);
        toggleEnshrine(currentItem.getMediaId());
    }

    /**
     * On success, unlocks every item and refreshes the lock overlays. Then it selects the
     * requested row, or, when that is the current row, starts its video or audio again. A failed
     * exchange changes nothing.
     */
    private void onUnlockResult(int index, boolean unlocked) {
        if (unlocked) {
            this.unlocked = true;
            itemAdapter.notifyDataSetChanged();
            if (index != currentIndex) {
                itemAdapter.selectItem(index);
            } else if (currentItem.hasVideo()) {
                playVideo();
            } else if (currentItem.hasAudio()) {
                lockCover.setVisibility(View.GONE);
                loadAudio();
            }
        }
    }

    /**
     * Records a read for the current lesson when it has an id; success posts event 25.
     */
    private void loadLessonStatus() {
        if (!TextUtils.isEmpty(currentItem.getLessonId())) {
            ServiceRegistry.albumService.recordRead(
                    currentItem.getLessonId(),
                    (r, e) -> onLessonStatusLoaded(r, e)
            );
        }
    }

    private void onLessonStatusLoaded(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_scydjl))) {
            AppBootstrap.appRuntime.eventBus.post(25, null);
        }
    }

    /**
     * Static callback for progress saves; posts event 113 on success.
     */
    private static void onLessonTimeSaved(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorInActivity(response, exception, "")) {
            AppBootstrap.appRuntime.eventBus.post(113, null);
        }
    }

    /**
     * Uploads listened seconds once per activity, only when some were counted and setUsage is on,
     * and marks the item's audio as played first. The reply resets the counter.
     */
    private void reportListenDuration() {
        if (listenDuration > 0 && !usageSent && setUsage) {
            usageSent = true;
            currentItem.setPlayAudio(getHostActivity(), showScore);

            SUsageArgu argu = new SUsageArgu();
            argu.listenDur = listenDuration;
            argu.contentId = currentItem.getLessonId();
            argu.contentType = contentType;

            ServiceRegistry.albumService.postUsage(
                    argu,
                    (r, e) -> onListenUsageSent(r, e)
            );
        }
    }

    /**
     * URL precedence: a BVStoryBook's own audio URL, then the item's audio, then the first AGC
     * audio item. Returns an empty string when none is set.
     */
    private String getAudioUrlOf(PhotoShowBookView item) {
        if (item instanceof BVStoryBook) {
            if (!TextUtils.isEmpty(((BVStoryBook) item).getAudioUrl())) {
                return ((BVStoryBook) item).getAudioUrl();
            }
        }
        if (!TextUtils.isEmpty(item.getAudio())) {
            return item.getAudio();
        }
        if (item.getAgcAudioItems() != null && !TextUtils.isEmpty(item.getAgcAudioItems().get(0).audioUrl)) {
            return item.getAgcAudioItems().get(0).audioUrl;
        }

        return "";
    }

    /**
     * Turns milliseconds into m:ss, rounded to the nearest second: 1499 gives 0:01, 65400 gives
     * 1:05, 600000 gives 10:00, and 0 or less gives 0:00.
     */
    private String formatTime(int t) {
        int time = Math.round(t / 1000f);
        if (time < 0 || time == 0) {
            return "0:00";
        } else {
            String str;
            if (time < 60) {
                if (time < 10) {
                    str = String.format("0:0%d", time);
                } else {
                    str = String.format("0:%d", time);
                }
            } else {
                int min = time / 60;
                int sec = time % 60;

                if (sec < 10) {
                    str = String.format("%d:0%d", min, sec);
                } else {
                    str = String.format("%d:%d", min, sec);
                }
            }
            return str;
        }
    }

    private void onListenUsageSent(ServiceResponse response, Exception exception) {
        listenDuration = 0;
        if (ErrorHandler.handleErrorInActivity(response, exception, "")) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.UsageSaved, null);
        }
    }

    /**
     * The like button stays hidden until this query succeeds; the callback then shows it with the
     * matching label and wires its clicks.
     */
    private void initLikeState() {
        ServiceRegistry.questionService.signEnshrine(
                mediaId,
                (r, e) -> onEnshrineLoaded(r, e)
        );
    }

    private static void onSyncResult(boolean complete, ServiceResponse response) {

    }

    private void onEnshrineLoaded(Enshrine enshrine, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(this, enshrine, exception, SkinUtils.getString(R.string.message_tst_collect))) {
            favorited = enshrine.hasEnshrine;
            SkinUtils.setText(likeButton, enshrine.hasEnshrine
                    ? R.string.button_ysc
                    : R.string.button_s_cang
            );
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setOnClickListener(v -> onLikeButtonClicked(v));
        }
    }

    /**
     * If not favorited, adds the item with "0"; if favorited, asks for confirmation through the
     * data manager and cancels only on confirm. Both paths use the mediaId field.
     */
    private void toggleEnshrine(String mediaID) {
        if (!favorited) {
            ServiceRegistry.questionService.addEnshrine(
                    mediaId,
                    "0",
                    (r, e) -> onEnshrineCreated(r, e)
            );
        } else {
            AppBootstrap.dataManager.removeWithConfirm(
                    mediaId, false, true,
                    MultiPlayerActivity::onSyncResult,
                    (d) -> onEnshrineConfirmed(mediaId, d)
            );
        }
    }

    /**
     * On success, marks the item favorited, updates the label and posts event 114 with true.
     */
    private void onEnshrineCreated(CreateMediaResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(
                this,
                response,
                exception,
                SkinUtils.getString(R.string.message_tst_collect),
                true
        )) {
            favorited = true;
            SkinUtils.setText(likeButton, R.string.button_ysc);
            AppBootstrap.appRuntime.eventBus.post(114, true);
        }
    }

    /**
     * Sends the cancel request only when the user confirmed.
     */
    private void onEnshrineConfirmed(String mediaId, boolean confirmed) {
        if (confirmed) {
            ServiceRegistry.questionService.updateFavorite(
                    mediaId,
                    (r, e) -> onEnshrineCancelled(r, e)
            );
        }
    }

    /**
     * Counterpart of onEnshrineCreated: on success clears favorited, resets the label and posts
     * event 114 with false.
     */
    private void onEnshrineCancelled(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(
                getHostActivity(),
                response,
                exception,
                SkinUtils.getString(R.string.button_qxs_cang),
                true
        )) {
            favorited = false;
            SkinUtils.setText(likeButton, R.string.button_s_cang);
            AppBootstrap.appRuntime.eventBus.post(114, false);
        }
    }

    private static void onPlayerResult(MediaPlayerListener listener, int result, Intent intent) {
        handlePlayerResult(result, intent, listener);
    }

    private void onDialogDismissed(boolean goNext, DialogInterface dialog) {
        markDialogDismissed(goNext);
    }

}
