/*
 * Drives one audio step inside a ViewPager. It inflates a portrait or landscape layout, fills in
 * an image, background and title texts from the page, builds a player for the page's audio, and
 * wires a play button, seek bar, speed picker and full-screen MotionLayout transition to that
 * player. bindView looks up the views and then calls initAudio, which picks a single-file
 * TrackItem or a PhotoMultiAudioPlayer and routes their position callbacks into the seek bar and
 * the played-time label. The seek bar, onStop and togglePlay share lastPosition, so play resumes
 * where the user left it. The host StepPageHost is told of play-state changes and full-screen
 * toggles, a page-change listener stops playback when another page is selected, and onDestroy
 * undoes both the listener and the player.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;

import app.device.SizeUtils;
import app.playback.PhotoMultiAudioPlayer;
import app.player.BookPlayer;
import app.player.CompositeCallback;
import app.player.PlaybackInfo;
import app.player.PlayerBinder;
import app.player.PlayerCallback;
import app.player.PlayerCore;
import app.player.Player;
import app.player.TrackItem;

import classroom.StepPageHost;
import classroom.VideoControlListener;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.FullScreenType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.dialog.SelectSpeedDialog;
import com.zhy.autolayout.AutoMotionLayout;

import tracking.ClickTracker;

import lecture.PageItem;

import resource.SkinUtils;

import tools.WhiteboardManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Step page of type AudioPage that also takes control requests from the host and follows the
 * transition frames of its own root MotionLayout.
 */
public class NewAudioPage extends BaseStepPage implements VideoControlListener, MotionLayout.TransitionListener {
    /**
     * Pager that hosts this page; kept so onDestroy can remove the page-change listener the
     * constructor adds.
     */
    private final ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Fans player events out to every callback added: the one passed to the constructor and the
     * page's own callback from initAudio. It is set as the player's listener and cleared in
     * onDestroy.
     */
    private final CompositeCallback listeners;
    private TextView playedTimeView;
    /**
     * Resume point for togglePlay. The seek bar, onStop and the pause branch of togglePlay write
     * it.
     */
    private long lastPosition;
    /**
     * Last text shown in the played-time label. It is volatile because updateTimeText writes it on
     * the app executor while player callbacks also write it, and it lets updateTimeText skip
     * posting a string that has not changed.
     */
    private volatile String lastText = "";
    /**
     * Null until initAudio finds playable audio; then a TrackItem for one file or a
     * PhotoMultiAudioPlayer for a list.
     */
    private BookPlayer player;
    /**
     * Optional downstream listener; each position, stop and completion callback forwards to it
     * only when it is non-null.
     */
    private PlayerCore progressListener;
    private TextView totalTimeView;
    private ImageView speedButton;
    private SelectSpeedDialog speedDialog;
    private LSSeekBar seekBar;
    /**
     * Current playback rate, kept so the speed dialog reopens with it selected.
     */
    private float speed = 1.0f;

    /**
     * Registers the page-change listener at once; its handler checks player for null because the
     * player only exists after bindView.
     */
    public NewAudioPage(int index, ViewPager viewPager, PlayerCallback callback, StepPageHost playerController, boolean isPortrait, boolean isAutoPlay) {
        super(playerController);
        this.playerController = playerController;
        this.viewPager = viewPager;
        this.listeners = new CompositeCallback();
        this.listeners.addCallback(callback);
        this.addPageChangeListener(index);
        this.portrait = isPortrait;
        this.autoPlay = isAutoPlay;
    }

    /**
     * Treats the millisecond count as a GMT time of day so it prints as an elapsed duration. Up to
     * an hour it uses mm:ss and above that HH:mm:ss, so 75,000 gives 01:15 and 3,700,000 gives
     * 01:01:40.
     */
    private String formatTime(int timeMillis) {
        SimpleDateFormat dateFormat = timeMillis > 1000 * 60 * 60 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return dateFormat.format(timeMillis);
    }

