/*
 * Plays one audio track full-screen in portrait, with a title, cover, blurred background, seek bar
 * and speed picker, and counts listening time for reporting. launchWithOptions packs the item into
 * PhotoShowArgs. onCreate unpacks it, then runs initView, the title and cover load, and
 * startPlayer in that order. The TrackItem player calls back into the PlayerCore field, which
 * moves the seek bar, sets the duration and signals completion, while a one-second Timer adds to
 * listenDuration under the activity's lock. Completion, by playback or by seeking to the end, goes
 * through finishListening(true), which stops the timer, reports usage and marks the item listened
 * or posts a read star.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import image.cache.BitmapRequest;
import image.cache.SimpleBitmapRequest;

import blur.BlurOptions;
import blur.BlurUtils;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.task.ListenTask;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.dialog.SelectSpeedDialog;

import review.EventCodes;

import com.bumptech.glide.Glide;

import app.player.Player;
import app.player.PlayerCore;
import app.player.PlaybackInfo;
import app.player.TrackItem;

import app.util2.ScreenUtils;

import resource.SkinUtils;

import statusbar.StatusBarHelper;

import tracking.ClickTracker;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayingActivityPort extends BaseActivity {

    private ImageView backgroundImg, closeButton, coverImg, playButton;
    private LSSeekBar seekBar;
    private TextView playedTimeView, totalTimeView, titleView;
    private View barPlayBg;
    /**
     * True from startPlayback until resetPlayButton or stopPlayback. It decides whether a bar
     * click plays or pauses, and whether a seek resumes playback or only moves the time label.
     */
    private boolean playing;

    /**
     * Starts at 1000 and is replaced by the track duration in the player's attach callback. Seeks
     * compare against it to detect the end.
     */
    private int max = 1000;
    /**
     * Playback positions as the player reports them. formatTime treats them as milliseconds.
     */
    private int currentPosition, duration;

    private String title, coverUrl, audioUrl, lessonId;

    /**
     * Whole seconds counted by the timer. It is incremented on the Timer thread and reset to 0
     * when a usage report is sent.
     */
    private int listenDuration = 0;

    /**
     * Set when a usage report is sent, so markPlayed reports only once. A PlayAudio result clears
     * it, so a replay can report again.
     */
    private boolean usageReported = false;
    private BVPhotoshowParameter photoshowParam;

    private PhotoShowBookView bookItem;

    private ImageView speedButton;
    /**
     * Filled from args.selectable, args.showTitle and args.showThumb in onCreate.
     * launchWithOptions sets the first two from fromReview and showListenAchievement.
     */
    private boolean autoPlay = true;
    private boolean reportable = true;
    private boolean readStar = false;
    int seekOffset = 0;
    private Timer timer;
    private TimerTask timerTask;
    private TrackItem player;
    /**
     * Set by stopPlayback and cleared by startPlayback. While it is true, player state callbacks
     * leave the time label and seek bar alone.
     */
    private boolean stopped;
    private SelectSpeedDialog speedDialog;

    private float speed = 1.0f;
    /**
     * Indexed by the position the speed dialog returns, so that position must be 0 to 5.
     */
    private static final int[] speedIcons = new int[]{
            R.drawable.ls_speed_05_icon_white_portrait,
            R.drawable.ls_speed_075_icon_white_portrait,
            R.drawable.ls_speed_1_icon_white_portrait,
            R.drawable.ls_speed_125_icon_white_portrait,
            R.drawable.ls_speed_150_icon_white_portrait,
            R.drawable.ls_speed_2_icon_white_portrait
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // The extra holds an eScoreActionType constant name. Action types other than the two
        // handled below are ignored.
        String typeName = data.getStringExtra("actiontype");
        if (typeName == null) return;

        eScoreActionType actionType = eScoreActionType.valueOf(typeName);
        if (actionType == null) return;
        switch (actionType) {
            case BackToBookView: {
                exitPage();
                break;
            }

            // The timer restarts before playback resumes. usageReported is cleared so this
            // replay's completion can report again.
            case PlayAudio: {
                startTimer();
                startPlayback();
                usageReported = false;
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones use the portrait layout. Other screens use the land_qp layout, which supplies the
        // same view ids.
        if (ScreenUtils.isPhone(this))
            setContentView(R.layout.activity_audio_content_play_port);
        else setContentView(R.layout.activity_audio_content_play_land_qp);

        PhotoShowArgs args = IntentUtils.getJsonExtraByClass(getIntent(), PhotoShowArgs.class);
        this.params = args;
        StatusBarHelper.setColor(this, Color.BLACK, false, Color.BLACK);
        StatusBarHelper.setTransparent(getWindow());

        // PhotoShowArgs field names don't match their contents here: subtitle holds the cover URL,
        // imageUrl the audio URL, and thumbUrl the lesson id, mirroring launchWithOptions.
        this.title = args.title;
        this.coverUrl = args.subtitle;
        this.audioUrl = args.imageUrl;
        this.lessonId = args.thumbUrl;
        this.photoshowParam = args.parameter;
        this.bookItem = photoshowParam.createPhotoshow();
        this.autoPlay = args.selectable;
        this.reportable = args.showTitle;
        this.readStar = args.showThumb;

        // Views must exist before the title, cover and player are set, because those steps write
        // into them.
        initView();

        refreshTitleAndCover();
        startPlayer(this.audioUrl);
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    private PhotoShowArgs params;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and cleared first. finishListening(false) then only cancels the
        // timer, without counting completion.
        if (player != null) {
            player.release();
            player = null;
        }
        finishListening(false);

        // Usage is sent on exit only in this mode. Otherwise it is sent only through completion.
        if (AppBootstrap.isQiPei()) {
            reportUsage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops image loading and playback before finishing. The event is still passed to super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppBootstrap.imageLoader.stop();
            stopPlayback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        AppBootstrap.imageLoader.stop();
        stopPlayback();
        finish();
    }

    //初始化页面
    private void initView() {
        backgroundImg = (ImageView) findView2(R.id.background_img);
        closeButton = (ImageView) findView2(R.id.close_funpark);
        titleView = (TextView) findView2(R.id.audio_play_title);
        coverImg = (ImageView) findView2(R.id.audio_play_img);
        playButton = (ImageView) findView2(R.id.bar_play_media_btn);
        barPlayBg = findView2(R.id.bar_play_bg);

        seekBar = (LSSeekBar) findView2(R.id.audio_play_seekbar_progress);
        seekBar.setMax(max);
        seekBar.setProgressColor(SkinUtils.getColor(R.color.ls_color_theme));
        seekBar.setProgressLineColor(SkinUtils.getColor(R.color.ls_color_8_alpha_white));

        playedTimeView = (TextView) findView2(R.id.bar_media_played_time);
        totalTimeView = (TextView) findView2(R.id.media_total_time);

        speedButton = (ImageView) findView2(R.id.speed_btn);
        speedButton.setOnClickListener(this::showSetSpeedDialog);

        closeButton.setOnClickListener(v -> onCloseClick(v));
        barPlayBg.setOnClickListener(v -> onBarClick(v));
        // Taps stay disabled until the player's attach callback knows the duration.
        seekBar.setClickable(false);
        seekBar.setOnClickProgressListener(progress -> onSeekProgress(progress));
        seekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // The dragged progress is rounded up and then applied like a tap seek. Reaching
                // the duration or max counts as a completed listen.
                double rawProgress = seekBar.getProgress();
                currentPosition = (int) Math.ceil(rawProgress);
                AudioPlayingActivityPort.this.seekBar.setProgress(currentPosition);
                // The player is paused at the new position. Because startPlayback starts playing
                // via seekTo, the seekTo below resumes from there only when playing was already
                // true.
                player.setPosition(currentPosition);
                player.pause();

                if (playing) {
                    player.seekTo(currentPosition);
                } else {
                    updateTimeText(currentPosition);
                }
                // Example: with a duration of 180000, dragging to 180000 resets the button and
                // calls finishListening(true), just as natural completion does.
                if (currentPosition == duration || currentPosition > duration || currentPosition==max) {
                    resetPlayButton();
                    finishListening(true);
                }
            }
        });
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        exitPage();
    }

    private void onBarClick(View view) {
        ClickTracker.onClick(view);
        // Resuming restarts the counting timer. Pausing stops it without counting the session as
        // finished.
        if (!playing) {
            startPlayback();
            startTimer();
        } else {
            resetPlayButton();
            finishListening(false);
        }
    }

    private void onSeekProgress(int i) {
        currentPosition = i;
        seekBar.setProgress(currentPosition);
        player.setPosition(currentPosition);
        player.pause();
        if (playing) {
            player.seekTo(currentPosition);
        } else {
            updateTimeText(currentPosition);
        }
        // Same end check as a drag: a tap at or past the duration, or at max, finishes the listen.
        if (currentPosition == duration || currentPosition>duration || i==max) {
            resetPlayButton();
            finishListening(true);
        }
    }

    private void reportUsage() {
        // Nothing is sent when no second was counted or when reporting is off for this launch.
        if (listenDuration > 0 && reportable) {
            usageReported = true;

            SUsageArgu usageArgu = new SUsageArgu();
            // Uses the same monitor as the timer task, so no tick can land between reading the
            // count and zeroing it.
            synchronized (this) {
                usageArgu.listenDur = listenDuration;
                listenDuration = 0;
            }
            usageArgu.contentId = lessonId;
            usageArgu.contentType = photoshowParam.getmContentType();
            ServiceRegistry.albumService.postUsage(usageArgu, this::onUsageReported);
        }
    }

    private void markPlayed() {
        // Reports at most once per session. setPlayAudio is passed true only when autoPlay is set
        // and readStar is not.
        if (listenDuration > 0 && usageReported == false && reportable) {
            bookItem.setPlayAudio(getHostActivity(), autoPlay && readStar == false);
            reportUsage();
        }
    }

    private void updateTimeText(int position) {
        playedTimeView.setText(formatTime(position));
    }

    private void startTimer() {
        // Each call creates a new Timer; a timer still running is stopped first, without counting
        // the session as finished. The first tick comes after 1000 ms, then one tick every 1000 ms.
        finishListening(false);
        timer = new Timer("jsq");
        timerTask = new TimerTask() {
            public void run() {
                synchronized (AudioPlayingActivityPort.this) {
                    // Example: about 65 seconds of play yields listenDuration 65. A stop 2.5 s
                    // after start yields 2.
                    listenDuration += 1;
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    private void finishListening(boolean readFinished) {
        // The timer is cancelled before markPlayed runs, so the count it reads no longer grows.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }

        if (readFinished) {
            markPlayed();

            // Both instanceof branches make the same setListened call. A bookItem of any other
            // type is not marked.
            if (autoPlay && readStar == false) {
                if (bookItem instanceof ReadTask)
                    bookItem.setListened(this);
                else if (bookItem instanceof ListenTask)
                    bookItem.setListened(this);
            } else if (readStar) {
                // With readStar set, completion instead posts a read star for lessonId as Agc
                // content. The reply goes to onStarReported.
                SStarArgu starArgu = SStarArgu.createRead(lessonId, eContentType.Agc, false);
                ServiceRegistry.albumService.setStar(starArgu, this::onStarReported);
            }
        }
    }

    public void showSetSpeedDialog(View view) {
        ClickTracker.onClick(view);
        // The dialog is built lazily on the first click. Later clicks sync it to the current speed
        // before showing it again.
        if (speedDialog == null) {
            speedDialog = new SelectSpeedDialog(view.getContext(), (position, speed1) -> onSpeedSelected(position, speed1));
        } else {
            speedDialog.setCurrentSpeed(speed);
        }

        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    private void onSpeedSelected(int position, float speed) {
        this.speed = speed;
        // The icon is chosen by the picked row's position, not by the float speed value.
        SkinUtils.setImageResource(speedButton, speedIcons[position]);
        applySpeed(speed);
    }

    private void applySpeed(float speed) {
        if (player == null) return;
        // The position is saved because setSpeed3 is handed the audio URL again. The flag keeps
        // onStateChanged from moving the bar while the speed changes.
        currentPosition = player.getCurrentTime();
        changingSpeed = true;
        player.setSpeed3(speed, audioUrl);
        changingSpeed = false;
        // Playing resumes at the saved position. A paused track is prepared, moved back to that
        // position and kept paused.
        if (playing) {
            player.seekTo(currentPosition);
        } else {
            player.prepare();
            player.setPosition(currentPosition);
            player.pause();
        }

    }

    private String formatTime(int mss) {
        // DateFormat.format treats the Integer as epoch milliseconds. GMT keeps a local offset out
        // of the result. Example: 75000 gives "01:15". Minutes are shown modulo 60, so 3725000
        // gives "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(mss);
    }

    /**
     * Checks sources in order: the item's own audio, then the first AGC audio item's URL, then a
     * story book's audio URL. If none is set, it returns "".
     */
    private static String getAudioUrl(PhotoShowBookView bookItem) {
        if (TextUtils.isEmpty(bookItem.getAudio()) == false)
            return bookItem.getAudio();

        if (bookItem.getAgcAudioItems() != null && bookItem.getAgcAudioItems().size() > 0 && TextUtils.isEmpty(bookItem.getAgcAudioItems().get(0).audioUrl) == false) {
            return bookItem.getAgcAudioItems().get(0).audioUrl;
        }

        if (bookItem instanceof BVStoryBook) {
            BVStoryBook storyItem = (BVStoryBook) bookItem;
            if (TextUtils.isEmpty(storyItem.getAudioUrl()) == false)
                return storyItem.getAudioUrl();
        }

        return "";
    }


    private PlayerCore listener = new PlayerCore() {
        @Override
        public void onStateChanged(int percentage, ePlayerStatus playStatus, PlaybackInfo audio) {
            // The value is used as the playback position. Callbacks are ignored after the activity
            // dies or while applySpeed swaps the speed.
            if (!isActivityAlive())
                return;
            if (changingSpeed)
                return;
            if (!stopped) {
                updateTimeText(percentage);
                currentPosition = percentage;
                seekBar.setProgress(currentPosition);
            }

            // Reaching the duration only pauses and resets the button here. Completion is counted
            // through getName2 or a seek to the end.
            if (percentage == duration|| percentage>duration) {
                resetPlayButton();
            }
        }

        @Override
        public void onStop2() {
            if (!isActivityAlive())
                return;
            resetPlayButton();
            finishListening(false);
        }

        @Override
        public void attach(Player p) {
            // The duration is read from the player field, not the argument. It becomes the total
            // label, the seek bar max and max, and taps are enabled from then on.
            duration = player.getPlayerTime();
            totalTimeView.setText(formatTime(duration));
            seekBar.setMax(duration);
            max=duration;
            seekBar.setClickable(true);
        }

        @Override
        public String getName2() {
            if (!isActivityAlive())
                return null;
            // Treated as the end of playback: the listen is completed, the button is reset and the
            // bar is pinned at max. The return value is always null.
            finishListening(true);
            resetPlayButton();
            seekBar.setProgress(max);
            return null;
        }
    };
    private boolean changingSpeed;

    private void resetPlayButton() {
        playing = false;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_play_portrait);

        // The player is paused unless it already reports Stop.
        if (player.getStatus() != ePlayerStatus.Stop) {
            player.pause();
        }
    }

    private void stopPlayback() {
        currentPosition = 0;
        playing = false;
        // Resets everything to position 0, and stopped blocks later state callbacks from moving
        // the bar again.
        stopped = true;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_play_portrait);
        seekBar.setProgress(currentPosition);
        if (player != null) {
            player.stop();
        }
        updateTimeText(0);
    }

    private void startPlayer(String url) {
        updateTimeText(0);
        // An existing TrackItem is reused and bound to the new URL along with the PlayerCore
        // listener.
        if (player == null) {
            player = new TrackItem();
        }

        player.bind(url, listener, 100);
        startPlayback();
        startTimer();
    }

    private void startPlayback() {
        playing = true;
        SkinUtils.setImageResource(playButton, R.drawable.icon_audio_stop_portrait);

        // Starts from currentPosition, which is 0 on first launch or the saved spot after a pause
        // or seek.
        player.seekTo(currentPosition);
        stopped = false;
    }

    private void refreshTitleAndCover() {
        // An empty or null title falls back to a fixed string resource.
        String displayTitle = TextUtils.isEmpty(this.title) ? SkinUtils.getString(R.string.title_wbt) : this.title;
        titleView.setText(displayTitle);
        List<BitmapRequest> requests = BookViewHelper.loadPictures(params.imageUrls);
        setCover(coverUrl, requests);
    }

    private void setCover(String coverUrl, List<BitmapRequest> images) {
        BitmapRequest request = null;
        // With no pictures, the cached file for the cover URL is used. Otherwise the first picture
        // request is used.
        if (images == null || images.size() <= 0) {
            request = SimpleBitmapRequest.createCached(AppBootstrap.storageManager.getCachePath(coverUrl));
        } else {
            request = images.get(0);
        }
        if (request != null) {
            Bitmap cached = request.getBitmap();
            // A ready bitmap fills the cover and a blurred, tinted background. Without one, both
            // load from coverUrl, and nothing loads if that URL is empty.
            if (cached != null) {
                coverImg.setImageBitmap(cached);
                backgroundImg.setImageBitmap(blurBitmap(getHostActivity(), cached, 6, R.color.ls_bg_audio_color));
            } else if (!TextUtils.isEmpty(coverUrl)) {
                Glide.with(getHostActivity()).load(coverUrl).into(coverImg);
                AppBootstrap.contentObserver.loadImage(coverUrl, backgroundImg, 0);
            }
        }
    }

    public static Bitmap blurBitmap(Context activity, Bitmap bitmap, int alpha, @ColorRes int color) {
        BlurOptions options = new BlurOptions();
        options.width = bitmap.getWidth();
        options.height = bitmap.getHeight();
        // Passing -1 as color means no tint. The output keeps the input's width and height and
        // uses radius 25.
        if (color != -1)
            options.tintColor = SkinUtils.getColor(color);
        options.alpha = alpha;
        options.radius = 25;
        return BlurUtils.blur(activity, bitmap, options);
    }

    private void onUsageReported(ServiceResponse response, Exception ex) {
        // The counter was cleared when the report was sent, so seconds from a failed report are
        // not sent again.
        if (ErrorHandler.handleErrorInActivity(response, ex, "")) {
            //发布事件
            AppBootstrap.appRuntime.eventBus.post(EventCodes.SCORE_CHANGED, null);
        }
    }

    private void onStarReported(SetStarResponse response, Exception ex) {
        // Success, already scored and over the daily limit all count as handled. Other replies
        // show an error only when achievements are enabled.
        if (activity != null && response != null && (response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
            onStarSet(response);
            AppBootstrap.appRuntime.eventBus.post(EventCodes.SCORE_CHANGED, null);
        } else if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.description_tjfs));
        }
    }

    private void onStarSet(SetStarResponse response) {
        // Only a real success marks the lesson starred locally and posts event 79.
        if (response.isSucess()) {
            AppBootstrap.userManager.markStarred(lessonId, true);
            AppBootstrap.appRuntime.eventBus.post(79,null);
        }
    }

    public static void launch(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview) {
        // Defaults showListenAchievement to true, so usage reporting is on.
        launchWithOptions(hostActivity, item, fromReview, true);
    }

    public static void start(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview) {
        // Same as launch.
        launch(hostActivity, item, fromReview);
    }

    public static void launchWithOptions(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview, boolean showListenAchievement) {
        Intent intent = new Intent(hostActivity, AudioPlayingActivityPort.class);
        PhotoShowArgs args = new PhotoShowArgs();
        args.title = item.getTitle();
        args.subtitle = item.getCoverUrl();
        args.imageUrl = getAudioUrl(item);
        args.imageUrls = item.getPictures();
        args.thumbUrl = item.getLessonId();
        args.parameter = item.asParameter();
        args.selectable = fromReview;
        args.showTitle = showListenAchievement;
        // The args travel as a JSON extra, and onCreate reads them back with the same class.
        IntentUtils.putJsonExtra(intent, args);
        hostActivity.startActivity(intent);
    }
}
