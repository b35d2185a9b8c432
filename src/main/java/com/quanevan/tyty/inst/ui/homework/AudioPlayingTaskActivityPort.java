/*
 * Plays the audio of a listen task on a portrait-locked screen, with play/pause, seeking, speed
 * selection and a cover image. onCreate reads the task from the intent. If it has no audio URL,
 * the story is downloaded first and onStoryDownloaded runs the same setup as the direct path:
 * updateInfo reads the duration, initPlayer starts the TrackItem, and the seek bar range is set to
 * that duration. Player state callbacks move the seek bar and time text unless playback is stopped
 * or the speed is being changed. Reaching the end, or being told the track ended, marks the task
 * listened and reports the playback through onPlaybackStopped(true).
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.TrackItem;

import app.util2.ScreenUtils;

import prompt.PromptController;

import tracking.ClickTracker;

import com.bumptech.glide.Glide;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.ListenTask;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.dialog.SelectSpeedDialog;

import image.cache.BitmapRequest;
import image.cache.SimpleBitmapRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import resource.SkinUtils;

public class AudioPlayingTaskActivityPort extends BaseActivity {
    private String audioUrl;
    private String title;
    private String coverUrl;
    private ImageView closeButton;
    private TextView titleText;
    private TextView playedTimeText;
    private TextView totalTimeText;
    private ListenTask task;
    private ImageView speedButton;
    private Timer progressTimer;
    private TimerTask progressTask;
    private LSSeekBar seekBar;
    private ImageView coverImage;
    /**
     * Counted up once per second by the timer from startProgressTimer, on the timer's own thread.
     */
    private int elapsedSeconds = 0;
    /**
     * Starts at 1000 only until the duration is known. After updateInfo and initPlayer it equals
     * totalDuration, so seek bar progress and player position share one scale.
     */
    private int seekMax = 1000;
    private int currentPosition;
    private int totalDuration;
    private TrackItem player;
    private String lessonId;
    /**
     * Cleared when a PlayAudio result arrives in onActivityResult.
     */
    private boolean pendingPlay = false;
    private ImageView playButton;
    /**
     * True between resumePlayback and pausePlayback or stopPlayback. The seek handlers use it to
     * decide whether to continue playing after a jump.
     */
    private boolean playing;
    private View barBackground;

    private float playbackSpeed = 1f;
    private boolean firstLoad = true;
    private SelectSpeedDialog speedDialog;
    private boolean ignoreSeek = true;
    /**
     * Indexed by the position passed to onSpeedSelected, so that index must be within the six
     * entries.
     */
    private static final int[] speedIcons = {
            R.drawable.icon_sp05_portrait,R.drawable.icon_sp075_portrait,
            R.drawable.icon_sp1_portrait,R.drawable.icon_sp125_portrait,R.drawable.icon_sp15_portrait,
            R.drawable.icon_sp2_portrait
    };
    /**
     * Set by stopPlayback and cleared by resumePlayback. While set, state callbacks leave the seek
     * bar and time text untouched.
     */
    private boolean stopped;
    // set while the player is being rebuilt for a new speed; player callbacks are ignored meanwhile
    private boolean settingSpeed;


    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    private void initView() {
        closeButton = (ImageView) findView2(R.id.close_funpark);
        titleText = (TextView) findView2(R.id.audio_play_title);
        coverImage = (ImageView) findView2(R.id.audio_play_img);
        playButton = (ImageView) findView2(R.id.bar_play_media_btn);
        barBackground = findView2(R.id.bar_play_bg);
        seekBar = (LSSeekBar) findView2(R.id.audio_play_seekbar_progress);

        seekBar.setMax(seekMax);
        seekBar.setProgressColor(SkinUtils.getColor(R.color.ls_color_theme));
        seekBar.setProgressLineColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        playedTimeText = (TextView) findView2(R.id.bar_media_played_time);
        totalTimeText = (TextView) findView2(R.id.media_total_time);

        speedButton = (ImageView) findView2(R.id.speed_btn);

        speedButton.setOnClickListener(this::showSetSpeedDialog);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                exitPlayer();
            }
        });

        barBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Play/pause toggle. Resuming restarts the progress timer, and pausing cancels it
                // without counting the audio as finished.
                if (player == null)
                    return;
                if (!playing) {
                    resumePlayback();
                    startProgressTimer();
                } else {
                    pausePlayback();
                    onPlaybackStopped(false);
                }
            }
        });

        seekBar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int i) {
                if (player == null)
                    return;
                // A tap moves to the tapped progress and pauses. The player seeks again only if it
                // was playing, so a paused player stays paused at the new spot.
                currentPosition = i;
                seekBar.setProgress(i);
                player.setPosition(currentPosition);
                player.pause();
                if (playing) {
                    player.seekTo(currentPosition);
                }
                // A tap at or past the end stops playback, which resets to position 0, and counts
                // the task as listened.
                if (currentPosition == totalDuration || currentPosition > totalDuration || i == seekMax) {
                    stopPlayback();
                    onPlaybackStopped(true);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar bar) {
                if (player == null)
                    return;
                double i = bar.getProgress();
                // The dragged progress is rounded up before use. The rest follows the same rules
                // as a tap: pause, seek again only while playing, and finish at or past the end.
                currentPosition = (int) Math.ceil(i);
                seekBar.setProgress(currentPosition);
                player.setPosition(currentPosition);
                player.pause();
                if (playing) {
                    player.seekTo(currentPosition);
                }
                if (currentPosition == totalDuration || currentPosition > totalDuration || currentPosition == seekMax) {
                    stopPlayback();
                    onPlaybackStopped(true);
                }
            }
        });
    }

    PromptController playbackReporter = new PromptController(true);

    /**
     * Always cancels the progress timer. Only when isFinished is true does it mark the task as
     * listened and report the full duration for the lesson.
     */
    private void onPlaybackStopped(boolean isFinished) {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
        if (isFinished) {
            task.setListened(this);
            playbackReporter.reportPlayback(lessonId , eContentType.EduLesson, totalDuration, -1);
        }
    }

    private void applySpeed(float speed) {
        if (player == null)
            return;
        // The position is read before the player is rebuilt for the new speed, so playback can
        // continue from the same point.
        currentPosition = player.getCurrentTime();
        // settingSpeed stays true only for the setSpeed3 call, so state callbacks fired during the
        // rebuild cannot overwrite currentPosition.
        settingSpeed = true;
        player.setSpeed3(speed, audioUrl);
        settingSpeed = false;
        if (playing) {
            player.seekTo(currentPosition);
        }else {
            // When paused, the rebuilt player is prepared, placed at the saved position and
            // paused, so it waits there instead of starting.
            player.prepare();
            player.setPosition(currentPosition);
            player.pause();
        }
    }

    private void exitPlayer() {
        AppBootstrap.imageLoader.stop();
        stopPlayback();
        finish();
    }

    /**
     * SimpleDateFormat treats the number as milliseconds since the epoch in GMT, so 125000 gives
     * "02:05". The zone is fixed at GMT so the device zone cannot shift the clock fields. Values
     * above 360000 use the hour pattern.
     */
    private String formatTime(int seconds) {
        String format = "mm:ss";
        if (seconds > 60 * 60 * 100) {
            format = "HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(seconds);
    }

    /**
     * The last position reported by the player. It is reset to 0 when the end is reached.
     */
    int lastPlayerPosition = 0;

    private void initPlayer(String audioUrl) {
        setPlayedTime(0);
        // The TrackItem is created only once. Later calls only resume from currentPosition and
        // restart the timer.
        if (player == null) {
            player = new TrackItem(audioUrl, new PlayerCore() {
                @Override
                public void onStateChanged(int newPosition, ePlayerStatus playerState, PlaybackInfo info) {
                    // Callbacks can arrive after the activity is gone, so each one returns early
                    // when isActivityAlive is false.
                    if(!isActivityAlive()){ return; }

                    if (settingSpeed)
                        return;
                    if (!stopped) {
                        setPlayedTime(newPosition);
                        currentPosition = newPosition;
                        lastPlayerPosition = currentPosition;
                        seekBar.setProgress(lastPlayerPosition);
                    }
                    // A position at or past the duration, or at or past seekMax, stops playback.
                    // Without the matching onPlaybackStopped(true) call, this path alone does not
                    // mark the task listened.
                    if (newPosition == totalDuration || newPosition > totalDuration || lastPlayerPosition == seekMax || lastPlayerPosition > seekMax) {
                        lastPlayerPosition = 0;
                        stopPlayback();
                    }
                }

                @Override
                public void onStop2() {
                    if(!isActivityAlive()){ return; }
                    pausePlayback();
                }

                @Override
                public String getName2() {
                    if(!isActivityAlive()){ return null; }
                    // This callback is handled as the end of the track: the task is marked
                    // listened and reported, then the player is paused.
                    onPlaybackStopped(true);
                    pausePlayback();
                    return null;
                } @Override
                public void attach(Player player) { PlayerBinder.bind(this, player); }
            }, 100);
        }
        resumePlayback();
        startProgressTimer();
    }

    /**
     * The cover comes from the task's first loaded picture, or else from a cached file at the
     * storage path of the cover URL. If that request yields no bitmap, Glide loads the cover URL
     * into the view, but only when the URL is non-empty.
     */
    private void showCover(String coverUrl, List<BitmapRequest> pictures) {
        BitmapRequest bitmapRequest = null;
        if (pictures != null && pictures.size() > 0) {
            bitmapRequest = pictures.get(0);
        } else {
            String filePath = AppBootstrap.storageManager.getFilePath(coverUrl);
            bitmapRequest = SimpleBitmapRequest.createCached(filePath);
        }
        if (bitmapRequest != null) {
            Bitmap bitmap = bitmapRequest.getBitmap();
            if (bitmap != null) {
                coverImage.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(coverUrl)) {
                Glide.with(getHostActivity()).load(coverUrl).into(coverImage);
            }
        }
    }

    private void onStoryDownloaded(ShowPercentProgress pro, boolean isSuccess, BookViewItem bookViewItem) {
        // Unlocks the task and dismisses the progress on success and failure alike. Playback is
        // set up only when the download succeeded and the item has audio.
        AppBootstrap.appSettings.lessonManager.unlock(task);
        pro.dismissProgress();
        if(isSuccess && bookViewItem.hasAudio()){
            audioUrl = task.getAudio();
            updateInfo();
            initPlayer(audioUrl);
            // Set after updateInfo, which is where totalDuration is read from the media.
            seekBar.setMax(totalDuration);
            seekMax = totalDuration;
        }
    }

    /**
     * The chosen speed is stored first, so a reopened dialog can preselect it. The icon is then
     * swapped and the player rebuilt.
     */
    private void onSpeedSelected(int i, float curspeed) {
        playbackSpeed = curspeed;
        SkinUtils.setImageResource(speedButton, speedIcons[i]);
        applySpeed(playbackSpeed);
    }

    /**
     * Uses player without a null check, so callers must already have a player.
     */
    private void pausePlayback() {
        playing = false;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_play_portrait);
        player.pause();
    }

    private void updateInfo() {
        titleText.setText(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_wbt) : title);
        // The duration read here becomes the seek bar range and the end-of-track limit checked by
        // the seek handlers and state callbacks.
        int mediaDuration = IntentUtils.getMediaDurationSafe(audioUrl);
        totalDuration = mediaDuration;
        totalTimeText.setText(formatTime(mediaDuration));
        ArrayList<BitmapRequest> localBitmaps = BookViewHelper.loadPictures(task.getPictures());
        showCover(coverUrl, localBitmaps);
    }

    /**
     * Only the BookViewItem is sent, as a JSON extra. onCreate reads that extra back as a
     * ListenTask.
     */
    public static void openAudioTask(BaseActivity ctx, BookViewItem bookViewItem, boolean onlyLoadData, boolean isControllable) {
        Intent intent = new Intent(ctx, AudioPlayingTaskActivityPort.class);
        IntentUtils.putJsonExtra(intent, bookViewItem);
        ctx.startActivity(intent);
    }


    public static void openAudioTaskAutoStart(BaseActivity ctx, BookViewItem bookViewItem, boolean onlyLoadData) {
        openAudioTask(ctx, bookViewItem, onlyLoadData, true);
    }

    /**
     * Seeks to currentPosition to resume. After stopPlayback that position is 0, so playback
     * starts from the beginning. Clearing stopped lets state callbacks update the bar again.
     */
    private void resumePlayback() {
        if (player == null)
            return;
        playing = true;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_stop_portrait);
        player.seekTo(currentPosition);
        stopped = false;
    }

    private void startProgressTimer() {
        // Creates a new timer on each call. Any timer still running is stopped first, without
        // counting the playback as finished.
        onPlaybackStopped(false);
        // The first tick comes one second after scheduling, then one every second.
        progressTimer = new Timer("jsq");
        progressTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
            }
        };
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    /**
     * Unlike pausePlayback, this rewinds to 0, clears the time text and sets stopped. Callbacks
     * that arrive afterwards then cannot move the bar.
     */
    private void stopPlayback() {
        playing = false;
        currentPosition = 0;
        stopped = true;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_play_portrait);
        seekBar.setProgress(currentPosition);
        if (player != null) {
            player.stop();
        }
        setPlayedTime(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Results without data or without an "actiontype" string are ignored.
        String value = data.getStringExtra("actiontype");
        if (value == null) {
            return;
        }
        // The string must match an eScoreActionType constant name exactly.
        eScoreActionType actiontype = eScoreActionType.valueOf(value);
        if (actiontype != null) {
            switch (actiontype) {
                case BackToBookView:
                    exitPlayer();
                    break;
                case PlayAudio:
                    // The timer is restarted before resumePlayback, which does nothing while no
                    // player exists.
                    startProgressTimer();
                    resumePlayback();
                    pendingPlay = false;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones use the portrait layout and other screens use the landscape one. Both must
        // contain every view id that initView looks up.
        int layoutId = ScreenUtils.isPhone(this) ? R.layout.activity_audio_content_play_port : R.layout.activity_audio_content_play_land_qp;
        setContentView(layoutId);
        // The task must be read before initView and before the audio check, because title, cover,
        // audio URL and lesson id all come from it.
        task = IntentUtils.getJsonExtraByClass(getIntent(), ListenTask.class);
        title = task.getTitle();
        coverUrl = task.getCoverUrl();
        audioUrl = task.getAudio();
        lessonId = task.getLessonId();
        firstLoad = false;
        ignoreSeek = true;

        initView();

        if (TextUtils.isEmpty(audioUrl)) {
            // no audio yet: download the story first
            ShowPercentProgress pro = new ShowPercentProgress(this);
            pro.showProgress();
            task.downloadStroy(false, eLoadStoryType.noRecord, pro.getProgressListener(), (isSuccess, bookViewItem) -> {
                onStoryDownloaded(pro, isSuccess, bookViewItem);
            });
        } else {

            updateInfo();
            initPlayer(audioUrl);
            seekBar.setMax(totalDuration);
            seekMax = totalDuration;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and set to null so that later calls guarded by player == null
        // skip it. The timer is then cancelled without counting the audio as listened.
        if (player != null) {
            player.release();
            player = null;
        }
        onPlaybackStopped(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keyevent = event.getKeyCode();
        switch (keyevent) {
            // The back key stops playback and finishes, and is then still passed on to the base
            // class.
            case KeyEvent.KEYCODE_BACK:
                AppBootstrap.imageLoader.stop();
                stopPlayback();
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSetSpeedDialog(View v) {
        ClickTracker.onClick(v);
        // The dialog is created once, on first use. When it is reused, the current speed is
        // selected again, and show is called only if it is not already visible.
        if (speedDialog == null) {
            speedDialog = new SelectSpeedDialog(v.getContext(), (i, curspeed) -> {
                onSpeedSelected(i , curspeed);
            });
        } else {
            speedDialog.setSelectedSpeed(playbackSpeed);
        }
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    /**
     * Shares formatTime with the total-time label, so both use the same units and format.
     */
    private void setPlayedTime(int newPosition) {
        playedTimeText.setText(formatTime(newPosition));
    }
}