    /**
     * Builds the player for the page's audio and points the seek bar and time labels at it; the
     * seek bar's max and the position callbacks share one unit, which formatTime reads as
     * milliseconds.
     */
    private void initAudio(AudioInfo audioInfo) {
        // onReady reports not-playing to the host and shows the play icon, onError does the same
        // through pausePlayback, and onFinished reports playing and shows the stop icon.
        PlayerCallback callback = new PlayerCallback() {
            @Override
            public void onReady() {
                showPausedIcon();

            }

            @Override
            public void onError() {
                pausePlayback();
            }

            @Override
            public void onFinished() {
                showPlayingIcon();

            }
        };
        listeners.addCallback(callback);
        // Stays 0 when there is no audio info or a multi-track entry has no list, so both labels
        // read 00:00 and the seek bar max is 0.
        int duration = 0;
        if (audioInfo != null) {
            AudioInfo.AudioType type = audioInfo.getAudioType();
            PhotoMultiAudioPlayer multiPlayer;
            if (type != AudioInfo.AudioType.MULTIPLE) {
                // Single file: the length is read from the media file itself.
                duration = IntentUtils.getMediaDurationSafe(audioInfo.getAudioPath());
                final TrackItem trackItem = new TrackItem();
                player = trackItem;
                trackItem.bind(audioInfo.getAudioPath(), new PlayerCore() {
                    @Override
                    public void onStateChanged(int position, ePlayerStatus status, PlaybackInfo playbackInfo) {
                        // The position is already absolute within the one file, so it goes to the
                        // bar and the label unchanged.
                        seekBar.setProgress(position);
                        lastText = formatTime(position);
                        playedTimeView.setText(lastText);
                        if (progressListener != null) {
                            progressListener.onStateChanged(position, status, playbackInfo);
                        }
                    }

                    @Override
                    public void onStopped() {
                        if (progressListener != null) {
                            progressListener.onStopped();
                        }
                    }

                    @Override
                    public String onCompleted() {
                        // On completion the bar returns to the start, the host is told playback is
                        // not running and asked to log it, and then the host is asked to stop the
                        // media.
                        seekBar.setProgress(0);
                        releasePlayback();
                        if (playerController != null) {
                            playerController.stopMedia(true);
                        }
                        return null;
                    }

                    @Override
                    public void attach(Player player) {
                        PlayerBinder.bind(this, player);
                    }
                }, 100);
            } else if (audioInfo.getAudios() != null) {
                // Multi-track: the seek bar spans the total length of all tracks, so positions
                // reported for each track must be offset.
                multiPlayer = new PhotoMultiAudioPlayer(audioInfo.getAudios(), 100);
                player = multiPlayer;
                multiPlayer.setCanValid(true);
                multiPlayer.setAutoPlay(true);
                duration = multiPlayer.getTotalLength();
                multiPlayer.setTimeListener(new PlayerCore() {
                    @Override
                    public void onStateChanged(int position, ePlayerStatus status, PlaybackInfo playbackInfo) {
                        // position is relative to the current track, so add the earlier tracks' lengths
                        int progress = multiPlayer.sumDurationsTo(true) + position;
                        seekBar.setProgress(progress);
                        lastText = formatTime(progress);
                        playedTimeView.setText(lastText);
                        if (progressListener != null) {
                            progressListener.onStateChanged(progress, status, playbackInfo);
                        }

                    }

                    @Override
                    public void onStopped() {
                        if (progressListener != null) {
                            progressListener.onStopped();
                        }
                    }

                    @Override
                    public String onCompleted() {
                        // On completion the bar and label move to sumDurationsTo(false) instead of
                        // back to zero. The return value comes from the downstream listener when
                        // one is set.
                        int progress = multiPlayer.sumDurationsTo(false);
                        lastText = formatTime(progress);
                        playedTimeView.setText(lastText);
                        seekBar.setProgress(progress);
                        releasePlayback();
                        if (progressListener != null) {
                            return progressListener.onCompleted();
                        }
                        return null;
                    }

                    @Override
                    public void attach(Player player) {
                        PlayerBinder.bind(this, player);
                    }
                });
            }
        }

        // Runs for every branch, including no audio. totalTimeView, playedTimeView and seekBar
        // must already be found, which is why bindView looks them up before calling here.
        totalTimeView.setText(formatTime(duration));
        playedTimeView.setText("00:00");
        seekBar.setMax(duration);

        // The composite callbacks are attached only after the time listener for the chosen player
        // type has been set above.
        if (player != null) {
            player.setListener(listeners);
        }
    }

    private void addPageChangeListener(int index) {
        final int pageIndex = index;
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting any other page stops this page's audio; selecting this page again does
                // nothing.
                if (pageIndex != i) {
                    if (player != null) {
                        player.stop();
                    }
                }
            }
        };
        // Kept so onDestroy removes exactly this listener.
        this.pageChangeListener = onPageChangeListener;
        this.viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    private MarqueeTextView titleView;
    private ImageView playButton;
    private ImageView backgroundImage;
    private ImageView playImage;

    private TextView bookTitleView;
    private TextView avatarView;


    @Override
    public eStepPageType getPageType() {
        return eStepPageType.AudioPage;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Orientation is fixed at construction, so each page uses one layout.
        int layoutResId = portrait ? R.layout.course_show_audio_port : R.layout.course_show_audio_land;
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onPageShown(int index) {

    }

    @Override
    public void onStepVisible(boolean isVisibleToUser, boolean isViewInitiated) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void reload() {
        // Calls the base bindView directly, so this class's override, with its view lookups,
        // initAudio and listeners, does not run again.
        super.bindView(view, index, pageItem, board);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pager listener first, so later page changes no longer call into this page.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        // Stops the player before releasing it, then drops every callback and detaches the
        // composite so later events no longer reach the page's views.
        if (player != null) {
            this.player.stop();
            this.player.release();
            this.listeners.clearCallbacks();
            this.player.setListener(null);
        }
        if (titleView != null) {
            titleView.setFocused(false);
        }

    }

    private AutoMotionLayout pageRoot;
    private AutoShadowLayout playImageContainer;
    private View playBackground;
    private View fullScreenButton;
    private View backButton;
    /**
     * Both defaults are overwritten in the constructor, whose body runs after these initializers.
     */
    private boolean portrait = true;
    private boolean autoPlay = true;
    int pageIndex = 0;
    private StepPageHost playerController;

    @Override
    public void bindView(View view, int index, PageItem page, WhiteboardManager boardManager) {
        // The base binding runs first. The views below are looked up before the null-page return,
        // so these fields are set even when there is no page.
        super.bindView(view, index, page, boardManager);
        pageRoot = view.findViewById(R.id.audio_page_root);
        playImageContainer = view.findViewById(R.id.audio_play_img_container);
        playImage = view.findViewById(R.id.audio_play_img);
        playBackground = view.findViewById(R.id.bar_play_bg);
        playButton = view.findViewById(R.id.bar_play_media_btn);
        seekBar = view.findViewById(R.id.bar_media_seekbar);
        fullScreenButton = view.findViewById(R.id.full_screen_btn);
        backButton = view.findViewById(R.id.audio_back_btn);
        bookTitleView = view.findViewById(R.id.book_title);
        titleView = view.findViewById(R.id.title);
        avatarView = view.findViewById(R.id.user_avatar);
        speedButton = view.findViewById(R.id.speed_btn);
        // With no page, the audio, click and seek listeners and the time labels are left unbound.
        if (page == null)
            return;
        // When the host disables speed and drag, the seek bar stops taking touches and the speed
        // button is hidden.
        if (playerController.isSpeedAndDragDisabled()) {
            seekBar.setToutchEnable(false);
            speedButton.setVisibility(View.GONE);
        }
        // Puts the motion layout at its start (0) or end (1) to match the host's current
        // full-screen type. Width, radius and background are the ones onTransitionChange applies
        // at those ends, and any other type leaves the layout as inflated.
        if (playerController.getFullScreenType() == FullScreenType.CLOSE) {
            pageRoot.setProgress(0f);
            titleView.setMaxWidth(SizeUtils.scaleHeight(450));
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(16));
            SkinUtils.setViewBackground(playBackground, R.drawable.ls_btn_audio_player_alpha_style);
        } else if (playerController.getFullScreenType() == FullScreenType.OPEN) {
            pageRoot.setProgress(1.0f);
            titleView.setMaxWidth(SizeUtils.scaleHeight(634));
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(40));
            SkinUtils.setViewBackground(playBackground, R.drawable.ls_btn_audio_player_style);
        }
        pageRoot.setTransitionListener(this);
        // The back button leaves full screen when it is open and otherwise goes back through the
        // host.
        backButton.setOnClickListener(v -> onFullScreenClick(v));
        seekBar.setProgressColor(SkinUtils.getColor(R.color.ls_color_theme));
        seekBar.setProgressLineColor(SkinUtils.getColor(R.color.ls_color_8_alpha_white));
        playedTimeView = view.findViewById(R.id.bar_media_played_time);
        totalTimeView = view.findViewById(R.id.media_total_time);
        AppBootstrap.contentObserver.loadImage(page.getRadioPath(), playImage);
        backgroundImage = view.findViewById(R.id.background_img);
        AppBootstrap.contentObserver.loadBackground(page.getRadioPath(), backgroundImage, 0);

        bookTitleView.setText(page.getTranscript());
        titleView.setText(page.getSubtitle());
        if (TextUtils.isEmpty(page.getExtraUrl())) {
            avatarView.setText("");
        } else {
            String message = String.format(SkinUtils.getString(R.string.message_assign_people), page.getExtraUrl());
            avatarView.setText(message);
        }
        // Must come after the lookups of playedTimeView and totalTimeView above, because initAudio
        // writes to them.
        this.initAudio(page.getAudio());
        playBackground.setOnClickListener(v -> onPlayClick(v));
        speedButton.setOnClickListener(v -> onSpeedClick(v));
        this.seekBar.setProgress(0);
        // Rewinds a freshly built player so each bind starts at position 0.
        if (this.player != null) {
            this.player.stop();
            this.player.setPosition(0);
        }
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
                if (player == null) {
                    return;
                }
                // While playing, seekTo jumps at once. Otherwise the position is only stored and
                // the label is updated, and a multi-track player also has its finished flag
                // cleared.
                if (player.getStatus() == ePlayerStatus.Playing) {
                    player.seekTo(seekBar.getProgress());
                } else {

                    player.setPosition(seekBar.getProgress());
                    postTimeUpdate(playedTimeView, seekBar.getProgress());
                    if (player instanceof PhotoMultiAudioPlayer) {
                        ((PhotoMultiAudioPlayer) player).setPlayFinished(false);
                    }
                }
                // Saved so the next togglePlay resumes from the point the user dragged to.
                lastPosition = seekBar.getProgress();
            }
        });
        // Auto-play goes through the same toggle as the play button and is skipped when no player
        // was built.
        if (autoPlay && player != null) {
            togglePlay();
        }
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (playerController == null) {
                    return;
                }
                // Switches the host's full-screen state and animates the layout toward the
                // matching end; onTransitionChange restyles the views while the animation runs.
                if (playerController.getFullScreenType() == FullScreenType.CLOSE) {
                    playerController.toggleFullScreen();
                    pageRoot.transitionToEnd();
                } else if (playerController.getFullScreenType() == FullScreenType.OPEN) {
                    playerController.toggleFullScreen();
                    pageRoot.transitionToStart();
                }

            }
        });
    }

    /**
     * In full screen the back button only leaves full screen; in any other state it hands back
     * navigation to the host.
     */
    private void onFullScreenClick(View view) {
        ClickTracker.onClick(view);
        if (playerController.getFullScreenType() == FullScreenType.OPEN) {
            playerController.toggleFullScreen();
            pageRoot.transitionToStart();
        } else {
            playerController.onPlayerBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Saves the exact playback time before pausing so togglePlay can seek back to it.
            lastPosition = this.player.getCurrentTime();
            this.player.pause();
        }
    }

    /**
     * Indexed directly by the position the speed dialog reports, so the dialog's options must
     * follow this order and this count of six.
     */
    private static final int[] SPEED_ICONS = new int[]{
            R.drawable.ls_speed_05_icon_white_portrait,
            R.drawable.ls_speed_075_icon_white_portrait,
            R.drawable.ls_speed_1_icon_white_portrait,
            R.drawable.ls_speed_125_icon_white_portrait,
            R.drawable.ls_speed_150_icon_white_portrait,
            R.drawable.ls_speed_2_icon_white_portrait,};

    public void showSpeedDialog(View view) {
        // The dialog is built once and reused; later opens push the current speed into it.
        if (speedDialog == null) {
            speedDialog = new SelectSpeedDialog(view.getContext(), (position, speed) -> onSpeedSelected(position, speed));
        } else {
            speedDialog.setSpeed(speed);
        }
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    private void onPlayClick(View view) {
        ClickTracker.onClick(view);
        togglePlay();

    }

    private void onSpeedClick(View view) {
        ClickTracker.onClick(view);
        showSpeedDialog(view);
    }

    private void onSeekProgress(int currentTime) {
        this.player.setPosition(currentTime);
        // While playing, the position callbacks update the bar and label, so this is done by hand
        // only when not playing.
        if (this.player.getStatus() != ePlayerStatus.Playing) {
            postTimeUpdate(this.playedTimeView, currentTime);
            this.seekBar.setProgress(currentTime);
        }
        // Updated in both cases, so the next togglePlay resumes from the tapped point.
        this.lastPosition = currentTime;
    }

    private void updateTimeText(int currentTime, TextView view) {
        String value = formatTime(currentTime);
        // For example, if the label already reads 01:15 and currentTime is 75,400, the text
        // formats the same and nothing is posted.
        if (this.lastText.equals(value)) {
            return;
        }
        this.lastText = value;
        // Only the TextView write goes through the event bus; the formatting above runs on the
        // caller's thread.
        AppBootstrap.appRuntime.eventBus.post(() -> setTextValue(view, value));
    }


    private void onSpeedSelected(int position, float speed) {
        this.speed = speed;
        // The icon and stored speed always change, and the player's rate changes only when a
        // player exists.
        SkinUtils.setImageResource(speedButton, SPEED_ICONS[position]);
        if (this.player != null) {
            this.player.setSpeed3(speed, null);
        }
    }

    private void showPausedIcon() {
        this.playerController.onPlayStateChanged(false);
        playButton.setImageResource(R.drawable.icon_audio_play_portrait);
    }

    private void showPlayingIcon() {
        this.playerController.onPlayStateChanged(true);
        playButton.setImageResource(R.drawable.icon_audio_stop_portrait);
    }

    /**
     * Leaves the player object alone: it only reports not-playing to the host and asks the host to
     * log playback.
     */
    private void releasePlayback() {
        this.releasePlayer();
    }

    private void pausePlayback() {
        this.playerController.onPlayStateChanged(false);
        showPausedIcon();
    }

    private static void setTextValue(TextView textView, String text) {
        textView.setText(text);
    }


    /**
     * Moves the formatting and the lastText comparison onto the app executor, and updateTimeText
     * then posts the text write.
     */
    private void postTimeUpdate(TextView textView, int currentTime) {
        AppBootstrap.appRuntime.executor.execute(() -> updateTimeText(currentTime, textView));
    }


    private void releasePlayer() {
        if (this.playerController == null) {
            return;
        }
        this.playerController.onPlayStateChanged(false);
        this.playerController.onPlayLog();
    }


    /**
     * Returns true when playback is started or resumed and false when it pauses. It requires a
     * non-null player.
     */
    public boolean togglePlay() {
        if (player.getStatus() != ePlayerStatus.Playing) {
            // A finished player starts again from the beginning. A multi-track player is first
            // pointed back at its first track and that track's player is rebuilt, and then prepare
            // is called.
            if (player.isComplete()) {
                if (player instanceof PhotoMultiAudioPlayer) {
                    ((PhotoMultiAudioPlayer) player).setCurrentIndex(0);
                    ((PhotoMultiAudioPlayer) player).recreateCurrentPlayer();
                }
                player.prepare();
            } else {
                // Otherwise it seeks to the saved lastPosition, which is 0 after a fresh bind.
                player.seekTo((int) lastPosition);
            }
            return true;
        } else {
            // Before pausing, it saves the bar's position, which the callbacks keep in step with
            // playback.
            lastPosition = this.seekBar.getProgress();
            player.pause();
            return false;
        }
    }

    /**
     * The player bar keeps its place: its layout follows the MotionLayout transition that the
     * full-screen button runs, not the host's tools menu.
     */
    @Override
    public void onFullScreenChanged(boolean isFullScreen, boolean isOpen) {
    }

    /** Shows or hides the play button and the seek bar, as the host's eyes button asks. */
    @Override
    public void setControlEnabled(boolean enable) {
        // No-op until bindView has found the views.
        if (playBackground == null) {
            return;
        }
        // Only the play controls and the bar change; the time labels and speed button keep their
        // visibility.
        int visibility = enable ? View.VISIBLE : View.GONE;
        playBackground.setVisibility(visibility);
        playButton.setVisibility(visibility);
        seekBar.setVisibility(visibility);
    }

    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
        Log.e("TAG", "onTransitionStarted: ");
    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
        Log.e("TAG", "onTransitionChange: " + progress);
        // The endpoint checks must come before the range checks, because progress == 1.0 would
        // also match progress > 0.5 and progress == 0 would also match progress <= 0.5. The
        // endpoint values match the OPEN and CLOSE setup in bindView.
        if (progress == 1.0f) {
            titleView.setMaxWidth(SizeUtils.scaleHeight(634));
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(40));
        } else if (progress > 0.5) {
            SkinUtils.setViewBackground(playBackground, R.drawable.ls_btn_audio_player_style);
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(32));
        } else if (progress == 0f) {
            titleView.setMaxWidth(SizeUtils.scaleHeight(450));
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(16));
            SkinUtils.setViewBackground(playBackground, R.drawable.ls_btn_audio_player_alpha_style);
        } else if (progress <= 0.5) {
            SkinUtils.setViewBackground(playBackground, R.drawable.ls_btn_audio_player_style);
            playImageContainer.setCornerRadius(SizeUtils.scaleHeight(24));
        }

    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        Log.e("TAG", "onTransitionCompleted: " + currentId);
    }

    @Override
    public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
        Log.e("TAG", "onTransitionTrigger: " + progress);
    }
}
